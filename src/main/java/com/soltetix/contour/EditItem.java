/*
 * Wraps any object, fixed at construction and untyped, so a reader must cast getItem to the type
 * it expects.
 */
package com.soltetix.contour;

/**
 * The item being edited, handed from the caller to an edit screen through ContourDataManager.
 */
public class EditItem {
    private final Object item;

    public EditItem(Object item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }
}
