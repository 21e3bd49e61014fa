package com.rendatia.match;

/**
 * Holds the lazy class key name for {@link MatchesViewModel}.
 */
public final class MatchesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MatchesViewModel keepFieldType;

  /**
   * Must equal MatchesViewModel's fully qualified class name to match the key.
   */
  public static String lazyClassKeyName = "com.rendatia.match.MatchesViewModel";
}
