/*
 * Immutable bundle of one role's server and character details plus the app id; there are no
 * setters.
 */
package com.cyviza.sdk.data;

/**
 * 上传到SDK服务器的角色信息
 */
public class RoleInfo {
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolelevel;
    private String rolectime;
    private int appid;

    /**
     * Six String parameters come in a row, so a swapped argument compiles and sends the wrong
     * field without any error.
     */
    public RoleInfo(String serverid, String servername, String roleid, String rolename, String rolelevel,
                    String rolectime, int appid) {
        this.serverid = serverid;
        this.servername = servername;
        this.roleid = roleid;
        this.rolename = rolename;
        this.rolelevel = rolelevel;
        this.rolectime = rolectime;
        this.appid = appid;
    }

    public String getServerid() {
        return serverid;
    }

    public String getServername() {
        return servername;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getRolectime() {
        return rolectime;
    }

    public int getAppid() {
        return appid;
    }
}
