/*
 * Holds one purchase as strings set one by one through setters. Gson writes each field under its
 * @SerializedName key, or under the field name where there is none, so item and uid keep their
 * names while orderAmount goes out as "amount".
 */
package com.lorlenix.sdk.api.info;

import com.google.gson.annotations.SerializedName;

/**
 * One purchase; serialized as the "order" block of the order request (wire names below).
 */
public class WyPayInfo {
    @SerializedName("server_id") private String serverId;
    @SerializedName("server_name") private String serverName;
    private String item;
    @SerializedName("item_id") private String itemId;
    @SerializedName("role_id") private String roleId;
    @SerializedName("role_level") private String roleLevel;
    @SerializedName("role_name") private String roleName;
    @SerializedName("cp_bill_no") private String cpBillNo;
    /**
     * The Java name and the wire key differ here, so renaming the field is harmless, but editing
     * the annotation changes the request JSON.
     */
    @SerializedName("amount") private String orderAmount;
    private String uid;
    @SerializedName("extra_info") private String extraInfo;

    /**
     * This is the only getter, and the amount stays text, so any numeric parsing is left to the
     * caller.
     */
    public String getOrderAmount() { return orderAmount; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setItem(String item) { this.item = item; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setCpBillNo(String cpBillNo) { this.cpBillNo = cpBillNo; }
    public void setOrderAmount(String orderAmount) { this.orderAmount = orderAmount; }
    public void setUid(String uid) { this.uid = uid; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
}
