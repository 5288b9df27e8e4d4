package com.jalrelia.afic.ui.salary.bean;

public class Thired {

    public String msg;
    public Object obj;
    public boolean result;
}
