/*
 * Plain holder for one sport's name, whether it is active, and an int proficiency level.
 */
package com.cyvidex.ui.activity.sportcategory.Objects;

public class SportObject {
    private String sport_name;
    private boolean active=false;
    /**
     * Defaults to 0, which the list adapter shows as its "None" label.
     */
    private int proficiency_level=0;

    public String getSport_name() {
        return sport_name;
    }

    public void setSport_name(String sport_name) {
        this.sport_name = sport_name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getProficiency_level() {
        return proficiency_level;
    }

    public void setProficiency_level(int proficiency_level) {
        this.proficiency_level = proficiency_level;
    }
}
