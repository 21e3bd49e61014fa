/*
 * Creates AuthRepository objects for Dagger from a Firebase Auth client, a Firestore client, a
 * Firebase Functions client and an Android Context, each read from its own provider when get()
 * runs. One create overload takes javax.inject providers and adapts them with
 * Providers.asDaggerProvider, and the other keeps Dagger providers as they are. Both only store
 * the providers, and get() delegates to newInstance so construction has one path.
 */
package com.rendatia.auth;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseFunctions> functionsProvider;

  /**
   * Supplies the Context given as the fourth constructor argument; which Context arrives is
   * decided by its binding, not by this factory.
   */
  private final Provider<Context> appContextProvider;

  public AuthRepository_Factory(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseFunctions> functionsProvider, Provider<Context> appContextProvider) {
    this.authProvider = authProvider;
    this.firestoreProvider = firestoreProvider;
    this.functionsProvider = functionsProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AuthRepository get() {
    // The providers are read in the order auth, Firestore, Functions, Context on every call, so
    // unscoped bindings can hand each new repository different instances.
    return newInstance(authProvider.get(), firestoreProvider.get(), functionsProvider.get(), appContextProvider.get());
  }

  public static AuthRepository_Factory create(
      javax.inject.Provider<FirebaseAuth> authProvider,
      javax.inject.Provider<FirebaseFirestore> firestoreProvider,
      javax.inject.Provider<FirebaseFunctions> functionsProvider,
      javax.inject.Provider<Context> appContextProvider) {
    return new AuthRepository_Factory(Providers.asDaggerProvider(authProvider), Providers.asDaggerProvider(firestoreProvider), Providers.asDaggerProvider(functionsProvider), Providers.asDaggerProvider(appContextProvider));
  }

  public static AuthRepository_Factory create(Provider<FirebaseAuth> authProvider,
      Provider<FirebaseFirestore> firestoreProvider, Provider<FirebaseFunctions> functionsProvider,
      Provider<Context> appContextProvider) {
    return new AuthRepository_Factory(authProvider, firestoreProvider, functionsProvider, appContextProvider);
  }

  public static AuthRepository newInstance(FirebaseAuth auth, FirebaseFirestore firestore,
      FirebaseFunctions functions, Context appContext) {
    return new AuthRepository(auth, firestore, functions, appContext);
  }
}
