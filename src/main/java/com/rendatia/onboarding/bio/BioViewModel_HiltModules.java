/*
 * Registers BioViewModel with Hilt's ViewModel maps. KeyModule places the class in the key set of
 * injectable ViewModels. BindsModule maps the same lazy class key to the injected BioViewModel,
 * typed as ViewModel.
 */
package com.rendatia.onboarding.bio;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * The module that provides Hilt bindings for creating
 * {@link BioViewModel}.
 */
public final class BioViewModel_HiltModules {
  private BioViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(BioViewModel.class)
    public static boolean provide() {
      // true is only a presence marker; the BioViewModel class key is what the key set records.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * No new object is made here; the injected BioViewModel is exposed as a ViewModel entry in the
     * map.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(BioViewModel.class)
    public abstract ViewModel binds(BioViewModel viewModel);
  }
}
