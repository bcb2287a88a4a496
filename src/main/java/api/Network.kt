package api

/**
 * Holds the ApiConfig that every request reads its host, common headers, converter and result
 * filter from. Set once at start with [init].
 */
object Network {
    var apiConfig: ApiConfig? = null

    fun init(config: ApiConfig) {
        apiConfig = config
    }
}
