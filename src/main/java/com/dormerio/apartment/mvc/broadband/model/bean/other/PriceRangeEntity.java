/*
 * Holds one selectable prepay option: an int id that can only be set here, and a name string that
 * is read back as the amount text.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.other;

/**
 * description：可选的预存金额(name为金额文字)
 */
public class PriceRangeEntity {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
