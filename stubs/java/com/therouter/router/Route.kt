// Stand-in for TheRouter's @Route: the path an activity answers to.
package com.therouter.router

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Route(val path: String)
