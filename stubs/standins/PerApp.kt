// Stand-in support (not part of any Google library): holds the state of the stand-ins of
// stubs/ for the running Application, so a new Application (a new Robolectric test, a new run)
// starts with empty stand-ins and nothing leaks from one into the next.
package standins

import android.app.Application

object PerApp {
    private var owner: Application? = null
    private val values = HashMap<String, Any>()

    /** The Application this process runs now (Android's ActivityThread knows it). */
    val application: Application
        get() = Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Application

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Any> get(key: String, make: () -> T): T {
        val app = application
        if (app !== owner) {
            owner = app
            values.clear()
        }
        return values.getOrPut(key, make) as T
    }
}
