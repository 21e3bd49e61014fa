/*
 * Launches MainActivity and asks a ViewModelProvider on it for the sign-in and settings
 * ViewModels. It then reads their private fields by reflection to check that both hold the very
 * same repository and analytics objects.
 */
package com.rendatia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rendatia.auth.SignInViewModel
import com.rendatia.settings.SettingsViewModel
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith

/** MainActivity, started through RendatiaApplication, gets its screens' ViewModels from the component. */
@RunWith(AndroidJUnit4::class)
class HiltWiringTest {
    @Test
    fun screensGetViewModelsFromTheComponentWithSharedSingletons() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                val provider = ViewModelProvider(activity)
                val signIn = provider[SignInViewModel::class.java]
                val settings = provider[SettingsViewModel::class.java]
                // Checking non-null first keeps assertSame from passing just because both fields
                // are null.
                assertNotNull(field(signIn, "authRepository"))
                assertSame(field(signIn, "authRepository"), field(settings, "authRepository"))
                assertSame(field(signIn, "analytics"), field(settings, "analytics"))
            }
        }
    }

    /**
     * getDeclaredField only sees fields declared on the ViewModel's own class, not inherited ones.
     * Renaming a field makes it throw NoSuchFieldException.
     */
    private fun field(model: ViewModel, name: String): Any? =
        model.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(model)
}
