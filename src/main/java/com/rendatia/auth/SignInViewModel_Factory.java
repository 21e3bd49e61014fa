/*
 * Builds SignInViewModel objects for Dagger from an AuthRepository provider and an Analytics
 * provider, reading both on every get() call and handing the values to newInstance. The
 * javax.inject create overload adapts its arguments with Providers.asDaggerProvider, while the
 * other passes Dagger providers straight to the constructor.
 */
package com.rendatia.auth;

import com.rendatia.observability.Analytics;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SignInViewModel_Factory implements Factory<SignInViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  public SignInViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<Analytics> analyticsProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public SignInViewModel get() {
    // Both providers are queried per call, so two view models share an AuthRepository only if its
    // binding returns the same object.
    return newInstance(authRepositoryProvider.get(), analyticsProvider.get());
  }

  public static SignInViewModel_Factory create(
      javax.inject.Provider<AuthRepository> authRepositoryProvider,
      javax.inject.Provider<Analytics> analyticsProvider) {
    return new SignInViewModel_Factory(Providers.asDaggerProvider(authRepositoryProvider), Providers.asDaggerProvider(analyticsProvider));
  }

  public static SignInViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<Analytics> analyticsProvider) {
    return new SignInViewModel_Factory(authRepositoryProvider, analyticsProvider);
  }

  public static SignInViewModel newInstance(AuthRepository authRepository, Analytics analytics) {
    return new SignInViewModel(authRepository, analytics);
  }
}
