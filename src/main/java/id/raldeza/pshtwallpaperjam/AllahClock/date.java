/*
 * Holds one shared countdown target as six plain int fields with getters and setters. No setter
 * checks its range, so callers keep month in 0–11 as Calendar gives it; AnalogClockServiceTest
 * fills every field from a Calendar before starting the wallpaper.
 */
package id.raldeza.pshtwallpaperjam.AllahClock;

/**
 * The countdown target chosen in the wallpaper settings; month is 0-based as in Calendar.
 */
public class date {

    /**
     * The shared target; setting a field on it changes the countdown for every reader at once.
     */
    public static date instance = new date();

    private int year, month, day, hour, minute, second;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
