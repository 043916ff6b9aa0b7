/*
 * Shows a multi-select calendar spanning the dates of all stored transactions, with each
 * transaction's date preselected. Tapping a day that has a transaction switches the main
 * activity's bottom navigation to the list tab and then scrolls that list to the tapped date. Data
 * is loaded from DatabaseHelper on each onCreateView, and reloadFragment detaches and reattaches
 * the fragment to rebuild the view with fresh data. The tap path depends on Constant.mainActivity
 * and its listTransaksiFragment being set.
 */
package com.selvonor.catatankeuangan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.savvi.rangedatepicker.CalendarPickerView;
import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.model.Transaksi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarFragment extends Fragment {

    private CalendarPickerView calendar;
    private DatabaseHelper db;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        // Needs the fragment to be attached, since getActivity() is dereferenced.
        db = new DatabaseHelper(getActivity().getApplicationContext());
        final List<Transaksi> transaksis = db.getAllTransaksis();

        TextView textViewDateToday = view.findViewById(R.id.textViewDateToday);
        textViewDateToday.setText(getString(R.string.today) + " : " + Constant.dayMonthYearFormat.format(new Date()));

        //Remove Kalo ada Tanggal NULL
        Iterator<Transaksi> it = transaksis.iterator();
        // Null dates are dropped first because the range setup and the tap handler both call
        // Calendar.setTime on every remaining date.
        while (it.hasNext()) {
            if (it.next().getDate() == null) {
                it.remove();
            }
        }

        ArrayList<Date> dates = new ArrayList<>();
        // After sorting, the first and last entries are taken as the range minimum and maximum.
        Collections.sort(transaksis, Transaksi.TransaksiTimeComparator);
        for (int i = 0; i < transaksis.size(); i++) {
            dates.add(transaksis.get(i).getDate());
        }

        // Initialize the calendar manager
        calendar = view.findViewById(R.id.calendar_view);
        if (dates.size() > 0) {
            //get min date
            Calendar calTempMin = Calendar.getInstance();
            Calendar calTempMax = Calendar.getInstance();
            calTempMin.setTime(dates.get(0));
            calTempMax.setTime(dates.get(dates.size() - 1));
            // One extra day is added so the last transaction's day lies inside the picker's range.
            calTempMax.add(Calendar.DATE, 1);

            Locale locale = Locale.US;
            // Compared case-insensitively: "Saturday" maps to en-DZ, "Sunday" to US and any other
            // value to UK, and that locale sets the picker's week layout.
            String firstDayOfWeek = Preferences.readString(view.getContext(), "FIRSTDAYOFTHEWEEK", "Sunday");

            if (firstDayOfWeek.equalsIgnoreCase("Saturday")) {
                locale = new Locale("en", "DZ");
            } else if (firstDayOfWeek.equalsIgnoreCase("Sunday")) {
                locale = Locale.US;
            } else {
                locale = Locale.UK;
            }

            // The month title uses the device locale, while the grid uses the locale chosen above.
            calendar.init(calTempMin.getTime(), calTempMax.getTime(), TimeZone.getDefault(), locale, new SimpleDateFormat("MMMM, yyyy", Locale.getDefault())) // MMMM, yyyy
                    .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                    .withSelectedDates(dates);
        } else {
            // With no dated transactions the range collapses to today and nothing is selected.
            calendar.init(new Date(), new Date(), new SimpleDateFormat("MMMM, yyyy", Locale.getDefault())) // MMMM, yyyy
                    .inMode(CalendarPickerView.SelectionMode.MULTIPLE)
                    .withSelectedDates(dates);
        }

        calendar.setCellClickInterceptor(new CalendarPickerView.CellClickInterceptor() {
            @Override
            public boolean onCellClicked(final Date dateFinal) {

                // Linear scan on each tap; days match by DAY_OF_YEAR and YEAR in the default zone,
                // so two times on the same day but at different hours match.
                for (int i = 0; i < transaksis.size(); i++) {
                    Calendar cal1 = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    cal1.setTime(transaksis.get(i).getDate());
                    cal2.setTime(dateFinal);

                    boolean sameDay = cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                            cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);

                    if (sameDay) {
                        Constant.mainActivity.bottomNavigationView.setSelectedItemId(R.id.action_list);

                        // The scroll is delayed 500 ms so the tab switch has time to take effect
                        // first.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Constant.mainActivity.listTransaksiFragment.scrollToListDate(dateFinal);
                            }
                        }, 500);


                        // Stops at the first match, so only one scroll is posted per tap.
                        break;
                    }
                }
                // Consumes every tap, so the preselected dates are not toggled by clicking.
                return true;
            }
        });

        return view;
    }

    public void reloadFragment() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(this);
        ft.attach(this);
        // Detach and attach rerun onCreateView, which reloads transactions; this commit is allowed
        // even after state has been saved.
        ft.commitAllowingStateLoss();
    }

}
