/*
 * Holds the app key, app id and channel id given at construction, plus integer switches and
 * strings filled in one by one through setters. Until a setter runs, its int field stays 0 and its
 * String field stays null. Utils.getJsonInfo reads the app id and channel id from it to build
 * account requests.
 */
package com.cyviza.sdk.data;

/**
 * SDK配置：应用号、渠道号与登录key接口下发的开关
 */
public class ConfigInfo {
    /**
     * Set only by the constructor; no accessor reads it back here.
     */
    private String APPKEY;
    private int APPID;
    private int COOPID;
    /**
     * Read through getCashier; the other int switches except ISCHECK have setters only.
     */
    private int cashier;
    private int BBS;
    private int ISUSEONEREGISTER;
    private int ISUSEPHONEREGISTER;
    private int MANAGE;
    private int MOREAPP;
    private int PACK;
    private int PLAYLOG;
    private int THIRDSTATUS;
    private int CLOSELOGIN;
    private int CLOSEPAY;
    private int CLOSEREG;
    private int ISSHIMING;
    private int ISOPENSHIMING;
    private int ISCHECK;
    private String KEFU;
    private String QQ_APPID;
    private String QQ_APPSECRET;
    private String SINA_APPID;
    private String SINA_APPSECRET;

    /**
     * Only the three identifiers are taken here; every switch keeps its default until set.
     */
    public ConfigInfo(String appKey, int appid, int coopid) {
        APPKEY = appKey;
        APPID = appid;
        COOPID = coopid;
    }

    public int getAPPID() {
        return APPID;
    }

    public int getCOOPID() {
        return COOPID;
    }

    public int getCashier() {
        return cashier;
    }

    public void setCashier(int cashier) {
        this.cashier = cashier;
    }

    public void setBBS(int bbs) {
        BBS = bbs;
    }

    public void setISUSEONEREGISTER(int isuseoneregister) {
        ISUSEONEREGISTER = isuseoneregister;
    }

    public void setISUSEPHONEREGISTER(int isusephoneregister) {
        ISUSEPHONEREGISTER = isusephoneregister;
    }

    public void setMANAGE(int manage) {
        MANAGE = manage;
    }

    public void setMOREAPP(int moreapp) {
        MOREAPP = moreapp;
    }

    public void setPACK(int pack) {
        PACK = pack;
    }

    public void setPLAYLOG(int playlog) {
        PLAYLOG = playlog;
    }

    public void setTHIRDSTATUS(int thirdstatus) {
        THIRDSTATUS = thirdstatus;
    }

    public void setCLOSELOGIN(int closelogin) {
        CLOSELOGIN = closelogin;
    }

    public void setCLOSEPAY(int closepay) {
        CLOSEPAY = closepay;
    }

    public void setCLOSEREG(int closereg) {
        CLOSEREG = closereg;
    }

    public void setISSHIMING(int isshiming) {
        ISSHIMING = isshiming;
    }

    public void setISOPENSHIMING(int isopenshiming) {
        ISOPENSHIMING = isopenshiming;
    }

    public int getISCHECK() {
        return ISCHECK;
    }

    public void setISCHECK(int ischeck) {
        ISCHECK = ischeck;
    }

    /**
     * Returns null when setKEFU has never been called.
     */
    public String getKEFU() {
        return KEFU;
    }

    public void setKEFU(String kefu) {
        KEFU = kefu;
    }

    public void setQQ_APPID(String qq_appid) {
        QQ_APPID = qq_appid;
    }

    public void setQQ_APPSECRET(String qq_appsecret) {
        QQ_APPSECRET = qq_appsecret;
    }

    public void setSINA_APPID(String sina_appid) {
        SINA_APPID = sina_appid;
    }

    public void setSINA_APPSECRET(String sina_appsecret) {
        SINA_APPSECRET = sina_appsecret;
    }
}
