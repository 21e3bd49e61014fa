/*
 * Builds SettingsViewModel objects for the Dagger graph from six providers: auth repository,
 * onboarding repository, analytics, FCM registrar, Firebase Functions and FirebaseAuth. The
 * constructor stores them without reading them. Each get() pulls one value from every provider and
 * passes all six to newInstance, which calls the view model constructor. The create overloads
 * differ only in whether they take Dagger or javax.inject providers; the javax.inject path wraps
 * each argument with Providers.asDaggerProvider before reaching the same constructor.
 */
package com.rendatia.settings;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.functions.FirebaseFunctions;
import com.rendatia.auth.AuthRepository;
import com.rendatia.notifications.FcmRegistrar;
import com.rendatia.observability.Analytics;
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
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  // One final field per SettingsViewModel constructor parameter, in constructor order. The
  // providers are set once here and never replaced.
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<OnboardingRepository> onboardingRepositoryProvider;

  private final Provider<Analytics> analyticsProvider;

  private final Provider<FcmRegistrar> fcmRegistrarProvider;

  private final Provider<FirebaseFunctions> functionsProvider;

  private final Provider<FirebaseAuth> authProvider;

  public SettingsViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<OnboardingRepository> onboardingRepositoryProvider,
      Provider<Analytics> analyticsProvider, Provider<FcmRegistrar> fcmRegistrarProvider,
      Provider<FirebaseFunctions> functionsProvider, Provider<FirebaseAuth> authProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.onboardingRepositoryProvider = onboardingRepositoryProvider;
    this.analyticsProvider = analyticsProvider;
    this.fcmRegistrarProvider = fcmRegistrarProvider;
    this.functionsProvider = functionsProvider;
    this.authProvider = authProvider;
  }

  @Override
  public SettingsViewModel get() {
    // All six providers are queried on every get(). Whether two view models share an object
    // depends on that dependency's binding scope. The argument order must match newInstance's
    // parameters, which in turn match the view model constructor.
    return newInstance(authRepositoryProvider.get(), onboardingRepositoryProvider.get(), analyticsProvider.get(), fcmRegistrarProvider.get(), functionsProvider.get(), authProvider.get());
  }

  // Six wrapping calls, one per argument. A new dependency added to the view model needs a
  // matching parameter and wrap here, in the other overload, in the constructor and in
  // newInstance.
  public static SettingsViewModel_Factory create(
      javax.inject.Provider<AuthRepository> authRepositoryProvider,
      javax.inject.Provider<OnboardingRepository> onboardingRepositoryProvider,
      javax.inject.Provider<Analytics> analyticsProvider,
      javax.inject.Provider<FcmRegistrar> fcmRegistrarProvider,
      javax.inject.Provider<FirebaseFunctions> functionsProvider,
      javax.inject.Provider<FirebaseAuth> authProvider) {
    return new SettingsViewModel_Factory(Providers.asDaggerProvider(authRepositoryProvider), Providers.asDaggerProvider(onboardingRepositoryProvider), Providers.asDaggerProvider(analyticsProvider), Providers.asDaggerProvider(fcmRegistrarProvider), Providers.asDaggerProvider(functionsProvider), Providers.asDaggerProvider(authProvider));
  }

  // Dagger providers pass through unchanged. This overload and the javax.inject one above both
  // delegate to the same public constructor.
  public static SettingsViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<OnboardingRepository> onboardingRepositoryProvider,
      Provider<Analytics> analyticsProvider, Provider<FcmRegistrar> fcmRegistrarProvider,
      Provider<FirebaseFunctions> functionsProvider, Provider<FirebaseAuth> authProvider) {
    return new SettingsViewModel_Factory(authRepositoryProvider, onboardingRepositoryProvider, analyticsProvider, fcmRegistrarProvider, functionsProvider, authProvider);
  }

  // Static entry point for building the view model from already-resolved dependencies, with no
  // providers involved, for example from a test.
  public static SettingsViewModel newInstance(AuthRepository authRepository,
      OnboardingRepository onboardingRepository, Analytics analytics, FcmRegistrar fcmRegistrar,
      FirebaseFunctions functions, FirebaseAuth auth) {
    return new SettingsViewModel(authRepository, onboardingRepository, analytics, fcmRegistrar, functions, auth);
  }
}
