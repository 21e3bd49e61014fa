/*
 * Supplies PreferencesViewModel's key-set marker to Dagger. Both get and provide defer to
 * KeyModule.provide, and create always returns the same single instance.
 */
package com.rendatia.onboarding.preferences;

import dagger.internal.Factory;

public final class PreferencesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PreferencesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PreferencesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The nested holder class builds the instance only when create first reads it.
     */
    static final PreferencesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PreferencesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
