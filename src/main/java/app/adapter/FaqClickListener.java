/*
 * Handles every click inside one FAQ row, with action choosing the behaviour: 0 toggles the item's
 * expanded flag, 1 runs the item's action, 2 records helpful feedback and any other value records
 * unhelpful feedback. Each branch except the action one changes the FaqItem held by the holder and
 * then calls updateState so the row redraws from that item. Clicks on a holder that has no item do
 * nothing.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityFaq;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ScanMusicActivity;

import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;
import app.util2.DialogClickListener;
import app.task.FaqItem;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class FaqClickListener implements View.OnClickListener {
    public final int action;
    public final FaqViewHolder holder;

    public FaqClickListener(FaqViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // FaqViewHolder wires the header to 0, the action button to 1, helpful to 2 and unhelpful
        // to 3, so 3 is handled by the default branch.
        switch (this.action) {
            case 0: {
                FaqViewHolder holder = this.holder;
                Object item = holder.item;
                if (item != null) {
                    FaqItem faq = (FaqItem) item;
                    faq.expanded = !faq.expanded;
                    holder.updateState();
                }
                break;
            }
            case 1: {
                FaqViewHolder holder = this.holder;
                Object dataItem = holder.item;
                if (dataItem != null) {
                    ActivityFaq host = holder.adapter.actionHost;
                    if (host != null) {
                        // actionType 1 is the battery optimisation action, 2 opens the music scan
                        // screen and 3 opens hidden folders; any other value ignores the click.
                        int actionType = ((FaqItem) dataItem).actionType;
                        if (actionType == 1) {
                            // Each action runs only when AppUtils.allowAction returns true;
                            // otherwise the click is dropped.
                            if (AppUtils.allowAction()) {
                                boolean granted = app.util2.AppUtils.isBatteryOptimizationIgnored(host);
                                // When the exemption is already in place, the whole FAQ list is
                                // refreshed so that updateState re-checks the action button's
                                // visibility. Otherwise a dialog is shown whose positive button is
                                // handled by DialogClickListener with code 0.
                                if (granted) {
                                    AppUtils.showLongToast(host, R.string.succeed);
                                    RecyclerView.Adapter adapter = host.faqAdapter;
                                    if (adapter != null) adapter.notifyDataSetChanged();
                                } else {
                                    MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(host);
                                    config.title = host.getString(R.string.avoid_stop_title);
                                    config.message = host.getString(R.string.avoid_stop_content);
                                    config.positiveText = host.getString(R.string.grant_permission);
                                    config.negativeText = host.getString(R.string.cancel);
                                    config.positiveListener = new DialogClickListener(host, 0);
                                    ViewDialog.showMaterial(host, config);
                                }
                            }
                        } else if (actionType == 2) {
                            if (AppUtils.allowAction()) ScanMusicActivity.start(host, false);
                        } else if (actionType == 3) {
                            if (AppUtils.allowAction()) ActivityHiddenFolders.launch(host);
                        }
                    }
                }
                break;
            }
            case 2: {
                FaqViewHolder holder = this.holder;
                if (holder.item != null) {
                    ((FaqItem) holder.item).feedback = 1;
                    holder.updateState();
                    AppUtils.showToast(view.getContext(), R.string.faq_helpful_thanks);
                }
                break;
            }
            default: {
                FaqViewHolder holder = this.holder;
                if (holder.item != null) {
                    ((FaqItem) holder.item).feedback = 2;
                    holder.updateState();
                    AppUtils.showToast(view.getContext(), R.string.faq_unhelpful_thanks);
                }
                break;
            }
        }
    }
}
