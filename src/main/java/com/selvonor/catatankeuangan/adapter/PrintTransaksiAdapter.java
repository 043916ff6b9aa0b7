/*
 * Renders a mixed BaseModel list for printing, where items flagged isDate become section headers
 * and the rest are shown as transaction rows. getItemViewType maps the flag to view type 0 or 1,
 * and onCreateViewHolder and onBindViewHolder switch on that same number. Binding here sets only
 * colours: white header text, and a green or red income column chosen by the transaction's
 * category type.
 */
package com.selvonor.catatankeuangan.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.model.BaseModel;
import com.selvonor.catatankeuangan.model.Tipe;
import com.selvonor.catatankeuangan.model.Transaksi;

import java.util.ArrayList;

public class PrintTransaksiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by setObjects without notification, so callers must refresh the adapter themselves.
     */
    private ArrayList<BaseModel> objects;
    DatabaseHelper db;

    @Override
    public int getItemCount() {
        return (objects != null) ? objects.size() : 0;
    }

    public BaseModel getItem(int position) {
        return objects.get(position);
    }

    public void setObjects(ArrayList<BaseModel> baseModels) {
        this.objects = baseModels;
    }

    private class TaskViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout constraintLayout;
        private TextView textViewJudul, textViewKategori, textViewPemasukan, textViewPengeluaran, textViewSaldo;

        public TaskViewHolder(View v) {
            super(v);

            constraintLayout = v.findViewById(R.id.constraintLayout);
            textViewJudul = v.findViewById(R.id.textViewJudul);
            textViewKategori = v.findViewById(R.id.textViewKategori);
            textViewPemasukan = v.findViewById(R.id.textViewPemasukan);
            textViewPengeluaran = v.findViewById(R.id.textViewPengeluaran);
            textViewSaldo = v.findViewById(R.id.textViewSaldo);


        }


    }

    private class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSectionTitle;

        public DateViewHolder(View view) {
            super(view);
            tvSectionTitle = view.findViewById(R.id.tvSectionTitle);
        }
    }


    public PrintTransaksiAdapter(ArrayList<BaseModel> list, DatabaseHelper db) {
        objects = list;
        this.db = db;
    }


    @Override
    public int getItemViewType(int position) {
        // Type 0 is a date header and 1 a transaction row; onCreateViewHolder and onBindViewHolder
        // depend on this same numbering.
        if (objects.get(position).isDate) {
            return 0;
        } else {
            return 1;
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        switch (viewType) {
            case 0:
                return new DateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header_main_date_print, parent, false));

            case 1:
                return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout_main_print, parent, false));

        }
        // Reached only for a view type other than 0 or 1, which getItemViewType does not produce.
        return null;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        switch (holder.getItemViewType()) {
            case 0:
                DateViewHolder dateViewHolder = (DateViewHolder) holder;

                TextView tvHeader = dateViewHolder.tvSectionTitle;

                tvHeader.setTextColor(Color.parseColor("#FFFFFF"));


                break;

            case 1:

                TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
                // Any item without isDate is cast to Transaksi, so a different BaseModel subclass
                // here would throw ClassCastException.
                Transaksi transaksi = (Transaksi) objects.get(position);

                TextView textViewPemasukan = taskViewHolder.textViewPemasukan;

                // A transaction whose category is Pemasukan gets green text; every other type,
                // such as spending, gets red.
                if (transaksi.getCategory().getTipe() == Tipe.Pemasukan) {
                    textViewPemasukan.setTextColor(Color.GREEN);
                } else {
                    textViewPemasukan.setTextColor(Color.RED);
                }


                break;


        }


    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they change whenever the list is rebuilt.
        return position;
    }
}
