package stubserver

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The stand-in server the tests share: started once per test sandbox, with the app's base-URL
 * setting pointed at it before the app builds its API client.
 */
object TestServer {
    val server: StubServer by lazy {
        // The property is set only on first use of server, so a test must touch server before the
        // app reads subroom.baseUrl.
        StubServer.start(0).also { System.setProperty("subroom.baseUrl", it.baseUrl()) }
    }

    /**
     * Holds the answers on [path] while [block] runs, until it calls the release it is given, so a
     * test can see the screen before the answer arrives.
     */
    fun <T> held(method: String, path: String, block: (release: () -> Unit) -> T): T {
        val gate = CountDownLatch(1)
        // Taken before withRoute replaces the route, so the held handler passes on to the
        // catalogue's answer and not to itself.
        val answer = server.find(method, path)
        // The 10-second wait bounds a test that never releases: the answer then goes out anyway.
        return withRoute(method, path, { gate.await(10, TimeUnit.SECONDS); answer.handle(it) }) {
            try {
                block { gate.countDown() }
            } finally {
                // Releases on return or throw too, so no request thread stays parked after the
                // block ends.
                gate.countDown()
            }
        }
    }

    /** Answers [path] with [handler] while [block] runs, then puts the catalogue's routes back. */
    fun <T> withRoute(method: String, path: String, handler: StubServer.Handler, block: () -> T): T {
        server.route(method, path, handler)
        try {
            return block()
        } finally {
            // Registering every catalogue route again also undoes any other route a block
            // replaced.
            ListRoutes.register(server)
            SubjectRoutes.register(server)
            SupportRoutes.register(server)
            LoginRoutes.register(server)
            ShareRoutes.register(server)
            UpdateRoutes.register(server)
        }
    }
}
