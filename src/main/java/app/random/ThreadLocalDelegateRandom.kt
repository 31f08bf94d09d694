package app.random

import java.util.Random

/**
 * Implements [Random] by delegating to thread-local instances of Java's [java.util.Random].
 */
internal class ThreadLocalDelegateRandom : DelegatedRandom() {
    private val implStorage: RandomThreadLocal = RandomThreadLocal()
    /**
     * Read on every access, so each call uses the instance implStorage returns for the current
     * thread.
     */
    override val delegate: Random get() = implStorage.get()
}
