package api

/**
 * What every converted response offers to the executor: the raw HTTP result it came from, the
 * result code and message from the body, and whether the body reports success.
 */
interface IResult {
    var httpResult: HttpResult?

    var code: Int?

    var errorMessage: String?

    fun isSuccess(): Boolean
}
