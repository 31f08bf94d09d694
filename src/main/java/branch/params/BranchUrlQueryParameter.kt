package branch.params

import java.util.Date

/**
 * <p>
 * This class represents a query parameter added to a Branch URL.
 * </p>
 */
data class BranchUrlQueryParameter(

        /*  Name of the query parameter */
        var name: String? = null,

        /*  Value of the query parameter */
        var value: String? = null,

        /*  Timestamp of the query parameter */
        var timestamp: Date? = null,

        /* Whether the parameter is treated as deep link data */
        var isDeepLink: Boolean = false,

        /* Validity window of the parameter */
        var validityWindow: Long = 0
) {
        /**
         * All five fields take part. Keep this in step with hashCode.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BranchUrlQueryParameter) return false

                if (name != other.name) return false
                if (value != other.value) return false
                if (timestamp != other.timestamp) return false
                if (isDeepLink != other.isDeepLink) return false
                if (validityWindow != other.validityWindow) return false

                return true
        }

        /**
         * With 31 as multiplier, null fields count 0, so a default instance hashes to 0. Fields
         * are var, so mutating one after insertion into a hash set breaks lookup.
         */
        override fun hashCode(): Int {
                var result = name?.hashCode() ?: 0
                result = 31 * result + (value?.hashCode() ?: 0)
                result = 31 * result + (timestamp?.hashCode() ?: 0)
                result = 31 * result + (if (isDeepLink) 1 else 0)
                result = 31 * result + validityWindow.hashCode()
                return result
        }
}
