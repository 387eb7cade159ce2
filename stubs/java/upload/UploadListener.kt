// Stand-in for the vendor log-upload SDK: the outcome of one log upload.
package upload

import com.transsion.upload.bean.UploadTstTokenStorageType

interface UploadListener {
    /** [localFilePath] carries the reported log id. */
    fun onSuccess(localFilePath: String, url: String, bucket: String)

    fun onProgressCallback(localFilePath: String, currentSize: Long, totalSize: Long)

    fun onFailure(
        localFilePath: String?,
        clientException: String?,
        serviceException: String?,
        storage: UploadTstTokenStorageType?
    )
}
