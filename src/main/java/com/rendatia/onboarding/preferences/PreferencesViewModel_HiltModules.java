/*
 * Registers PreferencesViewModel with Hilt through two Dagger modules that share its class key.
 * BindsModule places the instance in the view model map, typed as ViewModel. KeyModule adds a
 * matching entry to the key set.
 */
package com.rendatia.onboarding.preferences;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PreferencesViewModel_HiltModules {
  private PreferencesViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(PreferencesViewModel.class)
    public abstract ViewModel binds(PreferencesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(PreferencesViewModel.class)
    public static boolean provide() {
      // A constant marker, where only the key's presence counts.
      return true;
    }
  }
}
