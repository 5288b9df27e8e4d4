/*
 * Paged list wrapper with counts, page number and rows of T.
 */
package com.jalrelia.afic.ui.salary.bean;

import java.util.List;

public class BaseBean<T> {

    public int total;
    public int records;
    public int page;
    public Object jsonDate;
    public List<T> rows;


}
