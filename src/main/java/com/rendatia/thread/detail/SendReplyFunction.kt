package com.rendatia.thread.detail

internal class SendReplyFunction(private val receiver: ThreadViewModel) : (String) -> Unit {
    /**
     * Passes the reply text to the held view model's sendReply.
     */
    override operator fun invoke(p1: String) = receiver.sendReply(p1)
}
