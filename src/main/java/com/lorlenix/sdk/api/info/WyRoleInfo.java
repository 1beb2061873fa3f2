/*
 * Holds a game role as strings filled by setters, plus a free-form extend map. Gson sends each
 * field under its annotated key or, where there is none, its own name.
 */
package com.lorlenix.sdk.api.info;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Game role data; serialized as the "role" block of the role request (wire names below).
 */
public class WyRoleInfo {
    private String uid;
    @SerializedName("server_id") private String gameServerId;
    @SerializedName("server_name") private String gameServerName;
    /**
     * roleLev is sent as "role_level" and gameServerId as "server_id", so the Java names don't
     * match the JSON.
     */
    @SerializedName("role_level") private String roleLev;
    @SerializedName("role_name") private String roleName;
    @SerializedName("role_id") private String roleId;
    /**
     * Gson writes the map as a nested JSON object keyed by the map's keys, and it serialises each
     * value by its runtime type.
     */
    private Map<String, Object> extend;

    public void setUid(String uid) { this.uid = uid; }
    public void setGameServerId(String gameServerId) { this.gameServerId = gameServerId; }
    public void setGameServerName(String gameServerName) { this.gameServerName = gameServerName; }
    public void setRoleLev(String roleLev) { this.roleLev = roleLev; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setExtend(Map<String, Object> extend) { this.extend = extend; }
}
