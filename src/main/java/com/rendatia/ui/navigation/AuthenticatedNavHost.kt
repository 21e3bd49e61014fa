/*
 * Builds the signed-in navigation as two nested graphs. The outer graph's start destination draws
 * a bottom-bar Scaffold that holds its own inner graph of tab screens. Tab screens get the outer
 * controller, so any thread or profile they open is pushed onto the outer stack above Home. When a
 * thread is closed, the tabs come back as they were. A pending deep link is consumed at most once
 * per thread id and pushed as a thread route.
 */
package com.rendatia.ui.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.rendatia.PendingDeepLink
import com.rendatia.browse.BrowseScreen
import com.rendatia.help.HowItWorksScreen
import com.rendatia.match.MatchesScreen
import com.rendatia.profile.EditBioScreen
import com.rendatia.profile.EditNameScreen
import com.rendatia.profile.EditPhotosScreen
import com.rendatia.profile.ProfileScreen
import com.rendatia.settings.EditPreferencesScreen
import com.rendatia.settings.SettingsScreen
import com.rendatia.thread.detail.ThreadScreen
import com.rendatia.thread.feed.FeedScreen
import java.net.URLDecoder

/**
 * Navigation host for the signed-in app. NavHost starts at Route.Home, which wraps the three
 * bottom-nav tabs in an inner NavHost. The full-screen routes (thread detail, profile,
 * settings) live on the outer graph and overlay the entire bottom-nav Scaffold.
 *
 * The [link] deep-link is taken inside a [LaunchedEffect] keyed on its thread id.
 */
@Composable
fun AuthenticatedNavHost(link: PendingDeepLink? = null) {
    // Owns the outer back stack. HomeWithBottomNav receives it so inner tab screens can push outer
    // routes.
    val controller = rememberNavController()

    val linkThreadId = link?.threadId
    LaunchedEffect(linkThreadId) {
        // If there is no link, or take() yields null, the effect ends without navigating.
        val pending = link ?: return@LaunchedEffect
        val taken = pending.take() ?: return@LaunchedEffect
        // launchSingleTop reuses a thread entry already on top rather than stacking a second one.
        controller.navigate(Route.thread(taken)) { launchSingleTop = true }
    }

    // Because Home is at the bottom, backing out of any full-screen route lands on the tabs.
    NavHost(navController = controller, startDestination = Route.Home) {
        composable(Route.Home) { HomeWithBottomNav(controller) }

        // Full-screen thread; not under bottom-nav Scaffold.
        composable(
            Route.Thread,
            arguments = listOf(navArgument("threadId") { type = NavType.StringType }),
        ) {
            // The thread id is passed in the route; this block reads no arguments itself.
            ThreadScreen(
                onBack = { controller.popBackStack() },
                onUseSuggestion = { suggestion ->
                    // Replace the thread in the back stack.
                    controller.navigate(Route.editBioWithSuggestion(suggestion)) {
                        // Removes the thread entry before pushing the editor. For a stack of
                        // [Home, Thread], the result is [Home, suggest editor], so back from the
                        // editor skips the thread.
                        popUpTo(Route.Thread) { inclusive = true }
                    }
                },
            )
        }

        // Each callback pushes onto the outer stack, and back pops exactly one entry.
        composable(Route.Profile) {
            ProfileScreen(
                onBack = { controller.popBackStack() },
                onOpenSettings = { controller.navigate(Route.Settings) },
                onEditBio = { controller.navigate(Route.EditBio) },
                onEditName = { controller.navigate(Route.EditName) },
                onEditPhotos = { controller.navigate(Route.EditPhotos) },
            )
        }
        // Plain editor with no suggestion passed.
        composable(Route.EditBio) {
            EditBioScreen(onBack = { controller.popBackStack() })
        }
        // Variant pushed from ThreadScreen, carrying the suggested bio text.
        composable(
            "profile/edit/bio/suggest?text={text}",
            arguments = listOf(
                navArgument("text") {
                    type = NavType.StringType
                    // Nullable with a null default, so the route still matches when the query has
                    // no text. Then raw and decoded are both null.
                    nullable = true
                    defaultValue = null
                },
            ),
        ) { entry ->
            val raw = entry.arguments?.getString("text")
            // Form-decodes the query value: "Hi%2C+there" becomes "Hi, there", since '+' turns
            // into a space.
            val decoded = raw?.let { URLDecoder.decode(it, Charsets.UTF_8.name()) }
            EditBioScreen(
                onBack = { controller.popBackStack() },
                initialSuggestion = decoded,
            )
        }
        // Name, photos, preferences and help editors are leaf screens that only pop themselves.
        composable(Route.EditName) {
            EditNameScreen(onBack = { controller.popBackStack() })
        }
        composable(Route.EditPhotos) {
            EditPhotosScreen(onBack = { controller.popBackStack() })
        }

        // Preferences and help are pushed above Settings, so back returns here.
        composable(Route.Settings) {
            SettingsScreen(
                onBack = { controller.popBackStack() },
                onEditPreferences = { controller.navigate(Route.EditPreferences) },
                onHowItWorks = { controller.navigate(Route.HowItWorks) },
            )
        }
        composable(Route.EditPreferences) {
            EditPreferencesScreen(onBack = { controller.popBackStack() })
        }
        composable(Route.HowItWorks) {
            HowItWorksScreen(onBack = { controller.popBackStack() })
        }
    }
}

/**
 * Hosts the tab screens under a bottom bar. Selection state comes from the inner controller's
 * current route.
 */
@Composable
private fun HomeWithBottomNav(outerController: NavController) {
    // A separate controller, so tab switches never touch the outer back stack.
    val innerController = rememberNavController()
    val entry by innerController.currentBackStackEntryAsState()
    // Null until the inner graph has its first entry. In that case no tab shows as selected.
    val currentRoute = entry?.destination?.route

    Scaffold(
        bottomBar = {
            NavigationBar(containerColor = MaterialTheme.colorScheme.background) {
                // One bar item per HomeTab entry, in declaration order. Each tab's route must
                // equal a composable route below for selection to match.
                HomeTab.entries.forEach { tab ->
                    val selected = currentRoute == tab.route
                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            if (currentRoute == tab.route) return@NavigationBarItem
                            innerController.navigate(tab.route) {
                                // Pop back to the inner graph's start so long tab histories
                                // never accumulate.
                                popUpTo(innerController.graph.findStartDestination().id) {
                                    // Going Feed → Browse → Matches leaves [Feed, Matches].
                                    // Browse's saved state comes back when it is tapped again.
                                    saveState = true
                                }
                                launchSingleTop = true
                                // Restores the state saved when that tab was last popped, instead
                                // of rebuilding the screen fresh.
                                restoreState = true
                            }
                        },
                        icon = { Icon(imageVector = tab.icon, contentDescription = tab.label) },
                        label = { Text(tab.label) },
                    )
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { scaffoldPadding ->
        NavHost(
            navController = innerController,
            startDestination = Route.Feed,
            modifier = Modifier.fillMaxSize().padding(scaffoldPadding),
        ) {
            // Opening a thread or profile uses the outer controller, so it covers the bar. The
            // inner stack stays in place underneath.
            composable(Route.Feed) {
                FeedScreen(
                    onThreadClick = { threadId -> outerController.navigate(Route.thread(threadId)) },
                    onOpenProfile = { outerController.navigate(Route.Profile) },
                )
            }
            // A newly started thread opens full-screen on the outer stack.
            composable(Route.Browse) {
                BrowseScreen(
                    onThreadStarted = { threadId -> outerController.navigate(Route.thread(threadId)) },
                )
            }
            // A tapped match opens its thread on the outer stack, the same way as from Feed.
            composable(Route.Matches) {
                MatchesScreen(
                    onMatchClick = { threadId -> outerController.navigate(Route.thread(threadId)) },
                )
            }
        }
    }
}
