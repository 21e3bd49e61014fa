/*
 * Registers TosViewModel with Hilt through two Dagger modules under one class key. BindsModule
 * maps the instance, seen as a ViewModel, into the view model map. KeyModule adds the same key to
 * the key set.
 */
package com.rendatia.onboarding.tos;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TosViewModel_HiltModules {
  private TosViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(TosViewModel.class)
    public abstract ViewModel binds(TosViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(TosViewModel.class)
    public static boolean provide() {
      // A constant marker, where only the key's presence counts.
      return true;
    }
  }
}
