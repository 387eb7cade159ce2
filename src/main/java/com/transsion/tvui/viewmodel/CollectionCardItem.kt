/*
 * Immutable data for one collection card, keyed by id and subject.
 */
package com.transsion.tvui.viewmodel

data class CollectionCardItem(
    val id: String,
    val subjectId: String,
    val subjectType: Int,
    val title: String,
    val coverUrl: String,
    val thumbnailUrl: String
)
