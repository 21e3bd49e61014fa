/*
 * Constructs ThreadViewModel objects for the dependency graph from four providers: a
 * SavedStateHandle, a ThreadRepository, an Analytics and a FirebaseAuth. get() reads all four once
 * per call, in that order, and hands the values to newInstance, which calls the ViewModel
 * constructor with the same argument order. The static create overloads differ only in whether
 * they receive Dagger or javax.inject providers, and the javax ones are wrapped first.
 */
package com.rendatia.thread.detail;

import androidx.lifecycle.SavedStateHandle;

import com.google.firebase.auth.FirebaseAuth;
import com.rendatia.observability.Analytics;
import com.rendatia.thread.ThreadRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ThreadViewModel_Factory implements Factory<ThreadViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ThreadRepository> repositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<FirebaseAuth> authProvider;

  public ThreadViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ThreadRepository> repositoryProvider, Provider<Analytics> analyticsProvider,
      Provider<FirebaseAuth> authProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.authProvider = authProvider;
  }

  @Override
  public ThreadViewModel get() {
    // Each call builds a separate ThreadViewModel, taking a value from each of the four providers
    // at call time.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), analyticsProvider.get(), authProvider.get());
  }

  public static ThreadViewModel_Factory create(
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
      javax.inject.Provider<ThreadRepository> repositoryProvider,
      javax.inject.Provider<Analytics> analyticsProvider,
      javax.inject.Provider<FirebaseAuth> authProvider) {
    // Each javax.inject provider is adapted with Providers.asDaggerProvider before it reaches the
    // constructor.
    return new ThreadViewModel_Factory(Providers.asDaggerProvider(savedStateHandleProvider), Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(analyticsProvider), Providers.asDaggerProvider(authProvider));
  }

  public static ThreadViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ThreadRepository> repositoryProvider, Provider<Analytics> analyticsProvider,
      Provider<FirebaseAuth> authProvider) {
    return new ThreadViewModel_Factory(savedStateHandleProvider, repositoryProvider, analyticsProvider, authProvider);
  }

  /**
   * Takes ready instances rather than providers, so it can build the ViewModel without any
   * provider.
   */
  public static ThreadViewModel newInstance(SavedStateHandle savedStateHandle,
      ThreadRepository repository, Analytics analytics, FirebaseAuth auth) {
    return new ThreadViewModel(savedStateHandle, repository, analytics, auth);
  }
}
