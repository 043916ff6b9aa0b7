/*
 * Shows categories in a RecyclerView, each row with its name, the number of its transactions and a
 * delete button. A MultiChoiceHelper built in the constructor tracks checked rows and drives two
 * tap modes. While any row is checked, taps toggle selection; otherwise a tap opens a rename
 * dialog that saves through DatabaseHelper. A long press starts selection, and the delete button
 * asks for confirmation before removing the category from both the list and the database. Text
 * sizes follow the "FONTSIZE" preference on every bind.
 */
package com.selvonor.catatankeuangan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.helper.MultiChoiceHelper;
import com.selvonor.catatankeuangan.helper.Preferences;
import com.selvonor.catatankeuangan.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so setObjects and the delete dialog change the same list the caller
     * passed in.
     */
    private ArrayList<Category> objects;

    private DatabaseHelper db;
    /**
     * Built with this adapter, and its checked state decides both background colour and click
     * behaviour in onBindViewHolder.
     */
    final MultiChoiceHelper multiChoiceHelper;

    @Override
    public int getItemCount() {
        // A null list shows as zero rows rather than failing.
        return (objects != null) ? objects.size() : 0;
    }

    public Category getItem(int position) {
        // No bounds or null check, so a position outside the list throws.
        return objects.get(position);
    }

    public void setObjects(ArrayList<Category> objects) {
        // Only swaps the reference; the caller must notify the adapter afterwards for rows to
        // redraw.
        this.objects = objects;
    }

    public ArrayList<Category> getObjects() {
        return objects;
    }

    public MultiChoiceHelper getMultiChoiceHelper() {
        return multiChoiceHelper;
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout constraintLayout;
        private TextView tvCategoryTitle, textViewTotalTask;
        private Button buttonDeleteCategory;


        public CategoryViewHolder(View view) {
            super(view);
            constraintLayout = view.findViewById(R.id.constraintLayout);
            tvCategoryTitle = view.findViewById(R.id.tvCategoryTitle);
            textViewTotalTask = view.findViewById(R.id.textViewTotalTask);
            buttonDeleteCategory = view.findViewById(R.id.buttonDeleteCategory);

        }
    }


    /**
     * The context is cast to AppCompatActivity below, so passing any other Context throws
     * ClassCastException.
     */
    public CategoryAdapter(Context context, ArrayList<Category> list, DatabaseHelper db, MultiChoiceHelper.MultiChoiceModeListener multiChoiceModeListener) {
        objects = list;


        this.db = db;
        multiChoiceHelper = new MultiChoiceHelper((AppCompatActivity) context, this);

        multiChoiceHelper.setMultiChoiceModeListener(multiChoiceModeListener);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayout_category, parent, false);
        return new CategoryViewHolder(view);


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Context ctx = holder.itemView.getContext();


        CategoryViewHolder vh = (CategoryViewHolder) holder; // holder from onCreateViewHolder
        final Category category = objects.get(position);


        ConstraintLayout constraintLayout = vh.constraintLayout;

        final TextView tvCategoryTitle = vh.tvCategoryTitle;
        // A category named "Food" is shown as "- Food".
        tvCategoryTitle.setText("- " + category.getCategory());

        TextView tvTotalTask = vh.textViewTotalTask;
        // The count is turned into a String because TextView.setText(int) would treat the number
        // as a resource id.
        tvTotalTask.setText(category.getTransaksis().size() + "");

        Button buttonDeleteCategory = vh.buttonDeleteCategory;


        // Both branches set colours because rows are recycled; without the else, a reused row
        // would keep the grey of a previously checked item.
        if (multiChoiceHelper.isItemChecked(position)) {
            constraintLayout.setBackgroundColor(Color.parseColor("#84939b"));
            holder.itemView.setBackgroundColor(Color.parseColor("#84939b"));
        } else {
            constraintLayout.setBackgroundColor(Color.WHITE);
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A checked count above zero means selection mode is active, so a tap toggles this
                // row instead of renaming it.
                if (multiChoiceHelper.getCheckedItemCount() > 0) {


                    multiChoiceHelper.setItemChecked(position,
                            !multiChoiceHelper.isItemChecked(position), true);
                } else {

                    // inflate the rename dialog view
                    LayoutInflater layoutInflaterAndroid = LayoutInflater.from(ctx);

                    // Inflated without a parent because the dialog supplies its own container.
                    View mView = layoutInflaterAndroid.inflate(R.layout.update_category_dialog, null);

                    AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(ctx);

                    alertDialogBuilderUserInput.setView(mView);

                    final EditText userInputDialogEditText = mView
                            .findViewById(R.id.editTextDialogUpdateCategory);

                    // Prefills the current name so the user edits rather than retypes it.
                    userInputDialogEditText.setText(objects.get(position).getCategory());


                    // Not cancelable, so back or an outside touch cannot close it; only OK or
                    // Cancel do.
                    alertDialogBuilderUserInput
                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogBox, int id) {
                            // Whitespace-only input is rejected, but the saved name is the
                            // untrimmed text, so " Rent " passes and is stored with its spaces.
                            if (userInputDialogEditText.getText().toString().trim().length() > 0) {
                                Category updateCategory = objects.get(position);
                                // The Category already in the list is changed in place and the
                                // row is bound again, so it shows the new name at once.
                                updateCategory.setCategory(userInputDialogEditText.getText().toString());
                                db.updateCategory(updateCategory);
                                notifyItemChanged(position);
                            } else {
                                Toast.makeText(ctx, "Category cannot be empty", Toast.LENGTH_SHORT).show();

                            }

                        }
                    })

                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogBox, int id) {
                                    dialogBox.cancel();
                                }
                            });
                    AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();

                    // Dialog buttons exist only once the dialog is shown, so the margin is set in
                    // the show listener.
                    alertDialogAndroid.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {

                            AlertDialog dialog_local = (AlertDialog) dialog;
                            Button buttonNegative = dialog_local.getButton(AlertDialog.BUTTON_NEGATIVE);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(

                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Margins are in pixels: 50 to the right of Cancel, separating it from
                            // OK.
                            layoutParams.setMargins(0, 0, 50, 0);
                            buttonNegative.setLayoutParams(layoutParams);
                        }
                    });

                    alertDialogAndroid.show();
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // When selection is already active the long press is left unconsumed, so releasing
                // it is handled as a normal click, which toggles the row above.
                if (multiChoiceHelper.getCheckedItemCount() > 0) {
                    return false;
                }

                // Guards against a row without an adapter position before checking it, which
                // starts selection mode.
                if (position != RecyclerView.NO_POSITION) {
                    multiChoiceHelper.setItemChecked(position, true, true);
                }
                return true;
            }
        });

        buttonDeleteCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final AlertDialog.Builder dialogDeleteCategoryBuilder;
                // API 21 and later get the Material light alert theme; older versions use the
                // default dialog theme.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    dialogDeleteCategoryBuilder = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    dialogDeleteCategoryBuilder = new AlertDialog.Builder(ctx);
                }
                AlertDialog deleteCategoryDialog = dialogDeleteCategoryBuilder.setTitle("Delete Category ?")
                        .setMessage("All tasks in the category will be deleted")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("CustomAdapter", "position " + position);
                                // The removed Category returned by the list is the one passed to
                                // the database delete, keeping list and storage in step.
                                Category category = objects.remove(position);
                                db.deleteCategory(category, true);
                                // The row leaves the list; rebinding every row redraws the
                                // positions and counts from it.
                                notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // Empty on purpose: the dialog closes by itself when either button is
                            // pressed.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert).create();

                deleteCategoryDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {


                        AlertDialog dialog = (AlertDialog) dialogInterface;
                        Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(

                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 50, 0);
                        buttonNegative.setLayoutParams(layoutParams);
                    }
                });

                deleteCategoryDialog.show();

            }
        });


        // An unset preference reads as "Normal" (22sp); any other stored value gives 26sp.
        if (Preferences.readString(ctx, "FONTSIZE", "Normal").equals("Normal")) {
            tvCategoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            tvTotalTask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            buttonDeleteCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        } else {
            tvCategoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            tvTotalTask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            buttonDeleteCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row is deleted and do not identify a category.
        return position;
    }
}
