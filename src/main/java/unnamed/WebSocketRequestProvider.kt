package unnamed

class WebSocketRequestProvider:RequestProvider {
    override fun createRequest(): HttpRequest {
        val httpRequestBuilder = HttpRequest.HttpRequestBuilder()
        val auth = LocaleUtils.getAuthorization()
        if (auth.length > 0) {
            httpRequestBuilder.addHeader("authorization", auth)
        }
        // Every "https" in the base URL becomes "wss". An empty authorization sends no header.
        return httpRequestBuilder.url(ZenmeTixUrls.getBaseUrl().replace("https", "wss") + "/ws/connect/").build()
    }

    companion object
}
