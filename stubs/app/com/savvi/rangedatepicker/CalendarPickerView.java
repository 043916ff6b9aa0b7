package com.savvi.rangedatepicker;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in (stubs/) for the range date picker, which no registry serves: it hands on to
 * android-times-square's CalendarPickerView and adds the init forms the calendar tab calls. Month
 * titles use times-square's own format; the time zone is the device's.
 */
public class CalendarPickerView extends com.squareup.timessquare.CalendarPickerView {

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FluentInitializer init(Date minDate, Date maxDate, TimeZone timeZone, Locale locale, SimpleDateFormat monthFormat) {
        return init(minDate, maxDate, locale);
    }

    public FluentInitializer init(Date minDate, Date maxDate, SimpleDateFormat monthFormat) {
        return init(minDate, maxDate);
    }

    /**
     * Marks a day once: a day already selected stays selected rather than being toggled off, so
     * several dates on one day keep it marked.
     */
    @Override
    public boolean selectDate(Date date) {
        Calendar wanted = Calendar.getInstance();
        wanted.setTime(date);
        for (Date selected : getSelectedDates()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selected);
            if (calendar.get(Calendar.YEAR) == wanted.get(Calendar.YEAR)
                    && calendar.get(Calendar.DAY_OF_YEAR) == wanted.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return super.selectDate(date);
    }
}
