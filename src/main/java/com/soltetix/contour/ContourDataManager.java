/*
 * Lazily creates one shared instance that holds the list of stored locations and a single edit
 * slot. A caller puts an EditItem in the slot, an edit screen reads it back, and saving or
 * removing changes the shared list in place, so every holder of the instance sees the same state.
 */
package com.soltetix.contour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.LocationEntry;

/**
 * Holds the stored locations and the item currently being edited. Kept in memory only.
 */
public class ContourDataManager {
    private static ContourDataManager instance;
    private final List<LocationEntry> locations = new ArrayList<LocationEntry>();
    private EditItem currentEdit;

    public static synchronized ContourDataManager getInstance() {
        if (instance == null) {
            instance = new ContourDataManager();
        }
        return instance;
    }

    public EditItem getCurrentEdit() {
        return currentEdit;
    }

    public void setCurrentEdit(EditItem currentEdit) {
        this.currentEdit = currentEdit;
    }

    public HashMap<String, LocationEntry> getLocationsByTag() {
        HashMap<String, LocationEntry> locationsByTag = new HashMap<String, LocationEntry>();
        for (LocationEntry location : locations) {
            // A new map is built on every call, so changing it leaves the list alone. If two
            // entries share a tag, the later one in the list wins, and the map then holds fewer
            // entries than the list.
            locationsByTag.put(location.getTag(), location);
        }
        return locationsByTag;
    }

    /** Stores the entry; an entry already stored, and edited in place, is kept once. */
    public void saveLocation(LocationEntry location) {
        // LocationEntry does not override equals, so this checks identity: a separate entry with
        // the same fields is still added.
        if (!locations.contains(location)) {
            locations.add(location);
        }
    }

    public void removeLocation(LocationEntry location) {
        locations.remove(location);
    }
}
