/*
 * Checks SHA256withECDSA signatures over a SignedPayload's serialized bytes, using public keys
 * registered under a key id, and turns away any payload equal to one it has already seen. The
 * seen-payload set relies on SignedPayload's field-wise equals and hashCode, so a new object with
 * the same three fields counts as a repeat.
 */
package app.license;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EcdsaSignatureVerifier implements SignatureVerifier {

    private final Map<String, PublicKey> publicKeys = new HashMap<>();
    private final Set<SignedPayload> usedPayloads = new HashSet<>();

    @Override
    public boolean verify(SignedPayload payload, byte[] signature) {
        try {
            // A payload is accepted at most once
            if (this.usedPayloads.contains(payload)) {
                return false;
            } else {
                this.usedPayloads.add(payload);
                PublicKey publicKey = this.publicKeys.get(payload.getKeyId());
                // A new Signature object is made on each call, so no verifier state carries from
                // one call to the next.
                Signature verifier = Signature.getInstance("SHA256withECDSA");
                verifier.initVerify(publicKey);
                verifier.update(payload.getSignedData());
                return verifier.verify(signature);
            }
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            // Algorithm, key and signature errors all come back as a plain false, never as an
            // exception.
            return false;
        }
    }

    @Override
    public boolean registerKey(String keyId, String keyLabel, PublicKey publicKey) {
        if (publicKey != null) {
            // Registering a keyId that already exists replaces its key, while a null key leaves
            // any earlier entry in place.
            this.publicKeys.put(keyId, publicKey);
        }

        return true;
    }
}
