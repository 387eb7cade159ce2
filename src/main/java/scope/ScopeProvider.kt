package scope

import tracker.PageTracker

/** A page with a [PageTracker]: its resume and pause are reported through it. */
interface ScopeProvider {
    /**
     * Returns a new tracker on each call, named after the implementing class.
     */
    fun pageTracker(): PageTracker = PageTracker(javaClass.simpleName)

    /** The tracker a page keeps for its whole life; pages that keep one override it. */
    val component: PageTracker
        get() = pageTracker()

    fun onPageResume() {
        pageTracker().onPageResume()
    }

    fun onPagePause() {
        pageTracker().onPagePause()
    }

    /**
     * Uses component, which a page overrides to keep one tracker across resume and pause.
     */
    fun resumeComponent() {
        component.onPageResume()
    }

    fun pauseComponent() {
        component.onPagePause()
    }
}
