/*
 * Three fixed singleton outcomes, Added, Removed or Failed, for exhaustive when.
 */
package com.transsion.tvui.viewmodel

sealed class CollectionLoadState {
    object Added : CollectionLoadState()
    object Removed : CollectionLoadState()
    object Failed : CollectionLoadState()
}
