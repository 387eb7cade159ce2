package com.transsion.version.update

/** The update service's answer: whether a newer version exists and where its package is. */
class RemoteVersionInfo(val hasUpdate: Boolean? = null, val installPkgUrl: String? = null)
