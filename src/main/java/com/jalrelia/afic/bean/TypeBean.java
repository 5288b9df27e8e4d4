/*
 * Pairs a type code with the display name passed to the BaseCondition constructor, forming one
 * filter choice.
 */
package com.jalrelia.afic.bean;

/**
 * 类型条件
 */
public class TypeBean extends BaseCondition {
    private String type;

    public TypeBean(String type, String name) {
        super(name);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
