/*
 * Write-only cost line: values go in through the constructor or the setters, and no getter exists,
 * so it only carries data outward.
 */
package com.jalrelia.afic.http.bean;

/**
 * 费用明细项（标准编码、名称、金额）
 */
public class ExpendCostDetail {

    private String id;
    private String standardCode;
    private String standardName;
    private String amount;

    /**
     * Leaves every field null, for filling through the setters.
     */
    public ExpendCostDetail() {
    }

    /**
     * id is not set here and stays null until setId is called.
     */
    public ExpendCostDetail(String standardCode, String standardName, String amount) {
        this.standardCode = standardCode;
        this.standardName = standardName;
        this.amount = amount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStandardCode(String standardCode) {
        this.standardCode = standardCode;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
