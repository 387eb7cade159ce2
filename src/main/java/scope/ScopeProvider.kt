package scope

import tracker.PageTracker

/** A page with a [PageTracker]: its resume and pause are reported through it. */
interface ScopeProvider {
    fun pageTracker(): PageTracker = PageTracker(javaClass.simpleName)

    fun onPageResume() {
        pageTracker().onPageResume()
    }

    fun onPagePause() {
        pageTracker().onPagePause()
    }
}
