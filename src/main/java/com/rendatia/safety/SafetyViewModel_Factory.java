/*
 * Builds SafetyViewModel objects for the Dagger graph. The graph hands the constructor one
 * provider per dependency, and each get() call asks both providers for a value and passes the
 * values to newInstance. The two create overloads differ only in the provider type they accept.
 * The javax.inject version wraps each argument with Providers.asDaggerProvider, so both paths end
 * in the same constructor.
 */
package com.rendatia.safety;

import com.rendatia.observability.Analytics;
import com.rendatia.onboarding.OnboardingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SafetyViewModel_Factory implements Factory<SafetyViewModel> {
  private final Provider<OnboardingRepository> repositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  public SafetyViewModel_Factory(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public SafetyViewModel get() {
    // The providers are queried on every call, so whether the repository and analytics objects are
    // shared across view models depends on the scope of their bindings, not on this factory.
    return newInstance(repositoryProvider.get(), analyticsProvider.get());
  }

  public static SafetyViewModel_Factory create(
      javax.inject.Provider<OnboardingRepository> repositoryProvider,
      javax.inject.Provider<Analytics> analyticsProvider) {
    return new SafetyViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(analyticsProvider));
  }

  public static SafetyViewModel_Factory create(Provider<OnboardingRepository> repositoryProvider,
      Provider<Analytics> analyticsProvider) {
    return new SafetyViewModel_Factory(repositoryProvider, analyticsProvider);
  }

  public static SafetyViewModel newInstance(OnboardingRepository repository, Analytics analytics) {
    return new SafetyViewModel(repository, analytics);
  }
}
