/*
 * Builds BrowseViewModel objects for Dagger from a BrowseRepository, a ThreadRepository and a
 * FirebaseAuth, each pulled from its provider whenever get() runs. The first create overload
 * converts javax.inject providers with Providers.asDaggerProvider, and the second keeps Dagger
 * providers. Both only hand the providers to the constructor, which stores them. The view model
 * itself is constructed only in newInstance.
 */
package com.rendatia.browse;

import com.google.firebase.auth.FirebaseAuth;
import com.rendatia.thread.ThreadRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BrowseViewModel_Factory implements Factory<BrowseViewModel> {
  private final Provider<BrowseRepository> browseRepositoryProvider;

  private final Provider<ThreadRepository> threadRepositoryProvider;

  private final Provider<FirebaseAuth> authProvider;

  public BrowseViewModel_Factory(Provider<BrowseRepository> browseRepositoryProvider,
      Provider<ThreadRepository> threadRepositoryProvider, Provider<FirebaseAuth> authProvider) {
    this.browseRepositoryProvider = browseRepositoryProvider;
    this.threadRepositoryProvider = threadRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public BrowseViewModel get() {
    // Arguments follow the constructor order browse repository, thread repository, auth, and a new
    // BrowseViewModel is created on every call.
    return newInstance(browseRepositoryProvider.get(), threadRepositoryProvider.get(), authProvider.get());
  }

  public static BrowseViewModel_Factory create(
      javax.inject.Provider<BrowseRepository> browseRepositoryProvider,
      javax.inject.Provider<ThreadRepository> threadRepositoryProvider,
      javax.inject.Provider<FirebaseAuth> authProvider) {
    return new BrowseViewModel_Factory(Providers.asDaggerProvider(browseRepositoryProvider), Providers.asDaggerProvider(threadRepositoryProvider), Providers.asDaggerProvider(authProvider));
  }

  public static BrowseViewModel_Factory create(Provider<BrowseRepository> browseRepositoryProvider,
      Provider<ThreadRepository> threadRepositoryProvider, Provider<FirebaseAuth> authProvider) {
    return new BrowseViewModel_Factory(browseRepositoryProvider, threadRepositoryProvider, authProvider);
  }

  public static BrowseViewModel newInstance(BrowseRepository browseRepository,
      ThreadRepository threadRepository, FirebaseAuth auth) {
    return new BrowseViewModel(browseRepository, threadRepository, auth);
  }
}
