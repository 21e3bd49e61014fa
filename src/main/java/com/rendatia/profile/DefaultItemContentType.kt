package com.rendatia.profile

/** Default content type for grid items: every item maps to `null`. */
object DefaultItemContentType : (Any?) -> Any? {
  /**
   * Any item, including null, yields null, so all items share one value.
   */
  override fun invoke(item: Any?): Any? = null
}
