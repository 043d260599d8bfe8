package com.privavan.wificamera;

import android.content.Context;

final class ImageDisplayMenu extends PopupMenuDialog {
    
    final ImageDisplayLongClickListener owner;

    ImageDisplayMenu(ImageDisplayLongClickListener owner, Context context, CharSequence title) {
        super(context, title);
        this.owner = owner;
    }

    /**
     * The static argbMode flag holds the 32-bit choice. The grabber and the renderer are updated
     * only when the choice changes, and each only if it exists.
     */
    @Override final void onItemSelected(PopupMenuDialog dialog, int index) {
        boolean argb = index == 1;
        if (argb != CameraPreviewActivity.argbMode) {
            CameraPreviewActivity.argbMode = argb;
            if (this.owner.activity.frameGrabber != null) {
                this.owner.activity.frameGrabber.setArgb(argb);
            }
            if (this.owner.activity.frameRenderer != null) {
                this.owner.activity.frameRenderer.setRgba(argb);
            }
        }
        dialog.dismiss();
    }

}
