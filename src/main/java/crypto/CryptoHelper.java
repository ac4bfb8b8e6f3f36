package crypto;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.FileUtil;

/**
 * RSA key pairs kept by alias in the app's private files (beside basePath, in "../.keys/"), so they
 * persist between starts and work where AndroidKeyStore is missing (Robolectric). Data that fits one
 * RSA-OAEP block is encrypted directly; longer data gets a random AES-256-GCM key wrapped with RSA:
 * wrapped key, 12-byte IV, then the GCM ciphertext.
 */
public abstract class CryptoHelper {
    private static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    /** OAEP with SHA-1 uses 2 * 20 + 2 bytes of each block. */
    private static final int OAEP_OVERHEAD = 42;
    private static final int IV_LENGTH = 12;
    private static final Map<String, KeyPair> keyPairs = new HashMap<>();

    private static File keyFile(String alias) {
        if (FileUtil.basePath == null) {
            return null;
        }
        return new File(new File(FileUtil.basePath).getParentFile(), ".keys/" + alias);
    }

    /**
     * The public key stored under the alias, or null when there is none.
     */
    public static Key loadKey(String alias) {
        KeyPair keyPair = loadKeyPair(alias);
        return keyPair == null ? null : keyPair.getPublic();
    }

    private static synchronized KeyPair loadKeyPair(String alias) {
        KeyPair keyPair = keyPairs.get(alias);
        if (keyPair != null) {
            return keyPair;
        }
        File file = keyFile(alias);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] publicBytes = new byte[in.readInt()];
            in.readFully(publicBytes);
            byte[] privateBytes = new byte[in.readInt()];
            in.readFully(privateBytes);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            keyPair = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(publicBytes)),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(privateBytes)));
            keyPairs.put(alias, keyPair);
            return keyPair;
        } catch (IOException | GeneralSecurityException e) {
            return null;
        }
    }

    /**
     * Makes a new 2048-bit RSA key pair and stores it under the alias, replacing any earlier one.
     * The context is the one an AndroidKeyStore generator would take; the pair is kept in files.
     */
    public static synchronized KeyPair generateKeyPair(Context context, String alias) throws GeneralSecurityException, IOException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, new SecureRandom());
        KeyPair keyPair = generator.generateKeyPair();
        File file = keyFile(alias);
        if (file == null) {
            file = new File(context.getFilesDir(), ".keys/" + alias);
        }
        file.getParentFile().mkdirs();
        File temp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(temp))) {
            byte[] publicBytes = keyPair.getPublic().getEncoded();
            byte[] privateBytes = keyPair.getPrivate().getEncoded();
            out.writeInt(publicBytes.length);
            out.write(publicBytes);
            out.writeInt(privateBytes.length);
            out.write(privateBytes);
        }
        if (!temp.renameTo(file)) {
            throw new IOException("cannot store key " + alias);
        }
        keyPairs.put(alias, keyPair);
        return keyPair;
    }

    /**
     * Encrypts with an X.509-encoded RSA public key.
     */
    public static byte[] encrypt(byte[] data, byte[] publicKey) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
        int blockSize = blockSize(key);
        Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
        rsa.init(Cipher.ENCRYPT_MODE, key);
        if (data.length <= blockSize - OAEP_OVERHEAD) {
            return rsa.doFinal(data);
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        byte[] aesKey = generator.generateKey().getEncoded();
        byte[] wrappedKey = rsa.doFinal(aesKey);
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
        byte[] body = aes.doFinal(data);
        byte[] result = new byte[wrappedKey.length + IV_LENGTH + body.length];
        System.arraycopy(wrappedKey, 0, result, 0, wrappedKey.length);
        System.arraycopy(iv, 0, result, wrappedKey.length, IV_LENGTH);
        System.arraycopy(body, 0, result, wrappedKey.length + IV_LENGTH, body.length);
        return result;
    }

    /**
     * Decrypts with the private key stored under the alias; either form that encrypt makes.
     */
    public static byte[] decrypt(byte[] data, String alias) throws GeneralSecurityException {
        KeyPair keyPair = loadKeyPair(alias);
        if (keyPair == null) {
            throw new GeneralSecurityException("no key " + alias);
        }
        int blockSize = blockSize(keyPair.getPublic());
        Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
        rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        if (data.length == blockSize) {
            return rsa.doFinal(data);
        }
        if (data.length < blockSize + IV_LENGTH) {
            throw new GeneralSecurityException("data too short");
        }
        byte[] aesKey = rsa.doFinal(data, 0, blockSize);
        Cipher aes = Cipher.getInstance(AES_TRANSFORMATION);
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, data, blockSize, IV_LENGTH));
        return aes.doFinal(data, blockSize + IV_LENGTH, data.length - blockSize - IV_LENGTH);
    }

    private static int blockSize(Key key) {
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }
}
