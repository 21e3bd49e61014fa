/*
 * Produces MatchesViewModel instances. get() pulls a MatchRepository and a FirebaseAuth from their
 * providers and passes both to the constructor. Nothing is resolved until get() runs, so the
 * repository's own factory is invoked only at that point.
 */
package com.rendatia.match;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MatchesViewModel_Factory implements Factory<MatchesViewModel> {
  private final Provider<MatchRepository> repositoryProvider;

  private final Provider<FirebaseAuth> authProvider;

  public MatchesViewModel_Factory(Provider<MatchRepository> repositoryProvider,
      Provider<FirebaseAuth> authProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public MatchesViewModel get() {
    // Both providers are consulted on every call, and every call constructs a fresh view model.
    return newInstance(repositoryProvider.get(), authProvider.get());
  }

  public static MatchesViewModel_Factory create(
      javax.inject.Provider<MatchRepository> repositoryProvider,
      javax.inject.Provider<FirebaseAuth> authProvider) {
    // Each javax.inject provider is wrapped separately before storage, so both fields end up as
    // dagger.internal.Provider.
    return new MatchesViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(authProvider));
  }

  public static MatchesViewModel_Factory create(Provider<MatchRepository> repositoryProvider,
      Provider<FirebaseAuth> authProvider) {
    return new MatchesViewModel_Factory(repositoryProvider, authProvider);
  }

  /**
   * This static entry point accepts dependencies that are already resolved, bypassing the
   * providers.
   */
  public static MatchesViewModel newInstance(MatchRepository repository, FirebaseAuth auth) {
    return new MatchesViewModel(repository, auth);
  }
}
