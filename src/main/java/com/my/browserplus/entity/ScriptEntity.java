/*
 * Serializable record of a script entry: id, title, domain, a download id, switchtype, the script
 * text in jshtml, a rule count, an add time kept as a String and an addfrom value. It is filled
 * either by the nine-argument constructor or field by field after the no-argument one.
 */
package com.my.browserplus.entity;

import java.io.Serializable;

public class ScriptEntity implements Serializable {

    private int id;
    private String title;
    /**
     * -1000 stays only for instances built with the no-argument constructor; the full constructor
     * overwrites it with the value passed.
     */
    private int downloadid  = -1000;
    private String domain;
    private int switchtype;
    /**
     * Kept as a String, so no date parsing or ordering happens here.
     */
    private String addtime;
    private String jshtml;
    private int rulecount;
    /**
     * Explicitly 0, the same as the Java default for an int.
     */
    private int addfrom = 0;


    public int getAddfrom() {
        return addfrom;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getDomain() {
        return domain;
    }

    public int getDownloadid() {
        return downloadid;
    }

    public int getId() {
        return id;
    }

    public String getJshtml() {
        return jshtml;
    }

    public int getRulecount() {
        return rulecount;
    }

    public int getSwitchtype() {
        return switchtype;
    }

    public String getTitle() {
        return title;
    }

    public void setAddfrom(int addfrom) {
        this.addfrom = addfrom;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDownloadid(int downloadid) {
        this.downloadid = downloadid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJshtml(String jshtml) {
        this.jshtml = jshtml;
    }

    public void setRulecount(int rulecount) {
        this.rulecount = rulecount;
    }

    public void setSwitchtype(int switchtype) {
        this.switchtype = switchtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Parameter order differs from field order: downloadid comes after domain, and addtime after
     * rulecount. Swapping adjacent int parameters, such as downloadid and switchtype, still
     * compiles, so callers must follow this order exactly.
     */
    public ScriptEntity(int id, String title, String domain, int downloadid, int switchtype, String jshtml, int rulecount, String addtime, int addfrom) {
        this.id = id;
        this.title = title;
        this.domain = domain;
        this.downloadid = downloadid;
        this.switchtype = switchtype;
        this.jshtml = jshtml;
        this.rulecount = rulecount;
        this.addtime = addtime;
        this.addfrom = addfrom;
    }

    public ScriptEntity() {
        super();

    }

}
