/*
 * Registers EditPreferencesViewModel with Hilt's ViewModel multibinding maps under a lazy class
 * key. BindsModule maps the key to the view model instance. KeyModule puts a true value under the
 * same key in the key-set map, so the key appears in both.
 */
package com.rendatia.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Module for binding {@link EditPreferencesViewModel}.
 */
public final class EditPreferencesViewModel_HiltModules {
  private EditPreferencesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding with no body: it declares that an EditPreferencesViewModel is supplied
     * wherever the map asks for this key's ViewModel.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(EditPreferencesViewModel.class)
    public abstract ViewModel binds(EditPreferencesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The constant true is only a placeholder value; the key-set map is consulted for which keys
     * exist, not for what they map to.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(EditPreferencesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
