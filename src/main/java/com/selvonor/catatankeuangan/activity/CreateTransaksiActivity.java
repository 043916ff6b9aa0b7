/*
 * Screen for entering one income or spending record: a date, an amount, a title, a type and a
 * category, saved through DatabaseHelper when the create menu item is chosen. The type spinner
 * drives the category spinner by reloading the category list from the database on each type
 * selection, and it stores the choice in Preferences so the next visit starts on it. The FONTSIZE
 * preference picks between two sets of text sizes for the fields, labels and spinner text. Unless
 * REMOVEADS is set, a banner and an interstitial are loaded, and the interstitial is offered on
 * save and on back through a counter kept in Constant.
 */
package com.selvonor.catatankeuangan.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.helper.ClearableEditText;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.helper.NumberTextWatcherForThousand;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.helper.Utils;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;
import com.selvonor.catatankeuangan.model.Transaksi;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateTransaksiActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Starting date for the date picker, recomputed on every tap of the date field rather than
     * kept from the last pick.
     */
    private int mYear, mMonth, mDay;
    private ClearableEditText editTextTanggal, editTextJumlah, editTextJudul;
    private TextView textViewTanggal, textViewJumlah, textViewJudul;
    /**
     * Opened in onCreate and closed in onDestroy, so it must not be used after the activity is
     * destroyed.
     */
    private DatabaseHelper db;
    /**
     * List backing spinnerKategori, in the same order as its entries, so a spinner position
     * indexes straight into it; only the type listener assigns it.
     */
    private List<Category> categories;
    private Spinner spinnerTipe, spinnerKategori;
    private boolean mSpinnerInitialized;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_transaction);
        setTitle(getResources().getString(R.string.create_transaction));
        db = new DatabaseHelper(getApplicationContext());
        spinnerTipe = findViewById(R.id.spinnerTipe);
        spinnerKategori = findViewById(R.id.spinnerKategori);
        editTextTanggal = findViewById(R.id.editTextTanggal);
        editTextJumlah = findViewById(R.id.editTextJumlah);
        editTextJudul = findViewById(R.id.editTextJudul);
        textViewTanggal = findViewById(R.id.textViewTanggal);
        // The amount label is looked up by the id textViewPemasukan.
        textViewJumlah = findViewById(R.id.textViewPemasukan);
        textViewJudul = findViewById(R.id.textViewJudul);
        mAdView = findViewById(R.id.adView);
        editTextTanggal.setOnClickListener(this);
        // The watcher reformats the amount as it is typed, which is why the save path runs the
        // text through trimCommaOfString before parsing.
        editTextJumlah.addTextChangedListener(new NumberTextWatcherForThousand(editTextJumlah));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Any FONTSIZE value other than "Normal" selects the large set: inputs go from 18 to 22 sp
        // and the amount and title labels from 14 to 18 sp, while the date label stays at 14 sp in
        // both.
        if (Preferences.readString(CreateTransaksiActivity.this, "FONTSIZE", "Normal").equals("Normal")) {
            editTextTanggal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            editTextJumlah.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            editTextJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textViewTanggal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textViewJumlah.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textViewJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            editTextTanggal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            editTextJumlah.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            editTextJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            textViewTanggal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textViewJumlah.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textViewJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        spinnerKategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getChildAt(0) is the view showing the current selection; it can be null before
                // the spinner has laid out, so sizing is skipped then.
                if (parent.getChildAt(0) != null) {
                    if (Preferences.readString(CreateTransaksiActivity.this, "FONTSIZE", "Normal").equals("Normal")) {
                        ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    } else {
                        ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    }


                }
                if (!mSpinnerInitialized) {
                    mSpinnerInitialized = true;
                    return;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Position 0 is income and position 1 is spending; the colour rule, the category query and
        // getSelectedTipe all depend on this order.
        final String[] spinnerTypeArray = new String[]{getString(R.string.income), getString(R.string.spending)};
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, spinnerTypeArray);


        spinnerTipe.setAdapter(adapter);
        // Only a stored 1 changes the selection; 0, or any other stored value, leaves the spinner
        // on income.
        int lastSelectedTransactionType = Preferences.readInteger(CreateTransaksiActivity.this, "LASTSELECTIONTYPE", 0);
        if (lastSelectedTransactionType == 1) {
            spinnerTipe.setSelection(1);
        }
        spinnerTipe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                if (parent.getChildAt(0) != null) {
                    if (Preferences.readString(CreateTransaksiActivity.this, "FONTSIZE", "Normal").equals("Normal")) {
                        ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    } else {
                        ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    }
                    // Income shows in green and spending in red.
                    if (position == 0) {
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.GREEN);
                    } else {
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.RED);
                    }


                }
                // Each type change replaces both categories and the category adapter together, so
                // spinner positions and list indexes stay aligned. The category selection
                // therefore goes back to the first entry when the type changes.
                categories = spinnerTipe.getSelectedItemPosition() == 0 ? db.getAllPemasukanCategories() : db.getAllPengeluaranCategories();
                String spinnerCategoryArray[] = new String[categories.size()];
                for (int i = 0; i < categories.size(); i++) {
                    spinnerCategoryArray[i] = categories.get(i).getCategory();
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(CreateTransaksiActivity.this,
                        android.R.layout.simple_spinner_dropdown_item, spinnerCategoryArray);
                spinnerKategori.setAdapter(adapter);
                // Stores the raw position, which the check near the start of onCreate reads back
                // on the next visit.
                Preferences.writeInteger(CreateTransaksiActivity.this, "LASTSELECTIONTYPE", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        editTextTanggal.setClearIconVisible(true);
        // The field starts on today's date in the display format; clearing it with the icon is how
        // a transaction ends up with no date.
        editTextTanggal.setText(Constant.dayMonthYearFormat.format(new Date()));


        // With ads removed, mInterstitialAd stays null, so showInterstitialAds neither shows
        // anything nor advances the shared counter.
        boolean adsRemoved = Preferences.readBoolean(getApplicationContext(), "REMOVEADS", false);
        if(!adsRemoved) {
            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            mAdView.loadAd(adRequest);



            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_in_create_transaksi));
            AdRequest adRequestInterstitial = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequestInterstitial);
        }else{
            mAdView.setVisibility(View.GONE);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        db.closeDB();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the activity, so the back press
        // counts toward the interstitial cadence.
        showInterstitialAds();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow only finishes, so no record is saved and no interstitial is
                // offered.
                finish();
                break;
            case R.id.buttonCreateTask:
                try {
                    // Both amount and title must contain something other than whitespace; a blank
                    // date is allowed.
                    if (editTextJumlah.getText().toString().trim().length() > 0 && editTextJudul.getText().toString().trim().length() > 0) {
                        // Double.parseDouble below throws NumberFormatException if the remaining
                        // text is not a plain number, and that exception is not a ParseException,
                        // so the catch below does not handle it.
                        String jumlah = NumberTextWatcherForThousand.trimCommaOfString(editTextJumlah.getText().toString());
                        // The displayed text is rewritten into Constant.dateFormat and parsed
                        // again, so the stored Date carries only what that format keeps. A date
                        // cleared with the clear icon saves the transaction without a date.
                        Date date = null;
                        if (editTextTanggal.getText().toString().trim().length() > 0) {
                            String tanggal = Constant.dateFormat.format(Constant.dayMonthYearFormat.parse(editTextTanggal.getText().toString()));
                            date = Constant.dateFormat.parse(tanggal);
                        }
                        // The category is taken by the category spinner's position from the list
                        // loaded for the current type.
                        Transaksi transaksi = new Transaksi(Utils.generateRandomBasedUUID(), date, categories.get(spinnerKategori.getSelectedItemPosition()),
                                Double.parseDouble(jumlah), editTextJudul.getText().toString());
                        Category category = categories.get(spinnerKategori.getSelectedItemPosition());
                        // insert the transaction
                        db.createTransaksi(transaksi, new Category[]{category});
                        // Called before finish so the interstitial can open over the closing
                        // screen; the toast follows.
                        showInterstitialAds();
                        Toast.makeText(CreateTransaksiActivity.this, getString(R.string.transaction_created), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(CreateTransaksiActivity.this, getString(R.string.amount_and_title_must_be_filled), Toast.LENGTH_SHORT).show();

                    }
                } catch (ParseException e) {
                    // On a date parse failure nothing is saved and the screen stays open, with
                    // only a stack trace as output.
                    e.printStackTrace();
                }
                break;

        }
        // Every item, including the two handled ones, still goes through the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View v) {
        if (v == editTextTanggal) {
            // Get Current Date
            final Calendar c = Calendar.getInstance();
            // Defaults to today; the typed date replaces this only in the case below.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // Read for every dialog, so a change to the setting applies to the next tap.
            String firstDay = Preferences.readString(v.getContext(), "FIRSTDAYOFTHEWEEK", "Sunday");

            if(!editTextTanggal.getText().toString().trim().equals("")) {


                try {
                    Date now = c.getTime();
                    Date dateSelect = Constant.dayMonthYearFormat.parse(editTextTanggal.getText().toString());
                    // The picker opens on the field's date only when that date is later than the
                    // current moment. For example, a field holding next month opens there, while a
                    // field holding yesterday or today opens on today. A field that fails to parse
                    // also opens on today.
                    if (now.compareTo(dateSelect) < 0) {
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(dateSelect);
                        mYear = calendar2.get(Calendar.YEAR);
                        mMonth = calendar2.get(Calendar.MONTH);
                        mDay = calendar2.get(Calendar.DAY_OF_MONTH);

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }




            DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Acts only while the picker is shown, so a callback from a picker
                            // that is not on screen does not overwrite the field.
                            if (view.isShown()) {


                                try {

                                    // monthOfYear is zero-based, so it is shifted by one and
                                    // zero-padded: index 0 becomes "01" and day 5 becomes "05".
                                    // The text is parsed with dateFormat and then rewritten in the
                                    // display format the save path expects.
                                    Date d = Constant.dateFormat.parse(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", (dayOfMonth)));
                                    editTextTanggal.setText(Constant.dayMonthYearFormat.format(d));
                                } catch (ParseException e) {
                                    editTextTanggal.setText(Constant.dayMonthYearFormat.format(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", (dayOfMonth))));
                                    e.printStackTrace();
                                }
                                // Sets the icon visible again, since after clearing the field the
                                // date needs the clear icon back.
                                editTextTanggal.setClearIconVisible(true);
                            }
                        }
                    }, mYear, mMonth, mDay);
            // setFirstDayOfWeek on DatePicker needs API 21; on older devices the picker keeps its
            // default first day.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Log.e("masuk", "masuk");
                // Matching ignores case. "Saturday" and "Sunday" map directly, and any other
                // stored value, including an unknown one, selects Monday.
                if (firstDay.equalsIgnoreCase("Saturday")) {
                    datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.SATURDAY);
                } else if (firstDay.equalsIgnoreCase("Sunday")) {
                    datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.SUNDAY);
                } else {
                    datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
                }

            }
            // AlertDialog creates its buttons during show, so getButton returns null before this
            // call and the styling below has to come after it.
            datePickerDialog.show();
            datePickerDialog.getButton(Dialog.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT);
            datePickerDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            datePickerDialog.getButton(Dialog.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT);
            datePickerDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));


        }
    }

    /**
     * Maps the type spinner with the same position rule the category query uses: 0 is Pemasukan
     * and anything else is Pengeluaran.
     */
    private Tipe getSelectedTipe() {
        return spinnerTipe.getSelectedItemPosition() == 0 ? Tipe.Pemasukan : Tipe.Pengeluaran;
    }

    // Shows the interstitial on every third call once it is loaded
    private void showInterstitialAds(){
        // Short-circuit order matters here: the counter is incremented only when an interstitial
        // exists, and it keeps rising on every call until the ad has loaded. Because the counter
        // lives in Constant, it is shared with any other code that uses it, so the third call may
        // come from another screen.
        if (mInterstitialAd != null && ++Constant.CountAdsenseWillBeenShown >= 3 && mInterstitialAd.isLoaded()) {
            // Reset only when the ad is actually shown, so the next showing needs another three
            // calls.
            Constant.CountAdsenseWillBeenShown=0;
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
