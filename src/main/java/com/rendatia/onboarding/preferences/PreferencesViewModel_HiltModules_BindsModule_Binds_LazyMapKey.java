/*
 * Holds PreferencesViewModel's fully qualified name, which is the map key used by the BindsModule
 * binding entry.
 */
package com.rendatia.onboarding.preferences;

public final class PreferencesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PreferencesViewModel keepFieldType;

  public static String lazyClassKeyName = "com.rendatia.onboarding.preferences.PreferencesViewModel";
}
