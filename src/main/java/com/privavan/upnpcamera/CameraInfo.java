package com.privavan.upnpcamera;

/**
 * Saved record for one camera. Label reads and writes lock on the owning CameraDatabase; the other
 * fields do not.
 */
public final class CameraInfo {
    final CameraDatabase lock;
    final String id;
    final String password;
    long rowId;
    String udn;
    String label;
    String lastSsid;

    public CameraInfo(CameraDatabase database, String id, String password) {
        this.lock = database;
        this.id = id;
        this.password = password;
    }

    // Stores udn and lastSsid; returns true if either of them changed.
    static boolean updateIdentity(CameraInfo info, String udn, String lastSsid) {
        boolean updated;
        // info.udn and info.lastSsid must be non-null here. A null argument is stored and makes the
        // next call throw.
        if (info.udn.equals(udn) && info.lastSsid.equals(lastSsid)) {
            updated = false;
        } else {
            info.udn = udn;
            info.lastSsid = lastSsid;
            updated = true;
        }
        return updated;
    }

    // Stores the lastSsid; returns true if it changed.
    static boolean updateLastSsid(CameraInfo info, String lastSsid) {
        boolean updated;
        // info.lastSsid must be non-null here, or this throws.
        if (!info.lastSsid.equals(lastSsid)) {
            info.lastSsid = lastSsid;
            updated = true;
        } else {
            updated = false;
        }
        return updated;
    }

    public final String getUdn() {
        return this.udn;
    }

    public final boolean matches(CameraDevice device) {
        // Matches on UDN first, then compares id with the device's SSID. udn must be
        // non-null.
        return this.udn.equals(device.getUdn()) || this.id.equals(device.getSsid());
    }

    public final boolean updateLabel(String label) {
        synchronized (this.lock) 
        {
            boolean updated;
            // A null argument throws. The stored label may be null, which counts as changed.
            if (label.equals(this.label)) 
            {
                updated = false;
            } 
            else 
            {
                this.label = label;
                updated = true;
            }
            return updated;
        }
    }

    public final String getLabel() {
        String str;
        synchronized (this.lock) 
        {
            str = this.label;
        }
        return str;
    }

    public final String getLastSsid() {
        return this.lastSsid;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean matchesLastSsid() {
        // id must be non-null; a null lastSsid gives false.
        return this.id.equals(this.lastSsid);
    }
}
