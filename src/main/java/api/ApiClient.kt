package api

import java.lang.reflect.Type

/**
 * The older entry point of the request layer. Requests run through [ApiExecutor] on the host,
 * headers and converter set in [Network]; each start returns an [ApiCall] for the callbacks.
 */
object ApiClient {

    fun init(config: ApiConfig) {
        Network.init(config)
    }

    /**
     * Starts call asynchronously and converts its response to type.
     */
    fun request(call: ApiRequest<*>, type: Type): ApiCall<IResult> {
        @Suppress("UNCHECKED_CAST")
        return start(call as ApiRequest<IResult>, type)
    }

    fun execute(call: ApiRequest<*>, type: Type): ApiCall<IResult> = request(call, type)

    fun call(call: ApiRequest<*>, type: Type): ApiCall<IResult> = request(call, type)

    /**
     * The handle takes over the callbacks before the request starts.
     */
    fun <T : IResult> start(call: ApiRequest<T>, type: Type): ApiCall<T> {
        val build = ApiResultCallbackBuild<T>()
        val handle = ApiCall(build)
        ApiExecutor.executeOnAsync(call, type, build)
        return handle
    }
}
