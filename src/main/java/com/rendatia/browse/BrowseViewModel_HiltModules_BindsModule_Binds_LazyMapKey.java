package com.rendatia.browse;

/**
 * Generated class for lazy ClassKey.class for the map key value BrowseViewModel.class.
 */
public final class BrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static BrowseViewModel keepFieldType;

  /**
   * Must equal BrowseViewModel's fully qualified name, or lookups by class miss.
   */
  public static String lazyClassKeyName = "com.rendatia.browse.BrowseViewModel";
}
