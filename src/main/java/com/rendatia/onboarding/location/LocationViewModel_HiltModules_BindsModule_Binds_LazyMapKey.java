/*
 * Holds the class-name string used as the lazy key of the BindsModule map entry.
 */
package com.rendatia.onboarding.location;

public final class LocationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LocationViewModel keepFieldType;

  public static String lazyClassKeyName = "com.rendatia.onboarding.location.LocationViewModel";
}
