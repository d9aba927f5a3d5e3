package app.cache;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

import java.security.MessageDigest;

/**
 * A message digest kept in a pool, so that cache keys are hashed without a new digest each time.
 */
public final class DigestWrapper implements FactoryPools.Poolable {
    public final MessageDigest digest;
    private final StateVerifier verifier = StateVerifier.newInstance();

    public DigestWrapper(MessageDigest digest) {
        this.digest = digest;
    }

    @NonNull
    @Override
    public StateVerifier getVerifier() {
        return verifier;
    }
}
