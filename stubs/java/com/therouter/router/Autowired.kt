// Stand-in for TheRouter's @Autowired: a field filled from the intent extra of the same name.
package com.therouter.router

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Autowired(val name: String = "")
