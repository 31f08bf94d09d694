package functions

/**
 * Representation of a [major].[minor].[patch] version.
 *
 * @property major The major version number, must be within the range [0..255].
 * @property minor The minor version number, must be within the range [0..255].
 * @property patch The patch version number, must be within the range [0..255].
 */
public class Version(
    public val major: Int,
    public val minor: Int,
    public val patch: Int
) : Comparable<Version> {
    /**
     * The packed integer representation of this [Version].
     *
     * Allocations are:
     * - major: 8 bit
     * - minor: 8 bit
     * - patch: 8 bit
     */
    private val packed: Int = packVersion(major, minor, patch)

    private fun packVersion(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Each part takes 8 bits, so packed order matches major, minor, patch order. 1.2.3 packs
        // to 65536 + 512 + 3 = 66051.
        return major.shl(16) + minor.shl(8) + patch
    }

    /**
     * Compares this [Version] with another one, [other].
     *
     * Comparisons are done in this order:
     * 1. Major
     * 2. Minor
     * 3. Patch
     */
    public fun compareVersion(other: Version): Int = packed - other.packed

    /**
     * packed never exceeds 16777215, so the subtraction in compareVersion cannot overflow.
     */
    override fun compareTo(other: Version): Int = compareVersion(other)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return if (other is Version) {
            packed == other.packed
        } else {
            false
        }
    }

    /**
     * Equal versions share packed, so this hash agrees with equals.
     */
    override fun hashCode(): Int = packed

    override fun toString(): String = "$major.$minor.$patch"

    public companion object {
        @JvmField
        public val ZERO: Version = Version(0, 0, 0)
    }
}
