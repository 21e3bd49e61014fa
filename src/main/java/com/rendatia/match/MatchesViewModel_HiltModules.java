/*
 * Registers MatchesViewModel with Hilt's ViewModel maps in two parts. KeyModule adds the class to
 * the key set that marks which ViewModels Hilt can inject. BindsModule maps the same lazy class
 * key to the injected MatchesViewModel, typed as ViewModel.
 */
package com.rendatia.match;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * The module that provides Hilt bindings for creating
 * {@link MatchesViewModel}.
 */
public final class MatchesViewModel_HiltModules {
  private MatchesViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(MatchesViewModel.class)
    public static boolean provide() {
      // The value true only marks membership; the class key carries the meaning.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The binding adds no instance of its own; it exposes the injected MatchesViewModel under the
     * ViewModel type in the map.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(MatchesViewModel.class)
    public abstract ViewModel binds(MatchesViewModel viewModel);
  }
}
