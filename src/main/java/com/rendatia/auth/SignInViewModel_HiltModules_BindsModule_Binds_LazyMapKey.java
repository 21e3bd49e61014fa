package com.rendatia.auth;

/**
 * Generated class for lazy ClassKey.class for the map key value SignInViewModel.class.
 */
public final class SignInViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SignInViewModel keepFieldType;

  /**
   * Must equal SignInViewModel's fully qualified name, or lookups by class miss.
   */
  public static String lazyClassKeyName = "com.rendatia.auth.SignInViewModel";
}
