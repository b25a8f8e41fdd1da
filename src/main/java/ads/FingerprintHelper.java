/*
 * Wraps the support-library fingerprint manager in a singleton that checks whether fingerprint
 * unlock can be used and runs an authentication, passing each callback to a listener. The listener
 * and the CancellationSignal are static, so a second startListening replaces both. cancel signals
 * and clears them, after which late callbacks are dropped because the listener is null. Callers
 * check isFingerprintAvailable before starting.
 */
package ads;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import multipleaccounts.cloneapp.MApp;

public class FingerprintHelper {
    public static final String TAG = "erq";

    /**
     * Created when the class loads, from the application instance, so MApp must exist before this
     * class is first touched.
     */
    private static FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(MApp.getInstance());

    private static CancellationSignal cancelSignal;

    private static AuthListener listener;

    static class InstanceHolder {
        private static FingerprintHelper INSTANCE = new FingerprintHelper();
    }

    public static FingerprintHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FingerprintHelper() {
    }

    /**
     * Needs API 23 or higher, sensor hardware, at least one enrolled fingerprint and a secure lock
     * screen; false if any is missing.
     */
    public boolean isFingerprintAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            KeyguardManager keyguardMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints() && keyguardMgr.isKeyguardSecure()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void startListening(AuthListener authListener) {
        listener = authListener;
        try {
            CryptoObjectHelper cryptoObjectHelper = new CryptoObjectHelper();
            cancelSignal = new CancellationSignal();
            // The crypto object is built first; if that or authenticate throws, the error is only
            // logged and no callback ever reaches the listener.
            fingerprintManager.authenticate(cryptoObjectHelper.createCryptoObject(), 0, cancelSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    super.onAuthenticationError(errMsgId, errString);
                    if (listener != null)
                        listener.onError(errMsgId, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    super.onAuthenticationHelp(helpMsgId, helpString);
                    if (listener != null)
                        listener.onHelp(helpMsgId, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    if (listener != null)
                        listener.onSucceeded(result);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    if (listener != null)
                        listener.onFailed();
                }
            }, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Does nothing when no signal is stored, so a repeated call has no effect; the listener is
     * cleared only together with the signal.
     */
    public void cancel() {
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
            listener = null;
        }
    }

    public interface AuthListener {
        void onError(int errMsgId, CharSequence errString);
        void onHelp(int helpMsgId, CharSequence helpString);
        void onSucceeded(FingerprintManagerCompat.AuthenticationResult result);
        void onFailed();
    }
}
