package com.transsion.tvui.viewmodel

sealed class CollectionLoadState {
    /**
     * Singletons, so states can be compared by identity or `is`.
     */
    object Loading : CollectionLoadState()
    object Idle : CollectionLoadState()
    object Failed : CollectionLoadState()
}
