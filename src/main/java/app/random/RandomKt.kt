/*
 * Shared argument checks and bit helpers for the random code. Each checkRangeBounds overload
 * rejects a half-open range whose upper bound is not above the lower one, throwing
 * IllegalArgumentException with emptyRangeMessage.
 */
package app.random

internal fun emptyRangeMessage(from: Any, until: Any) =
    "Random range is empty: [$from, $until)."

internal fun checkRangeBounds(from: Double, until: Double) {
    require(until > from) { emptyRangeMessage(from, until) }
}

internal fun checkRangeBounds(from: Int, until: Int) {
    require(until > from) { emptyRangeMessage(from, until) }
}

internal fun checkRangeBounds(from: Long, until: Long) {
    require(until > from) { emptyRangeMessage(from, until) }
}

/**
 * Index of the highest set bit: 8 has 28 leading zeros, giving 3, and 0 gives -1.
 */
internal inline fun floorLog2(value: Int) =
    31 - Integer.numberOfLeadingZeros(value)

/**
 * Returns the [bitCount] higher/upper bits of the 32-bit integer [value].
 */
internal fun takeUpperBits(value: Int, bitCount: Int): Int =
    (value ushr (32 - bitCount)) and (-bitCount shr 31)
