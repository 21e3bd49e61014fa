package com.rendatia.onboarding.bio;

/**
 * Holds the lazy class key name for {@link BioViewModel}.
 */
public final class BioViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static BioViewModel keepFieldType;

  /**
   * Must equal BioViewModel's fully qualified class name to match the key.
   */
  public static String lazyClassKeyName = "com.rendatia.onboarding.bio.BioViewModel";
}
