package reactive

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A source of one answer: each [subscribe] starts the work and hands its value, or its failure, to
 * the observer.
 */
fun interface ReactiveSource<out T> {
    fun subscribe(observer: Observer<in T>)

    interface Observer<T> {
        fun onNext(value: T)

        fun onError(e: Throwable)
    }

    /**
     * Lets a Retrofit interface return `ReactiveSource<R>`: each subscribe runs the call once on
     * OkHttp's threads; an HTTP error or an empty body is a failure.
     */
    object Factory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Returning null lets Retrofit try the next factory for other return types.
            if (getRawType(returnType) != ReactiveSource::class.java) return null
            // For ReactiveSource<out User>, the body is read as User.
            val type = getParameterUpperBound(0, returnType as ParameterizedType)
            return object : CallAdapter<Any, ReactiveSource<Any>> {
                override fun responseType(): Type = type

                override fun adapt(call: Call<Any>) = ReactiveSource<Any> { observer ->
                    call.clone().enqueue(object : Callback<Any> {
                        override fun onResponse(call: Call<Any>, response: Response<Any>) {
                            val body = response.body()
                            // A successful response with no body, such as a 204, is also reported
                            // as an error.
                            if (response.isSuccessful && body != null) observer.onNext(body) else observer.onError(HttpException(response))
                        }

                        // Network and conversion failures arrive here.
                        override fun onFailure(call: Call<Any>, t: Throwable) = observer.onError(t)
                    })
                }
            }
        }
    }
}
