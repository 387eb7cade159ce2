// Stand-in for the vendor version-update SDK's answer bean (not served by any registry), which the
// settings page's version check reads.
package com.transsion.version.update

/** The update service's answer: whether a newer version exists and where its package is. */
class RemoteVersionInfo(val hasUpdate: Boolean? = null, val installPkgUrl: String? = null)
