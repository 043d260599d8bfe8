/*
 * Long-pressing the image opens a popup menu offering 16-bit and 32-bit display as indexes 0 and
 * 1. ImageDisplayMenu treats index 1 as the 32-bit choice.
 */
package com.privavan.wificamera;

import android.content.res.Resources;
import android.view.View;

final class ImageDisplayLongClickListener implements View.OnLongClickListener {
    
    final CameraPreviewActivity activity;

    ImageDisplayLongClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override public final boolean onLongClick(View view) {
        Resources resource = activity.getResources();
        String title = resource.getString(R.string.menu_image_display);
        PopupMenuDialog menuDialog = new ImageDisplayMenu(this, activity, title);
        menuDialog.addItem(resource.getString(R.string.menu_16_bit_mode), 0);
        menuDialog.addItem(resource.getString(R.string.menu_32_bit_mode), 1);
        menuDialog.show();
        // Returning true consumes the long press.
        return true;
    }
}
