/*
 * Builds TosViewModel instances for Dagger from an onboarding repository and analytics. Both
 * create overloads yield a factory that stores two providers, and providers from javax.inject are
 * adapted to Dagger's Provider type. Each get call draws one value from each provider and passes
 * them, repository first, to newInstance, which calls the constructor.
 */
package com.rendatia.onboarding.tos;

import com.rendatia.observability.Analytics;
import com.rendatia.onboarding.OnboardingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class TosViewModel_Factory implements Factory<TosViewModel> {
  private final Provider<OnboardingRepository> repositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  public TosViewModel_Factory(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public TosViewModel get() {
    // The providers are asked on every call, so each get builds a fresh view model.
    return newInstance(repositoryProvider.get(), analyticsProvider.get());
  }

  public static TosViewModel_Factory create(
      javax.inject.Provider<OnboardingRepository> repositoryProvider,
      javax.inject.Provider<Analytics> analyticsProvider) {
    return new TosViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(analyticsProvider));
  }

  public static TosViewModel_Factory create(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    return new TosViewModel_Factory(repositoryProvider, analyticsProvider);
  }

  public static TosViewModel newInstance(OnboardingRepository repository, Analytics analytics) {
    // Builds the view model without going through providers.
    return new TosViewModel(repository, analytics);
  }
}
