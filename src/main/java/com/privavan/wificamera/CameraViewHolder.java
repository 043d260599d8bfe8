/*
 * Caches one list row's child views, stored as the row's tag, so getView and refreshItem can
 * rebind it without searching for the views again.
 */
package com.privavan.wificamera;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class CameraViewHolder {
	public View tagView;
	public ImageView cameraIcon;
	public TextView cameraName;
	public TextView networkName;
	public ImageButton browseButton;
	public View stateView;
	public ImageView recordingIcon;
	public ImageView sdIcon;
	public ImageView batteryIcon;
}
