// Stand-in for the vendor log-upload SDK: which storage (bucket) an upload went to.
package com.transsion.upload.bean

class UploadTstTokenStorageType(val type: String?)
