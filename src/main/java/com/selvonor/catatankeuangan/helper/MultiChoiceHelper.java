package com.selvonor.catatankeuangan.helper;

import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Multiple choice for a RecyclerView adapter: the first checked row starts an action mode on the
 * activity, unchecking the last one or finishing the mode clears the choices.
 */
public class MultiChoiceHelper {

    /**
     * The action mode's callbacks, told also of every checked state change.
     */
    public interface MultiChoiceModeListener extends ActionMode.Callback {
        void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
    }

    private final AppCompatActivity activity;
    private final RecyclerView.Adapter adapter;
    private final SparseBooleanArray checkStates = new SparseBooleanArray();
    private int checkedItemCount = 0;
    private MultiChoiceModeListener multiChoiceModeListener;
    private ActionMode choiceActionMode;

    public MultiChoiceHelper(AppCompatActivity activity, RecyclerView.Adapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public void setMultiChoiceModeListener(MultiChoiceModeListener listener) {
        this.multiChoiceModeListener = listener;
    }

    public int getCheckedItemCount() {
        return checkedItemCount;
    }

    public boolean isItemChecked(int position) {
        return checkStates.get(position);
    }

    public SparseBooleanArray getCheckedItemPositions() {
        return checkStates;
    }

    public void setItemChecked(int position, boolean value, boolean notifyChanged) {
        if (checkStates.get(position) != value) {
            checkStates.put(position, value);
            checkedItemCount += value ? 1 : -1;
            if (notifyChanged) {
                adapter.notifyItemChanged(position);
            }
        }
        if (choiceActionMode == null && checkedItemCount > 0) {
            choiceActionMode = activity.startSupportActionMode(new ActionModeCallback());
        }
        if (choiceActionMode != null) {
            multiChoiceModeListener.onItemCheckedStateChanged(choiceActionMode, position, adapter.getItemId(position), value);
            if (checkedItemCount == 0) {
                choiceActionMode.finish();
            }
        }
    }

    private void clearChoices() {
        checkStates.clear();
        checkedItemCount = 0;
        adapter.notifyDataSetChanged();
    }

    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return multiChoiceModeListener.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return multiChoiceModeListener.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return multiChoiceModeListener.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            multiChoiceModeListener.onDestroyActionMode(mode);
            choiceActionMode = null;
            clearChoices();
        }
    }
}
