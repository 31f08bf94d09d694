/*
 * Adapts a Kotlin lambda into a LiveData Observer that forwards each value to it; equals and
 * hashCode follow the wrapped lambda, so two wrappers of one lambda count as one observer.
 */
package wysa.app.research.ui.otp_verification

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LiveDataObserverWrapper<T>(
        private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function
    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean =
            other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun hashCode(): Int =
            functionDelegate.hashCode()
}
