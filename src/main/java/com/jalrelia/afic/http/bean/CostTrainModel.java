/*
 * Serializable row for one lecturer in a training-fee claim, holding the standard id, level name,
 * value and amount, all as strings.
 */
package com.jalrelia.afic.http.bean;

import java.io.Serializable;

/**
 * 培训费讲师明细
 */
public class CostTrainModel implements Serializable {

    /**
     * id has a setter but no getter, so it can be written here but not read back.
     */
    private String id;
    private String name;
    private String standardId;
    private String levelName;
    /**
     * value and amount are plain strings; no arithmetic or format check happens in this class.
     */
    private String value;
    /**
     * amount is set independently of value; nothing here derives one from the other.
     */
    private String amount;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
