/*
 * Wraps KeyModule.provide() in a Dagger Factory of Boolean. get() and the static provide() both
 * forward to it. create() returns one shared instance held by a nested class, because the factory
 * has no fields.
 */
package com.rendatia.settings;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class EditPreferencesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditPreferencesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditPreferencesViewModel_HiltModules.KeyModule.provide();
  }

  // The JVM initializes a nested class once, on first access, so the instance is built lazily and
  // every create() call returns that same object.
  private static final class InstanceHolder {
    static final EditPreferencesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditPreferencesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
