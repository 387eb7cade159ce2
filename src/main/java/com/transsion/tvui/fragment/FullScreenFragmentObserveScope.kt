/*
 * Starts the full-screen fragment's state collectors, each in its own coroutine within the given
 * scope, so they run concurrently.
 */
package com.transsion.tvui.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class FullScreenFragmentObserveScope(private val fragment: FullScreenFragment) {
    /**
     * Launches seven child jobs and returns without waiting; they run until they finish or the
     * scope is cancelled.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        scope.launch { fragment.collectSelectedEpisodeState() }
        scope.launch { fragment.collectSubjectReplacement() }
        scope.launch { fragment.collectPlayInfoLoading() }
        scope.launch { fragment.collectCaptions() }
        scope.launch { fragment.collectEpisodeLoadError() }
        scope.launch { fragment.collectEpisodePlayUrl() }
        scope.launch { fragment.collectEpisodes() }
    }
}
