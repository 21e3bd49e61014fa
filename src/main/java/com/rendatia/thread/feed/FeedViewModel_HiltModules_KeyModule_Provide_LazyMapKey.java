/*
 * Holds the FeedViewModel class name used as the lazy map key for KeyModule.provide.
 */
package com.rendatia.thread.feed;

public final class FeedViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static FeedViewModel keepFieldType;

  public static String lazyClassKeyName = "com.rendatia.thread.feed.FeedViewModel";
}
