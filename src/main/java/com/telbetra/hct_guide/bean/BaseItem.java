/*
 * Public-field record of an id, a name and a check flag.
 */
package com.telbetra.hct_guide.bean;

public class BaseItem {
    public long id;
    public String name;
    public boolean check;
}
