/*
 * Immutable value holding a key's status, id, type and prefix, compared and hashed on all four
 * fields.
 */
package unnamed;

import java.util.Objects;

public final class KeyStatusInfo {

    public final KeyStatus status;

    public final int keyId;

    public final String keyType;

    public final String keyPrefix;

    public KeyStatusInfo(KeyStatus status, int keyId, String keyType, String keyPrefix) {
        this.status = status;
        this.keyId = keyId;
        this.keyType = keyType;
        this.keyPrefix = keyPrefix;
    }

    @Override
    public final boolean equals(Object obj) {
        // status is compared by identity; keyType and keyPrefix on this side must be non-null,
        // since equals is called on them.
        return (obj instanceof KeyStatusInfo) && this.status == ((KeyStatusInfo) obj).status && this.keyId == ((KeyStatusInfo) obj).keyId && this.keyType.equals(((KeyStatusInfo) obj).keyType) && this.keyPrefix.equals(((KeyStatusInfo) obj).keyPrefix);
    }

    @Override
    public final int hashCode() {
        // Hashes the same four fields that equals checks, so equal objects get equal hashes.
        return Objects.hash(this.status, Integer.valueOf(this.keyId), this.keyType, this.keyPrefix);
    }

    @Override
    public final String toString() {
        // For example, keyId 3, type t and prefix p give (status=S, keyId=3, keyType='t',
        // keyPrefix='p'), where S is the status's own toString.
        return "(status=" + this.status + ", keyId=" + this.keyId + ", keyType='" + this.keyType + "', keyPrefix='" + this.keyPrefix + "')";
    }
}
