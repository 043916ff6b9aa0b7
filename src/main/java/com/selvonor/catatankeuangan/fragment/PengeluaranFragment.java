/*
 * Lists the categories returned by getAllPengeluaranCategories and lets the user select several of
 * them and delete them together. onCreateView creates the DatabaseHelper, finds the views and
 * gives the list, the helper and a multiChoiceModeListener to a CategoryAdapter. The adapter's
 * MultiChoiceHelper then calls that listener as items are checked. When the delete action is
 * chosen, the listener gathers the checked categories and asks for confirmation in an alert
 * dialog. On confirmation it deletes each category through the shared DatabaseHelper, ends the
 * action mode and calls reloadObjects to refresh the list and the empty view.
 */
package com.selvonor.catatankeuangan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.selvonor.catatankeuangan.adapter.CategoryAdapter;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.helper.MultiChoiceHelper;
import com.selvonor.catatankeuangan.model.Category;

import java.util.ArrayList;

public class PengeluaranFragment extends Fragment {
    /**
     * Holds the displayed list and the MultiChoiceHelper. The listener reads checked positions and
     * items from it, so it must exist before any selection starts.
     */
    private CategoryAdapter adapter;
    private Button buttonDeleteCategory;
    /**
     * Created in onCreateView and shared by the first load, reloadObjects and the delete callback,
     * so none of these may run before onCreateView.
     */
    private DatabaseHelper db;
    private RecyclerView recyclerView;
    private TextView textViewNoDataAvailable;

    /**
     * This is an inner, non-static class so its callbacks can reach the fragment's adapter, db and
     * reloadObjects. One instance is given to CategoryAdapter in onCreateView.
     */
    private class multiChoiceModeListener implements MultiChoiceHelper.MultiChoiceModeListener {
        private multiChoiceModeListener() {
        }

        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The count is read from the helper after it has applied the change. For example,
            // checking a third item gives 3 and the title "3 SELECTED".
            int numCheck = PengeluaranFragment.this.adapter.getMultiChoiceHelper().getCheckedItemCount();
            if (numCheck != 0) {
                if (numCheck == 1) {
                    mode.setTitle("1 SELECTED");
                } else {
                    mode.setTitle(numCheck + " SELECTED");
                }
            } else {
                mode.setSubtitle(null);
            }
        }

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflates the menu through Constant.categoryActivity rather than this fragment's
            // host, so that field must hold a live activity whenever selection mode starts.
            Constant.categoryActivity.getMenuInflater().inflate(R.menu.list_select_menu_category, menu);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            // Maps positions to checked flags. An entry can stay in the array with false, which is
            // why valueAt is tested. Positions become Category objects here, before the dialog, so
            // the confirm callback deletes exactly these objects.
            SparseBooleanArray checked = PengeluaranFragment.this.adapter.getMultiChoiceHelper().getCheckedItemPositions();
            final ArrayList<Category> selectedCategory = new ArrayList<>();
            if (checked != null) {
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)) {
                        selectedCategory.add(PengeluaranFragment.this.adapter.getItem(checked.keyAt(i)));
                    }
                }
            }
            // Any other menu item is consumed without action, and the selection gathered above is
            // discarded.
            if (item.getItemId() != R.id.deleteCategories) {
                return true;
            }
            // Lollipop and later use the Material light alert theme, and older versions use the
            // default dialog theme. Apart from the theme, both branches build the same dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PengeluaranFragment.this.getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
                // The title and message are plural only when more than one category is selected.
                // For example, 3 gives "Delete 3 Categories" and 1 gives "Delete 1 Category".
                builder.setTitle(selectedCategory.size() > 1 ? "Delete " + selectedCategory.size() + " Categories" : "Delete " + selectedCategory.size() + " Category").setMessage(selectedCategory.size() > 1 ? "Are you sure want to delete these categories ?" : "Are you sure want to delete this category ?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < selectedCategory.size(); i++) {
                            // Each selected category is deleted with its own call, in the order
                            // the positions were collected.
                            PengeluaranFragment.this.db.deleteCategory(selectedCategory.get(i), true);
                        }
                        Toast.makeText(PengeluaranFragment.this.getContext(), "Delete " + selectedCategory.size() + " Categories", Toast.LENGTH_SHORT).show();
                        // Ends selection mode, then reloads from the database so the deleted rows
                        // disappear and the empty view appears if nothing is left.
                        mode.finish();
                        PengeluaranFragment.this.reloadObjects();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Does nothing extra: the dialog closes, but the action mode is not finished,
                    // so the selection stays open.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.setIcon(android.R.drawable.ic_dialog_alert).create();
                // Keep some space to the right of the negative button
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    public void onShow(DialogInterface arg0) {
                        // Both sizes wrap the content, with a right margin of 50 pixels.
                        Button b = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_NEGATIVE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 50, 0);
                        b.setLayoutParams(params);
                    }
                });
                alertDialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(PengeluaranFragment.this.getContext()).setTitle(selectedCategory.size() > 1 ? "Delete " + selectedCategory.size() + " Categories" : "Delete " + selectedCategory.size() + " Category").setMessage(selectedCategory.size() > 1 ? "Are you sure want to delete these categories ?" : "Are you sure want to delete this category ?").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < selectedCategory.size(); i++) {
                            PengeluaranFragment.this.db.deleteCategory(selectedCategory.get(i), true);
                        }
                        Toast.makeText(PengeluaranFragment.this.getContext(), "Delete " + selectedCategory.size() + " Categories", Toast.LENGTH_SHORT).show();
                        mode.finish();
                        PengeluaranFragment.this.reloadObjects();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = builder.setIcon(android.R.drawable.ic_dialog_alert).create();
                // Gives the negative button the same 50-pixel right margin as in the Lollipop
                // branch.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    public void onShow(DialogInterface arg0) {
                        Button b = ((AlertDialog) arg0).getButton(DialogInterface.BUTTON_NEGATIVE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 50, 0);
                        b.setLayoutParams(params);
                    }
                });
                alertDialog.show();
            }
            return true;
        }

        public void onDestroyActionMode(ActionMode mode) {
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_income, container, false);
        // The helper gets the application context, so it is not tied to this fragment's activity.
        this.db = new DatabaseHelper(getActivity().getApplicationContext());
        this.recyclerView = v.findViewById(R.id.recycler_view_category);
        this.textViewNoDataAvailable = v.findViewById(R.id.empty_view);
        this.buttonDeleteCategory = v.findViewById(R.id.buttonDeleteCategory);
        // The adapter receives the initial list, the same DatabaseHelper this fragment uses later
        // and a new listener for multi-select callbacks.
        this.adapter = new CategoryAdapter(getContext(), this.db.getAllPengeluaranCategories(), this.db, new multiChoiceModeListener());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        return v;
    }

    /**
     * Re-reads categories from the database and shows the empty view when none remain.
     * onCreateView does not call this, so the first display keeps the layout's own visibility.
     */
    public void reloadObjects() {
        // Replaces the adapter's whole list and redraws every row, because notifyDataSetChanged
        // carries no per-item change information.
        this.adapter.setObjects(this.db.getAllPengeluaranCategories());
        this.adapter.notifyDataSetChanged();
        // Checks the adapter's new list. For example, after the last category is deleted the size
        // is 0, so only the empty view shows.
        if (this.adapter.getObjects().size() == 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.textViewNoDataAvailable.setVisibility(View.VISIBLE);
            return;
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        this.textViewNoDataAvailable.setVisibility(View.GONE);
    }
}
