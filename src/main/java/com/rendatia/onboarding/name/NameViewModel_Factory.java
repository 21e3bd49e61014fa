/*
 * Builds NameViewModel instances for Dagger. The factory keeps a repository provider and an
 * analytics provider, and each get call pulls from both and passes the values to newInstance. The
 * create overloads accept javax.inject or Dagger providers, and adapt the former before storing
 * them.
 */
package com.rendatia.onboarding.name;

import com.rendatia.observability.Analytics;
import com.rendatia.onboarding.OnboardingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class NameViewModel_Factory implements Factory<NameViewModel> {
  private final Provider<OnboardingRepository> repositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  public NameViewModel_Factory(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public NameViewModel get() {
    // Providers are queried here, not at construction, so dependencies are resolved only when a
    // view model is requested.
    return newInstance(repositoryProvider.get(), analyticsProvider.get());
  }

  public static NameViewModel_Factory create(
      javax.inject.Provider<OnboardingRepository> repositoryProvider,
      javax.inject.Provider<Analytics> analyticsProvider) {
    // Wraps each javax.inject provider with Providers.asDaggerProvider so the fields hold Dagger
    // providers.
    return new NameViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(analyticsProvider));
  }

  public static NameViewModel_Factory create(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    return new NameViewModel_Factory(repositoryProvider, analyticsProvider);
  }

  public static NameViewModel newInstance(OnboardingRepository repository, Analytics analytics) {
    return new NameViewModel(repository, analytics);
  }
}
