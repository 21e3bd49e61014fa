/*
 * Holds ProfileViewModel's fully qualified name as the map key used by the BindsModule binding.
 */
package com.rendatia.profile;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "com.rendatia.profile.ProfileViewModel";
}
