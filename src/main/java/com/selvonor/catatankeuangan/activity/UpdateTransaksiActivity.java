/*
 * Loads one stored transaction by the id passed in the intent, fills an edit form (type spinner,
 * category spinner, date, amount, title) with its values, and lets the user save changes, save a
 * copy as a new transaction, or delete it from the options menu. The category spinner is filled
 * from either income or spending categories, first by the stored transaction's type, then again
 * each time the user changes the type spinner after setup. Tapping the date field opens a date
 * picker, and text sizes follow a font-size preference. Unless a preference removes ads, a banner
 * and an interstitial are loaded, and the interstitial is shown through a counter shared across
 * screens. The database helper opened in onCreate is closed in onDestroy.
 */
package com.selvonor.catatankeuangan.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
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

/**
 * Registers itself as the click listener of the date field, so taps on that field reach onClick
 * below.
 */
public class UpdateTransaksiActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Record being edited; saving mutates and writes this object, deleting removes it, and
     * duplicating leaves it untouched.
     */
    private Transaksi transaksi;
    private Spinner spinnerKategori;
    private Spinner spinnerTipe;
    private ClearableEditText editTextTanggal, editTextJumlah, editTextJudul;
    private boolean mSpinnerInitialized;
    /**
     * Backs the category spinner position for position, so saving reads
     * categories.get(selectedPosition); whenever this list is replaced, the spinner adapter must
     * be rebuilt from it too, or positions point at the wrong category.
     */
    private List<Category> categories;
    private DatabaseHelper db;
    private String transaksiID;

    /**
     * Stays null when ads are removed; showInterstitialAds checks for null before using it.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    private TextView textViewTanggal, textViewJumlah, textViewJudul;

    /**
     * Initial year, month and day handed to the date picker; recomputed on every tap of the date
     * field.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_transaction);
        setTitle(getResources().getString(R.string.update_transaction));

        // Opened here for the whole life of the screen and closed in onDestroy.
        db = new DatabaseHelper(getApplicationContext());
        // The intent must carry the id of an existing transaction under "transaksiID", since the
        // result is used right away through getCategory().
        transaksiID = getIntent().getStringExtra("transaksiID");
        transaksi = db.getTransaksi(transaksiID);
        if(transaksi.getCategory().getTipe() == Tipe.Pemasukan){
            categories = db.getAllPemasukanCategories();
        } else {
            categories = db.getAllPengeluaranCategories();
        }

        spinnerTipe = findViewById(R.id.spinnerTipe);
        spinnerKategori = findViewById(R.id.spinnerKategori);
        editTextTanggal = findViewById(R.id.editTextTanggal);
        editTextJumlah = findViewById(R.id.editTextJumlah);
        editTextJudul = findViewById(R.id.editTextJudul);
        textViewTanggal = findViewById(R.id.textViewTanggal);
        textViewJumlah = findViewById(R.id.textViewPemasukan);
        textViewJudul = findViewById(R.id.textViewJudul);
        this.mAdView = findViewById(R.id.adView);

        editTextTanggal.setOnClickListener(this);
        editTextJumlah.addTextChangedListener(new NumberTextWatcherForThousand(editTextJumlah));

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // "Normal" or a missing preference gives 18sp fields and 14sp labels; any other value
        // gives 22sp fields, 14sp for the date label and 18sp for the other two labels.
        if(Preferences.readString(this, "FONTSIZE","Normal").equals("Normal")){
            editTextTanggal.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            editTextJumlah.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            editTextJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            textViewTanggal.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textViewJumlah.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textViewJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        } else {
            editTextTanggal.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            editTextJumlah.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            editTextJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
            textViewTanggal.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textViewJumlah.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            textViewJudul.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        }

        // The list is fetched once more by the stored type right before the spinner names are
        // built from it.
        if(transaksi.getCategory().getTipe() == Tipe.Pemasukan){
            categories = db.getAllPemasukanCategories();
        } else {
            categories = db.getAllPengeluaranCategories();
        }
        // Names array parallel to categories, so spinner position i shows categories.get(i).
        String[] categoryNames = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            categoryNames[i] = categories.get(i).getCategory();
        }
        //adapter for spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item, categoryNames);
        spinnerKategori.setAdapter(adapter);

        spinnerKategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                // Child 0 is the view showing the selected item; the built-in spinner layout has
                // its own text size, so it is resized on each selection to match the preference.
                if(parent.getChildAt(0) != null){
                    if(Preferences.readString(UpdateTransaksiActivity.this, "FONTSIZE","Normal").equals("Normal")){
                        ((TextView)parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    } else {
                        ((TextView)parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                    }
                }
                if (!mSpinnerInitialized) {
                    mSpinnerInitialized = true;
                    return;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Selects the stored category by case-insensitive id match; if no id matches, the spinner
        // stays on its default first item.
        for(int i=0;i<categories.size();i++){
            if(categories.get(i).getId().equalsIgnoreCase(transaksi.getCategory().getId())) {
                spinnerKategori.setSelection(i);
                break;
            }
        }

        // A transaction without a date leaves the field empty, which saves back as no date.
        if(transaksi.getDate() != null){
            editTextTanggal.setText(Constant.dayMonthYearFormat.format(transaksi.getDate()));
            editTextTanggal.setClearIconVisible(true);
        }
        // Shows only the whole part of the amount, e.g. 1500.75 appears as "1500"; the
        // thousand-separator watcher added above receives this text.
        editTextJumlah.setText(transaksi.getJumlah().longValue()+"");
        editTextJudul.setText(transaksi.getJudul());


        // Order matters: position 0 is income and 1 is spending, matching the checks below and the
        // setSelection at the end of onCreate.
        final String[] tipeTransaksi = new String[]{getString(R.string.income),getString(R.string.spending)};
        //adapter for spinner
        final ArrayAdapter<String> adapterTipeTransaksi = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item, tipeTransaksi);
        spinnerTipe.setAdapter(adapterTipeTransaksi);
        spinnerTipe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
                if(parent.getChildAt(0) != null){
                    if(Preferences.readString(UpdateTransaksiActivity.this, "FONTSIZE","Normal").equals("Normal")){
                        ((TextView)parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                    } else {
                        ((TextView)parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                    }
                    // The shown type is coloured green for income and red for spending.
                    if (position == 0) {
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.GREEN);
                    } else {
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.RED);
                    }
                }
                // The first callback comes from the initial selection made during setup, so with
                // check at 1 the category list is kept and the stored category stays selected;
                // from the second callback on, a type change reloads the categories.
                check++;
                if (check >1 ) {
                    if(spinnerTipe.getSelectedItemPosition() == 0){
                        categories = db.getAllPemasukanCategories();
                    } else {
                        categories = db.getAllPengeluaranCategories();
                    }
                    String[] categoryNames = new String[categories.size()];
                    for (int i = 0; i < categories.size(); i++) {
                        categoryNames[i] = categories.get(i).getCategory();
                    }
                    //adapter for spinner
                    final ArrayAdapter<String> adapterKategori = new ArrayAdapter<String>(
                            UpdateTransaksiActivity.this, android.R.layout.simple_spinner_dropdown_item, categoryNames);
                    // Replacing the adapter resets the category selection to the first entry of
                    // the new list, and categories was replaced above so saved positions still
                    // line up.
                    spinnerKategori.setAdapter(adapterKategori);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Sets the type from the stored category; this triggers the first, skipped callback of the
        // listener above.
        if(transaksi.getCategory().getTipe() == Tipe.Pemasukan){
            spinnerTipe.setSelection(0);
        } else {
            spinnerTipe.setSelection(1);
        }

        // Ads load only while the "REMOVEADS" preference is false; otherwise the banner is hidden
        // and no interstitial is created.
        if(!Preferences.readBoolean(getApplicationContext(), "REMOVEADS", false)) {
            //admob
            AdRequest adRequest = new AdRequest.Builder().build();
            this.mAdView.loadAd(adRequest);
            mInterstitialAd = new InterstitialAd(this);
            // set the ad unit ID
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_in_update_transaksi));

            AdRequest adRequestSwipe = new AdRequest.Builder().build();

            // Load ads into Interstitial Ads
            mInterstitialAd.loadAd(adRequestSwipe);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreate.
        db.closeDB();
    }

    @Override
    public void onBackPressed() {
        // The screen finishes first, then an interstitial may still be shown.
        super.onBackPressed();
        showInterstitialAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_update_task, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every branch falls through to the final call to the superclass, which returns its
        // result.
        if(id == android.R.id.home){
            finish();
        } else if(id == R.id.buttonUpdateTask){
            try {
                // Amount and title must hold non-blank text; the date is optional.
                if(editTextJumlah.getText().toString().trim().length() > 0 && editTextJudul.getText().toString().trim().length() > 0){
                    // Double.parseDouble below throws NumberFormatException on text it cannot
                    // read, and only ParseException is caught here.
                    String amount = NumberTextWatcherForThousand.trimCommaOfString(editTextJumlah.getText().toString());
                    // The shown date is parsed with dayMonthYearFormat, then formatted and parsed
                    // again with dateFormat, so the stored Date keeps only what dateFormat
                    // carries. An empty date field saves no date; an unparsable one throws
                    // ParseException, which is only logged, and nothing is saved.
                    Date date = null;
                    if (editTextTanggal.getText().toString().trim().length() > 0) {
                        String tanggal = Constant.dateFormat.format(Constant.dayMonthYearFormat.parse(editTextTanggal.getText().toString()));
                        date = Constant.dateFormat.parse(tanggal);
                    }
                    transaksi.setDate(date);
                    // Takes the category at the spinner position from categories, which always
                    // matches the current adapter.
                    transaksi.setCategory(categories.get(spinnerKategori.getSelectedItemPosition()));
                    transaksi.setJumlah(Double.parseDouble(amount));
                    transaksi.setJudul(editTextJudul.getText().toString());
                    db.updateTransaksi(transaksi, transaksi.getCategory());
                    // The ad attempt, toast and finish run only after the database write.
                    showInterstitialAds();
                    Toast.makeText(this, getString(R.string.transaction_updated), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.amount_and_title_must_be_filled), Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if(id == R.id.duplicateTask){
            // Builds a new transaction with a fresh random UUID from the current form values and
            // stores it; the loaded transaction is left unchanged.
            try {
                if(editTextJumlah.getText().toString().trim().length() > 0 && editTextJudul.getText().toString().trim().length() > 0) {
                    Date date = null;
                    if (editTextTanggal.getText().toString().trim().length() > 0) {
                        String tanggal = Constant.dateFormat.format(Constant.dayMonthYearFormat.parse(editTextTanggal.getText().toString()));
                        date = Constant.dateFormat.parse(tanggal);
                    }
                    Transaksi transaksi = new Transaksi(Utils.generateRandomBasedUUID(), date,
                            categories.get(spinnerKategori.getSelectedItemPosition()),
                            Double.parseDouble(NumberTextWatcherForThousand.trimCommaOfString(editTextJumlah.getText().toString())),
                            editTextJudul.getText().toString());
                    Category category = categories.get(spinnerKategori.getSelectedItemPosition());
                    // The category is passed as a one-element array, the form createTransaksi
                    // takes.
                    db.createTransaksi(transaksi, new Category[]{category});
                    showInterstitialAds();
                    Toast.makeText(this, "Transaksi created", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, "Transaksi must be filled", Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if(id == R.id.deleteTask){
            // Deletes the loaded transaction at once, with no confirmation and regardless of
            // unsaved edits in the form.
            db.deleteTransaksi(transaksi);
            showInterstitialAds();
            Toast.makeText(this, "Transaksi deleted", Toast.LENGTH_SHORT).show();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Counts type-spinner callbacks so the one fired during setup can be skipped.
     */
    int check = 0;

    @Override
    public void onClick(View view) {
        // Only the date field is wired to this listener.
        if(view == editTextTanggal){
            // The picker opens at today unless the field holds a date later than now; a past date
            // or an unparsable one falls back to today.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            String firstDayOfWeek = Preferences.readString(view.getContext(), "FIRSTDAYOFTHEWEEK", "Sunday");
            if(!editTextTanggal.getText().toString().trim().equals("")){
                try {
                    Date dateToday = c.getTime();
                    Date dateSetDate = Constant.dayMonthYearFormat.parse(editTextTanggal.getText().toString());
                    if(dateToday.compareTo(dateSetDate) < 0){
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateSetDate);
                        mYear = calendar.get(Calendar.YEAR);
                        mMonth = calendar.get(Calendar.MONTH);
                        mDay = calendar.get(Calendar.DAY_OF_MONTH);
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
                            // The new date is written only while the picker view is shown.
                            if (view.isShown()) {
                                try {
                                    // DatePicker months are zero-based, so 1 is added and month
                                    // and day are zero-padded, e.g. month index 0 becomes "01",
                                    // before parsing with dateFormat and showing with
                                    // dayMonthYearFormat.
                                    Date date = Constant.dateFormat.parse(year + "-" + String.format("%02d",  monthOfYear + 1) + "-" + String.format("%02d",  dayOfMonth));
                                    editTextTanggal.setText(Constant.dayMonthYearFormat.format(date));
                                } catch (ParseException e) {
                                    // If parsing fails, the built text itself is passed to
                                    // dayMonthYearFormat.
                                    editTextTanggal.setText(Constant.dayMonthYearFormat.format(year + "-" + String.format("%02d",  monthOfYear + 1) + "-" + String.format("%02d",  dayOfMonth)));
                                    e.printStackTrace();
                                }
                                editTextTanggal.setClearIconVisible(true);
                            }
                        }
                    }, mYear, mMonth, mDay);

            // setFirstDayOfWeek needs API 21; "Saturday" and "Sunday" map directly and any other
            // preference value gives Monday.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.e("masuk", "masuk");
                if (firstDayOfWeek.equalsIgnoreCase("Saturday")) {
                    datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.SATURDAY);
                } else if (firstDayOfWeek.equalsIgnoreCase("Sunday")) {
                    datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.SUNDAY);
                } else {
                    datePickerDialog.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
                }
            }
            // The dialog buttons exist only after show(), so they are styled afterwards.
            datePickerDialog.show();
            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT);
            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT);
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void showInterstitialAds(){

        // The counter is a static in Constant, so every screen using it adds to it, and it grows
        // only when an interstitial exists. It resets only when an ad is shown: calls one and two
        // raise it to 1 and 2, the third shows the ad if loaded, and if not, the next call with a
        // loaded ad shows it.
        if (mInterstitialAd != null && ++Constant.CountAdsenseWillBeenShown >= 3 && mInterstitialAd.isLoaded()) {
            Constant.CountAdsenseWillBeenShown = 0; // reset the counter and show the ads.
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
