/*
 * Runs the app's HTTP clients against the shared TestServer under Robolectric. The checks use the
 * requests the server records, and each test inspects the host query parameter those requests
 * carried. One test uses a blocking bridge that turns the callback-style ReactiveSource answer
 * into a plain return value.
 */
package app.net

import app.net2.HttpClient
import com.tn.lib.net.bean.BaseDto
import com.transsion.subroom.deeplink.ILaunchApi
import config.ClientInfo
import locator.ServiceLocator
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reactive.ReactiveSource
import stubserver.TestServer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NetworkClientsTest {
    private val server get() = TestServer.server

    @Before
    fun start() {
        // Reading the property starts the shared server before each test runs.
        server
    }

    private fun get(path: String) = Request.Builder().url(server.baseUrl() + path).build()

    @Test
    fun httpClientCallsTheBackendAndTheSecondaryClientAddsTheHost() {
        HttpClient.newCall(get("wefeed-tv-bff/tab/list?host=a")).execute().close()
        val secondary = ServiceFactory.secondary().callFactory()
        // The secondary client adds ClientInfo.host() only when the request has no host, so this
        // request gets the default and the next one keeps "b".
        secondary.newCall(get("wefeed-tv-bff/tab/list")).execute().close()
        secondary.newCall(get("wefeed-tv-bff/tab/list?host=b")).execute().close()
        // takeLast(3) keeps only this test's three requests and ignores any earlier calls to the
        // same path.
        val hosts = server.received("/wefeed-tv-bff/tab/list").takeLast(3).map { it.q("host") }
        assertEquals(listOf("a", ClientInfo.host(), "b"), hosts)
    }

    private fun longUrl(url: String): BaseDto<ILaunchApi.UrlBean> {
        // onNext completes the future with the body; onError completes it with the failure, which
        // get rethrows.
        val answer = CompletableFuture<BaseDto<ILaunchApi.UrlBean>>()
        ServiceLocator.launchApi.getWholeUrl(url).subscribe(object : ReactiveSource.Observer<BaseDto<ILaunchApi.UrlBean>> {
            override fun onNext(value: BaseDto<ILaunchApi.UrlBean>) {
                answer.complete(value)
            }

            override fun onError(e: Throwable) {
                answer.completeExceptionally(e)
            }
        })
        // Waits at most ten seconds; a failure raises ExecutionException and a stall raises
        // TimeoutException, and either one fails the test.
        return answer.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun theShareLinkCallGoesThroughTheAppsClientWithTheHost() {
        val long = longUrl("https://share.invalid/s/m101")
        assertEquals("0", long.code)
        // The share call carries the same default host the secondary client adds, so it went
        // through the app's client.
        assertEquals(ClientInfo.host(), server.received("/wefeed-mobile-bff/share/longurl").last().q("host"))
    }
}
