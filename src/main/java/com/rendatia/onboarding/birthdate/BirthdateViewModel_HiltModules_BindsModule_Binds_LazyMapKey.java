/*
 * Holds the class-name string used as the lazy key of the BindsModule map entry.
 */
package com.rendatia.onboarding.birthdate;

public final class BirthdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static BirthdateViewModel keepFieldType;

  public static String lazyClassKeyName = "com.rendatia.onboarding.birthdate.BirthdateViewModel";
}
