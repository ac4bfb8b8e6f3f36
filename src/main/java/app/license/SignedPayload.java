/*
 * Holds a key id with issue and expiry times, and turns them into the exact bytes that a signature
 * covers. equals and hashCode compare all three fields, so an instance can be tracked in
 * hash-based sets.
 */
package app.license;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Objects;

public class SignedPayload {

    private final Long issuedAt;
    private final String keyId;
    private final Long expiresAt;

    /**
     * The long arguments are boxed into the Long fields, so the times are never null after
     * construction, but keyId may be.
     */
    public SignedPayload(String keyId, long issuedAt, long expiresAt) {
        this.issuedAt = issuedAt;
        this.keyId = keyId;
        this.expiresAt = expiresAt;
    }

    public String getKeyId() {
        return this.keyId;
    }

    /**
     * Writes 8 big-endian bytes of issuedAt, then keyId as a 2-byte length followed by its
     * modified UTF-8 bytes, then 8 bytes of expiresAt. For keyId "k1" that gives 8 + 2 + 2 + 8 =
     * 20 bytes. Changing the order or the encoding changes these bytes, and signatures made over
     * the old layout then fail to verify.
     */
    public byte[] getSignedData() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = null;

        byte[] bytes;
        try {
            dataStream = new DataOutputStream(byteArrayOutputStream);
            dataStream.writeLong(this.issuedAt);
            dataStream.writeUTF(this.keyId);
            dataStream.writeLong(this.expiresAt);
            bytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // writeUTF raises a UTFDataFormatException if keyId encodes to more than 65535 bytes,
            // and that surfaces here as an unchecked exception. A null keyId fails with a
            // NullPointerException before this point.
            throw new RuntimeException(e);
        } finally {
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException ignored) {
                }
            }

            try {
                byteArrayOutputStream.close();
            } catch (IOException ignored) {
            }

        }

        return bytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            SignedPayload other = (SignedPayload) o;
            return !Objects.equals(this.issuedAt, other.issuedAt) ? false : (
                    !Objects.equals(this.keyId, other.keyId) ? false : Objects.equals(this.expiresAt,
                            other.expiresAt));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which the verifier's HashSet lookups
        // depend on.
        return Objects.hash(this.issuedAt, this.keyId, this.expiresAt);
    }
}
