/*
 * Runs a screen where the user picks music sets from a list or grid and applies one batch action
 * to the picked sets. initView takes the shown and preselected lists from Registry. It adds any
 * set passed in the intent to the selection and scrolls to it. onSaveInstanceState registers both
 * lists under the same keys, so a recreated activity takes them back. The select-all button and
 * row changes edit selectedList, and updateSelectionState then syncs the button state and the
 * toolbar title. performBatchAction copies the selection, sets busy and runs a BatchActionTask on
 * the IO executor.
 */
package com.prisario.music.activity;

import app.task.RecyclerEmptyView;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.action.BatchActionTask;

import app.gift.ActionClickListener;

import app.util.Registry;
import app.util.AppUtils;

import app.adapter.MusicSetEditAdapter;

import com.bumptech.glide.StaticHelpers;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.SpacingItemDecoration;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.util2.Preferences;

import java.util.ArrayList;
import java.util.List;

import app.ui.music.MusicIndexController;

import app.event.progress.BaseThemeStyle;

import app.indexbar.IndexScrollSync;

import app.util4.Utils;

import app.player2.UiAction;

import app.concurrent.ResourceHelper;

import sound.effect.equalizer.musicplayer.R;

public class ActivityMusicSetEdit extends BaseActivity implements View.OnClickListener {
    public static int sState;

    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * Read from the intent with the same default of -5. The value -6 forces the list layout, and
     * refreshEmptyState passes this value to the index bar's sort.
     */
    public int setId = -5;
    public final ArrayList setList = new ArrayList();// 显示的set
    /**
     * Select-all fills this with every entry of setList. Membership uses contains and indexOf, so
     * sets are matched by equals.
     */
    public final ArrayList selectedList = new ArrayList();// 选中的set
    /**
     * Set true just before a batch task is queued and cleared in onDestroy.
     */
    public boolean busy;
    public LinearLayoutManager layoutManager;
    public RecyclerEmptyView emptyView;
    public MusicSetEditAdapter adapter;
    public MusicRecyclerView recyclerView;
    public SpacingItemDecoration itemDecoration;
    public ImageView selectAllButton;
    public Toolbar toolbar;
    public MusicIndexController indexBarController;

    /**
     * Pixel offset from the intent that scrollToPositionWithOffset uses to place the passed set.
     */
    public int topOffset;

    /**
     * Themes a view by its tag and returns true for the four known tags, even when a branch leaves
     * the view unchanged. Any other tag returns false.
     */
    @Override
    public final boolean apply(BaseThemeStyle itemThemeStyle, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            ImageView imageView = (ImageView) view;
            // When getColor equals getColorValue, the checked-state tint is built from
            // (SizeEWidth, SizeEHeight); otherwise it is built from (SizeEHeight, ColorValue).
            ColorStateList stateList = itemThemeStyle.getColor() == itemThemeStyle.getColorValue()
                    ? AppUtils.createCheckedColorStates(itemThemeStyle.getSizeEWidth(), itemThemeStyle.getSizeEHeight())
                    : AppUtils.createCheckedColorStates(itemThemeStyle.getSizeEHeight(), itemThemeStyle.getColorValue());
            ImageViewCompat.setImageTintList(imageView, stateList);
            return true;
        } else if ("bottomDivider".equals(tag)) {
            // The divider gets a background only when both flags are set. Otherwise it keeps its
            // current background but still counts as handled.
            if (itemThemeStyle.isFlagA()) {
                if (itemThemeStyle.isFlagE()) {
                    view.setBackgroundColor(436207616);
                    return true;
                }
            }
            return true;
        } else if ("bottomMenuItem".equals(tag)) {
            view.setBackground(AppUtils.createRectRipple(itemThemeStyle.getSizeE()));
            return true;
        } else if ("bottomMenuText".equals(tag)) {
            // Text views and image views get the same three-state colours, as a text colour or as
            // an image tint. Other view types are left unchanged but still return true.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(AppUtils.createThreeStateColors(
                        itemThemeStyle.getSizeEHeight(),
                        itemThemeStyle.getSizeEHeight(),
                        itemThemeStyle.getSizeEWidth()));
                return true;
            }
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                ImageViewCompat.setImageTintList(imageView, AppUtils.createThreeStateColors(
                        itemThemeStyle.getSizeEHeight(),
                        itemThemeStyle.getSizeEHeight(),
                        itemThemeStyle.getSizeEWidth()));
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_music_set_edit;
    }

    @Override
    public final int getNavigationBarColor(BaseThemeStyle itemThemeStyle) {
        return StaticHelpers.editScreenColor(this, itemThemeStyle);
    }

    @Override
    public final boolean isLightNavigation(BaseThemeStyle itemThemeStyle) {
        int color = StaticHelpers.editScreenColor(this, itemThemeStyle);
        int alpha = Color.alpha(color);
        // A colour under 204 of 255 alpha (80% opaque) lets the theme flag decide. An opaquer
        // colour is judged by whether it is near white.
        if (alpha < 204) {
            return itemThemeStyle.isFlagA();
        }
        return AppUtils.isNearWhite(color);
    }

    @Override
    public final void initView(View root, Bundle savedInstanceState) {
        // Cleared first so that a second initView never appends to lists from an earlier run.
        setList.clear();
        selectedList.clear();
        // Takes the lists under the same keys that onSaveInstanceState registers, so restored
        // state arrives here. A null result leaves the list empty.
        List list = (List) Registry.take("ActivityMusicSetEdit_SetList", true);// 获取传递的set列表
        if (list != null) {
            this.setList.addAll(list);
        }
        List selectList = (List) Registry.take("ActivityMusicSetEdit_SetList_Selected", true);// 获取传递的已选set列表
        if (selectList != null) {
            this.selectedList.addAll(selectList);
        }

        final Intent intent = getIntent();
        int topIndex = -1;
        if (intent != null) {
            MusicSet set = intent.getParcelableExtra("ActivityMusicSetEdit_Set");
            if (set != null) {
                // The passed set is always selected, and contains prevents adding it twice.
                // indexOf gives -1 when the set is not shown, and then no scroll happens.
                if (!this.selectedList.contains(set)) {
                    this.selectedList.add(set);
                }
                topIndex = this.setList.indexOf(set);
                topOffset = intent.getIntExtra("ActivityMusicSetEdit_TopOffset", 0);
                // Removed so that a later initView with the same intent does not re-select or
                // scroll again.
                intent.removeExtra("ActivityMusicSetEdit_Set");
            }
            setId = intent.getIntExtra("ActivityMusicSetEdit_SetId", -5);
        }


        toolbar = (Toolbar) Utils.findChildView(root, R.id.status_bar_space, R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 12));

        // The select-all control is inflated and placed at the end of the toolbar, centred
        // vertically.
        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAllLayout, params);
        selectAllButton = (ImageView) selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllButton.setOnClickListener(this);

        recyclerView = (MusicRecyclerView) root.findViewById(R.id.recyclerview);
        adapter = new MusicSetEditAdapter(this, recyclerView, setList, selectedList);

        if (recyclerView != null) {
            // setId为-6时固定使用列表显示
            int viewAs = 0;
            // Grid (1) is the stored default. When setId is -6, viewAs stays 0 and the list layout
            // is used.
            if (setId != -6) {
                viewAs = Preferences.getInstance().getInt("preference_view_as", 1);
            }
            // Removes any earlier decoration so that updateItemDecoration's new spacing is not
            // added on top of it.
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
                itemDecoration = null;
            }
            if (viewAs == 1) {
                updateItemDecoration();
                // Three columns in landscape and two in portrait, matching onOrientationChanged.
                layoutManager = new GridLayoutManager(this, landscape ? 3 : 2);
                adapter.gridLayout = true;
            } else {
                // Clears the padding that grid mode's updateItemDecoration would set.
                recyclerView.setPadding(0, 0, 0, 0);
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                adapter.gridLayout = false;
            }
            adapter.spacious = landscape;
            recyclerView.setLayoutManager(layoutManager);
        }

        recyclerView.setAdapter(adapter);

        // Scrolling happens after the adapter is attached. The UiAction is posted so it runs after
        // the next layout pass.
        if (topIndex != -1) {
            layoutManager.scrollToPositionWithOffset(topIndex, topOffset);
            recyclerView.post(new UiAction(topIndex, 4, this));
        }

        RecyclerIndexBar indexBar = (RecyclerIndexBar) root.findViewById(R.id.recyclerview_index);
        indexBarController = new MusicIndexController(recyclerView, indexBar);
        emptyView = new RecyclerEmptyView(recyclerView, (ViewStub) root.findViewById(R.id.layout_list_empty));
        emptyView.setEmptyText(getString(R.string.music_empty));
        // Needs adapter, emptyView and indexBarController to exist, so it must stay after they are
        // built.
        refreshEmptyState();
        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_share).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);
        // Needs selectAllButton and toolbar, which are built above.
        updateSelectionState();
    }


    @Override
    public final void onOrientationChanged(boolean landscape) {
        if (adapter != null && adapter.gridLayout) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            updateItemDecoration();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(landscape ? 3 : 2);
            }
            adapter.spacious = landscape;
            if (indexBarController != null) {
                IndexScrollSync scrollSync = (IndexScrollSync) indexBarController.handler;
                if (scrollSync != null) {
                    scrollSync.refresh();
                }
            }
        }
    }

    /**
     * Uses the same spacing for the RecyclerView padding and the item decoration: 16dp horizontal
     * and 8dp vertical in landscape, 2dp both ways in portrait. Callers must remove the previous
     * decoration first.
     */
    public final void updateItemDecoration() {
        int horizontalSpace;
        int verticalSpace;
        if (landscape) {
            horizontalSpace = AppUtils.dpToPx(this, 16.0F);
            verticalSpace = AppUtils.dpToPx(this, 8.0F);
        } else {
            horizontalSpace = AppUtils.dpToPx(this, 2.0F);
            verticalSpace = AppUtils.dpToPx(this, 2.0F);
        }
        itemDecoration = new SpacingItemDecoration(horizontalSpace, verticalSpace);
        recyclerView.setPadding(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Registers both lists so that initView can take them back after the activity is
        // recreated.
        Registry.register(setList, "ActivityMusicSetEdit_SetList");
        Registry.register(selectedList, "ActivityMusicSetEdit_SetList_Selected");
    }

    @Override
    public final void onDestroy() {
        busy = false;
        if (indexBarController != null) {
            indexBarController.getClass();
        }
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            selectAllButton.setSelected(false);
            this.selectedList.clear();
            updateSelectionState();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_info_play:
            case R.id.main_info_enqueue:
                performBatchAction(v, false);
                return;
            case R.id.main_info_add:
            case R.id.main_info_share:
            case R.id.main_info_delete:
                performBatchAction(v, true);
                return;
            case R.id.main_info_selectall:
                v.setSelected(!v.isSelected());
                this.selectedList.clear();
                if (v.isSelected()) {
                    this.selectedList.addAll(this.setList);
                }
                adapter.notifyDataSetChanged();
                updateSelectionState();
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing when AppUtils.allowAction refuses. It copies the selection, so later taps
     * cannot change the list the background task works on. An empty selection only shows a toast.
     */
    public final void performBatchAction(View view, boolean withMusics) {
        if (!AppUtils.allowAction()) {
            return;
        }
        final ArrayList selectedSets = new ArrayList(this.selectedList);
        if (selectedSets.isEmpty()) {
            AppUtils.showLongToast(this, R.string.select_musics_empty);
            return;
        }
        busy = true;
        ResourceHelper.getIoExecutor().execute(new BatchActionTask(this, selectedSets, withMusics, view));
    }

    /**
     * Select-all is checked only when the selection is non-empty and its size equals the adapter's
     * set count, so 0 of 0 stays unchecked. The singular title is used for exactly 1; 0 uses the
     * plural string.
     */
    public final void updateSelectionState() {
        int selectedCount = this.selectedList.size();
        selectAllButton.setSelected(!this.selectedList.isEmpty() && selectedCount == AppUtils.sizeOf(adapter.sets));
        if (selectedCount == 1) {
            this.toolbar.setTitle(getString(R.string.item_selected, selectedCount));
        } else {
            this.toolbar.setTitle(getString(R.string.items_selected, selectedCount));
        }
    }

    /**
     * Shows the empty view when the adapter has no sets, then re-sorts the index bar for setId.
     */
    public final void refreshEmptyState() {
        if (AppUtils.sizeOf(adapter.sets) == 0) {
            emptyView.showEmptyView();
        } else {
            emptyView.refreshEmpty();
        }
        indexBarController.refreshSort(setId, setList, false);
    }
}
