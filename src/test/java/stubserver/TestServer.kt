package stubserver

/**
 * The stand-in server the tests share: started once per test sandbox, with the app's base-URL
 * setting pointed at it before the app builds its API client.
 */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("subroom.baseUrl", it.baseUrl()) }
    }

    /** Answers [path] with [handler] while [block] runs, then puts the catalogue's routes back. */
    fun <T> withRoute(method: String, path: String, handler: StubServer.Handler, block: () -> T): T {
        server.route(method, path, handler)
        try {
            return block()
        } finally {
            ListRoutes.register(server)
            SubjectRoutes.register(server)
            SupportRoutes.register(server)
            LoginRoutes.register(server)
            ShareRoutes.register(server)
        }
    }
}
