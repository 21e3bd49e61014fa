/*
 * Wraps KeyModule.provide() as a Dagger Factory of Boolean. get() boxes the constant true, and
 * create() returns a single lazily built shared instance, since the factory keeps no state.
 */
package com.rendatia.onboarding.bio;

import dagger.internal.Factory;

public final class BioViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BioViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BioViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final BioViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BioViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
