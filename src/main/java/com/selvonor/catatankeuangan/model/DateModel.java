/*
 * Wraps a date as a list row. The constructors set isDate so it can be told apart from section
 * rows. The two comparators sort such rows by date, ascending or descending. It also carries a
 * task count and late and no-date flags, and formats its date through the shared formats in
 * Constant.
 */
package com.selvonor.catatankeuangan.model;

import com.selvonor.catatankeuangan.helper.Constant;

import java.util.Comparator;
import java.util.Date;

public class DateModel  extends BaseModel {
    private Date date;
    private int totalTasks;
    private boolean isLate;
    private boolean isNodate;

    public static Comparator<DateModel> DateModelComparatorAsc
            = new Comparator<DateModel>() {

        // Delegates to Date.compareTo, so sorting any row whose date is null throws
        // NullPointerException.
        public int compare(DateModel dateModel1, DateModel dateModel2) {

            Date date1 = dateModel1.getDate();
            Date date2 = dateModel2.getDate();

            //ascending order
            return date1.compareTo(date2);

        }

    };

    public static Comparator<DateModel> DateModelComparatorDesc
            = new Comparator<DateModel>() {
        // Swaps the arguments of the ascending comparison, so later dates come first.
        public int compare(DateModel dateModel1, DateModel dateModel2) {

            Date date1 = dateModel1.getDate();
            Date date2 = dateModel2.getDate();

            //descending order
            return date2.compareTo(date1);
        }
    };

    public void setLate(boolean late) {
        isLate = late;
    }

    public boolean isLate() {
        return isLate;
    }

    public void setNodate(boolean nodate) {
        isNodate = nodate;
    }

    public boolean isNodate() {
        return isNodate;
    }

    /**
     * Leaves date null, so a row made this way cannot be sorted by either comparator until it has
     * a date.
     */
    public DateModel(){
        isDate = true;
    }

    public DateModel(Date date){
        isDate = true;
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public String getTextDate(){
        return Constant.dateFormat.format(this.date);
    }

    public String getTextDayMonthYearFormat(){
        return Constant.dayMonthYearFormat.format(this.date);
    }

    public int getTotalTasks() {
        return totalTasks;
    }

    public void setTotalTasks(int totalTasks) {
        this.totalTasks = totalTasks;
    }
}
