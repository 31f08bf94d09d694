/*
 * Each thread's first get() calls initialValue, which creates a new Random that only that thread
 * then reuses.
 */
package app.random

/**
 * Gives each thread its own [java.util.Random], so ThreadLocalDelegateRandom needs no locking.
 */
internal class RandomThreadLocal : ThreadLocal<java.util.Random>() {
    override fun initialValue(): java.util.Random = java.util.Random()
}
