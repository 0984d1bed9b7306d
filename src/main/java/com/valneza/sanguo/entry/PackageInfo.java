/*
 * Read-only package, version and URL triple; fields have no setters, so gson fills them
 * reflectively.
 */
package com.valneza.sanguo.entry;

/**
 * 应用列表中的一项，由gson从GET_APP_INFO的JSON填充
 */
public class PackageInfo {
    private String pkg;
    private int ver;
    private String url;

    public String getPkg() {
        return pkg;
    }

    public int getVer() {
        return ver;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Readable dump for logging; null fields print as "null".
        return "PackageInfo{pkg=" + pkg + ", ver=" + ver + ", url=" + url + "}";
    }
}
