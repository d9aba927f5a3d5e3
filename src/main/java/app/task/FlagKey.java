/*
 * Value pair of an int key and a boolean flag that compares and hashes on both fields, so it can
 * serve as a hash key.
 */
package app.task;

public final class FlagKey {
    public boolean flag;
    public final int key;

    public FlagKey(int key, boolean flag) {
        this.key = key;
        this.flag = flag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj != null && FlagKey.class == obj.getClass()) {
                FlagKey other = (FlagKey) obj;
                if (this.key == other.key && this.flag == other.flag) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Key 5 with flag true hashes to 31 * 5 + 1 = 156. flag is mutable, so changing it after
        // the key is put into a hash collection changes its hash.
        return 31 * key + (flag ? 1 : 0);
    }
}
