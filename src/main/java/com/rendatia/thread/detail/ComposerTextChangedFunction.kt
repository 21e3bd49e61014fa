/*
 * Function object that forwards each composer text edit to ThreadViewModel.onComposerTextChanged.
 */
package com.rendatia.thread.detail

internal class ComposerTextChangedFunction(private val viewModel: ThreadViewModel) : (String) -> Unit {
    override operator fun invoke(text: String) = viewModel.onComposerTextChanged(text)
}
