/*
 * Makes BrowseRepository objects for Dagger from a single Firebase Functions provider, read once
 * per get() call and passed to newInstance. create accepts either a javax.inject provider, which
 * Providers.asDaggerProvider wraps, or a Dagger provider that is used unchanged.
 */
package com.rendatia.browse;

import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BrowseRepository_Factory implements Factory<BrowseRepository> {
  private final Provider<FirebaseFunctions> functionsProvider;

  public BrowseRepository_Factory(Provider<FirebaseFunctions> functionsProvider) {
    this.functionsProvider = functionsProvider;
  }

  @Override
  public BrowseRepository get() {
    // Construction is kept in newInstance, so a caller that already holds a Functions client can
    // skip the provider.
    return newInstance(functionsProvider.get());
  }

  public static BrowseRepository_Factory create(
      javax.inject.Provider<FirebaseFunctions> functionsProvider) {
    return new BrowseRepository_Factory(Providers.asDaggerProvider(functionsProvider));
  }

  public static BrowseRepository_Factory create(Provider<FirebaseFunctions> functionsProvider) {
    return new BrowseRepository_Factory(functionsProvider);
  }

  public static BrowseRepository newInstance(FirebaseFunctions functions) {
    return new BrowseRepository(functions);
  }
}
