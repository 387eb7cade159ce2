// Stand-in for the vendor network library's answer envelope (not served by any registry), which the
// login and other services' answers are parsed into.
package com.tn.lib.net.bean

/**
 * Envelope of a service answer: code "0" is success, message tells any other code, data is the
 * answer.
 */
class BaseDto<T>(val code: String?, val message: String?, val data: T?)
