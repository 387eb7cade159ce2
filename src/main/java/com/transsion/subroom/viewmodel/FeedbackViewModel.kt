/*
 * Holds the state of a feedback screen as LiveData: a single-choice list of feedback types, a
 * submit state, an error message and a reference id. The screen calls loadItems with the type
 * labels and selectItem as the user picks. submitFeedback then checks that a type is chosen, sets
 * LOADING and sends the chosen label to FeedbackUploadCoordinator inside viewModelScope.
 * Synchronous steps assign values directly, so they must be called on the main thread, while
 * coroutine results use postValue. Failures are logged, classified for tracking and reported
 * through errorMessage until clearErrorMessage and resetSubmitState are called.
 */
package com.transsion.subroom.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.transsion.subroom.R
import com.transsion.subroom.config.FeedbackCoordinator
import com.transsion.subroom.config.FeedbackTracker
import com.transsion.subroom.config.FeedbackUploadCoordinator
import com.transsion.subroom.config.LogFacade
import kotlinx.coroutines.launch
import log.Logger

class FeedbackViewModel : ViewModel() {

    data class FeedbackTypeItem(val content: String, val selected: Boolean)

    enum class SubmitState {
        IDLE,
        LOADING,
        SUCCESS,
        ERROR
    }

    data class FeedbackErrorInfo(
        val errorCode: String,
        val errorType: String
    )

    val items = MutableLiveData<List<FeedbackTypeItem>>()
    val submitState = MutableLiveData<SubmitState>(SubmitState.IDLE)
    val errorMessage = MutableLiveData<String?>()
    val referenceId = MutableLiveData<String?>()

    init {
        items.value = emptyList()
    }

    fun clearErrorMessage() {
        errorMessage.value = null
    }

    /**
     * Empty contents always clears the list. Otherwise items are built only when the list is null
     * or empty, so a second non-empty call is ignored and the current selection is kept, even if
     * the labels differ.
     */
    fun loadItems(contents: List<String>) {
        if (contents.isEmpty()) {
            items.value = emptyList()
            return
        }
        val current = items.value
        if (current.isNullOrEmpty()) {
            items.value = contents.map { FeedbackTypeItem(it, false) }
        }
    }

    fun loadReferenceId() {
        viewModelScope.launch {
            val result = FeedbackCoordinator.resolveUid()
            result.onSuccess { uid ->
                referenceId.postValue(uid)
            }.onFailure { throwable ->
                Logger.w("FeedbackViewModel", "loadReferenceId failed: ${throwable.message.orEmpty()}")
                LogFacade.log("w", "FeedbackViewModel", "loadReferenceId failed, error=${throwable.message.orEmpty()}")
                errorMessage.postValue(errorTextOf(R.string.tv_feedback_error_load_reference))
            }
        }
    }

    fun resetSubmitState() {
        submitState.value = SubmitState.IDLE
    }

    fun selectItem(position: Int) {
        val current = items.value ?: emptyList()
        // Out-of-range positions, such as -1, leave the list unchanged. A valid position selects
        // exactly that item and deselects the rest, so position 2 of four items gives false,
        // false, true, false.
        if (position !in current.indices) return
        items.value =
            current.mapIndexed { index, item ->
                item.copy(selected = index == position)
            }
    }

    fun getSelectedContent(): String? {
        val current = items.value ?: emptyList()
        // Returns the label of the first selected item, or null when nothing is selected.
        return current.firstOrNull { it.selected }?.content
    }

    fun submitFeedback() {
        // LOADING is set synchronously before the coroutine starts, so a repeated tap during an
        // upload is dropped here.
        if (submitState.value == SubmitState.LOADING) return
        val selected = getSelectedContent()
        // A missing selection fails at once with ERROR, and no request is sent.
        if (selected.isNullOrBlank()) {
            errorMessage.value = errorTextOf(R.string.tv_feedback_error_select_type)
            submitState.value = SubmitState.ERROR
            return
        }
        FeedbackTracker.trackSubmitClick(selected)
        submitState.value = SubmitState.LOADING
        viewModelScope.launch {
            val result = FeedbackUploadCoordinator.submit(selected)
            result.onSuccess {
                FeedbackTracker.trackSubmitSuccess(selected)
                LogFacade.log("i", "FeedbackViewModel", "submit success, content=$selected")
                // The log is flushed only on the success path.
                LogFacade.flush()
                submitState.postValue(SubmitState.SUCCESS)
            }.onFailure { throwable ->
                Logger.w("FeedbackViewModel", "submitFeedback failed: ${throwable.message.orEmpty()}")
                val info = classifyError(throwable)
                FeedbackTracker.trackSubmitFail(selected, info.errorCode, info.errorType)
                LogFacade.log(
                    "e",
                    "FeedbackViewModel",
                    "submit failed, errorCode=${info.errorCode}, errorType=${info.errorType}"
                )
                // A non-blank exception message is shown as it is; the generic text is used only
                // when the message is null or blank.
                errorMessage.postValue(
                    throwable.message?.takeIf { it.isNotBlank() }
                        ?: errorTextOf(R.string.tv_feedback_error_submit_failed)
                )
                submitState.postValue(SubmitState.ERROR)
            }
        }
    }

    // Derives a tracking error code and category from the exception message.
    private fun classifyError(throwable: Throwable): FeedbackErrorInfo {
        val message = throwable.message.orEmpty()
        // A null or blank message classifies as unknown for both the code and the type.
        if (message.isBlank()) return FeedbackErrorInfo("unknown", "unknown")
        val lower = message.lowercase()
        // Takes the token after the first "code=", so "commit failed code=E_42" yields E_42.
        // Without a match the code is unknown.
        val errorCode = Regex("""code=([A-Za-z0-9_\-]+)""")
            .find(message)
            ?.groupValues
            ?.getOrNull(1)
            ?: "unknown"
        // Checks run in order and the first match wins, so "upload timeout" counts as upload, not
        // network. Any message that contains "uid", like "resolveUid error", falls into the uid
        // case.
        val errorType = when {
            lower.contains("visitorlogin") || lower.contains("resolveuid") || lower.contains("uid") -> "uid"
            lower.contains("upload") || lower.contains("report") || lower.contains("logid") -> "upload"
            lower.contains("commitfeedback") || lower.contains("commit") -> "commit"
            lower.contains("timeout") || lower.contains("unknownhost") || lower.contains("socket") || lower.contains("network") -> "network"
            lower.contains("http") || lower.contains("api") || lower.contains("response") || lower.contains("failed") -> "api"
            else -> "unknown"
        }
        return FeedbackErrorInfo(errorCode = errorCode, errorType = errorType)
    }

    fun clearSelection() {
        val current = items.value ?: emptyList()
        // Returns early when nothing is selected, so an unchanged list is not published again to
        // observers.
        if (!current.any { it.selected }) return
        val cleared = current.map { it.copy(selected = false) }
        items.value = cleared
    }

    /**
     * Maps the two known ids to fixed English text. Every other id, including
     * tv_feedback_error_submit_failed, falls through to "Submit failed".
     */
    fun errorTextOf(id: Int): String = when (id) {
        R.string.tv_feedback_error_select_type -> "Please select a feedback type"
        R.string.tv_feedback_error_load_reference -> "Failed to load reference id"
        else -> "Submit failed"
    }
}
