package com.transsion.tvui.viewmodel

/**
 * Forwards the load command unchanged to handleCommand, so any ordering or cancellation rules come
 * from that method.
 */
internal suspend fun DetailPlayerViewModel.handlePlaybackLoad(command: DetailPlayerViewModel.LoadPlayInfoCommand) {
    handleCommand(command)
}
