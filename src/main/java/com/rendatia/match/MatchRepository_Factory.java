/*
 * Creates MatchRepository objects for Dagger. get() asks the Firestore provider for an instance
 * and passes it to the constructor through newInstance, so each call yields a new repository.
 */
package com.rendatia.match;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MatchRepository_Factory implements Factory<MatchRepository> {
  private final Provider<FirebaseFirestore> firestoreProvider;

  public MatchRepository_Factory(Provider<FirebaseFirestore> firestoreProvider) {
    this.firestoreProvider = firestoreProvider;
  }

  @Override
  public MatchRepository get() {
    return newInstance(firestoreProvider.get());
  }

  public static MatchRepository_Factory create(
      javax.inject.Provider<FirebaseFirestore> firestoreProvider) {
    // A javax.inject provider is wrapped first, so that the single field type serves both create
    // overloads.
    return new MatchRepository_Factory(Providers.asDaggerProvider(firestoreProvider));
  }

  public static MatchRepository_Factory create(Provider<FirebaseFirestore> firestoreProvider) {
    return new MatchRepository_Factory(firestoreProvider);
  }

  /**
   * Callers that already hold a FirebaseFirestore can build the repository through this method
   * without any provider.
   */
  public static MatchRepository newInstance(FirebaseFirestore firestore) {
    return new MatchRepository(firestore);
  }
}
