/*
 * Dagger factory for the KeyModule map value: get and provide delegate to KeyModule.provide, and
 * create returns one shared instance.
 */
package com.rendatia.onboarding.name;

import dagger.internal.Factory;

public final class NameViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static NameViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NameViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is initialized on first access to INSTANCE, so the instance is built lazily and
   * only once.
   */
  private static final class InstanceHolder {
    static final NameViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NameViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
