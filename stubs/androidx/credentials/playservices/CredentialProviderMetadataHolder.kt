// Stand-in for the empty service of the Play services credential library: it does nothing and
// only carries, in the manifest, the meta-data that names CredentialProviderPlayServicesImpl.
package androidx.credentials.playservices

import android.app.Service
import android.content.Intent
import android.os.IBinder

class CredentialProviderMetadataHolder : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
