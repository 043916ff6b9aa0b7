package com.selvonor.catatankeuangan.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class Utils {

    public static final int REQUEST_WRITE_STORAGE_REQUEST_CODE = 1;

    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list) {

        // Create a new LinkedHashSet
        Set<T> set = new LinkedHashSet<>();

        // Add the elements to set
        set.addAll(list);

        // Clear the list
        list.clear();

        // add the elements of set
        // with no duplicates to the list
        list.addAll(set);

        // return the list
        return list;
    }

    public static String generateRandomBasedUUID() {
        UUID uuid = UUID.randomUUID(); //create random based uuid
        return uuid.toString().replace("-", ""); //32 hex characters without dashes
    }

    public static boolean isValidSQLite(String filename) {
        String db = null;
        File f = new File(filename);
        if (f.exists() && f.canRead()) {
            try {
                FileReader fr = new FileReader(f);
                char[] inputBuffer = new char[16];
                fr.read(inputBuffer, 0, 16);
                db = String.valueOf(inputBuffer);
                fr.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        // The first 16 bytes of an SQLite database file are its header string
        return db != null && db.equals("SQLite format 3\u0000");
    }

    public static String getDateDifferenceInDDMMYYYY(Date olderDate, Date newerDate) {

        Calendar startCalendar=Calendar.getInstance();
        Calendar endCalendar=Calendar.getInstance();

        startCalendar.setTime(olderDate);
        endCalendar.setTime(newerDate);

        System.out.println(startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        int datediff=0;
        int increment=0;
        int monthsDiff=0;
        int yearDiff=0;
        if(startCalendar.get(Calendar.DAY_OF_MONTH) > endCalendar.get(Calendar.DAY_OF_MONTH)){
            increment=startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        System.out.println("increment"+increment);
        if(increment!=0){
            datediff=(endCalendar.get(Calendar.DAY_OF_MONTH)+increment)-startCalendar.get(Calendar.DAY_OF_MONTH);
            // borrow one month for the days
            increment=1;
        }else{
            datediff= endCalendar.get(Calendar.DAY_OF_MONTH)-startCalendar.get(Calendar.DAY_OF_MONTH);
        }

        if((startCalendar.get(Calendar.MONTH)+increment)> endCalendar.get(Calendar.MONTH)){
            monthsDiff=(endCalendar.get(Calendar.MONTH)+12)-(startCalendar.get(Calendar.MONTH)+increment);
            increment=1;
        }else{
            monthsDiff=(endCalendar.get(Calendar.MONTH)-(startCalendar.get(Calendar.MONTH)+increment)) ;
            increment=0;
        }

        yearDiff=(endCalendar.get(Calendar.YEAR))-(startCalendar.get(Calendar.YEAR)+increment);

        String formattedDate = "";
        if(yearDiff>0){
            formattedDate=yearDiff+" Years";
        }
        if(monthsDiff>0){
            if(formattedDate.isEmpty())
                formattedDate=formattedDate+""+monthsDiff+" Months";
            else
                formattedDate=formattedDate+"  "+monthsDiff+" Months";
        }

        if(datediff>0){
            if(formattedDate.isEmpty())
                formattedDate=formattedDate+""+datediff+" Days";
            else
                formattedDate=formattedDate+"  "+datediff+" Days";
        }

        return formattedDate;
    }

    public static int generateIntFromUUID(String uuid, int subStringSize){
        BigInteger bi = new BigInteger(uuid.replace("-", ""), 16);
        String st = String.format("%040d", bi);
        String subString = st.substring(0, subStringSize + 1);
        return Integer.parseInt(subString);
    }

    public static void requestAppPermissions(Activity activity, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (hasReadPermissions(context) && hasWritePermissions(context)) {
            return;
        }


        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE_REQUEST_CODE);
    }

    public static boolean hasReadPermissions(Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
    public static boolean hasWritePermissions(Context context) {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Create a programmatic waiting dialog for blocking the UI
     */
    public static AlertDialog setProgressDialog(Context ctx) {

        LinearLayout llPadding = new LinearLayout(ctx);
        llPadding.setOrientation(LinearLayout.HORIZONTAL);
        llPadding.setPadding(30, 30, 30, 30);
        llPadding.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        llPadding.setLayoutParams(llParam);

        ProgressBar progressBar = new ProgressBar(ctx);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(llParam);

        llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParam.gravity = Gravity.CENTER;
        TextView tvText = new TextView(ctx);
        tvText.setText("Loading ...");
        tvText.setTextColor(Color.parseColor("#000000"));
        tvText.setTextSize(20);
        tvText.setLayoutParams(llParam);

        llPadding.addView(progressBar);
        llPadding.addView(tvText);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(false);
        builder.setView(llPadding);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }

        return dialog;
    }

    /**
     * Check if the string is not empty
     */
    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * Check if the string is null or empty
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static Date getDateFromDatePicker(DatePicker datePicker) {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        return calendar.getTime();
    }

    public static String numberSeparator(Context context, Double value){
        return String.format("%,d", value.longValue());
    }


}
