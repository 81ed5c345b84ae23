/*
 * Serializable holder of a name and an id, with serialVersionUID fixed at 1 and a toString for
 * logging.
 */
package com.alrofen.playtrip2_guide.bean;

import java.io.Serializable;

public class IDCard implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name, id;

    @Override
    public String toString() {
        return "IDCard [name=" + name + ", id=" + id + "]";
    }
}
