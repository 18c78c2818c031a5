/*
 * Search criteria for member search, kept as a serializable bean whose nested enums carry the
 * numeric values sent to the server. defaultFilter gives the starting criteria, clone copies them
 * for editing, and AktiveServiceWeb.searchMembers reads the search fields into request parameters.
 */
package com.cyvidex.network.webservice;

import android.content.Context;

import com.cyvidex.model.Sport;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing a filter also serializes its sport list, so each Sport in it must be serializable.
 */
public class SearchFilter implements Serializable {
    private String search;
    private int distanceKm;
    /**
     * Null means no sport restriction; searchMembers then sends every known sport.
     */
    private List<Sport> filterBySport;
    private ProfieciencyLevel profficiency_level;
    private ConnectionType connection;
    private GenderType gender;
    private EventTournament eventTournament;
    /**
     * Both coordinates stay 0.0 in the default filter until they are set, for example through
     * setLocation.
     */
    private double currentLatitude;
    private double currentLongitude;

    /**
     * The wire values skip 2, so ordinal and value differ: ADVANCE has ordinal 2 but value 3. Send
     * getValue, not the ordinal.
     */
    public enum ProfieciencyLevel {
        NONE(0),
        BEGINNER (1),
        ADVANCE (3);

        int value;

        ProfieciencyLevel(int value) {
            this.value = value;
        }

        /**
         * Package-private, unlike getValue in the other enums, so code outside this package cannot
         * call it.
         */
        int getValue(){
            return value;
        }

        /**
         * Ignores the context and returns the constant name, for example BEGINNER.
         */
        public String localizedValue(Context ctx) {
            return this.toString();
        }
    }

    public enum EventTournament {
        NO(0),
        YES(1);

        int value;

        EventTournament(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum GenderType {
        MALE(1),
        FEMALE(2),
        /**
         * ALL is sent as -1.
         */
        ALL(-1);

        int value;

        GenderType(int value) {
            this.value = value;
        }

        public String localizedValue(Context ctx) {
            return this.toString();
        }

        public int getValue() {
            return value;
        }
    }

    public enum ConnectionType {
        MY_CONNECTIONS(0),
        FRIENDS(1),
        NOT_CONNECTED(2),
        ALL(3);

        int value;

        ConnectionType(int value) {
            this.value = value;
        }

        public String localizedValue(Context ctx) {
            return this.toString();
        }

        /**
         * Looks up a constant by its wire value. The bounds check works only because the values
         * are exactly 0 to 3, one per constant: parse(2) returns NOT_CONNECTED, while parse(4) or
         * parse(-1) returns null.
         */
        public static ConnectionType parse(int value) {
            if (value >= 0 && value < ConnectionType.values().length) {
                for (int i = 0; i < ConnectionType.values().length; i++) {
                    if (ConnectionType.values()[i].value == value)
                        return ConnectionType.values()[i];
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    public static SearchFilter defaultFilter() {
        SearchFilter defaultFilter = new SearchFilter();
        defaultFilter.search = "";
        // The default radius is 10 km. The sport list stays null, which means all sports, and the
        // coordinates stay 0.0.
        defaultFilter.distanceKm = 10;
        defaultFilter.filterBySport = null;
        defaultFilter.profficiency_level = ProfieciencyLevel.NONE;
        defaultFilter.connection = ConnectionType.ALL;
        defaultFilter.gender = GenderType.ALL;
        defaultFilter.eventTournament = EventTournament.NO;

        return defaultFilter;
    }

    @Override
    public SearchFilter clone() {
        // Shallow copy: the sport list is shared, so adding a sport to the clone's list also
        // changes the original's. The enums are shared too, which is harmless because they cannot
        // change.
        SearchFilter filter = new SearchFilter();
        filter.setSearch(this.search);
        filter.setDistanceKm(this.distanceKm);
        filter.setFilterBySport(this.filterBySport);
        filter.setProfficiency_level(this.profficiency_level);
        filter.setGender(this.gender);
        filter.setEventTournament(this.eventTournament);
        filter.setCurrentLatitude(this.currentLatitude);
        filter.setConnection(this.connection);
        filter.setCurrentLongitude(this.currentLongitude);
        return filter;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public int getDistanceKm() {
        return distanceKm;
    }

    public void setDistanceKm(int distance) {
        this.distanceKm = distance;
    }

    public List<Sport> getFilterBySport() {
        return filterBySport;
    }

    public void setFilterBySport(List<Sport> filterBySport) {
        this.filterBySport = filterBySport;
    }

    public ProfieciencyLevel getProfficiency_level() {
        return profficiency_level;
    }

    public void setProfficiency_level(ProfieciencyLevel profficiency_level) {
        this.profficiency_level = profficiency_level;
    }

    public ConnectionType getConnection() {
        return connection;
    }

    public void setConnection(ConnectionType connection) {
        this.connection = connection;
    }

    public GenderType getGender() {
        return gender;
    }

    public void setGender(GenderType gender) {
        this.gender = gender;
    }

    public EventTournament getEventTournament() {
        return eventTournament;
    }

    public void setEventTournament(EventTournament eventTournament) {
        this.eventTournament = eventTournament;
    }

    public double getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(double currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public double getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(double currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    /**
     * Sets both coordinates in one call.
     */
    public void setLocation(double latitude, double longitude) {
        this.currentLatitude = latitude;
        this.currentLongitude = longitude;
    }
}
