/*
 * Plain holder of role fields: each setter stores its argument unchanged, and only some fields
 * have getters.
 */
package com.jedi.cabbagesdk.module.model;

/**
 * Replacement for the Cabbage SDK's role record, which can't be had here: it holds the role data
 * that the game reports.
 */
public class CabbageSDKACHV {
    private String openUID;
    private int user_id;
    private String roleId;
    private String roleName;
    private int level;
    private String serverID;
    private String serverName;
    private int vip;
    private int yuanbao;
    private String roleCTime;
    private int dataType;
    private String loginTime;
    private int levelOld;
    private int levelNew;
    private String roleLevelMTime;
    private String yuanbaoTime;
    private int yuanbaoOld;
    private int yuanbaoChange;
    private int yuanbaoType;
    private String yuanbaoChangeMsg;
    private String logoutTime;

    public void setOpenUID(String openUID) {
        this.openUID = openUID;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVip() {
        return vip;
    }

    public void setYuanbao(int yuanbao) {
        this.yuanbao = yuanbao;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setLevelOld(int levelOld) {
        this.levelOld = levelOld;
    }

    public void setLevelNew(int levelNew) {
        this.levelNew = levelNew;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setYuanbaoTime(String yuanbaoTime) {
        this.yuanbaoTime = yuanbaoTime;
    }

    public void setYuanbaoOld(int yuanbaoOld) {
        this.yuanbaoOld = yuanbaoOld;
    }

    public void setYuanbaoChange(int yuanbaoChange) {
        this.yuanbaoChange = yuanbaoChange;
    }

    public void setYuanbaoType(int yuanbaoType) {
        this.yuanbaoType = yuanbaoType;
    }

    public void setYuanbaoChangeMsg(String yuanbaoChangeMsg) {
        this.yuanbaoChangeMsg = yuanbaoChangeMsg;
    }

    public void setLogoutTime(String logoutTime) {
        this.logoutTime = logoutTime;
    }
}
