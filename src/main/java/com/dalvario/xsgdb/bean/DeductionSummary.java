package com.dalvario.xsgdb.bean;

/**
 * One day of the hours statistics: the date (yyyy-MM-dd), its hours and its pay.
 */
public class DeductionSummary {

    /**
     * Stored as yyyy-MM-dd text, so string order matches date order.
     */
    private String date;
    private double hour;
    private double salary;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getHour() {
        return hour;
    }

    public void setHour(double hour) {
        this.hour = hour;
    }

    public double getSalary() {
        return salary;
    }

    public void setSalary(double salary) {
        this.salary = salary;
    }
}
