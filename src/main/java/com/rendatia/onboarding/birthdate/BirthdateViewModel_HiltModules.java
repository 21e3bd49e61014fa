/*
 * Registers BirthdateViewModel in Hilt's view model maps through two Dagger modules, each keyed by
 * the class through LazyClassKey.
 */
package com.rendatia.onboarding.birthdate;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BirthdateViewModel_HiltModules {
  private BirthdateViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the injected view model into the HiltViewModelMap map under its class key, so a lookup
     * by that class returns it as a ViewModel.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(BirthdateViewModel.class)
    public abstract ViewModel binds(BirthdateViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the class key to the KeySet map; the value true only marks that the key is present.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(BirthdateViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
