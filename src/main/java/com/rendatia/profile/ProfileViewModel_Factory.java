/*
 * Builds ProfileViewModel instances for Dagger from an auth repository and FirebaseAuth. Both
 * create overloads yield a factory that stores the two providers, and providers from javax.inject
 * are adapted to Dagger's Provider type. Each get call takes one value from each provider and
 * passes them to newInstance, which calls the constructor.
 */
package com.rendatia.profile;

import com.google.firebase.auth.FirebaseAuth;
import com.rendatia.auth.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<FirebaseAuth> authProvider;

  public ProfileViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<FirebaseAuth> authProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each call queries both providers, so every get returns a new view model.
    return newInstance(authRepositoryProvider.get(), authProvider.get());
  }

  public static ProfileViewModel_Factory create(
      javax.inject.Provider<AuthRepository> authRepositoryProvider,
      javax.inject.Provider<FirebaseAuth> authProvider) {
    return new ProfileViewModel_Factory(Providers.asDaggerProvider(authRepositoryProvider), Providers.asDaggerProvider(authProvider));
  }

  public static ProfileViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<FirebaseAuth> authProvider) {
    return new ProfileViewModel_Factory(authRepositoryProvider, authProvider);
  }

  public static ProfileViewModel newInstance(AuthRepository repository, FirebaseAuth auth) {
    // The argument order matches the constructor: repository first, then auth.
    return new ProfileViewModel(repository, auth);
  }
}
