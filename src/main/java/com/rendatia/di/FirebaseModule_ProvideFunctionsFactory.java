package com.rendatia.di;

import com.google.firebase.functions.FirebaseFunctions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FirebaseModule_ProvideFunctionsFactory implements Factory<FirebaseFunctions> {
  @Override
  public FirebaseFunctions get() {
    return provideFunctions();
  }

  public static FirebaseModule_ProvideFunctionsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseFunctions provideFunctions() {
    return Preconditions.checkNotNullFromProvides(FirebaseModule.INSTANCE.provideFunctions());
  }

  private static final class InstanceHolder {
    static final FirebaseModule_ProvideFunctionsFactory INSTANCE = new FirebaseModule_ProvideFunctionsFactory();
  }
}
