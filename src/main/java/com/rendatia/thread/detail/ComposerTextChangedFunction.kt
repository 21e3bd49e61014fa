package com.rendatia.thread.detail

private class ComposerTextChangedFunction(private val receiver: ThreadViewModel) : (String) -> Unit {
    /**
     * Passes every composer edit to the held view model.
     */
    override operator fun invoke(p1: String) = receiver.onComposerTextChanged(p1)
}
