/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean. get() boxes the returned true, and
 * create() returns one lazily built shared instance because the factory has no state.
 */
package com.rendatia.match;

import dagger.internal.Factory;

public final class MatchesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MatchesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MatchesViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MatchesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MatchesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
