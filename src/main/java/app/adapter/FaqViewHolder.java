/*
 * Holds and refreshes one FAQ card. bindItem fills in the numbered question and the answers, while
 * updateState redraws whatever depends on the item's changeable fields (expanded, feedback) and on
 * its action type. The FaqClickListener instances created in the constructor edit the item and
 * then call updateState, so static text and click-driven state are drawn separately. Theme colours
 * are read from DataHelper's provider on every update.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.task.FaqItem;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

/**
 * ViewHolder for a single FAQ item.
 * Handles expand/collapse, action button, feedback buttons.
 */
public final class FaqViewHolder extends BaseItemViewHolder {
    public final View card;
    public final View header;
    public final TextView question;
    public final ImageView arrow;
    public final View expandPanel;
    public final TextView answer;
    public final TextView answerExtra;
    public final TextView actionButton;
    public final View helpfulButton;
    public final View unhelpfulButton;
    public final ImageView helpfulIcon;
    public final TextView helpfulText;
    public final ImageView unhelpfulIcon;
    public final TextView unhelpfulText;

    public final FaqAdapter adapter;

    public FaqViewHolder(FaqAdapter adapter, FaqAdapter parent, View view) {
        super(parent, view);
        this.adapter = adapter;
        // Clears any click listener on the row root so that only the header, action and feedback
        // buttons react to taps.
        view.setOnClickListener(null);

        this.card = view.findViewById(R.id.faq_card);
        this.header = view.findViewById(R.id.faq_header);
        this.question = (TextView) view.findViewById(R.id.faq_question);
        this.arrow = (ImageView) view.findViewById(R.id.faq_arrow);
        this.expandPanel = view.findViewById(R.id.faq_expand_panel);
        this.answer = (TextView) view.findViewById(R.id.faq_answer);
        this.answerExtra = (TextView) view.findViewById(R.id.faq_answer_extra);
        this.actionButton = (TextView) view.findViewById(R.id.faq_btn_action);
        this.helpfulButton = view.findViewById(R.id.faq_btn_helpful);
        this.unhelpfulButton = view.findViewById(R.id.faq_btn_unhelpful);
        this.helpfulIcon = (ImageView) view.findViewById(R.id.faq_btn_helpful_icon);
        this.helpfulText = (TextView) view.findViewById(R.id.faq_btn_helpful_text);
        this.unhelpfulIcon = (ImageView) view.findViewById(R.id.faq_btn_unhelpful_icon);
        this.unhelpfulText = (TextView) view.findViewById(R.id.faq_btn_unhelpful_text);

        // The integer given to each listener selects its branch in FaqClickListener.onClick.
        this.header.setOnClickListener(new FaqClickListener(this, 0));
        this.actionButton.setOnClickListener(new FaqClickListener(this, 1));
        this.helpfulButton.setOnClickListener(new FaqClickListener(this, 2));
        this.unhelpfulButton.setOnClickListener(new FaqClickListener(this, 3));
    }

    /**
     * Updates the card visuals from the item data: expanded state, card background,
     * feedback highlight and action button.
     */
    @Override
    public final void updateState() {
        // item is null until the holder has been bound, and nothing is drawn then.
        if (item == null) return;
        boolean expanded = ((FaqItem) item).expanded;
        expandPanel.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // The arrow's selected state follows expansion, so its drawable state changes when the
        // panel opens or closes.
        arrow.setSelected(expanded);
        // rounded card background, colour depends on the theme
        BaseThemeStyle theme = DataHelper.getInstance().getOrCreateProvider();
        // A new rounded drawable with a 10 dp radius is built on every call, with one of two fixed
        // colours chosen by the theme's isFlagA flag.
        int r = AppUtils.dpToPx(itemView.getContext(), 10f);
        int c = theme.isFlagA() ? 134217728 : 452984831;
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(r);
        gd.setColor(c);
        card.setBackground(gd);
        // highlight the chosen feedback button
        int feedback = ((FaqItem) item).feedback;
        BaseThemeStyle theme2 = DataHelper.getInstance().getOrCreateProvider();
        int accentNormal = theme2.getSizeA();
        // An alpha of 128 out of 255 gives the unselected buttons the accent colour at about half
        // opacity.
        int accentMute = ColorUtils.setAlphaComponent(accentNormal, 128);
        int activeColor = theme2.getColorValue();
        boolean isHelpful = feedback == 1;
        boolean isUnhelpful = feedback == 2;
        boolean helpfulActive = isHelpful;
        boolean unhelpfulActive = isUnhelpful;
        // Only the button matching feedback gets activeColor, and any value other than 1 or 2
        // leaves both muted. For example, feedback 2 gives the unhelpful icon and text activeColor
        // while the helpful ones stay at accentMute.
        int helpfulColor = helpfulActive ? activeColor : accentMute;
        ImageViewCompat.setImageTintList(helpfulIcon, ColorStateList.valueOf(helpfulColor));
        helpfulText.setTextColor(helpfulColor);
        int unhelpfulColor = unhelpfulActive ? activeColor : accentMute;
        ImageViewCompat.setImageTintList(unhelpfulIcon, ColorStateList.valueOf(unhelpfulColor));
        unhelpfulText.setTextColor(unhelpfulColor);
        // action button
        int actionType = ((FaqItem) item).actionType;
        if (actionType == 1) {
            // The battery button's visibility follows isBatteryOptimizationIgnored, which is
            // checked again on every update. The list refresh after a successful check therefore
            // re-evaluates it.
            boolean ignored = app.util2.AppUtils.isBatteryOptimizationIgnored(itemView.getContext());
            actionButton.setText(R.string.faq_allow_background_playing);
            AppUtils.setVisibleOrGone(actionButton, ignored);
        } else if (actionType == 2) {
            actionButton.setText(R.string.scan_music);
            actionButton.setVisibility(View.VISIBLE);
        } else if (actionType == 3) {
            actionButton.setText(R.string.hidden_folders);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            // Action types other than 1, 2 and 3 pass true to setVisibleOrGone, unlike the
            // explicit VISIBLE used for types 2 and 3.
            AppUtils.setVisibleOrGone(actionButton, true);
        }
    }

    /**
     * Binds FAQ data: numbered question, answer and optional extra answer.
     */
    @Override
    public final void bindItem(Object data) {
        FaqItem item = (FaqItem) data;
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has no current
        // adapter position, for example while an update is pending.
        int pos = getAdapterPosition();
        // question header inset
        View headerView = this.header;
        int px = AppUtils.dpToPx(headerView.getContext(), 16f);
        AppUtils.postInParent(px, headerView);
        // Numbering prefers the live position, so position 0 shows "1. " before the question. When
        // the position is unknown, the item's own index is used instead.
        int number = pos >= 0 ? pos + 1 : item.index;
        String questionText = number + ". " + itemView.getResources().getString(item.questionRes);
        question.setText(questionText);
        CharSequence highlightedAnswer = com.bumptech.glide.CommonHelpers.highlightText(itemView.getContext(), item.answerRes, item.formatArgs);
        answer.setText(highlightedAnswer);
        // An answerExtraRes of 0 means there is no extra answer, and highlightText is skipped.
        CharSequence extraText = item.answerExtraRes == 0 ? null
                : com.bumptech.glide.CommonHelpers.highlightText(itemView.getContext(), item.answerExtraRes, item.formatArgs);
        if (extraText != null) {
            answerExtra.setText(extraText);
            answerExtra.setVisibility(View.VISIBLE);
        } else {
            AppUtils.setVisibleOrGone(answerExtra, true);
        }
        // apply the theme to the item views
        DataHelper.getInstance().traverseWithHandler(itemView, adapter.owner);
    }
}
