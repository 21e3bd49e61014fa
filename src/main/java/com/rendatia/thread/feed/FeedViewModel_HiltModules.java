/*
 * Registers FeedViewModel with Hilt's ViewModel maps. BindsModule binds the instance into the
 * class-keyed ViewModel map, while KeyModule adds the same class key to the key set.
 */
package com.rendatia.thread.feed;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FeedViewModel_HiltModules {
  private FeedViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(FeedViewModel.class)
    public abstract ViewModel binds(FeedViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(FeedViewModel.class)
    public static boolean provide() {
      // Only the key's presence matters; the boolean carries no other meaning.
      return true;
    }
  }
}
