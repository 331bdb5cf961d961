/*
 * Holds one slot's row in memory. The id can only be set here, while name and active can be read
 * and written.
 */
package com.app.appse.botify.entidades;

/**
 * One row of table legenda: the checkbox state and the name of audio slot id. A fresh or cleared
 * Legenda is inactive with an empty name.
 */
public class Legenda {

    private int id;
    private String name = "";
    private boolean active;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns the object to its fresh state, so one instance can be reused for another slot's row.
     */
    public void clear() {
        id = 0;
        name = "";
        active = false;
    }
}
