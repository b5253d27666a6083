/*
 * Callback receiving a chosen city's name together with its area code.
 */
package cn.peltebex.library.special.ui.location.listener;

public interface OnSelectLocationListener {
	void onSelectCity(String city, String adCode);
}
