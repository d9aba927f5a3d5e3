package callbacks;

/**
 * Told the value a selector view (the subtitle colour row) has just been set to by a tap.
 */
public interface OnSizeSelectListener {
    void onSelected(int value);
}
