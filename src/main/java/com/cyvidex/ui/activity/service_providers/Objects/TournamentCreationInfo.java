/*
 * Mutable holder for the values needed to create a tournament, which callers fill one by one
 * through setters. The date is split into day, month and year, and each time into hour and minute
 * integers. No setter checks ranges, so an end before the start or a 13th month is stored as
 * given. Unset integers read 0 and unset strings read null.
 */
package com.cyvidex.ui.activity.service_providers.Objects;

public class TournamentCreationInfo {
    private String tournament_name;
    private String club_name;
    private String club_address;
    /**
     * Day, month and year together form one calendar date; nothing here combines them or checks
     * that, for example, day 31 exists in the stored month.
     */
    private int day;
    private int month;
    private int year;
    /**
     * The sport is held as an integer code, not an object, so its meaning comes from whoever sets
     * it.
     */
    private int sportCategory;
    private int teamSize;
    private int numberOfTeams;
    private int numberOfTicketsAvailable;
    /**
     * The start time is held as two integers, so 9:05 is fromHour 9 and fromMinutes 5; the end
     * time follows the same split.
     */
    private int fromHour;
    private int fromMinutes;
    private int toHour;
    private int toMinutes;

    public String getTournament_name() {
        return tournament_name;
    }

    public void setTournament_name(String tournament_name) {
        this.tournament_name = tournament_name;
    }

    public String getClub_name() {
        return club_name;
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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getSportCategory() {
        return sportCategory;
    }

    public void setSportCategory(int sportCategory) {
        this.sportCategory = sportCategory;
    }

    public int getTeamSize() {
        return teamSize;
    }

    public void setTeamSize(int teamSize) {
        this.teamSize = teamSize;
    }

    public int getNumberOfTeams() {
        return numberOfTeams;
    }

    public void setNumberOfTeams(int numberOfTeams) {
        this.numberOfTeams = numberOfTeams;
    }

    public int getNumberOfTicketsAvailable() {
        return numberOfTicketsAvailable;
    }

    public void setNumberOfTicketsAvailable(int numberOfTicketsAvailable) {
        this.numberOfTicketsAvailable = numberOfTicketsAvailable;
    }

    public int getFromHour() {
        return fromHour;
    }

    public void setFromHour(int fromHour) {
        this.fromHour = fromHour;
    }

    public int getFromMinutes() {
        return fromMinutes;
    }

    public void setFromMinutes(int fromMinutes) {
        this.fromMinutes = fromMinutes;
    }

    public int getToHour() {
        return toHour;
    }

    public void setToHour(int toHour) {
        this.toHour = toHour;
    }

    public int getToMinutes() {
        return toMinutes;
    }

    public void setToMinutes(int toMinutes) {
        this.toMinutes = toMinutes;
    }
}
