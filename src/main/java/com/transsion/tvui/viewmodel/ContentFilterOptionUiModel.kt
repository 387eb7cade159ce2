/*
 * One filter option with id, display name and selection flag.
 */
package com.transsion.tvui.viewmodel

data class ContentFilterOptionUiModel(
    val id: String,
    val name: String,
    val selected: Boolean
)
