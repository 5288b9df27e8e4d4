/*
 * Plain serializable holder for a user's id, name and a set of card and value fields, all kept as
 * strings. The getters and setters do no parsing or checks. sumValue is whatever was last set and
 * is not computed from the other values here.
 */
package com.jalrelia.afic.http.bean;

import java.io.Serializable;

public class UserDetailBean implements Serializable {
    private String id;
    private String name;
    /**
     * Each Card and Value pair, along with the lone hsfValue and gzfValue, is stored as raw text.
     * A caller doing arithmetic must parse these values and handle null or empty strings.
     */
    private String jtfCard;
    private String jtfValue;
    private String zsfCard;
    private String zsfValue;
    private String hsfValue;
    private String gzfValue;
    private String sumValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJtfCard() {
        return jtfCard;
    }

    public void setJtfCard(String jtfCard) {
        this.jtfCard = jtfCard;
    }

    public String getJtfValue() {
        return jtfValue;
    }

    public void setJtfValue(String jtfValue) {
        this.jtfValue = jtfValue;
    }

    public String getZsfCard() {
        return zsfCard;
    }

    public void setZsfCard(String zsfCard) {
        this.zsfCard = zsfCard;
    }

    public String getZsfValue() {
        return zsfValue;
    }

    public void setZsfValue(String zsfValue) {
        this.zsfValue = zsfValue;
    }

    public String getHsfValue() {
        return hsfValue;
    }

    public void setHsfValue(String hsfValue) {
        this.hsfValue = hsfValue;
    }

    public String getGzfValue() {
        return gzfValue;
    }

    public void setGzfValue(String gzfValue) {
        this.gzfValue = gzfValue;
    }

    public String getSumValue() {
        return sumValue;
    }

    public void setSumValue(String sumValue) {
        this.sumValue = sumValue;
    }
}
