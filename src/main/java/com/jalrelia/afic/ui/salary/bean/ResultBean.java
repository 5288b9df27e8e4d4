/*
 * Holder for an outcome: a message, an attached object and a success flag.
 */
package com.jalrelia.afic.ui.salary.bean;

public class ResultBean {

    public String msg;
    public Object obj;
    public boolean result;
}
