/*
 * Lists the home screen's tabs, each pairing a navigation route string from Route with its visible
 * label and icon.
 */
package com.rendatia.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.Search
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each route is its tab's destination in the home graph.
 */
enum class HomeTab(
    val route: String,
    val label: String,
    val icon: ImageVector,
) {
    /**
     * The Feed tab shows the label Chats with a chat icon, yet routes to the feed destination.
     */
    Feed(Route.Feed, "Chats", Icons.AutoMirrored.Outlined.Chat),
    Browse(Route.Browse, "Browse", Icons.Outlined.Search),
    Matches(Route.Matches, "Matches", Icons.Filled.Favorite),
}
