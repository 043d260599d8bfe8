/*
 * Empty final class with only a no-argument constructor and no state.
 */
package com.privavan.upnpcamera;

public final class PlaceholderHolder {

    public PlaceholderHolder() {
    }
}
