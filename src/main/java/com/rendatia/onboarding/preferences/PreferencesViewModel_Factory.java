/*
 * Builds PreferencesViewModel instances for Dagger from an onboarding repository and analytics.
 * Either create overload yields a factory that holds two providers, and providers from
 * javax.inject are first adapted to Dagger's Provider type. Each get call pulls a value from each
 * provider and passes them to newInstance, which calls the constructor.
 */
package com.rendatia.onboarding.preferences;

import com.rendatia.observability.Analytics;
import com.rendatia.onboarding.OnboardingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PreferencesViewModel_Factory implements Factory<PreferencesViewModel> {
  private final Provider<OnboardingRepository> repositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  public PreferencesViewModel_Factory(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public PreferencesViewModel get() {
    // Both providers are queried on every call, so each get returns a new view model.
    return newInstance(repositoryProvider.get(), analyticsProvider.get());
  }

  public static PreferencesViewModel_Factory create(
      javax.inject.Provider<OnboardingRepository> repositoryProvider,
      javax.inject.Provider<Analytics> analyticsProvider) {
    return new PreferencesViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(analyticsProvider));
  }

  public static PreferencesViewModel_Factory create(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    return new PreferencesViewModel_Factory(repositoryProvider, analyticsProvider);
  }

  public static PreferencesViewModel newInstance(OnboardingRepository repository, Analytics analytics) {
    // Can be called directly when both dependencies are already at hand.
    return new PreferencesViewModel(repository, analytics);
  }
}
