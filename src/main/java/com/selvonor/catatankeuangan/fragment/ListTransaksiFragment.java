/*
 * Shows the stored transactions in a RecyclerView, either grouped under date header rows or, while
 * Constant.mainActivity.expanded is set, as a flat search result, and lets the user select rows to
 * delete them after confirmation. onCreateView opens a DatabaseHelper, builds the TransaksiAdapter
 * with the inner multi-choice listener and calls reloadObjects. reloadObjects and searchObjects
 * replace the shared objects list, and scrollToListDate and the selection callbacks read positions
 * from that same list. Constant.mainActivity must be set before the view is created, because
 * reloading and the action mode callbacks read its fields.
 */
package com.selvonor.catatankeuangan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.adapter.TransaksiAdapter;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.helper.MultiChoiceHelper;
import com.selvonor.catatankeuangan.helper.Utils;
import com.selvonor.catatankeuangan.model.BaseModel;
import com.selvonor.catatankeuangan.model.DateModel;
import com.selvonor.catatankeuangan.model.Transaksi;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ListTransaksiFragment extends Fragment {
    public RecyclerView recyclerView;
    public TransaksiAdapter adapter;
    public DatabaseHelper db;
    /**
     * Mixed rows of DateModel headers and Transaksi items in display order; it is a new list after
     * every reload, so positions from an older list do not carry over.
     */
    ArrayList<BaseModel> objects;
    TextView textViewNoDataAvailable;
    /**
     * Query text handed to db.searchTransaksi when the fragment is in expanded (search) mode.
     */
    public String searchTextTask;

    public ListTransaksiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper opened in onCreateView.
        db.closeDB();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_list_transactions, container, false);
        // The helper of an earlier view of this fragment is closed before it is replaced.
        if (db != null) {
            db.closeDB();
        }
        db = new DatabaseHelper(getActivity().getApplicationContext());
        recyclerView = view.findViewById(R.id.recycler_view_task);
        textViewNoDataAvailable = view.findViewById(R.id.empty_view);

        // On the first creation objects is still null; the reloadObjects call below hands the
        // adapter its real list through setObjects.
        adapter = new TransaksiAdapter(getActivity(), objects, db, new multiChoiceModeListener());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        reloadObjects();

        return view;
    }

    /**
     * Builds the grouped list: undated transactions are split off, dated ones are sorted, one
     * header is made per distinct formatted date, today's group goes first, then the other dates
     * in header order, then an undated group last, and the empty view is toggled to match.
     */
    public void reloadObjects() {
        // Search mode delegates to searchObjects, which does not touch the empty view's
        // visibility.
        if (Constant.mainActivity.expanded) {
            searchObjects();
        } else {
            Log.e("ListTransaksisFragment", "reloadObjects");
            objects = new ArrayList<>();
            List<Transaksi> allTask = db.getAllTransaksis();

            // Undated transactions are collected here and then removed from allTask below, so the
            // later dateFormat.format calls never receive a null date.
            ArrayList<Transaksi> noDateTasks = new ArrayList<>();

            Date currentDate = new Date();
            String currentDateString = Constant.dateFormat.format(currentDate);

            for (int i = 0; i < allTask.size(); i++) {
                if (allTask.get(i).getDate() == null) {
                    noDateTasks.add(allTask.get(i));
                }
            }

            Iterator<Transaksi> iter = allTask.iterator();
            while (iter.hasNext()) {
                Transaksi taskLoop = iter.next();
                if (taskLoop.getDate() == null) {
                    iter.remove();
                }
            }


            ArrayList<String> dateNotes = new ArrayList<>();
            ArrayList<Transaksi> sortedTransaksis = new ArrayList<>();
            // Dated rows are sorted by TransaksiTimeComparator; the reverse at the end of this
            // block then sets the order of rows inside each date group, because the group loops
            // keep list order.
            Collections.sort(allTask, Transaksi.TransaksiTimeComparator);
            for (int i = 0; i < allTask.size(); i++) {
                dateNotes.add(Constant.dateFormat.format(allTask.get(i).getDate()));
                dateNotes.add(Constant.dateFormat.format(allTask.get(i).getDate()));
                sortedTransaksis.add(allTask.get(i));
            }

            // Each entry of the returned list becomes one header; a string that does not parse
            // back is logged and gets no header.
            ArrayList<String> originalDateList = Utils.removeDuplicates(dateNotes);
            ArrayList<DateModel> dateList = new ArrayList<>();
            for (int i = 0; i < originalDateList.size(); i++) {
                try {
                    // The header date is rebuilt from the formatted text, so it holds only what
                    // Constant.dateFormat keeps, not the transaction's own timestamp.
                    Date datex = Constant.dateFormat.parse(originalDateList.get(i));
                    dateList.add(new DateModel(datex));
                } catch (ParseException ex) {
                    Log.e("", ex.getLocalizedMessage());
                }
            }
            Collections.sort(dateList, DateModel.DateModelComparatorDesc);
            Collections.reverse(sortedTransaksis);


            // First pass emits only the header whose text equals today's formatted date and stops
            // at the first match. For headers [yesterday, today] the output starts with today's
            // header and rows, and yesterday's group follows in the second pass.
            for (int i = 0; i < dateList.size(); i++) {
                DateModel dateModel = dateList.get(i);
                // tampilkan transaksi hari ini
                if (currentDateString.equalsIgnoreCase(dateModel.getTextDate())) {
                    String textDate = dateModel.getTextDate();
                    objects.add(dateModel);
                    int totalTask = 0;
                    // Every header rescans all dated transactions, so the work grows as headers
                    // times transactions; the match is on formatted text, ignoring case.
                    for (int j = 0; j < sortedTransaksis.size(); j++) {
                        if (textDate.equalsIgnoreCase(Constant.dateFormat.format(sortedTransaksis.get(j).getDate()))) {
                            objects.add(sortedTransaksis.get(j));
                            totalTask++;
                        }
                    }

                    // The header records how many rows were placed beneath it.
                    dateModel.setTotalTasks(totalTask);
                    break;
                }
            }

            // Second pass adds every header except today's, in the order set by
            // DateModelComparatorDesc.
            for (int i = 0; i < dateList.size(); i++) {
                DateModel dateModel = dateList.get(i);
                // tampilkan bukan hari ini
                if (!currentDateString.equalsIgnoreCase(dateModel.getTextDate())) {
                    String textDate = dateModel.getTextDate();
                    objects.add(dateModel);
                    int totalTask = 0;
                    for (int j = 0; j < sortedTransaksis.size(); j++) {
                        if (textDate.equalsIgnoreCase(Constant.dateFormat.format(sortedTransaksis.get(j).getDate()))) {
                            objects.add(sortedTransaksis.get(j));
                            totalTask++;
                        }
                    }

                    dateModel.setTotalTasks(totalTask);
                }
            }

            //menyimpan transaksi yg datanya null
            if (noDateTasks.size() > 0) {
                // The undated group gets a header flagged with setNodate instead of a date,
                // carrying the undated count, and is always placed after all dated groups.
                DateModel nodateModel = new DateModel();
                nodateModel.setNodate(true);
                nodateModel.setTotalTasks(noDateTasks.size());
                objects.add(nodateModel);
                for (int i = 0; i < noDateTasks.size(); i++) {
                    objects.add(noDateTasks.get(i));
                }
            }

            // The adapter receives the same list object held in the field, so adapter positions
            // match the indexes used by scrollToListDate.
            adapter.setObjects(objects);
            adapter.notifyDataSetChanged();

            // With no rows at all, the list is hidden and the empty-state text shown instead.
            if (objects.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                textViewNoDataAvailable.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                textViewNoDataAvailable.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills objects with the search hits only, with no date headers or counts, and leaves the
     * empty view as it was.
     */
    public void searchObjects()
    {
        Log.e("ListTransaksiFragment", "searchObjects");
        List<Transaksi> allTask = db.searchTransaksi(searchTextTask);

        objects = new ArrayList<>();
        for (int i = 0; i < allTask.size(); i++) {
            objects.add(allTask.get(i));
        }

        adapter.setObjects(objects);
        adapter.notifyDataSetChanged();
    }

    /**
     * Finds the first header row whose date falls on the same calendar day (day of year and year,
     * in the default time zone) as the given date; undated and transaction rows are skipped, and
     * if nothing matches nothing happens.
     */
    public void scrollToListDate(Date date) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i).isDate) {
                DateModel dateModel = (DateModel) objects.get(i);
                Calendar calendarA = Calendar.getInstance();
                Calendar calendarB = Calendar.getInstance();
                calendarA.setTime(dateModel.getDate());
                calendarB.setTime(date);
                if (calendarA.get(Calendar.DAY_OF_YEAR) == calendarB.get(Calendar.DAY_OF_YEAR) &&
                        calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR)) {
                    Log.e("ListTasksFragment", "scroll index " + i);
                    final int index = i;
                    // A no-argument Handler posts to the calling thread's Looper, so this must run
                    // on a thread that has one, such as the main thread.
                    final Handler handler = new Handler();
                    // Scrolling is delayed 100 ms, and the header is marked isBlinking before the
                    // adapter is refreshed; any exception thrown inside the runnable is swallowed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), index);
                                objects.get(index).isBlinking = true;
                                adapter.notifyDataSetChanged();
                            } catch (Exception ex) {

                            }
                        }
                    }, 100);
                    // Returning stops the scan, so only the first matching header scrolls.
                    return;
                }
            }
        }
    }

    /**
     * Connects MultiChoiceHelper selection events to the action mode's title, to the select-all
     * bar in the main activity and to the delete confirmation dialog.
     */
    private class multiChoiceModeListener implements MultiChoiceHelper.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            // Here you can do something when items are
            // selected/de-selected, such as update the title in
            // the CAB
            final int checkedCount = adapter.getMultiChoiceHelper().getCheckedItemCount();

            // With zero checked only the subtitle is cleared and the title keeps its last text;
            // with 3 checked the title reads "3 SELECTED".
            switch (checkedCount) {
                case 0:
                    mode.setSubtitle(null);
                    break;
                case 1:
                    mode.setTitle("1 SELECTED");
                    break;
                default:
                    mode.setTitle("" + checkedCount + " SELECTED");
                    break;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.list_select_menu, menu);
            // The select-all bar is shown for the whole action mode, and the bottom navigation
            // only in expanded mode; onDestroyActionMode reverses both.
            Constant.mainActivity.relativeLayoutSelectDeselectAll.setVisibility(View.VISIBLE);
            if (Constant.mainActivity.expanded) {
                Constant.mainActivity.bottomNavigationView.setVisibility(View.VISIBLE);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Here you can perform updates to the CAB due to
            // an invalidate() request
            return true;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // Respond to clicks on the actions in the CAB
            SparseBooleanArray selected = adapter.getMultiChoiceHelper().getCheckedItemPositions();
            final ArrayList<Transaksi> selectedTransaksi = new ArrayList<Transaksi>();
            if (selected != null) {
                for (int i = 0; i < selected.size(); i++) {

                    if (selected.valueAt(i)) {

                        Transaksi transaksi = (Transaksi) adapter.getItem(selected.keyAt(i));
                        selectedTransaksi.add(transaksi);
                    }
                }
            }

            switch (item.getItemId()) {
                // Shows the selected count, ends the action mode, then reloads the list.
                case R.id.undoTasks:
                    for (int i = 0; i < selectedTransaksi.size(); i++) {
                    }

                    Toast.makeText(getActivity().getApplicationContext(), "Undo " + selectedTransaksi.size() + " Tasks", Toast.LENGTH_SHORT).show();
                    mode.finish();
                    reloadObjects();

                    break;
                // Any other menu item opens the delete confirmation.
                default:
                    AlertDialog.Builder alertDialog;
                    // On Lollipop and later the dialog uses the Material light alert theme; older
                    // versions use the default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertDialog = new AlertDialog.Builder(getContext(),
                                android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        alertDialog = new AlertDialog.Builder(getContext());
                    }

                    // Title and message switch to plural above one item: 1 gives "Delete 1
                    // Transaction", 3 gives "Delete 3 Transactions".
                    String title = "Delete " + selectedTransaksi.size() + " Transaction";
                    if (selectedTransaksi.size() > 1) {
                        title = "Delete " + selectedTransaksi.size() + " Transactions";
                    }
                    String message = "Are you sure want to delete this transaction ?";
                    if (selectedTransaksi.size() > 1) {
                        message = "Are you sure want to delete these tasks ?";
                    }
                    alertDialog.setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes one by one, then ends the action mode and reloads so
                                    // the deleted rows vanish from the list.
                                    for (int i = 0; i < selectedTransaksi.size(); i++) {
                                        db.deleteTransaksi(selectedTransaksi.get(i));
                                    }
                                    Toast.makeText(getActivity().getApplicationContext(), "Delete " + selectedTransaksi.size() + " Tasks", Toast.LENGTH_SHORT).show();
                                    mode.finish();
                                    reloadObjects();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert);

                    AlertDialog dialog = alertDialog.create();
                    // Dialog buttons exist only once it is shown, so the negative button's layout
                    // is changed in onShow.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialog) {

                            Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                            LinearLayout.LayoutParams negativeButtonLL = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Margins here are in pixels: 50 px to the right of the negative
                            // button separates it from the positive one.
                            negativeButtonLL.setMargins(0, 0, 50, 0);
                            negativeButton.setLayoutParams(negativeButtonLL);

                        }
                    });
                    dialog.show();

                    break;

            }

            // True marks every action click as handled, including while the dialog is still open.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Hides the select-all bar, and in expanded mode the bottom navigation, shown in
            // onCreateActionMode.
            Constant.mainActivity.relativeLayoutSelectDeselectAll.setVisibility(View.GONE);
            if (Constant.mainActivity.expanded) {
                Constant.mainActivity.bottomNavigationView.setVisibility(View.GONE);
            }

        }
    }
}
