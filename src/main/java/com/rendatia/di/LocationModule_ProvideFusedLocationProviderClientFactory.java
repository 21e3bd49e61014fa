/*
 * Builds a FusedLocationProviderClient from a Context. get() takes the context from the held
 * provider and passes it to LocationModule.INSTANCE, then null-checks the result. The module
 * method runs again on every get() call.
 */
package com.rendatia.di;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class LocationModule_ProvideFusedLocationProviderClientFactory implements Factory<FusedLocationProviderClient> {
  /**
   * The context is resolved on each get() rather than at construction, so building the factory
   * needs no Context yet.
   */
  private final Provider<Context> contextProvider;

  public LocationModule_ProvideFusedLocationProviderClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FusedLocationProviderClient get() {
    return provideFusedLocationProviderClient(contextProvider.get());
  }

  /**
   * Overload for javax.inject providers. asDaggerProvider wraps the provider so that both create
   * methods store the same dagger.internal.Provider type.
   */
  public static LocationModule_ProvideFusedLocationProviderClientFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new LocationModule_ProvideFusedLocationProviderClientFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static LocationModule_ProvideFusedLocationProviderClientFactory create(
      Provider<Context> contextProvider) {
    return new LocationModule_ProvideFusedLocationProviderClientFactory(contextProvider);
  }

  public static FusedLocationProviderClient provideFusedLocationProviderClient(Context context) {
    // If the module returns null, the failure happens here rather than later at the point of use.
    return Preconditions.checkNotNullFromProvides(LocationModule.INSTANCE.provideFusedLocationProviderClient(context));
  }
}
