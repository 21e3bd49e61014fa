package com.rendatia.settings;

/**
 * Holds the class name used as the lazy map key for {@link EditPreferencesViewModel}.
 */
public final class EditPreferencesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static EditPreferencesViewModel keepFieldType;

  /**
   * Must stay equal to EditPreferencesViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "com.rendatia.settings.EditPreferencesViewModel";
}
