package app.equalizer;

public final class EffectRefreshTask implements Runnable {
    public final int mode;
    public final EqualizerManager owner;

    public EffectRefreshTask(EqualizerManager owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Mode 0 applies the current group. Any other mode hands BackgroundTask case 1, which
        // stores the current group, to AppFunctions.runOnBackground, and does so only when the group id is 1.
        switch (this.mode) {
            case 0: {
                EqualizerManager m = this.owner;
                EqualizerManager.applyGroup(m, m.currentGroup);
                break;
            }
            default: {
                int idx = this.owner.currentGroup.groupId;
                if (idx == 1) {
                    com.bumptech.glide.AppFunctions.runOnBackground(new BackgroundTask(this, 1));
                }
                break;
            }
        }
    }
}
