/*
 * Content-type function that returns null for every item, whatever it is.
 */
package com.rendatia.browse

object BrowseItemsDefaultContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
