/*
 * Builds EditPreferencesViewModel objects for the Dagger graph from three providers: onboarding
 * repository, auth repository and FirebaseAuth. The constructor only stores the providers. Each
 * get() reads all three and forwards them to newInstance in the same order as the view model's
 * constructor. The create overloads accept either Dagger or javax.inject providers and convert the
 * latter with Providers.asDaggerProvider, so both reach the same constructor.
 */
package com.rendatia.settings;

import com.google.firebase.auth.FirebaseAuth;
import com.rendatia.auth.AuthRepository;
import com.rendatia.onboarding.OnboardingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class EditPreferencesViewModel_Factory implements Factory<EditPreferencesViewModel> {
  private final Provider<OnboardingRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<FirebaseAuth> authProvider;

  public EditPreferencesViewModel_Factory(Provider<OnboardingRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<FirebaseAuth> authProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.authProvider = authProvider;
  }

  @Override
  public EditPreferencesViewModel get() {
    // The providers are read in the order of newInstance's parameters. A new dependency has to be
    // added in the same position to the fields, both constructors, both create overloads and
    // newInstance.
    return newInstance(repositoryProvider.get(), authRepositoryProvider.get(), authProvider.get());
  }

  // This overload is for callers holding javax.inject providers. Each argument is wrapped
  // individually, so all three end up as Dagger Provider fields.
  public static EditPreferencesViewModel_Factory create(
      javax.inject.Provider<OnboardingRepository> repositoryProvider,
      javax.inject.Provider<AuthRepository> authRepositoryProvider,
      javax.inject.Provider<FirebaseAuth> authProvider) {
    return new EditPreferencesViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(authRepositoryProvider), Providers.asDaggerProvider(authProvider));
  }

  public static EditPreferencesViewModel_Factory create(
      Provider<OnboardingRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider, Provider<FirebaseAuth> authProvider) {
    return new EditPreferencesViewModel_Factory(repositoryProvider, authRepositoryProvider, authProvider);
  }

  // Static so that callers with ready-made dependencies can build the view model directly,
  // bypassing the providers entirely.
  public static EditPreferencesViewModel newInstance(OnboardingRepository repository,
      AuthRepository authRepository, FirebaseAuth auth) {
    return new EditPreferencesViewModel(repository, authRepository, auth);
  }
}
