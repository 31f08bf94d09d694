/*
 * Runs platform-dependent work through an open base class whose default adds a suppressed
 * exception by reflection.
 */
package platform

/**
 * Platform-dependent operations; subclasses take the direct path where the running SDK has it.
 */
open class PlatformImplementations {

    /**
     * Adds [exception] to the suppressed list of [cause] through reflection, as Throwable.addSuppressed
     * may be absent on older runtimes.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        try {
            // invoke wraps anything addSuppressed itself throws, such as a self-suppression or a
            // null exception, in InvocationTargetException, which the catch below also swallows.
            Throwable::class.java.getMethod("addSuppressed", Throwable::class.java).invoke(cause, exception)
        } catch (e: ReflectiveOperationException) {
            // Without addSuppressed the exception is dropped, as on runtimes that never had it.
        }
    }
}
