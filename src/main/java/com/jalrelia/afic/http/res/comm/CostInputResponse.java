/*
 * Serializable cost line with fixed identity fields and a mutable price and amount, so it can
 * travel in Intent extras and be edited in place.
 */
package com.jalrelia.afic.http.res.comm;

import java.io.Serializable;

/**
 * 说明: 费用明细输入项（初始化的收费标准，或已填报的费用明细）
 */
public class CostInputResponse implements Serializable {

    private int id;
    private String code;
    private String name;
    private String standardName;
    /**
     * Boxed so an unfilled value stays null instead of 0; getRealPrice maps null to 0 for
     * arithmetic.
     */
    private Double price;
    private Double amount;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getStandardName() {
        return standardName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * 填报金额，未填时为 0
     */
    public double getRealPrice() {
        // Unboxing a null Double would throw, hence the check: price null gives 0.0, price 12.5
        // gives 12.5.
        return price == null ? 0 : price;
    }
}
