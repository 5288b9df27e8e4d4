/*
 * Holds a status code together with the display name passed to the BaseCondition constructor,
 * forming one filter choice.
 */
package com.jalrelia.afic.bean;

/**
 * 状态条件
 */
public class StatusBean extends BaseCondition {
    private String status;

    public StatusBean(String status, String name) {
        super(name);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
