package com.rendatia.auth;

/**
 * Generated class for lazy ClassKey.class for the map key value AppViewModel.class.
 */
public final class AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AppViewModel keepFieldType;

  /**
   * Must equal AppViewModel's fully qualified name, or lookups by class miss.
   */
  public static String lazyClassKeyName = "com.rendatia.auth.AppViewModel";
}
