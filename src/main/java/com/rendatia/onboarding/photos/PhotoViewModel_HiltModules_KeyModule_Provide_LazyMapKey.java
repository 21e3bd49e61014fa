/*
 * Holds PhotoViewModel's fully qualified name as the map key used by the KeyModule binding.
 */
package com.rendatia.onboarding.photos;

public final class PhotoViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PhotoViewModel keepFieldType;

  public static String lazyClassKeyName = "com.rendatia.onboarding.photos.PhotoViewModel";
}
