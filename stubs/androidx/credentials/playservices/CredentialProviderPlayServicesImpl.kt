// Stand-in for the Google account picker of Google Play services (a sign-in service that cannot
// run here): answers a Google ID token request with the device's Google account, token unsigned.
package androidx.credentials.playservices

import android.accounts.AccountManager
import android.content.Context
import android.os.CancellationSignal
import android.util.Base64
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialUnsupportedException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.UUID
import java.util.concurrent.Executor
import org.json.JSONObject

/** Built by androidx.credentials from the manifest meta-data, with a (Context) constructor. */
@Suppress("UNUSED_PARAMETER")
class CredentialProviderPlayServicesImpl(context: Context) : CredentialProvider {

    /**
     * Always true in this stub; the Play services provider reports availability from Play services
     * on the device.
     */
    override fun isAvailableOnDevice(): Boolean = true

    /** Answers with the first Google account of the device; none (or no Google option) -> NoCredentialException. */
    override fun onGetCredential(
        context: Context,
        request: GetCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>,
    ) {
        val wantsGoogleId = request.credentialOptions
            .any { it.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL }
        val account = AccountManager.get(context).getAccountsByType("com.google").firstOrNull()
        if (!wantsGoogleId || account == null) {
            executor.execute { callback.onError(NoCredentialException("No Google account on this device")) }
            return
        }
        val email = account.name
        val name = email.substringBefore('@')
        val claims = JSONObject()
            .put("sub", UUID.nameUUIDFromBytes(email.lowercase().toByteArray()).toString().replace("-", ""))
            .put("email", email)
            .put("name", name)
        val credential = GoogleIdTokenCredential.Builder()
            .setId(email)
            .setIdToken("${base64Url("""{"alg":"none","typ":"JWT"}""")}.${base64Url(claims.toString())}.unsigned")
            .setDisplayName(name)
            .build()
        executor.execute { callback.onResult(GetCredentialResponse(credential)) }
    }

    override fun onCreateCredential(
        context: Context,
        request: CreateCredentialRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>,
    ) {
        // Always unsupported here, whereas the Play services provider can create credentials.
        executor.execute { callback.onError(CreateCredentialUnsupportedException("Not supported here")) }
    }

    /** Nothing is remembered between requests, so there is nothing to clear. */
    override fun onClearCredential(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, ClearCredentialException>,
    ) {
        executor.execute { callback.onResult(null) }
    }

    private fun base64Url(text: String): String =
        Base64.encodeToString(text.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
