package app.adapter;

/**
 * 已选条目数量监听器
 */
public interface SelectionListener {

    /**
     * 已选数量变更回调
     * @param selectedCount 已选数量
     */
    void onSelectedCountChanged(int selectedCount);
}
