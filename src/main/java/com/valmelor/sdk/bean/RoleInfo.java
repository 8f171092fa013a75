/*
 * Collects a role's report fields through setters and flattens them into the parameter map that
 * the role report call sends. Callers set the fields they know and then call toMap. Every key is
 * always put, so an unset string goes out as null and an unset int as 0.
 */
package com.valmelor.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 角色信息实体
 * </p>
 */
public class RoleInfo {

    /**
     * 上报行为, 1 : 提交角色, 2 : 角色升级
     */
    private int behavior;
    private String gamerUid;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String union;
    private int vip;

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public void setGamerUid(String gamerUid) {
        this.gamerUid = gamerUid;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * 角色上报接口参数
     */
    public Map<String, Object> toMap() {
        // A fresh map is built on each call, so changing the returned map never changes this
        // object's fields.
        Map<String, Object> map = new HashMap<>();
        map.put("behavior", behavior);
        map.put("gamerUid", gamerUid);
        // The wire keys differ in case from the field names: roleId is sent as roleID and serverId
        // as serverID.
        map.put("roleID", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        map.put("serverID", serverId);
        map.put("serverName", serverName);
        map.put("union", union);
        map.put("vip", vip);
        return map;
    }

    @Override
    public String toString() {
        return "RoleInfo" + toMap();
    }
}
