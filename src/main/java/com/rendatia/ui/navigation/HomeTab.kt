package com.rendatia.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.Search
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each route repeats the value of Route.Feed, Route.Browse or Route.Matches, so change both
 * together.
 */
enum class HomeTab(
    val route: String,
    val label: String,
    val icon: ImageVector,
) {
    /**
     * This tab is labelled Chats but keeps the feed route.
     */
    Feed("feed", "Chats", Icons.AutoMirrored.Outlined.Chat),
    Browse("browse", "Browse", Icons.Outlined.Search),
    Matches("matches", "Matches", Icons.Filled.Favorite),
}
