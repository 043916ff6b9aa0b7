/*
 * Renders a flat list of BaseModel items in a RecyclerView, where items flagged isDate become date
 * section headers and all others become Transaksi rows. Headers get "today" or "yesterday"
 * suffixes and a transaction count, while rows show title and amount, with the amount colored by
 * the category's Tipe. The first constructor wires a MultiChoiceHelper so taps and long presses
 * drive selection mode. The second leaves the helper null and can stop taps from opening
 * UpdateTransaksiActivity. Text size follows the "FONTSIZE" preference, which is read again on
 * every bind.
 */
package com.selvonor.catatankeuangan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.activity.UpdateTransaksiActivity;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.helper.MultiChoiceHelper;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.helper.Utils;
import com.selvonor.catatankeuangan.model.BaseModel;
import com.selvonor.catatankeuangan.model.DateModel;
import com.selvonor.catatankeuangan.model.Tipe;
import com.selvonor.catatankeuangan.model.Transaksi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransaksiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DatabaseHelper db;
    private ArrayList<BaseModel> objects;
    /**
     * Null when built with the second constructor, so every use below checks for null first.
     */
    public final MultiChoiceHelper multiChoiceHelper;
    /**
     * Only the second constructor sets this; when true, a tap with no selection active opens
     * nothing.
     */
    private Boolean isDisableClicked = false;
    /**
     * The context must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    public TransaksiAdapter(Context context, ArrayList<BaseModel> objects, DatabaseHelper db, MultiChoiceHelper.MultiChoiceModeListener modeCallback) {
        this.objects = objects;
        this.db = db;
        multiChoiceHelper = new MultiChoiceHelper((AppCompatActivity) context, this);
        multiChoiceHelper.setMultiChoiceModeListener(modeCallback);
    }

    /**
     * Display-only constructor with no selection support; rows can still open the editor unless
     * isDisableClicked is true.
     */
    public TransaksiAdapter(Context context, ArrayList<BaseModel> objects, DatabaseHelper db, Boolean isDisableClicked) {
        this.isDisableClicked = isDisableClicked;
        this.objects = objects;
        this.db = db;
        multiChoiceHelper = null;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return objects != null ? objects.size() : 0;
    }

    public BaseModel getItem(int position) {
        return objects.get(position);
    }

    //set objects adapter (ArrayList)
    public void setObjects(ArrayList<BaseModel> objects) {
        // Only swaps the reference; the RecyclerView is not notified, so the caller must trigger a
        // refresh.
        this.objects = objects;
    }

    public MultiChoiceHelper getMultiChoiceHelper() {
        return multiChoiceHelper;
    }

    public List<BaseModel> cloneItems() {
        // Shallow copy: a new list holding the same item objects, unaffected by later setObjects
        // calls or list edits.
        return new ArrayList<>(objects);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a header and 1 is a transaction row; onCreateViewHolder and onBindViewHolder
        // switch on the same codes.
        if (objects.get(position).isDate) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header_main_date, parent, false);
                return new DateViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout_main, parent, false);
                return new TaskViewHolder(view);
            default:
                //Do noting
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        switch (holder.getItemViewType()) {
            case 0:
                DateViewHolder dateViewHolder = (DateViewHolder) holder;

                // Assumes every item with isDate set is a DateModel.
                DateModel dateModel = (DateModel) objects.get(position);
                // Today and yesterday are formatted with Constant.dateFormat and compared as text,
                // so the labels match only when getTextDate yields the same pattern.
                Calendar calYesterday = Calendar.getInstance();
                calYesterday.add(Calendar.DAY_OF_MONTH, -1);

                String sToday = Constant.dateFormat.format(new Date());
                String sYesterday = Constant.dateFormat.format(calYesterday.getTime());
                TextView tv = dateViewHolder.tvSectionTitle;
                // The no-date check runs first, so that section is labelled "No Date" whatever its
                // text date is.
                if (dateModel.isNodate()) {
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    tv.setText("No Date");
                } else if (sToday.equalsIgnoreCase(dateModel.getTextDate())) {
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    tv.setText(dateModel.getTextDayMonthYearFormat() + ", " + context.getResources().getString(R.string.today));
                } else if (sYesterday.equalsIgnoreCase(dateModel.getTextDate())) {
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    tv.setText(dateModel.getTextDayMonthYearFormat() + ", " + context.getResources().getString(R.string.yesterday));
                } else {
                    tv.setTextColor(Color.parseColor("#FFFFFF"));
                    tv.setText(dateModel.getTextDayMonthYearFormat());
                }
                // Appended after the branches so every header carries the count, e.g. with
                // getTotalTasks() of 3 the label ends in " ( 3 " plus the transaction string and "
                // )".
                tv.setText(tv.getText() + " ( " + dateModel.getTotalTasks() + " " + context.getResources().getString(R.string.transaction)+" )");

                // Any stored value other than "Normal" gives the larger 18sp size.
                if (Preferences.readString(context, "FONTSIZE", "Normal").equals("Normal")) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }

                if (dateModel.isBlinking) {
                    // Alpha fades 0 to 1 in 50 ms, reversing for 10 repeats (11 runs, about 550 ms
                    // after a 20 ms offset).
                    Animation anim = new AlphaAnimation(0.0f, 1.0f);
                    anim.setDuration(50); //You can manage the blinking time with this parameter
                    anim.setStartOffset(20);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(10);
                    tv.startAnimation(anim);
                    // Cleared so the next bind of this header does not blink again.
                    dateModel.isBlinking = false;
                }
                break;
            case 1:
                TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
                final Transaksi transaksi = (Transaksi) objects.get(position);
                final ConstraintLayout constraintLayout = taskViewHolder.constraintLayout;
                final TextView judulTransaksi = taskViewHolder.textViewJudul;
                final TextView jumlahTransaksi = taskViewHolder.textViewJumlah;

                // Both branches set the background because holders are recycled; without the
                // reset, a row that once showed a checked item would keep its highlight.
                if (multiChoiceHelper != null && multiChoiceHelper.isItemChecked(position)) {
                    constraintLayout.setBackgroundColor(Color.parseColor("#84939b"));
                    holder.itemView.setBackgroundColor(Color.parseColor("#84939b"));
                } else {
                    constraintLayout.setBackgroundColor(Color.WHITE);
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }

                // Tipe.Pemasukan amounts are green and any other type is red.
                if (transaksi.getCategory().getTipe() == Tipe.Pemasukan) {
                    jumlahTransaksi.setTextColor(Color.GREEN);
                } else {
                    jumlahTransaksi.setTextColor(Color.RED);
                }

                judulTransaksi.setText(transaksi.getJudul());
                jumlahTransaksi.setText(Utils.numberSeparator(context, transaksi.getJumlah()));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While any item is checked, a tap toggles this row's selection instead of
                        // opening the editor.
                        if (multiChoiceHelper != null && multiChoiceHelper.getCheckedItemCount() > 0) {
                            multiChoiceHelper.setItemChecked(position, !multiChoiceHelper.isItemChecked(position), true);
                        } else {
                            if (!isDisableClicked) {
                                Transaksi transaksi = (Transaksi) objects.get(position);
                                Intent in = new Intent(context, UpdateTransaksiActivity.class);
                                // The editor receives the transaction's id under the "transaksiID"
                                // extra.
                                in.putExtra("transaksiID", transaksi.getId());
                                context.startActivity(in);
                            }
                        }
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // During selection the long press is left unconsumed, so it does not
                        // restart selection.
                        if (multiChoiceHelper != null && multiChoiceHelper.getCheckedItemCount() > 0) {
                            return false;

                        }
                        // The first long press starts selection mode by checking this row, and it
                        // is consumed even when there is no helper.
                        if (position != RecyclerView.NO_POSITION && multiChoiceHelper != null)
                            multiChoiceHelper.setItemChecked(position, true, true);

                        return true;
                    }
                });

                if (Preferences.readString(context, "FONTSIZE", "Normal").equals("Normal")) {
                    judulTransaksi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    jumlahTransaksi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    judulTransaksi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    jumlahTransaksi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }

                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    private class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSectionTitle;

        public DateViewHolder(View itemView) {
            super(itemView);
            tvSectionTitle = itemView.findViewById(R.id.tvSectionTitle);
        }
    }

    private class TaskViewHolder extends RecyclerView.ViewHolder {

        /**
         * textViewJumlah comes from R.id.textViewPemasukan and shows the amount for every Tipe,
         * not only Pemasukan.
         */
        private TextView textViewJudul, textViewJumlah;
        private ConstraintLayout constraintLayout;

        public TaskViewHolder(View view) {
            super(view);
            constraintLayout = view.findViewById(R.id.constraintLayout);
            textViewJudul = view.findViewById(R.id.textViewJudul);
            textViewJumlah = view.findViewById(R.id.textViewPemasukan);
        }
    }


}
