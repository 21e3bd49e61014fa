/*
 * Holds the ThreadViewModel class name used as the lazy map key for KeyModule.provide.
 */
package com.rendatia.thread.detail;

public final class ThreadViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ThreadViewModel keepFieldType;

  public static String lazyClassKeyName = "com.rendatia.thread.detail.ThreadViewModel";
}
