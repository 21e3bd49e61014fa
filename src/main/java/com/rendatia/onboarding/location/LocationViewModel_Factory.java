/*
 * Builds LocationViewModel instances for Dagger from three providers: the onboarding repository,
 * the fused location client and analytics. Each get call pulls a value from every provider in
 * constructor order and passes them to newInstance. Callers pick a create overload by provider
 * type: the javax.inject overload adapts each provider with Providers.asDaggerProvider, and the
 * Dagger overload stores them as given. Both overloads end in the same constructor.
 */
package com.rendatia.onboarding.location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.rendatia.observability.Analytics;
import com.rendatia.onboarding.OnboardingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class LocationViewModel_Factory implements Factory<LocationViewModel> {
  private final Provider<OnboardingRepository> repositoryProvider;

  private final Provider<FusedLocationProviderClient> fusedLocationClientProvider;

  private final Provider<Analytics> analyticsProvider;

  public LocationViewModel_Factory(Provider<OnboardingRepository> repositoryProvider,
      Provider<FusedLocationProviderClient> fusedLocationClientProvider,
      Provider<Analytics> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.fusedLocationClientProvider = fusedLocationClientProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public LocationViewModel get() {
    // Resolution is deferred to this call, so building the factory does not create a location
    // client or repository.
    return newInstance(repositoryProvider.get(), fusedLocationClientProvider.get(), analyticsProvider.get());
  }

  public static LocationViewModel_Factory create(
      javax.inject.Provider<OnboardingRepository> repositoryProvider,
      javax.inject.Provider<FusedLocationProviderClient> fusedLocationClientProvider,
      javax.inject.Provider<Analytics> analyticsProvider) {
    // Each of the three javax.inject providers is wrapped before construction, so the fields
    // always hold Dagger providers.
    return new LocationViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(fusedLocationClientProvider), Providers.asDaggerProvider(analyticsProvider));
  }

  public static LocationViewModel_Factory create(
      Provider<OnboardingRepository> repositoryProvider,
      Provider<FusedLocationProviderClient> fusedLocationClientProvider,
      Provider<Analytics> analyticsProvider) {
    return new LocationViewModel_Factory(repositoryProvider, fusedLocationClientProvider, analyticsProvider);
  }

  /**
   * Argument order must match the LocationViewModel constructor: repository, then location client,
   * then analytics.
   */
  public static LocationViewModel newInstance(OnboardingRepository repository,
      FusedLocationProviderClient fusedLocationClient, Analytics analytics) {
    return new LocationViewModel(repository, fusedLocationClient, analytics);
  }
}
