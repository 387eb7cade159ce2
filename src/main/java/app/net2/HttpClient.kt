package app.net2

import app.net.ServiceFactory
import okhttp3.Call
import okhttp3.Request

class HttpClient {

    companion object {

        /**
         * A call of the OkHttp [Request] req on the app's API client.
         */
        fun newCall(req: Request): Call =
            ServiceFactory.primary().callFactory().newCall(req)
    }
}
