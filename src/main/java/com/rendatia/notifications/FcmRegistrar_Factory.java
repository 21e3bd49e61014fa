/*
 * Builds FcmRegistrar objects from a FirebaseAuth and a FirebaseFunctions. get() takes both from
 * their providers and passes them to the constructor in that order. The two create overloads
 * differ only in provider type, and javax.inject providers are wrapped via asDaggerProvider before
 * storage.
 */
package com.rendatia.notifications;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class FcmRegistrar_Factory implements Factory<FcmRegistrar> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFunctions> functionsProvider;

  public FcmRegistrar_Factory(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseFunctions> functionsProvider) {
    this.authProvider = authProvider;
    this.functionsProvider = functionsProvider;
  }

  @Override
  public FcmRegistrar get() {
    // Both dependencies are resolved anew on each call, and every call returns a new FcmRegistrar.
    return newInstance(authProvider.get(), functionsProvider.get());
  }

  public static FcmRegistrar_Factory create(javax.inject.Provider<FirebaseAuth> authProvider,
      javax.inject.Provider<FirebaseFunctions> functionsProvider) {
    return new FcmRegistrar_Factory(Providers.asDaggerProvider(authProvider), Providers.asDaggerProvider(functionsProvider));
  }

  public static FcmRegistrar_Factory create(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseFunctions> functionsProvider) {
    return new FcmRegistrar_Factory(authProvider, functionsProvider);
  }

  public static FcmRegistrar newInstance(FirebaseAuth auth, FirebaseFunctions functions) {
    // Callers that already hold auth and functions instances can construct directly here without
    // providers.
    return new FcmRegistrar(auth, functions);
  }
}
