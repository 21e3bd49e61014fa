/*
 * Produces BioViewModel instances from an OnboardingRepository and an Analytics object. get()
 * pulls each from its provider and passes them to the constructor via newInstance. The repository
 * provider is asked on every get(), so whether two view models share a repository depends on that
 * provider, not on this factory.
 */
package com.rendatia.onboarding.bio;

import com.rendatia.observability.Analytics;
import com.rendatia.onboarding.OnboardingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BioViewModel_Factory implements Factory<BioViewModel> {
  private final Provider<OnboardingRepository> repositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  public BioViewModel_Factory(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public BioViewModel get() {
    // The repository is resolved before analytics, and a fresh view model is created per call.
    return newInstance(repositoryProvider.get(), analyticsProvider.get());
  }

  public static BioViewModel_Factory create(
      javax.inject.Provider<OnboardingRepository> repositoryProvider,
      javax.inject.Provider<Analytics> analyticsProvider) {
    // Both javax.inject providers are wrapped so the fields keep the dagger.internal.Provider
    // type.
    return new BioViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(analyticsProvider));
  }

  public static BioViewModel_Factory create(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    return new BioViewModel_Factory(repositoryProvider, analyticsProvider);
  }

  public static BioViewModel newInstance(OnboardingRepository repository, Analytics analytics) {
    // This lets callers build the view model from dependencies they already hold.
    return new BioViewModel(repository, analytics);
  }
}
