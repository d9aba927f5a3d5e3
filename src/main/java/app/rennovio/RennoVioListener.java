package app.rennovio;

/** Desktop lyrics listener 桌面歌词监听器 */
public interface RennoVioListener {
	/** @param visible true 显示, false 隐藏 */
	void onVisibilityChanged(boolean visible);

	/** @param locked true 锁定, false 解锁 */
	void onLockChanged(boolean locked);
}
