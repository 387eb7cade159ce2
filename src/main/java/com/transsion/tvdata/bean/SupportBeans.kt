/*
 * Request and response bodies of the support calls: visitor login, feedback commit and client log
 * reporting, with every field nullable.
 */
package com.transsion.tvdata.bean

/** Visitor login takes an empty body. */
class BffVisitorLoginReq

class BffFeedbackCommitReq(
    val uid: String? = null,
    val content: String? = null,
    val logId: String? = null
)

class BffFeedbackCommitData

class BffRetrieveClientLogsReportReq(val logsZipUrl: String? = null, val tempBucket: String? = null)

class BffRetrieveClientLogsReportData(val logId: String? = null)
