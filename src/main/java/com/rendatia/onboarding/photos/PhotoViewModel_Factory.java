/*
 * Builds PhotoViewModel instances for Dagger from four dependencies: an onboarding repository,
 * analytics, an auth repository and FirebaseAuth. Either create overload yields a factory that
 * holds four providers. Providers from javax.inject are first adapted to Dagger's Provider type.
 * Each get call pulls one value from every provider and hands them to newInstance, which calls the
 * PhotoViewModel constructor. Whether dependencies are shared between view models therefore
 * depends on how each provider is scoped.
 */
package com.rendatia.onboarding.photos;

import com.google.firebase.auth.FirebaseAuth;
import com.rendatia.auth.AuthRepository;
import com.rendatia.observability.Analytics;
import com.rendatia.onboarding.OnboardingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PhotoViewModel_Factory implements Factory<PhotoViewModel> {
  private final Provider<OnboardingRepository> repositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<FirebaseAuth> authProvider;

  public PhotoViewModel_Factory(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<FirebaseAuth> authProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public PhotoViewModel get() {
    // Every provider is queried on each call, so each get returns a new view model, and the
    // argument order here must match newInstance's parameters.
    return newInstance(repositoryProvider.get(), analyticsProvider.get(), authRepositoryProvider.get(), authProvider.get());
  }

  public static PhotoViewModel_Factory create(
      javax.inject.Provider<OnboardingRepository> repositoryProvider,
      javax.inject.Provider<Analytics> analyticsProvider,
      javax.inject.Provider<AuthRepository> authRepositoryProvider,
      javax.inject.Provider<FirebaseAuth> authProvider) {
    // Wrapping each provider lets both create overloads reach the same constructor.
    return new PhotoViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(analyticsProvider), Providers.asDaggerProvider(authRepositoryProvider), Providers.asDaggerProvider(authProvider));
  }

  public static PhotoViewModel_Factory create(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider, Provider<AuthRepository> authRepositoryProvider,
      Provider<FirebaseAuth> authProvider) {
    return new PhotoViewModel_Factory(repositoryProvider, analyticsProvider, authRepositoryProvider, authProvider);
  }

  public static PhotoViewModel newInstance(OnboardingRepository repository, Analytics analytics,
      AuthRepository authRepository, FirebaseAuth auth) {
    // Static, so a caller that already holds the dependencies can build the view model without any
    // providers.
    return new PhotoViewModel(repository, analytics, authRepository, auth);
  }
}
