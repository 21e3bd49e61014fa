/*
 * Builds AppViewModel objects for Dagger by reading one value from each of four providers whenever
 * get() runs and passing them to the constructor. The two create overloads differ only in the
 * provider type they take. The javax.inject variant wraps each argument with
 * Providers.asDaggerProvider, and the other stores Dagger providers unchanged. newInstance is the
 * single place that calls the constructor, used by get() and by any caller that already holds the
 * four dependencies.
 */
package com.rendatia.auth;

import com.rendatia.browse.BrowseRepository;
import com.rendatia.notifications.FcmRegistrar;
import com.rendatia.observability.Analytics;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<FcmRegistrar> fcmRegistrarProvider;

  private final Provider<BrowseRepository> browseRepositoryProvider;

  public AppViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<Analytics> analyticsProvider, Provider<FcmRegistrar> fcmRegistrarProvider,
      Provider<BrowseRepository> browseRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.fcmRegistrarProvider = fcmRegistrarProvider;
    this.browseRepositoryProvider = browseRepositoryProvider;
  }

  @Override
  public AppViewModel get() {
    // Every provider is queried on each call, so whether two AppViewModels share a dependency
    // depends on how that dependency is bound, not on this factory. The order auth repository,
    // analytics, FCM registrar, browse repository must match newInstance.
    return newInstance(authRepositoryProvider.get(), analyticsProvider.get(), fcmRegistrarProvider.get(), browseRepositoryProvider.get());
  }

  public static AppViewModel_Factory create(
      javax.inject.Provider<AuthRepository> authRepositoryProvider,
      javax.inject.Provider<Analytics> analyticsProvider,
      javax.inject.Provider<FcmRegistrar> fcmRegistrarProvider,
      javax.inject.Provider<BrowseRepository> browseRepositoryProvider) {
    return new AppViewModel_Factory(Providers.asDaggerProvider(authRepositoryProvider), Providers.asDaggerProvider(analyticsProvider), Providers.asDaggerProvider(fcmRegistrarProvider), Providers.asDaggerProvider(browseRepositoryProvider));
  }

  public static AppViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<Analytics> analyticsProvider, Provider<FcmRegistrar> fcmRegistrarProvider,
      Provider<BrowseRepository> browseRepositoryProvider) {
    return new AppViewModel_Factory(authRepositoryProvider, analyticsProvider, fcmRegistrarProvider, browseRepositoryProvider);
  }

  public static AppViewModel newInstance(AuthRepository authRepository, Analytics analytics,
      FcmRegistrar fcmRegistrar, BrowseRepository browseRepository) {
    return new AppViewModel(authRepository, analytics, fcmRegistrar, browseRepository);
  }
}
