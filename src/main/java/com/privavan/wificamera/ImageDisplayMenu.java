package com.privavan.wificamera;

import android.content.Context;

final class ImageDisplayMenu extends PopupMenuDialog {
    
    final ImageDisplayLongClickListener owner;

    ImageDisplayMenu(ImageDisplayLongClickListener owner, Context context, CharSequence title) {
        super(context, title);
        this.owner = owner;
    }

    /**
     * The static autoStart flag holds the 32-bit choice. The grabber and the renderer are updated
     * only when the choice changes, and each only if it exists.
     */
    @Override final void onItemSelected(PopupMenuDialog dialog, int index) {
        boolean auto = index == 1;
        if (auto != CameraPreviewActivity.autoStart) {
            CameraPreviewActivity.autoStart = auto;
            if (this.owner.activity.frameGrabber != null) {
                this.owner.activity.frameGrabber.setArgb(auto);
            }
            if (this.owner.activity.frameRenderer != null) {
                this.owner.activity.frameRenderer.setRgba(auto);
            }
        }
        dialog.dismiss();
    }

}
