package app.random

import kotlin.random.Random

/**
 * Implements [Random] by delegating to Java's [java.util.Random].
 * Each function requests entropy from the delegate,
 * where subclasses choose the appropriate source.
 */
internal abstract class DelegatedRandom : kotlin.random.Random() {
    /**
     * Takes the top bitCount bits of one 32-bit draw. For example, bitCount 8 gives value ushr 24,
     * in 0..255.
     */
    override fun nextBits(bitCount: Int): Int =
        takeUpperBits(delegate.nextInt(), bitCount)

    override fun nextInt(): Int = delegate.nextInt()
    override fun nextInt(until: Int): Int = delegate.nextInt(until)
    override fun nextBoolean(): Boolean = delegate.nextBoolean()
    override fun nextDouble(): Double = delegate.nextDouble()
    override fun nextFloat(): Float = delegate.nextFloat()
    override fun nextLong(): Long = delegate.nextLong()
    /**
     * Fills the given array in place and returns that same array.
     */
    override fun nextBytes(array: ByteArray): ByteArray {
        delegate.nextBytes(array)
        return array
    }

    /** Supplies the source of entropy to the implementation functions. */
    abstract val delegate: java.util.Random
}
