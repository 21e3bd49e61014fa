/*
 * Builds ThreadRepository instances for the dependency graph from two providers: one for a
 * FirebaseFirestore and one for FirebaseFunctions. get() asks both providers for a value and
 * passes them, Firestore first, to newInstance, which calls the constructor. The create overloads
 * accept either Dagger or javax.inject providers.
 */
package com.rendatia.thread;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ThreadRepository_Factory implements Factory<ThreadRepository> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseFunctions> functionsProvider;

  public ThreadRepository_Factory(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseFunctions> functionsProvider) {
    this.firestoreProvider = firestoreProvider;
    this.functionsProvider = functionsProvider;
  }

  @Override
  public ThreadRepository get() {
    // Each call constructs a new ThreadRepository; the clients it receives are whatever the
    // providers return at that moment.
    return newInstance(firestoreProvider.get(), functionsProvider.get());
  }

  public static ThreadRepository_Factory create(
      javax.inject.Provider<FirebaseFirestore> firestoreProvider,
      javax.inject.Provider<FirebaseFunctions> functionsProvider) {
    // Wraps each javax.inject provider as a Dagger provider so both overloads reach the same
    // constructor.
    return new ThreadRepository_Factory(Providers.asDaggerProvider(firestoreProvider), Providers.asDaggerProvider(functionsProvider));
  }

  public static ThreadRepository_Factory create(Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseFunctions> functionsProvider) {
    return new ThreadRepository_Factory(firestoreProvider, functionsProvider);
  }

  public static ThreadRepository newInstance(FirebaseFirestore firestore,
      FirebaseFunctions functions) {
    return new ThreadRepository(firestore, functions);
  }
}
