package com.rendatia

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.rendatia.ui.theme.RendatiaTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * One instance is shared by onCreate, onNewIntent and App, so a link delivered to the running
     * activity updates the state App already observes.
     */
    private val pendingThreadId = PendingDeepLink()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pendingThreadId.consumeFromIntent(intent)
        enableEdgeToEdge()
        setContent {
            RendatiaTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    App(pendingThreadId)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A blank or absent id leaves any unconsumed one in place.
        pendingThreadId.consumeFromIntent(intent)
    }
}
