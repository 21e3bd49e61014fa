package com.rendatia.thread.feed

/** The feed's tabs: On you, On them and Reveals. */
internal enum class FeedFilter { Pending, Ongoing, Reveals }
