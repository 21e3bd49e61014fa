/*
 * Function object that hands the reply text to ThreadViewModel.sendReply.
 */
package com.rendatia.thread.detail

internal class SendReplyFunction(private val viewModel: ThreadViewModel) : (String) -> Unit {
    override operator fun invoke(text: String) = viewModel.sendReply(text)
}
