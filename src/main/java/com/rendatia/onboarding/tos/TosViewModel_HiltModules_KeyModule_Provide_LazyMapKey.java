/*
 * Holds TosViewModel's fully qualified name as the map key used by the KeyModule binding.
 */
package com.rendatia.onboarding.tos;

public final class TosViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static TosViewModel keepFieldType;

  public static String lazyClassKeyName = "com.rendatia.onboarding.tos.TosViewModel";
}
