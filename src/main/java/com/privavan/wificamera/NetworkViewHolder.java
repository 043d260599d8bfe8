/*
 * Caches a row's name view so recycled rows skip findViewById.
 */
package com.privavan.wificamera;

import android.widget.TextView;

final class NetworkViewHolder {
    
    public TextView nameView;
}
