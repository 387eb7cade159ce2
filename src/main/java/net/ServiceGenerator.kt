package net

import locator.ServiceLocator

/** Hands out API services built on the app's one Retrofit client ([ServiceLocator]). */
object ServiceGenerator {
    fun getInstance(): ServiceGenerator = this

    /**
     * Same client as ServiceLocator.create, so these services do not get the ReactiveSource
     * adapter.
     */
    fun <T> getService(service: Class<T>): T = ServiceLocator.create(service)
}
