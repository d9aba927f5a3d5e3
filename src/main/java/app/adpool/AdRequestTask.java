package app.adpool;

import com.prisario.adv.request.AdmobIdGroup;

/**
 * Hands the pool's next ad of one placement group to the callback waiting for it.
 */
public final class AdRequestTask {
    public final AdmobIdGroup group;
    public final DialogOwner owner;

    public AdRequestTask(AdmobIdGroup group, DialogOwner owner) {
        this.group = group;
        this.owner = owner;
    }
}
