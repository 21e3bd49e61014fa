/*
 * Assembles an OnboardingRepository from three Firebase services: Functions, Storage and Auth.
 * get() reads each provider once per call and passes the three values to the constructor through
 * newInstance, producing a new repository each time. The create overloads accept either
 * javax.inject or Dagger providers, wrapping the former so all three fields hold one provider
 * type.
 */
package com.rendatia.onboarding;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class OnboardingRepository_Factory implements Factory<OnboardingRepository> {
  private final Provider<FirebaseFunctions> functionsProvider;

  private final Provider<FirebaseStorage> storageProvider;

  private final Provider<FirebaseAuth> authProvider;

  public OnboardingRepository_Factory(Provider<FirebaseFunctions> functionsProvider,
      Provider<FirebaseStorage> storageProvider, Provider<FirebaseAuth> authProvider) {
    this.functionsProvider = functionsProvider;
    this.storageProvider = storageProvider;
    this.authProvider = authProvider;
  }

  @Override
  public OnboardingRepository get() {
    // Java evaluates the arguments left to right, so functions is resolved before storage and
    // auth. If one provider throws, the providers after it are not called and no repository is
    // built.
    return newInstance(functionsProvider.get(), storageProvider.get(), authProvider.get());
  }

  public static OnboardingRepository_Factory create(
      javax.inject.Provider<FirebaseFunctions> functionsProvider,
      javax.inject.Provider<FirebaseStorage> storageProvider,
      javax.inject.Provider<FirebaseAuth> authProvider) {
    // Each of the three javax.inject providers is wrapped independently.
    return new OnboardingRepository_Factory(Providers.asDaggerProvider(functionsProvider), Providers.asDaggerProvider(storageProvider), Providers.asDaggerProvider(authProvider));
  }

  public static OnboardingRepository_Factory create(Provider<FirebaseFunctions> functionsProvider,
      Provider<FirebaseStorage> storageProvider, Provider<FirebaseAuth> authProvider) {
    return new OnboardingRepository_Factory(functionsProvider, storageProvider, authProvider);
  }

  public static OnboardingRepository newInstance(FirebaseFunctions functions,
      FirebaseStorage storage, FirebaseAuth auth) {
    // The argument order here must match the constructor's parameter order: functions, storage,
    // auth.
    return new OnboardingRepository(functions, storage, auth);
  }
}
