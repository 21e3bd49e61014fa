/*
 * Registers SafetyViewModel in Hilt's ViewModel multibinding maps under a lazy class key.
 * BindsModule adds the instance binding and KeyModule adds a matching true entry to the key set,
 * so both maps carry the same SafetyViewModel key.
 */
package com.rendatia.safety;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Module for binding {@link SafetyViewModel}.
 */
public final class SafetyViewModel_HiltModules {
  private SafetyViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This declares an upcast from SafetyViewModel to ViewModel and has no body. Dagger resolves
     * the SafetyViewModel argument from its own binding.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(SafetyViewModel.class)
    public abstract ViewModel binds(SafetyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true; only the presence of the SafetyViewModel key in the key-set map
     * carries meaning.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(SafetyViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
