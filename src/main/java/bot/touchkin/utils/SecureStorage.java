package bot.touchkin.utils;

import android.content.Context;
import android.util.Base64;

import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;

import java.io.File;
import java.security.GeneralSecurityException;

/**
 * A singleton: init must run once before getInstance, which throws until it has. Repeated init
 * calls keep the first instance.
 */
public class SecureStorage {
    private a9.a_2 cipher = null;

    private static SecureStorage instance;

    private SecureStorage(Context context) {
        try {
            b9.a_2.b();
            // The keyset lives unencrypted in this file. The first run generates an AES128_GCM
            // keyset and writes it, and later runs read it back. Deleting the file makes earlier
            // ciphertexts unreadable.
            File file = new File(context.getFilesDir(), "tnkhndl");
            KeysetHandle keysetHandle;
            if (file.exists()) {
                keysetHandle = CleartextKeysetHandle.read(com.google.crypto.tink.b_2.p(file));

            } else {
                keysetHandle = KeysetHandle.generateNew(KeyTemplates.get("AES128_GCM"));
                file.createNewFile();
                CleartextKeysetHandle.write(keysetHandle, a9.e_2.j(file));

            }
            cipher = keysetHandle.getPrimitive(a9.a_2.class);
        } catch (Exception ex) {
            // cipher stays unset if the keyset can't be loaded or created
        }
    }

    public static SecureStorage getInstance() {
        if (instance == null) {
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



    /**
     * Input must be Base64 as produced by encrypt. A GeneralSecurityException gives "" instead of
     * throwing. Bytes become text in the platform default charset, matching encrypt.
     */
    public String decrypt(String cipherText) {
        try {
            return new String(cipher.b(Base64.decode(cipherText, Base64.DEFAULT), null));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }


    /**
     * Base64.DEFAULT wraps the output with line breaks, and decrypt accepts them. A
     * GeneralSecurityException gives "".
     */
    public String encrypt(String plainText) {
        try {
            return Base64.encodeToString(cipher.a(plainText.getBytes(), null), Base64.DEFAULT);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

}
