package com.rendatia.thread.detail

internal class ComposerTextChangedFunction(private val receiver: ThreadViewModel) : (String) -> Unit {
    /**
     * Passes every composer edit to the held view model.
     */
    override operator fun invoke(p1: String) = receiver.onComposerTextChanged(p1)
}
