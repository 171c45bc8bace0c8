/*
 * Holds the columns of one download row as private fields with lowercase names, each exposed
 * through a plain getter and setter. No value is checked, derived or defaulted, so copying every
 * field through the getters and setters carries a row over unchanged. The sizes are ints while the
 * timestamps are longs, and the version code is kept as a string rather than a number.
 */
package com.tc.lib.entity;

/**
 * 表 filedownload 的一行，换存储目录时整行搬移
 */
public class FileDownloadedEntity {
    private String url;
    /**
     * Both size fields are int, so each holds at most 2^31-1 bytes.
     */
    private int totalsize;
    private int downloadsize;
    private String filename;
    /**
     * Both timestamps are long, so they fit millisecond clock values that an int could not hold.
     */
    private long firsttimestamp;
    private long lasttimestamp;
    /**
     * Plain int with no range checks; whatever is stored comes back as is.
     */
    private int status;
    private int ifpause;
    private int connecttype;
    private int downloadtype;
    private String packagename;
    private String versionname;
    /**
     * Stored as a string like versionname, so no numeric comparison happens here.
     */
    private String versioncode;
    private int gameid;
    private String gamename;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(int totalsize) {
        this.totalsize = totalsize;
    }

    public int getDownloadsize() {
        return downloadsize;
    }

    public void setDownloadsize(int downloadsize) {
        this.downloadsize = downloadsize;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFirsttimestamp() {
        return firsttimestamp;
    }

    public void setFirsttimestamp(long firsttimestamp) {
        this.firsttimestamp = firsttimestamp;
    }

    public long getLasttimestamp() {
        return lasttimestamp;
    }

    public void setLasttimestamp(long lasttimestamp) {
        this.lasttimestamp = lasttimestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIfpause() {
        return ifpause;
    }

    public void setIfpause(int ifpause) {
        this.ifpause = ifpause;
    }

    public int getConnecttype() {
        return connecttype;
    }

    public void setConnecttype(int connecttype) {
        this.connecttype = connecttype;
    }

    public int getDownloadtype() {
        return downloadtype;
    }

    public void setDownloadtype(int downloadtype) {
        this.downloadtype = downloadtype;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public int getGameid() {
        return gameid;
    }

    public void setGameid(int gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }
}
