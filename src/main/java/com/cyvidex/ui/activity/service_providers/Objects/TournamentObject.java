/*
 * Mutable holder for a stored tournament, with snake_case fields for its id, creator, sport code,
 * date, start and end time, team size, ticket counts and names. Some fields, such as the date
 * parts, team size, ticket counts and club name, have setters here but no getters, so they can be
 * filled in but not read through this class. Unset integers read 0 and unset strings read null.
 */
package com.cyvidex.ui.activity.service_providers.Objects;

public class TournamentObject {
    private int id;
    /**
     * The creator's integer id; nothing here links it to any user object.
     */
    private int created_by;
    private int sports_category;
    private int day;
    private int month;
    private int year;
    /**
     * The start and end times are each split into hour and minute, so 18:30 to 20:00 is from_hour
     * 18, from_minutes 30, to_hour 20 and to_minutes 0.
     */
    private int from_hour;
    private int from_minutes;
    private int to_hour;
    private int to_minutes;
    private int team_size;
    /**
     * Two separate ticket counts; nothing here keeps the current count at or below the available
     * one.
     */
    private int number_of_available_tickets;
    private int current_number_of_tickets;
    private String tournament_name;
    private String club_name;
    private String club_address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreated_by() {
        return created_by;
    }

    public void setCreated_by(int created_by) {
        this.created_by = created_by;
    }

    public int getSports_category() {
        return sports_category;
    }

    public void setSports_category(int sports_category) {
        this.sports_category = sports_category;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getFrom_hour() {
        return from_hour;
    }

    public void setFrom_hour(int from_hour) {
        this.from_hour = from_hour;
    }

    public int getFrom_minutes() {
        return from_minutes;
    }

    public void setFrom_minutes(int from_minutes) {
        this.from_minutes = from_minutes;
    }

    public int getTo_hour() {
        return to_hour;
    }

    public void setTo_hour(int to_hour) {
        this.to_hour = to_hour;
    }

    public int getTo_minutes() {
        return to_minutes;
    }

    public void setTo_minutes(int to_minutes) {
        this.to_minutes = to_minutes;
    }

    public void setTeam_size(int team_size) {
        this.team_size = team_size;
    }

    public void setNumber_of_available_tickets(int number_of_available_tickets) {
        this.number_of_available_tickets = number_of_available_tickets;
    }

    public void setCurrent_number_of_tickets(int current_number_of_tickets) {
        this.current_number_of_tickets = current_number_of_tickets;
    }

    public String getTournament_name() {
        return tournament_name;
    }

    public void setTournament_name(String tournament_name) {
        this.tournament_name = tournament_name;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
    }

    public String getClub_address() {
        return club_address;
    }

    public void setClub_address(String club_address) {
        this.club_address = club_address;
    }
}
