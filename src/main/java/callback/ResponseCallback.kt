package callback

import com.tn.lib.net.bean.BaseDto
import reactive.ReactiveSource

/**
 * Observer of a service answer: code "0" hands its data to [onSuccess]; any other code goes to
 * [onError] with the service's message, and a call that failed with a null code and its reason.
 */
abstract class ResponseCallback<T> : ReactiveSource.Observer<BaseDto<T>> {
    abstract fun onError(code: String?, msg: String?)

    abstract fun onSuccess(data: T?)

    override fun onNext(value: BaseDto<T>) {
        // Only the exact string "0" counts as success. A null or other code goes to onError.
        if (value.code == "0") onSuccess(value.data) else onError(value.code, value.message)
    }

    /**
     * Falls back to toString, so a failed call always gives onError a non-null message.
     */
    override fun onError(e: Throwable) = onError(null, e.message ?: e.toString())
}
