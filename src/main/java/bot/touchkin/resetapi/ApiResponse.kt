/*
 * Wraps one result as a status of SUCCESS, ERROR or LOADING, with optional data and an optional
 * message, and compares results by value. The companion factories fix which fields get set: only
 * error sets a message, and success and loading leave it null.
 */
package bot.touchkin.resetapi

class ApiResponse<out T>
constructor(
    val status: Status,
    val data: T?,
    val message: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResponse<*>) return false

        if (status != other.status) return false
        if (data != other.data) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        // Null data or a null message hashes as 0, which matches equals treating two nulls as
        // equal.
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApiResponse(status=$status, data=$data, message=$message)"
    }

    enum class Status {
        SUCCESS, ERROR, LOADING
    }

    companion object {
        fun <T> success(data: T?): ApiResponse<T> {
            return ApiResponse(Status.SUCCESS, data, null)
        }

        fun <T> error(msg: String, data: T?): ApiResponse<T> {
            return ApiResponse(Status.ERROR, data, msg)
        }

        fun <T> loading(data: T?): ApiResponse<T> {
            return ApiResponse(Status.LOADING, data, null)
        }
    }
}
