/*
 * Holds the class-name string that serves as the KeyModule entry's lazy key.
 */
package com.rendatia.onboarding.name;

public final class NameViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NameViewModel keepFieldType;

  public static String lazyClassKeyName = "com.rendatia.onboarding.name.NameViewModel";
}
