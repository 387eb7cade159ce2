/*
 * Receives the remote version info after a successful update check.
 */
package com.transsion.subroom.update

import com.transsion.version.update.RemoteVersionInfo

interface UpdateCallback {
    fun onVersionInfo(data: RemoteVersionInfo)
}
