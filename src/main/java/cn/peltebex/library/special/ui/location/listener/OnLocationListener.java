/*
 * Callback pair reporting whether a location attempt succeeded or failed, without data.
 */
package cn.peltebex.library.special.ui.location.listener;

public interface OnLocationListener {
    void onLocationSuccess();
    void onLocationFailed();
}
