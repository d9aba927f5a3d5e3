package app.ui.menu;

import java.security.MessageDigest;

/**
 * Adds a value to the digest of a cache key, after the key's own bytes.
 */
public interface OnMenuItemListener {
    void updateDigest(byte[] keyBytes, Object value, MessageDigest digest);
}
