// Stand-in for the device-ID (MSA OAID) SDK's empty supplier: nothing supported, no OAID.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

public class IdSupplierImpl implements IdSupplier {
    public boolean isSupported() {
        return false;
    }

    public boolean isLimited() {
        return false;
    }

    public boolean isSupportRequestOAIDPermission() {
        return false;
    }

    public String getOAID() {
        return "";
    }
}
