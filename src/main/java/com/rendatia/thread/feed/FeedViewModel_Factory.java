/*
 * Constructs FeedViewModel objects from a ThreadRepository provider and a FirebaseAuth provider.
 * get() reads both once per call and passes them, repository first, to newInstance, which calls
 * the constructor. The create overloads take Dagger or javax.inject providers and wrap the latter.
 */
package com.rendatia.thread.feed;

import com.google.firebase.auth.FirebaseAuth;
import com.rendatia.thread.ThreadRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class FeedViewModel_Factory implements Factory<FeedViewModel> {
  private final Provider<ThreadRepository> repositoryProvider;

  private final Provider<FirebaseAuth> authProvider;

  public FeedViewModel_Factory(Provider<ThreadRepository> repositoryProvider,
      Provider<FirebaseAuth> authProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public FeedViewModel get() {
    // Each call yields a new FeedViewModel built from the providers' current values.
    return newInstance(repositoryProvider.get(), authProvider.get());
  }

  public static FeedViewModel_Factory create(
      javax.inject.Provider<ThreadRepository> repositoryProvider,
      javax.inject.Provider<FirebaseAuth> authProvider) {
    // Adapted with asDaggerProvider so both overloads share one constructor.
    return new FeedViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(authProvider));
  }

  public static FeedViewModel_Factory create(Provider<ThreadRepository> repositoryProvider,
      Provider<FirebaseAuth> authProvider) {
    return new FeedViewModel_Factory(repositoryProvider, authProvider);
  }

  public static FeedViewModel newInstance(ThreadRepository repository, FirebaseAuth auth) {
    return new FeedViewModel(repository, auth);
  }
}
