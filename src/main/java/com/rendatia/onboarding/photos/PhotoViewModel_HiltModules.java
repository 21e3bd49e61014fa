/*
 * Registers PhotoViewModel with Hilt through two Dagger modules that share its class key.
 * BindsModule puts the instance into the view model map, typed as ViewModel. KeyModule adds a
 * matching entry to the key set.
 */
package com.rendatia.onboarding.photos;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PhotoViewModel_HiltModules {
  private PhotoViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(PhotoViewModel.class)
    public abstract ViewModel binds(PhotoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(PhotoViewModel.class)
    public static boolean provide() {
      // The value is a constant marker, and only the key's presence counts.
      return true;
    }
  }
}
