/*
 * Keeps one shared holder for a key string, created lazily by getInstance. getSecretKey fills it
 * on first use: it reads the base file "Key", Base64-decodes it, decrypts it with the key loaded
 * under "telteren_local_key", and caches the text. Any exception is printed and logged and leaves
 * the cached value unchanged.
 */
package com.telteren.model;

import crypto.Base64Decoder;
import crypto.CryptoHelper;

import java.security.interfaces.RSAPublicKey;

import app.util.StringUtil;
import app.util.FileUtil;
import app.util.Logger;

/**
 * 密钥对象
 */
public class SecretKey {

    private static SecretKey instance;

    private String secretKey;

    public static SecretKey getInstance() {
        if (null == instance) {
            synchronized (SecretKey.class) {
                if (null == instance) {
                    instance = new SecretKey();
                }
            }
        }
        return instance;
    }

    private SecretKey() {
    }

    /**
     * Returns the cached key if it is not blank. Otherwise it decrypts the stored "Key" file using
     * the "telteren_local_key" key and caches the result.
     */
    public String getSecretKey() {
        // A blank cached string counts as unset, so an empty value triggers a fresh load on every
        // call.
        if (!StringUtil.isBlank(this.secretKey)) {
            return this.secretKey;
        }
        try {
            RSAPublicKey rsaPublicKey = (RSAPublicKey) CryptoHelper.loadKey("telteren_local_key");
            if (rsaPublicKey != null) {
                String keyValue = FileUtil.readBaseFile("Key");
                if (!StringUtil.isBlank(keyValue)) {
                    byte[] ss = Base64Decoder.decode(keyValue);
                    byte[] sss = CryptoHelper.decrypt(ss, "telteren_local_key");
                    String key = new String(sss);
                    // This stores through the singleton rather than this; the two are the same
                    // object because the constructor is private.
                    SecretKey.getInstance().setSecretKey(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("SecretKey_getSecretKey", "exception=>" + FileUtil.errorMessage(e));
        }
        // The result is null, or the earlier blank value, when the loaded key is null, the file is
        // blank, or any step throws.
        return this.secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
