// Stand-in for the vendor log-upload SDK: holds the app's upload configuration.
package upload

object UploadSdk {
    @Volatile
    var config: UploadConfig? = null
        private set

    fun initialize(config: UploadConfig) {
        this.config = config
    }
}
