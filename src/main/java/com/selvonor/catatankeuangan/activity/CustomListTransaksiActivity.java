/*
 * Loads the transactions for a date range, optionally for one category, groups them under per-day
 * headers with undated ones in a last group, shows them with a net total, and can render them into
 * a PDF that is then offered through a send intent. reloadObjects builds one flat list of headers
 * and transactions, and both the on-screen adapter and the print adapter share it. For export, the
 * print adapter is swapped in and given a second to lay out its rows. print then rebinds those
 * on-screen rows for each item and draws them onto PDF pages before the normal adapter is
 * restored. hitungTotal runs after reloadObjects has removed undated entries from transaksis, so
 * its total covers only dated transactions.
 */
package com.selvonor.catatankeuangan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.adapter.PrintTransaksiAdapter;
import com.selvonor.catatankeuangan.adapter.TransaksiAdapter;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.helper.Utils;
import com.selvonor.catatankeuangan.model.BaseModel;
import com.selvonor.catatankeuangan.model.DateModel;
import com.selvonor.catatankeuangan.model.Tipe;
import com.selvonor.catatankeuangan.model.Transaksi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CustomListTransaksiActivity extends BaseAppCompatActivity {
    private RecyclerView recyclerView;
    private TransaksiAdapter transaksiAdapter;
    private PrintTransaksiAdapter printAdapter;
    /**
     * Mixed list of DateModel headers and Transaksi rows in display order; print() casts
     * objects.get(i) by the print adapter's view type at the same index.
     */
    private ArrayList<BaseModel> objects;
    private DatabaseHelper db;
    private TextView textViewNoDataAvailable;
    private TextView textViewTotal;
    private List<Transaksi> transaksis;
    private Intent mShareIntent;

    private OutputStream os;

    /**
     * Both bounds come from epoch-millisecond intent extras; a missing extra leaves the date at
     * epoch 0.
     */
    private Date fromDate;

    private Date untilDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_list_transaction);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        db = new DatabaseHelper(getApplicationContext());
        recyclerView = findViewById(R.id.recycler_view_task);
        textViewNoDataAvailable = findViewById(R.id.empty_view);
        textViewTotal = findViewById(R.id.textViewTotalAll);
        fromDate = new Date();
        untilDate = new Date();
        fromDate.setTime(getIntent().getLongExtra("fromDate", 0));
        untilDate.setTime(getIntent().getLongExtra("untilDate", 0));
        Calendar calendar = Calendar.getInstance();
        // The year shown is the current calendar year, not one taken from fromDate or untilDate.
        setTitle("Period " +  Constant.dayMonthFormat.format(fromDate) + " - " + Constant.dayMonthFormat.format(untilDate)+" " + calendar.get(Calendar.YEAR));
        // objects is still null at this point; both adapters get the real list later through
        // setObjects in reloadObjects.
        transaksiAdapter = new TransaksiAdapter(this,objects,db,true);
        printAdapter = new PrintTransaksiAdapter(objects,db);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(transaksiAdapter);

        // An empty id selects every category; isEmpty is called directly, so the caller must
        // always pass this extra.
        String categoryId = getIntent().getStringExtra("categoryId");
        if(categoryId.isEmpty()){
            transaksis = db.getAllTransaksisByDate(fromDate,untilDate);
        }else{
            transaksis = db.getAllTransaksisByCategoryAndDate(categoryId,fromDate,untilDate);
        }

        // Order matters: reloadObjects strips undated entries from transaksis before hitungTotal
        // sums it.
        reloadObjects();
        hitungTotal();

        // With this flag set, the PDF export starts as soon as the list has been built.
        if(getIntent().getBooleanExtra("exportToPdf",false)){
            printOrExport();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_print, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.buttonPrint) {
            printOrExport();
        }
        // Returns the superclass result even when the item was handled here.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Hides the list with alpha 0 rather than GONE, so the print rows are still laid out and can
     * be read back by print().
     */
    private void printOrExport(){
        Log.e("CustomListTransaksi","print");
        final ProgressDialog pd = new ProgressDialog(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd.setMessage("loading");
                pd.show();
                recyclerView.setAlpha(0);
                recyclerView.setAdapter(printAdapter);
                recyclerView.invalidate();
                printAdapter.notifyDataSetChanged();
                doPrint(pd);
            }
        });
    }

    /**
     * Handler() binds to the calling thread's looper, which here is the UI thread. The 1000 ms
     * delay gives the RecyclerView time to bind print rows before print() looks them up by
     * position.
     */
    private void doPrint(final ProgressDialog pd){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                pd.dismiss();
                print();
                recyclerView.setAdapter(transaksiAdapter);
                recyclerView.invalidate();
                transaksiAdapter.notifyDataSetChanged();
                recyclerView.setAlpha(1);
            }
        }, 1000);
    }

    /**
     * Example: two transactions on the 3rd, one on the 1st and one undated give [1st header(1), t,
     * 3rd header(2), t, t, no-date header(1), t].
     */
    private void reloadObjects(){
        objects = new ArrayList<>();

        ArrayList<String> listTemp = new ArrayList<>();
        List<Transaksi> undateTransactionList = new ArrayList<>();
        // Undated entries are copied out first and then removed through the iterator, which
        // permanently shrinks the transaksis field.
        for(int i=0;i< transaksis.size();i++){
            if(transaksis.get(i).getDate() == null){
                undateTransactionList.add(transaksis.get(i));
            }
        }
        for (Iterator<Transaksi> iterator = transaksis.iterator(); iterator.hasNext(); ) {
            Transaksi transaksi = iterator.next();
            if (transaksi.getDate()==null) {
                // Remove the current element from the iterator and the list.
                iterator.remove();
            }
        }

        List<Transaksi> tempTransaksis = new ArrayList<>();
        // Sorting by time keeps transactions within each day in time order when they are matched
        // to headers below.
        Collections.sort(transaksis, Transaksi.TransaksiTimeComparator);
        for(int i=0;i< transaksis.size();i++) {
            // Formatting each date to a day string and de-duplicating yields one entry per
            // distinct day; parsing it back gives day-precision dates for the headers.
            listTemp.add(Constant.dateFormat.format(transaksis.get(i).getDate()));
            tempTransaksis.add(transaksis.get(i));
        }

        listTemp = Utils.removeDuplicates(listTemp);

        List<DateModel> dueDates = new ArrayList<>();
        for(int i=0;i<listTemp.size();i++){
            try {
                dueDates.add(new DateModel(Constant.dateFormat.parse(listTemp.get(i))));
            } catch (ParseException e) {
                Log.e("",e.getLocalizedMessage());
            }
        }


        Collections.sort(dueDates, DateModel.DateModelComparatorAsc);

        for(int i=0;i<dueDates.size();i++){
            DateModel date = dueDates.get(i);
            String strDate = date.getTextDate();
            objects.add(date);
            int totalTasks = 0;
            for(int j=0;j<tempTransaksis.size();j++){
                // Transactions are matched to a header by comparing formatted day strings, which
                // costs days × transactions comparisons.
                if(strDate.equalsIgnoreCase(Constant.dateFormat.format(tempTransaksis.get(j).getDate()))){
                    objects.add(tempTransaksis.get(j));
                    totalTasks++;
                }
            }
            date.setTotalTasks(totalTasks);
        }

        // Undated transactions go last, under a single header flagged nodate.
        if(undateTransactionList.size() > 0){
            DateModel date = new DateModel();
            date.setNodate(true);
            date.setTotalTasks(undateTransactionList.size());
            objects.add(date);
            for(int i=0;i<undateTransactionList.size();i++){
                objects.add(undateTransactionList.get(i));
            }
        }

        printAdapter.setObjects(objects);
        transaksiAdapter.setObjects(objects);
        printAdapter.notifyDataSetChanged();
        transaksiAdapter.notifyDataSetChanged();
        if (objects.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            textViewNoDataAvailable.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            textViewNoDataAvailable.setVisibility(View.GONE);
        }
    }

    /**
     * Anything whose category type is not Pemasukan counts as an expense; for example, income 500
     * and expenses 200 show the total as 300 after number formatting.
     */
    private void hitungTotal(){
        Log.e("total transaki " ,transaksis.size()+"");
        Double totalPemasukan=0.;
        Double totalPengeluaran=0.;

        for(Transaksi transaksi : transaksis){
            if(transaksi.getCategory().getTipe() == Tipe.Pemasukan){
                totalPemasukan += transaksi.getJumlah();
            }else{
                totalPengeluaran += transaksi.getJumlah();
            }
        }
        Double balance = totalPemasukan - totalPengeluaran;
        String totalText = getString(R.string.total) + " : " + Utils.numberSeparator(getBaseContext(),balance);
        textViewTotal.setText(totalText);
    }

    private void print(){
        // Get the specified PrintAttributes
        PrintAttributes pa = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        PdfDocument document = new PrintedPdfDocument(this, pa);
        int totalItems = printAdapter.getItemCount();
        // Pages are sized A4 here, not by the NA_LETTER media size in pa.
        PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(Constant.widthPaperA4, Constant.heightPaperA4, 0).create();
        // Page numbers start at 0 and are incremented with ++ii for each new page.
        PdfDocument.Page page = document.startPage(newPage);
        int viewType = -1;
        View view = null;
        int ii = 0;
        Double saldo=0.0;
        for (int i = 0; i < totalItems; i++) {
            // Starts a new page every 39 items: items 0–38 go on page 0 and item 39 opens page 1,
            // each with a fresh untranslated canvas.
            if (i != 0&&(i%39 == 0)) {
                document.finishPage(page);
                newPage = new PdfDocument.PageInfo.Builder(Constant.widthPaperA4, Constant.heightPaperA4, ++ii).create();
                page = document.startPage(newPage);
            }

            // The view at position 0 or 1 serves as a template for headers and items
            viewType= printAdapter.getItemViewType(i);
            // Both branches look up the adapter position equal to the view type, so the same
            // on-screen view is rebound and drawn for every item of that type.
            if(viewType == 0){
                view = recyclerView.getLayoutManager().findViewByPosition(viewType);
            }else{
                view = recyclerView.getLayoutManager().findViewByPosition(viewType);
            }

            // If that row is not laid out, the item is skipped without drawing or moving the
            // canvas, but it still counts toward the 39 per page.
            if (page == null || view == null) {
                continue;
            }
            if(viewType==0){
                TextView textView = view.findViewById(R.id.tvSectionTitle);
                DateModel dateModel = (DateModel) objects.get(i);
                textView.setText(dateModel.getTextDayMonthYearFormat());
            }else{
                TextView textViewJudul = view.findViewById(R.id.textViewJudul);
                TextView textViewKategori = view.findViewById(R.id.textViewKategori);
                TextView textViewPemasukan = view.findViewById(R.id.textViewPemasukan);
                TextView textViewPengeluaran = view.findViewById(R.id.textViewPengeluaran);
                TextView textViewSaldo = view.findViewById(R.id.textViewSaldo);
                Transaksi transaksi = (Transaksi) objects.get(i);
                if(transaksi.getCategory().getTipe() == Tipe.Pemasukan){
                    // saldo is a running balance across all pages: income 100 followed by expense
                    // 30 prints 100 and then 70.
                    saldo += transaksi.getJumlah();
                    textViewPemasukan.setTextColor(Color.GREEN);
                    textViewPemasukan.setText(Utils.numberSeparator(getBaseContext(),transaksi.getJumlah()));
                    textViewPengeluaran.setText("");
                }else{
                    saldo -= transaksi.getJumlah();
                    textViewPengeluaran.setTextColor(Color.RED);
                    textViewPengeluaran.setText(Utils.numberSeparator(getBaseContext(),transaksi.getJumlah()));
                    textViewPemasukan.setText("");
                }
                textViewJudul.setText(transaksi.getJudul());
                textViewKategori.setText(transaksi.getCategory().getCategory());
                textViewSaldo.setText(Utils.numberSeparator(getBaseContext(),saldo));
            }

            //display the appropriate elements in the view
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(page.getCanvas());
            //Move the canvas so we don't draw on the previous elements
            page.getCanvas().translate(0, view.getHeight());
        }

        //Finish the last page as the last step loop
        document.finishPage(page);

        try {
            // The file lives in internal storage under files/pdfs and is overwritten on every
            // export; the authority must match a FileProvider declared as package name plus
            // ".fileprovider".
            File folder = new File(getFilesDir(), "pdfs");
            folder.mkdirs();

            File file = new File(folder, "pdfsend.pdf");
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            os = new FileOutputStream(file);
            document.writeTo(os);
            document.close();
            os.close();
            shareDocument(uri);
        } catch (IOException e) {
            // Any write failure is rethrown unchecked, which ends the export without sharing.
            throw new RuntimeException("Error generating file", e);
        }
    }

    /**
     * The subject repeats the activity title, including the current calendar year; the intent is
     * started directly without a chooser.
     */
    private void shareDocument(Uri uri) {
        Calendar calendar = Calendar.getInstance();
        mShareIntent = new Intent();
        // Set action to ACTION_SEND
        mShareIntent.setAction(Intent.ACTION_SEND);
        // Set data type to be pdf
        mShareIntent.setType("application/pdf");
        mShareIntent.putExtra(Intent.EXTRA_SUBJECT,"Period " +  Constant.dayMonthFormat.format(fromDate) + " - " + Constant.dayMonthFormat.format(untilDate)+" " + calendar.get(Calendar.YEAR));
        // Specify the URI of your pdf
        mShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Launch the share activity
        startActivity(mShareIntent);
    }
}
