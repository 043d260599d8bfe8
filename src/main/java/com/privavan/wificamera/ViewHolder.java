/*
 * Holds a video row's four child views in the row's tag, so getView and updatePoster skip repeated
 * lookups.
 */
package com.privavan.wificamera;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    public TextView videoTime;
    public TextView videoDate;
    public CheckBox checkBox;
    public ImageView poster;
}
