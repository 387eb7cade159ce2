package com.transsion.tvui.viewmodel

/**
 * 搜索页状态。keyword 是输入框里的文字，committedKeyword 是当前结果所属的关键词；
 * suggestions 为热词或联想词，subjects 为 selectedTab 类型下的结果。
 */
data class SearchUiState(
    val keyword: String = "",
    val committedKeyword: String = "",
    val tabs: List<SearchTab> = emptyList(),
    val selectedTab: Int = 0,
    val suggestions: List<String> = emptyList(),
    val subjects: List<SearchSubjectItem> = emptyList(),
    val loading: Boolean = false,
    val loadingInitialData: Boolean = false,
    val networkError: Boolean = false
)

/**
 * 结果类型标签：subjectType 0 为全部，1 电影，2 剧集。
 */
data class SearchTab(
    val subjectType: Int,
    val name: String
)

/**
 * 一条搜索结果；id 在 subjectId 为空时由类型和标题生成。
 */
data class SearchSubjectItem(
    val id: String,
    val subjectId: String,
    val title: String,
    val coverUrl: String,
    val thumbnailUrl: String,
    val subjectType: Int,
    val cornerText: String,
    val ops: String
)
