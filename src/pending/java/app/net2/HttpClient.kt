package app.net2

import noxid.fox.sckit.VMPPBridge
import okhttp3.y_2

class HttpClient {

    companion object {

        /**
         * Throws ClassCastException if the bridge returns something other than y_2.
         */
        fun newCall(req: Any): y_2 =
            VMPPBridge.invoke(6685, arrayOf<Any?>(this, req)) as y_2
    }
}
