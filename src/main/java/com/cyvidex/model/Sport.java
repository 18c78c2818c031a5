/*
 * A sport is an id and a name. Equality and the hash go by the id alone, so two sports with the
 * same id but different names are one. toString gives the name, so anything that prints a Sport
 * shows its name.
 */
package com.cyvidex.model;

import java.io.Serializable;

public class Sport implements Serializable {

    private int id;
    private String name;

    public Sport(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getSportId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Sport && ((Sport) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
