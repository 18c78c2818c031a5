/*
 * Models a sport entry with a name, a proficiency level, a drawable image id and a selection flag,
 * plus a factory for the fixed list of sports. Toggling selection changes equality but not
 * hashCode. This stays consistent, because equal objects always share the name and level that
 * hashCode uses.
 */
package com.cyvidex.model;

import com.cyvidex.R;

import java.util.ArrayList;

public class SportCategory {

    private String level;
    private int image;
    private String name;
    private boolean isSelected;

    /**
     * Selection starts as false. The argument order is name, level, image, while the fields are
     * stored in a different order.
     */
    public SportCategory(String name, String proficiencyLevel, int image) {
        this.level = proficiencyLevel;
        this.image = image;
        this.name = name;
    }

    /**
     * Equality covers name, level and selection state, but not the image; hashCode covers name
     * and level.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == null)
            return false;

        SportCategory rhsCategory = (SportCategory) obj;

        // Null-safe comparison: two null names match, but a null name never matches a non-null
        // one. The level check below follows the same rule.
        if (this.name == null ? rhsCategory.name != null : !this.name.equals(rhsCategory.name)) {
            return false;
        }

        if (this.level == null ? rhsCategory.level != null : !this.level.equals(rhsCategory.level)) {
            return false;
        }

        return this.isSelected == rhsCategory.isSelected;
    }

    @Override
    public int hashCode() {
        // Starts at 3 and multiplies by 53 before adding each field's hash. For example, with both
        // fields null the result is 53 * (53 * 3 + 0) + 0 = 8427.
        int hash = 3;
        hash = 53 * hash + (this.name != null ? this.name.hashCode() : 0);
        hash = 53 * hash + (this.level != null ? this.level.hashCode() : 0);
        return hash;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds a new list on each call with five sports, all at the Beginner level and all
     * unselected. Callers can change the returned list and its items without affecting later
     * calls.
     */
    public static ArrayList<SportCategory> getSportList() {

        ArrayList<SportCategory> sportCategories = new ArrayList<>();

        sportCategories.add(new SportCategory("Football", "Beginner", R.drawable.ic_football));

        sportCategories.add(new SportCategory("Badminton", "Beginner", R.drawable.ic_badminton));

        sportCategories.add(new SportCategory("Tennis", "Beginner", R.drawable.ic_tennis));

        sportCategories.add(new SportCategory("Cricket", "Beginner", R.drawable.ic_cricket));

        sportCategories.add(new SportCategory("Voleyball", "Beginner", R.drawable.ic_volley));

        return sportCategories;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


}
