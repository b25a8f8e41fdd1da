package multipleaccounts.cloneapp.ui.activity;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.spec.SecretKeySpec;

/** The phone's "AndroidKeyStore" (absent under Robolectric), already holding an AES key under any name asked for. */
public class PhoneKeyStore extends KeyStoreSpi {
    /**
     * Calling this more than once is harmless because of the name check. addProvider appends the
     * provider at the lowest priority.
     */
    static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Provider provider = new Provider("AndroidKeyStore", 1.0, "the phone's key store") { };
            provider.put("KeyStore.AndroidKeyStore", PhoneKeyStore.class.getName());
            Security.addProvider(provider);
        }
    }

    /**
     * Each call builds a new 16-byte AES key spec and ignores the alias and password. Every alias
     * therefore yields an equal key.
     */
    @Override public Key engineGetKey(String alias, char[] password) { return new SecretKeySpec(new byte[16], "AES"); }
    @Override public boolean engineContainsAlias(String alias) { return true; }
    @Override public boolean engineIsKeyEntry(String alias) { return true; }
    /**
     * Listing shows no aliases and a size of zero, even though any single alias is reported as a
     * present key entry.
     */
    @Override public Enumeration<String> engineAliases() { return Collections.emptyEnumeration(); }
    @Override public int engineSize() { return 0; }
    @Override public void engineDeleteEntry(String alias) { }
    @Override public void engineLoad(InputStream stream, char[] password) { }
    @Override public void engineStore(OutputStream stream, char[] password) { }
    @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
    @Override public Certificate engineGetCertificate(String alias) { return null; }
    @Override public Date engineGetCreationDate(String alias) { return null; }
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
    @Override public boolean engineIsCertificateEntry(String alias) { return false; }
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
}
