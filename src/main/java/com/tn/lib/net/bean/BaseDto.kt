package com.tn.lib.net.bean

/**
 * Envelope of a service answer: code "0" is success, message tells any other code, data is the
 * answer.
 */
class BaseDto<T>(val code: String?, val message: String?, val data: T?)
