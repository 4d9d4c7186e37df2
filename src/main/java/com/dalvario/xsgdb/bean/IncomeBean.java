/*
 * Plain data holder with one getter and setter per field and no logic. It is Serializable, so a
 * row can travel whole in a Bundle or Intent extra.
 */
package com.dalvario.xsgdb.bean;

import java.io.Serializable;

/**
 * One row of the income statistics: a wage group (hour_salary x hour = deduction_manual, named
 * deduction_name) or a month's deduction (ATTENDANCE_DEDUCTION columns).
 */
public class IncomeBean implements Serializable {

    /**
     * Boxed types throughout, so a value a row doesn't have stays null rather than 0. Unboxing
     * such a getter into a primitive throws NullPointerException.
     */
    private Long id;
    private Integer deduction_id;
    private Integer deduction_type;
    /**
     * Kept as text; no format is checked here.
     */
    private String month;
    private Double deduction_manual;
    private String deduction_name;
    /**
     * Nothing here keeps hour_salary x hour equal to deduction_manual; each setter stores its
     * value as given.
     */
    private Double hour_salary;
    private Double hour;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDeduction_id() {
        return deduction_id;
    }

    public void setDeduction_id(Integer deduction_id) {
        this.deduction_id = deduction_id;
    }

    public Integer getDeduction_type() {
        return deduction_type;
    }

    public void setDeduction_type(Integer deduction_type) {
        this.deduction_type = deduction_type;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public Double getDeduction_manual() {
        return deduction_manual;
    }

    public void setDeduction_manual(Double deduction_manual) {
        this.deduction_manual = deduction_manual;
    }

    public String getDeduction_name() {
        return deduction_name;
    }

    public void setDeduction_name(String deduction_name) {
        this.deduction_name = deduction_name;
    }

    public Double getHour_salary() {
        return hour_salary;
    }

    public void setHour_salary(Double hour_salary) {
        this.hour_salary = hour_salary;
    }

    public Double getHour() {
        return hour;
    }

    public void setHour(Double hour) {
        this.hour = hour;
    }
}
