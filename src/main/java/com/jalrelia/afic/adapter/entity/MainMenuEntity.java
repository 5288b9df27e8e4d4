/*
 * Plain mutable holder of four public fields, filled all at once by the four-argument constructor
 * or one by one after the empty one.
 */
package com.jalrelia.afic.adapter.entity;

public class MainMenuEntity {

    public int id;
    public int imgResId;
    public String name;
    public String note;

    public MainMenuEntity() {
    }

    public MainMenuEntity(int id, int imgResId, String name, String note) {
        this.id = id;
        this.imgResId = imgResId;
        this.name = name;
        this.note = note;
    }
}
