package com.rendatia.safety;

/**
 * Holds the class name used as the lazy map key for {@link SafetyViewModel}.
 */
public final class SafetyViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static SafetyViewModel keepFieldType;

  /**
   * Must stay equal to SafetyViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.rendatia.safety.SafetyViewModel";
}
