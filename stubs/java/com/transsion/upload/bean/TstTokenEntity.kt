// Stand-in for the vendor log-upload SDK's upload token: where to put the archive and the token
// that lets it in, valid until expireTime (seconds).
package com.transsion.upload.bean

class TstTokenEntity(
    val token: String? = null,
    val bucket: String? = null,
    val uploadUrl: String? = null,
    val expireTime: Long = 0
)
