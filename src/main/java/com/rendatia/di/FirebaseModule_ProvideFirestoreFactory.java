/*
 * Supplies FirebaseFirestore to Dagger by delegating to FirebaseModule.INSTANCE. The factory holds
 * no state, so create() hands every caller one shared instance.
 */
package com.rendatia.di;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideFirestoreFactory implements Factory<FirebaseFirestore> {
  @Override
  public FirebaseFirestore get() {
    return provideFirestore();
  }

  public static FirebaseModule_ProvideFirestoreFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseFirestore provideFirestore() {
    // A null from the module method raises an error here, so it never reaches whatever asked for
    // Firestore.
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideFirestore());
  }

  private static final class InstanceHolder {
    /**
     * The holder class is initialized only on first access, and the JVM runs that initialization
     * once, so exactly one factory exists.
     */
    static final FirebaseModule_ProvideFirestoreFactory INSTANCE = new FirebaseModule_ProvideFirestoreFactory();
  }
}
