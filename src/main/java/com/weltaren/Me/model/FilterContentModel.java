/*
 * A selectable filter option pairing a displayed title with its value and a selection flag.
 */
package com.weltaren.Me.model;

public class FilterContentModel {
    public String title;
    public Boolean isSelect;
    public String value;
}
