/*
 * Contract for checking a payload's signature and registering public keys by id.
 */
package app.license;

import java.security.PublicKey;

public interface SignatureVerifier {

    boolean verify(SignedPayload payload, byte[] signature);

    boolean registerKey(String keyId, String keyLabel, PublicKey publicKey);

}
