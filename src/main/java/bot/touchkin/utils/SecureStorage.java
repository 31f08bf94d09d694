/*
 * Process-wide string encryptor using a Tink AES128-GCM keyset stored in a file in the app's files
 * directory. init must run before getInstance. The first context passed wins, and later init calls
 * do nothing. encrypt returns Base64 of the AEAD ciphertext and decrypt reverses it. Each returns
 * "" when Tink reports a GeneralSecurityException.
 */
package bot.touchkin.utils;

import android.content.Context;
import android.util.Base64;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.BinaryKeysetReader;
import com.google.crypto.tink.BinaryKeysetWriter;
import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;

import java.io.File;
import java.security.GeneralSecurityException;

public class SecureStorage {
    private Aead cipher = null;

    private static SecureStorage instance;

    private SecureStorage(Context context) {
        try {
            AeadConfig.register();
            File file = new File(context.getFilesDir(), "tnkhndl");
            KeysetHandle keysetHandle;
            // Reading back the stored keyset keeps earlier ciphertext decryptable, whereas a
            // freshly generated key could not decrypt it.
            if (file.exists()) {
                keysetHandle = CleartextKeysetHandle.read(BinaryKeysetReader.withFile(file));

            } else {
                keysetHandle = KeysetHandle.generateNew(KeyTemplates.get("AES128_GCM"));
                file.createNewFile();
                CleartextKeysetHandle.write(keysetHandle, BinaryKeysetWriter.withFile(file));

            }
            cipher = keysetHandle.getPrimitive(Aead.class);
        } catch (Exception ex) {
            // cipher stays unset if the keyset can't be loaded or created
        }
    }

    public static SecureStorage getInstance() {
        if (instance == null) {
            // A call before init throws an Error rather than an Exception, so catch (Exception)
            // does not stop it.
            throw new ExceptionInInitializerError("initialize in application class first");
        } else {
            return instance;
        }
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new SecureStorage(context);
        }
    }



    public String decrypt(String cipherText) {
        try {
            // Ciphertext made with another key, or with altered bytes, fails authentication and
            // yields "". The associated data is null on both sides, so the two must stay matched.
            return new String(cipher.decrypt(Base64.decode(cipherText, Base64.DEFAULT), null));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }


    public String encrypt(String plainText) {
        try {
            // Base64.DEFAULT wraps lines and adds a trailing newline, which Base64.decode accepts.
            // Both directions use the platform default charset.
            return Base64.encodeToString(cipher.encrypt(plainText.getBytes(), null), Base64.DEFAULT);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

}
