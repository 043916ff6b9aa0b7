/*
 * Lists the income categories from the DatabaseHelper in a RecyclerView through CategoryAdapter,
 * and lets the user multi-select them and delete them after a confirmation dialog. onCreateView
 * opens the helper and loads the categories straight into the adapter; reloadObjects queries them
 * again and toggles the empty view, and runs after each confirmed delete. The inner listener gets
 * the selection from the adapter's MultiChoiceHelper and takes its menu inflater from
 * Constant.categoryActivity, which must be set before an action mode starts.
 */
package com.selvonor.catatankeuangan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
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
import com.selvonor.catatankeuangan.adapter.CategoryAdapter;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.helper.MultiChoiceHelper;
import com.selvonor.catatankeuangan.model.Category;

import java.util.ArrayList;

public class PemasukanFragment extends Fragment {
    RecyclerView recyclerView;
    CategoryAdapter adapter;
    public DatabaseHelper db;
    Button buttonDeleteCategory;
    TextView textViewNoDataAvailable;

    public PemasukanFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_income, container, false);
        db = new DatabaseHelper(getActivity().getApplicationContext());
        recyclerView = view.findViewById(R.id.recycler_view_category);
        textViewNoDataAvailable = view.findViewById(R.id.empty_view);
        buttonDeleteCategory = view.findViewById(R.id.buttonDeleteCategory);

        // The first load only fills the adapter; whether the empty view is visible at first comes
        // from the layout until reloadObjects runs.
        adapter = new CategoryAdapter(getContext(), db.getAllPemasukanCategories(), db, new multiChoiceModeListener());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Queries the income categories again and shows either the list or the empty-state text,
     * depending on whether the adapter ended up with any rows.
     */
    public void reloadObjects() {
        adapter.setObjects(db.getAllPemasukanCategories());
        adapter.notifyDataSetChanged();

        if (adapter.getObjects().size() == 0) {
            recyclerView.setVisibility(View.GONE);
            textViewNoDataAvailable.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            textViewNoDataAvailable.setVisibility(View.GONE);
        }
    }

    private class multiChoiceModeListener implements MultiChoiceHelper.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            // Here you can do something when items are
            // selected/de-selected, such as update the title in
            // the CAB
            final int checkedCount = adapter.getMultiChoiceHelper().getCheckedItemCount();

            // With zero checked only the subtitle is cleared and the title keeps its last text;
            // with 2 checked the title reads "2 SELECTED".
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
            // The menu inflater comes from Constant.categoryActivity rather than from this
            // fragment's activity.
            MenuInflater inflater = Constant.categoryActivity.getMenuInflater();
            inflater.inflate(R.menu.list_select_menu_category, menu);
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
            final ArrayList<Category> selectedCategory = new ArrayList<Category>();
            if (selected != null) {
                for (int i = 0; i < selected.size(); i++) {

                    if (selected.valueAt(i)) {

                        Category category = adapter.getItem(selected.keyAt(i));
                        selectedCategory.add(category);
                    }
                }
            }

            // Only deleteCategories opens a dialog; other item ids fall through with nothing done
            // and still return true.
            switch (item.getItemId()) {
                case R.id.deleteCategories:
                    AlertDialog.Builder alertDialog;
                    // On Lollipop and later the dialog uses the Material light alert theme; older
                    // versions use the default.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertDialog = new AlertDialog.Builder(getContext(),
                                android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        alertDialog = new AlertDialog.Builder(getContext());
                    }

                    // Title and message switch to plural above one category: 1 gives "Delete 1
                    // Category", 4 gives "Delete 4 Categories".
                    String title = "Delete " + selectedCategory.size() + " Category";
                    if (selectedCategory.size() > 1) {
                        title = "Delete " + selectedCategory.size() + " Categories";
                    }
                    String message = "Are you sure want to delete this category ?";
                    if (selectedCategory.size() > 1) {
                        message = "Are you sure want to delete these categories ?";
                    }
                    alertDialog.setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    for (int i = 0; i < selectedCategory.size(); i++) {
                                        // Each selected category is deleted on its own call; after
                                        // the loop the action mode ends and the list is reloaded
                                        // so the rows vanish.
                                        db.deleteCategory(selectedCategory.get(i), true);
                                    }
                                    Toast.makeText(getContext(), "Delete " + selectedCategory.size() + " Categories", Toast.LENGTH_SHORT).show();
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

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }
}
