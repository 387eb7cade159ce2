// Stand-in for the vendor log-upload SDK: the id the backend gave a reported log upload.
package com.transsion.upload.bean

class LoggerBean(val logId: String)
