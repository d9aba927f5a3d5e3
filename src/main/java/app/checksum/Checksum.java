/*
 * Lets a Glide FactoryPools pool reuse a CRC32; getVerifier hands the pool the StateVerifier it
 * marks on each release.
 */
package app.checksum;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import java.util.zip.CRC32;

/**
 * A CRC-32 checksum kept in a pool.
 */
public final class Checksum implements FactoryPools.Poolable {
    public final CRC32 crc = new CRC32();
    private final StateVerifier verifier = StateVerifier.newInstance();

    @NonNull
    @Override
    public StateVerifier getVerifier() {
        return verifier;
    }
}
