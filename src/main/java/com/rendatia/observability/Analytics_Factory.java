/*
 * Creates Analytics objects from a Context supplied by a provider. get() resolves the context and
 * calls the constructor through newInstance, which callers holding a context can also use
 * directly.
 */
package com.rendatia.observability;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class Analytics_Factory implements Factory<Analytics> {
  /**
   * The context is not fetched until get(), so constructing the factory never touches it.
   */
  private final Provider<Context> appContextProvider;

  public Analytics_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public Analytics get() {
    // A new Analytics is built on every call.
    return newInstance(appContextProvider.get());
  }

  public static Analytics_Factory create(javax.inject.Provider<Context> appContextProvider) {
    return new Analytics_Factory(Providers.asDaggerProvider(appContextProvider));
  }

  public static Analytics_Factory create(Provider<Context> appContextProvider) {
    return new Analytics_Factory(appContextProvider);
  }

  public static Analytics newInstance(Context appContext) {
    return new Analytics(appContext);
  }
}
