/*
 * Turns hex-encoded AES-CBC ciphertext back into bytes, using a key and IV read from
 * AppPreferences when the object is created. Callers build a new instance for each batch so it
 * uses the values stored at that moment, then call decrypt once per field. Failures come out as
 * exceptions rethrown unchecked, which callers catch themselves.
 */
package com.gardatec.spinpolicy;

import android.content.Context;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Decryptor {
    private Cipher cipher;
    private SecretKeySpec key;
    private IvParameterSpec iv;

    public Decryptor(Context context) {
        String url = SplashActivity.getUrl;
        AppPreferences prefs = new AppPreferences(context);
        iv = new IvParameterSpec(prefs.getIv().getBytes());
        key = new SecretKeySpec(prefs.getKey().getBytes(), "AES");
        try {
            // With NoPadding, the ciphertext length must be a multiple of 16 bytes, or doFinal
            // throws.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two hex digits per byte: "0aff" gives {10, -1}. An odd trailing digit is dropped, fewer than
     * two characters gives null, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return null;
        } else if (hexString.length() < 2) {
            return null;
        } else {
            int len = hexString.length() / 2;
            byte[] ret = new byte[len];

            for(int i = 0; i < len; ++i) {
                ret[i] = (byte)Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
            }

            return ret;
        }
    }

    public byte[] decrypt(String buffer) {
        try{
            if (buffer == null || buffer.length() == 0) {
                throw new Exception("Empty string");
            }
            try{
                // Re-initialised on every call, so each field starts from the same IV.
                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                byte[] buf = cipher.doFinal(hexToBytes(buffer));
                if (buf.length > 0) {
                    int a=0;
                    for (int i = buf.length-1; i >= 0; i--) {
                        if (buf[i] == 0) {
                            a++;
                        }
                    }

                    if (a > 0) {
                        byte[] b = new byte[buf.length - a];
                        System.arraycopy(buf, 0, b, 0, buf.length - a);
                        return b;
                    }
                }
                return buf;
            } catch (Exception e) {
                // Any cipher or hex-parsing failure is rewrapped with a [decrypt] prefix on its
                // message.
                throw new Exception("[decrypt] " + e.getMessage());
            }
        } catch (Throwable thrown) {
            // ChatActivity catches Exception around each call, because no checked exception is
            // declared here.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
