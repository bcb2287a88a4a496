/*
 * Extension forms of the reified ApiExecutor calls, letting Kotlin callers write request.execute()
 * with the result type captured automatically.
 */
package api

import com.renrilin.library.api.json.type.JsonToken

inline fun <reified T : IResult> ApiRequest<T>.execute(): T {
    // 访问 json 数据，会自动转换成 [type]
    return ApiExecutor.execute(this, object : JsonToken<T>() {}.type)
}

inline fun <reified T : IResult> ApiRequest<T>.executeOnAsync(): ApiResultCallbackBuild<T> {
    return ApiExecutor.executeOnAsync<T>(this, object : JsonToken<T>() {}.type)
}
