package com.transsion.subtitle.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.transsion.baseui.R
import com.transsion.subtitle.viewmodel.SubtitleDownloadViewModel
import java.util.Locale

/** The subtitle picker: "Off" and each caption of the playing stream by its language. */
class SubtitleMainDialog : DialogFragment() {
    private val subtitleViewModel: SubtitleDownloadViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val captions = subtitleViewModel.captions
        // Each caption's lan code becomes a language name in the current locale; when no name is
        // known, the row shows the code itself.
        val labels = listOf(getString(R.string.subtitle_off)) +
            captions.map { caption -> caption.lan.orEmpty().let { Locale(it).displayLanguage.ifBlank { it } } }
        // Shifted by one for the Off row: no match gives -1 + 1 = 0, which checks Off, and a match
        // on the second caption (index 1) checks row 2.
        val checked = captions.indexOfFirst { it.id == subtitleViewModel.selected?.id } + 1
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.player_subtitles)
            .setSingleChoiceItems(labels.toTypedArray(), checked) { _, which ->
                subtitleViewModel.select(captions.getOrNull(which - 1))
                dismiss()
            }
            .create()
    }
}
