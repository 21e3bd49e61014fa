/*
 * Builds BirthdateViewModel instances for Dagger. The factory holds one provider per constructor
 * argument, and each get call pulls a value from both providers and hands them to newInstance. The
 * two create overloads accept either javax.inject or Dagger providers, and adapt the former so the
 * stored fields share one type.
 */
package com.rendatia.onboarding.birthdate;

import com.rendatia.observability.Analytics;
import com.rendatia.onboarding.OnboardingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BirthdateViewModel_Factory implements Factory<BirthdateViewModel> {
  private final Provider<OnboardingRepository> repositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  public BirthdateViewModel_Factory(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public BirthdateViewModel get() {
    // Dependencies are fetched here rather than in the constructor, so they are only resolved when
    // a view model is requested.
    return newInstance(repositoryProvider.get(), analyticsProvider.get());
  }

  public static BirthdateViewModel_Factory create(
      javax.inject.Provider<OnboardingRepository> repositoryProvider,
      javax.inject.Provider<Analytics> analyticsProvider) {
    // Wraps each javax.inject provider with Providers.asDaggerProvider before storing it.
    return new BirthdateViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(analyticsProvider));
  }

  public static BirthdateViewModel_Factory create(
      Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    return new BirthdateViewModel_Factory(repositoryProvider, analyticsProvider);
  }

  public static BirthdateViewModel newInstance(OnboardingRepository repository,
      Analytics analytics) {
    return new BirthdateViewModel(repository, analytics);
  }
}
