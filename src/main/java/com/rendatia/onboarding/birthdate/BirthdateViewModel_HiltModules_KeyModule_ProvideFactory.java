/*
 * Dagger factory for the KeyModule map value: get and provide both delegate to KeyModule.provide,
 * and create returns one shared instance.
 */
package com.rendatia.onboarding.birthdate;

import dagger.internal.Factory;

public final class BirthdateViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BirthdateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BirthdateViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is initialized on first access to INSTANCE, so the single instance is built lazily
   * and only once.
   */
  private static final class InstanceHolder {
    static final BirthdateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BirthdateViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
