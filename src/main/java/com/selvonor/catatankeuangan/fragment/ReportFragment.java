/*
 * Summarises transactions over a chosen date range and category: the count, the Pemasukan total,
 * the total of all other transactions, their difference, and the top Pemasukan and Pengeluaran
 * categories. The date spinner sets the shared fromDate and untilDate fields from a preset or from
 * a custom-range dialog, and the category spinner picks the filter. Each change calls
 * hitungPemasukanPengeluaran, which queries the DatabaseHelper and then calls hitungTopKategori.
 * Both buttons pass the current range and category id to CustomListTransaksiActivity, and one also
 * requests a PDF export. run draws one view into a single-page PDF under the app's files directory
 * and shares it through a FileProvider URI.
 */
package com.selvonor.catatankeuangan.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.activity.CustomListTransaksiActivity;
import com.selvonor.catatankeuangan.adapter.CategorySpinnerAdapter;
import com.selvonor.catatankeuangan.adapter.SpinnerAdapter;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.helper.Utils;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;
import com.selvonor.catatankeuangan.model.Transaksi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ReportFragment extends Fragment implements Runnable {
    private Button buttonExportToPDF;
    private Button buttonLihatDetail;
    /**
     * Backs the category spinner. Index 0 is an all-transactions entry inserted in onCreateView,
     * so spinner positions and list indexes line up.
     */
    private List<Category> categories;
    private DatabaseHelper db;
    /**
     * fromDate and untilDate stay null until a date preset is selected. The custom-range dialog,
     * both buttons and every query read them, so they depend on a preset having run first.
     */
    private Date fromDate;
    private Intent mShareIntent;
    /**
     * Kept as a field, but only run uses it, opening and closing it within one call.
     */
    private OutputStream outputStream;
    private Spinner spinnerKategori;
    private Spinner spinnerReportDate;
    private TextView textViewNameTopKategoriPemasukan;
    private TextView textViewNameTopKategoriPengeluaran;
    private TextView textViewRangeDate;
    private TextView textViewTotalAll;
    private TextView textViewTotalPemasukan;
    private TextView textViewTotalPengeluaran;
    private TextView textViewTotalTopKategoriPemasukan;
    private TextView textViewTotalTopKategoriPengeluaran;
    private TextView textViewTotalTransaksi;
    private List<Transaksi> transaksis;
    private Date untilDate;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        this.spinnerReportDate = view.findViewById(R.id.spinnerReportDate);
        this.buttonLihatDetail = view.findViewById(R.id.buttonLihatDetail);
        this.buttonExportToPDF = view.findViewById(R.id.buttonExportToPDF);
        this.spinnerKategori = view.findViewById(R.id.spinnerKategori);
        this.textViewTotalPemasukan = view.findViewById(R.id.textViewTotalPemasukan);
        this.textViewTotalPengeluaran = view.findViewById(R.id.textViewTotalPengeluaran);
        this.textViewRangeDate = view.findViewById(R.id.textViewRangeDate);
        this.textViewTotalAll = view.findViewById(R.id.textViewTotalAll);
        this.textViewTotalTransaksi = view.findViewById(R.id.textViewTotalTransaksi);
        this.textViewNameTopKategoriPemasukan = view.findViewById(R.id.textViewNameTopKategoriPemasukan);
        this.textViewNameTopKategoriPengeluaran = view.findViewById(R.id.textViewNameTopKategoriPengeluaran);
        this.textViewTotalTopKategoriPemasukan = view.findViewById(R.id.textViewTotalTopKategoriPemasukan);
        this.textViewTotalTopKategoriPengeluaran = view.findViewById(R.id.textViewTotalTopKategoriPengeluaran);
        this.db = new DatabaseHelper(getContext());
        // Order matters: the listener below branches on positions 0 to 3 in exactly this order.
        List<String> dateRangeList = new ArrayList<>();
        dateRangeList.add(getString(R.string.this_month));
        dateRangeList.add(getString(R.string.this_week));
        dateRangeList.add(getString(R.string.today));
        dateRangeList.add(getString(R.string.customize));
        this.spinnerReportDate.setAdapter(new SpinnerAdapter(getActivity().getApplicationContext(), dateRangeList));
        this.spinnerReportDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                Locale locale;
                // The preference is read on every selection, so a change applies the next time a
                // range is picked. Any value other than Saturday or Sunday falls through to the
                // Monday and UK case.
                String firstDayOfWeek = Preferences.readString(view.getContext(), "FIRSTDAYOFTHEWEEK", "Sunday");
                // The locale decides which day the calendar week starts on
                if (firstDayOfWeek.equalsIgnoreCase("Saturday")) {
                    locale = new Locale("en", "DZ");
                } else if (firstDayOfWeek.equalsIgnoreCase("Sunday")) {
                    locale = Locale.US;
                } else {
                    locale = Locale.UK;
                }
                // Both calendars start at the current instant, so for each preset untilDate is
                // now.
                Calendar calendarTo = Calendar.getInstance(TimeZone.getDefault(), locale);
                Calendar calendarUntil = Calendar.getInstance(TimeZone.getDefault(), locale);
                if (ReportFragment.this.spinnerReportDate.getSelectedItemPosition() == 0) {
                    // The range starts on the 1st of the current month at the current time of
                    // day, e.g. opened at 14:00 on the 17th, it starts at 14:00 on the 1st.
                    calendarTo.set(Calendar.DAY_OF_MONTH, 1);
                    ReportFragment.this.fromDate = calendarTo.getTime();
                    ReportFragment.this.untilDate = calendarUntil.getTime();
                    // The year is printed once, taken from the start.
                    ReportFragment.this.textViewRangeDate.setText(Constant.dayMonthFormat.format(ReportFragment.this.fromDate) + " - " + Constant.dayMonthFormat.format(ReportFragment.this.untilDate) + " " + calendarTo.get(Calendar.YEAR));
                    ReportFragment.this.hitungPemasukanPengeluaran();
                } else if (ReportFragment.this.spinnerReportDate.getSelectedItemPosition() == 1) {
                    // Setting the day of the week moves within the week containing today, and the
                    // locale chosen above sets that week's boundaries, so the start is the first
                    // day of the current week.
                    if (firstDayOfWeek.equalsIgnoreCase("Saturday")) {
                        calendarTo.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                    } else if (firstDayOfWeek.equalsIgnoreCase("Sunday")) {
                        calendarTo.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    } else {
                        calendarTo.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    }
                    ReportFragment.this.fromDate = calendarTo.getTime();
                    ReportFragment.this.untilDate = calendarUntil.getTime();
                    ReportFragment.this.textViewRangeDate.setText(Constant.dayMonthFormat.format(ReportFragment.this.fromDate) + " - " + Constant.dayMonthFormat.format(ReportFragment.this.untilDate) + " " + calendarTo.get(Calendar.YEAR));
                    ReportFragment.this.hitungPemasukanPengeluaran();
                } else if (ReportFragment.this.spinnerReportDate.getSelectedItemPosition() == 2) {
                    // For today, both bounds are the current time, and the label shows a single
                    // day and month followed by the year.
                    ReportFragment.this.fromDate = calendarTo.getTime();
                    ReportFragment.this.untilDate = calendarUntil.getTime();
                    ReportFragment.this.textViewRangeDate.setText(Constant.dayMonthFormat.format(ReportFragment.this.untilDate) + " " + calendarTo.get(Calendar.YEAR));
                    ReportFragment.this.hitungPemasukanPengeluaran();
                } else if (ReportFragment.this.spinnerReportDate.getSelectedItemPosition() == 3) {
                    // The custom range opens the pickers on the range currently held, which the
                    // previous selection left behind.
                    Context context = ReportFragment.this.getContext();
                    View dialogView = LayoutInflater.from(ReportFragment.this.getContext()).inflate(R.layout.choose_daterange_dialog, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final DatePicker calendarViewFrom = dialogView.findViewById(R.id.calendarViewFrom);
                    final DatePicker calendarViewUntil = dialogView.findViewById(R.id.calendarViewUntil);
                    // Splitting on "-" assumes Constant.dateFormat gives year, month and day in
                    // that order. The month is made 0-based for DatePicker, so a formatted month
                    // of 03 becomes 2.
                    String[] parsingFromDate = Constant.dateFormat.format(ReportFragment.this.fromDate).split("-");
                    String[] parsingUntilDate = Constant.dateFormat.format(ReportFragment.this.untilDate).split("-");
                    calendarViewFrom.updateDate(Integer.parseInt(parsingFromDate[0]), Integer.parseInt(parsingFromDate[1]) - 1, Integer.parseInt(parsingFromDate[2]));
                    calendarViewUntil.updateDate(Integer.parseInt(parsingUntilDate[0]), Integer.parseInt(parsingUntilDate[1]) - 1, Integer.parseInt(parsingUntilDate[2]));
                    builder.setView(dialogView);
                    // The dialog is not cancelable, so it closes only through OK or Cancel.
                    builder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The dates are read from the pickers only on OK. Cancel keeps the
                            // previous range and totals while the spinner stays on this option.
                            ReportFragment.this.fromDate = Utils.getDateFromDatePicker(calendarViewFrom);
                            ReportFragment.this.untilDate = Utils.getDateFromDatePicker(calendarViewUntil);
                            // Years are compared as formatted text. When they match, the year is
                            // printed once at the end; otherwise each date carries its own year.
                            if (Constant.yearFormat.format(ReportFragment.this.fromDate).equalsIgnoreCase(Constant.yearFormat.format(ReportFragment.this.untilDate))) {
                                ReportFragment.this.textViewRangeDate.setText(Constant.dayMonthFormat.format(ReportFragment.this.fromDate) + " - " + Constant.dayMonthFormat.format(ReportFragment.this.untilDate) + " " + Constant.yearFormat.format(ReportFragment.this.fromDate));
                            } else {
                                StringBuilder sb = new StringBuilder();
                                sb.append(Constant.dayMonthFormat.format(ReportFragment.this.fromDate));
                                sb.append(" ");
                                sb.append(Constant.yearFormat.format(ReportFragment.this.fromDate));
                                sb.append("  - ");
                                sb.append(Constant.dayMonthFormat.format(ReportFragment.this.untilDate));
                                sb.append(" ");
                                sb.append(Constant.yearFormat.format(ReportFragment.this.untilDate));
                                ReportFragment.this.textViewRangeDate.setText(sb.toString());
                            }
                            ReportFragment.this.hitungPemasukanPengeluaran();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    // Keep some space to the right of the negative button
                    alert.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface arg0) {
                            Button b = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_NEGATIVE);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, 0, 50, 0);
                            b.setLayoutParams(params);
                        }
                    });
                    alert.show();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                Log.e("test", "test bro");
            }
        });
        // The all-transactions entry is built here with an empty id and Tipe.Pemasukan and placed
        // at index 0. hitungPemasukanPengeluaran handles position 0 by date alone instead of
        // querying by this id.
        this.categories = this.db.getAllCategories();
        Category allCategory = new Category("", Tipe.Pemasukan, getString(R.string.all_transactions));
        allCategory.setTransaksis(this.db.getAllTransaksis());
        this.categories.add(0, allCategory);
        this.spinnerKategori.setAdapter(new CategorySpinnerAdapter(getActivity().getApplicationContext(), this.categories));
        this.spinnerKategori.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ReportFragment.this.hitungPemasukanPengeluaran();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.buttonLihatDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ReportFragment.this.getContext(), CustomListTransaksiActivity.class);
                // The dates are passed as epoch milliseconds. The category id is taken from the
                // selected spinner entry; for position 0 it is the all-transactions entry's id.
                intent.putExtra("fromDate", ReportFragment.this.fromDate.getTime());
                intent.putExtra("untilDate", ReportFragment.this.untilDate.getTime());
                intent.putExtra("categoryId", ReportFragment.this.categories.get(ReportFragment.this.spinnerKategori.getSelectedItemPosition()).getId());
                ReportFragment.this.getContext().startActivity(intent);
            }
        });
        this.buttonExportToPDF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ReportFragment.this.getContext(), CustomListTransaksiActivity.class);
                intent.putExtra("fromDate", ReportFragment.this.fromDate.getTime());
                intent.putExtra("untilDate", ReportFragment.this.untilDate.getTime());
                intent.putExtra("categoryId", ReportFragment.this.categories.get(ReportFragment.this.spinnerKategori.getSelectedItemPosition()).getId());
                // Sends the same extras as the detail button, plus the export flag.
                intent.putExtra("exportToPdf", true);
                ReportFragment.this.getContext().startActivity(intent);
            }
        });
        return view;
    }

    private void hitungPemasukanPengeluaran() {
        // Position 0 is the all-transactions entry, so it queries by date only. Other positions
        // query by that category's id and the date range.
        if (this.spinnerKategori.getSelectedItemPosition() == 0) {
            this.transaksis = this.db.getAllTransaksisByDate(this.fromDate, this.untilDate);
        } else {
            this.transaksis = this.db.getAllTransaksisByCategoryAndDate(this.categories.get(this.spinnerKategori.getSelectedItemPosition()).getId(), this.fromDate, this.untilDate);
        }
        Log.e("total transaki ", "" + this.transaksis.size());
        Double totalPemasukan = 0.0d;
        Double totalPengeluaran = 0.0d;
        // Every transaction whose category's Tipe is not Pemasukan counts toward totalPengeluaran.
        // For example, 500 Pemasukan and 200 of others give a net of 300.
        for (Transaksi transaksi : this.transaksis) {
            if (transaksi.getCategory().getTipe() == Tipe.Pemasukan) {
                totalPemasukan += transaksi.getJumlah();
            } else {
                totalPengeluaran += transaksi.getJumlah();
            }
        }
        // The net can be negative. For example, 100 in and 250 out gives -150, which is formatted
        // like the other totals.
        Double totalAll = totalPemasukan - totalPengeluaran;
        this.textViewTotalTransaksi.setText(this.transaksis.size() + "");
        this.textViewTotalPemasukan.setText(Utils.numberSeparator(getContext(), totalPemasukan));
        this.textViewTotalPengeluaran.setText(Utils.numberSeparator(getContext(), totalPengeluaran));
        this.textViewTotalAll.setText(Utils.numberSeparator(getContext(), totalAll));
        // The top categories are then refreshed for the same date range.
        hitungTopKategori();
    }

    private void hitungTopKategori() {
        // Top categories ignore the selected category and use only the date range. A null result
        // shows the fallback name and 0.
        Transaksi topKategoriPemasukan = this.db.getTopKategoriPemasukanByDate(this.fromDate, this.untilDate);
        if (topKategoriPemasukan != null) {
            this.textViewNameTopKategoriPemasukan.setText(topKategoriPemasukan.getCategory().getCategory());
            this.textViewTotalTopKategoriPemasukan.setText(Utils.numberSeparator(getContext(), topKategoriPemasukan.getJumlah()));
        } else {
            this.textViewNameTopKategoriPemasukan.setText("Tidak ditemukan");
            this.textViewTotalTopKategoriPemasukan.setText("0");
        }
        Transaksi topKategoriPengeluaran = this.db.getTopKategoriPengeluaranByDate(this.fromDate, this.untilDate);
        if (topKategoriPengeluaran != null) {
            this.textViewNameTopKategoriPengeluaran.setText(topKategoriPengeluaran.getCategory().getCategory());
            this.textViewTotalTopKategoriPengeluaran.setText(Utils.numberSeparator(getContext(), topKategoriPengeluaran.getJumlah()));
            // Returns early so the fallback below applies only when the query found nothing.
            return;
        }
        this.textViewNameTopKategoriPengeluaran.setText("Tidak ditemukan");
        this.textViewTotalTopKategoriPengeluaran.setText("0");
    }

    public void run() {
        // Only the textViewTotalAll view is drawn, onto one 300 by 300 page numbered 1.
        PrintAttributes attributes = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR).setMediaSize(PrintAttributes.MediaSize.NA_LETTER).setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 300, 300)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        PdfDocument document = new PrintedPdfDocument(getContext(), attributes);
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(300, 300, 1).create());
        // Needs the fragment's view, so run works only after onCreateView has built the layout.
        getView().findViewById(R.id.textViewTotalAll).draw(page.getCanvas());
        document.finishPage(page);
        try {
            // Writes into a pdfs folder under internal files. The result of mkdirs is not checked,
            // and an existing folder is left as it is.
            File path = new File(getContext().getFilesDir(), "pdfs");
            path.mkdirs();
            // The file name is fixed, so each export overwrites the previous file.
            File newFile = new File(path, "pdfsend.pdf");
            // The authority is the package name plus ".fileprovider", which must match a
            // FileProvider declared for that path. The URI is built before the file is written.
            Uri contentUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", newFile);
            this.outputStream = new FileOutputStream(newFile);
            document.writeTo(this.outputStream);
            // Any IOException from creating, writing or closing is rethrown as a RuntimeException.
            document.close();
            this.outputStream.close();
            shareDocument(contentUri);
        } catch (IOException e) {
            throw new RuntimeException("Error generating file", e);
        }
    }

    private void shareDocument(Uri uri) {
        // Builds a new send intent on every call, with the PDF type and the content URI as the
        // stream.
        this.mShareIntent = new Intent();
        this.mShareIntent.setAction(Intent.ACTION_SEND);
        this.mShareIntent.setType("application/pdf");
        this.mShareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here is a PDF from PdfSend");
        this.mShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Starts the send intent directly, not wrapped in a chooser.
        startActivity(this.mShareIntent);
    }
}
