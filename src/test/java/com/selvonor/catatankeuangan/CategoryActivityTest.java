/*
 * Drives the category screen, reached from the main menu, through its dialogs: categories are
 * added, renamed and deleted on the income and spending tabs. Results are checked against each
 * tab's row texts, the toasts and the database. The helpers open the screen, fill in and submit
 * the latest dialog's text field, and confirm a yes/no dialog. Another helper finds a tab's list
 * by whether its fragment is the income one.
 */
package com.selvonor.catatankeuangan;

import static com.selvonor.catatankeuangan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selvonor.catatankeuangan.activity.CategoryActivity;
import com.selvonor.catatankeuangan.activity.MainActivity;
import com.selvonor.catatankeuangan.fragment.PemasukanFragment;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * Starts the app, picks the category item in the main menu and takes the activity that the
     * main activity started next.
     */
    private static CategoryActivity openCategories() {
        ActivityController<MainActivity> main = startApp();
        shadowOf(main.get()).clickMenuItem(R.id.action_category);
        return openNext(main, CategoryActivity.class).get();
    }

    /**
     * Opens the add dialog from the options menu and submits the name. The test shows the new
     * category going to whichever tab is current.
     */
    private static void add(CategoryActivity activity, String name) {
        shadowOf(activity).clickMenuItem(R.id.addCategory);
        answer(name);
    }

    /** Types into the latest dialog's field and presses OK. */
    private static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUpdateCategory)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Both buttons of the latest dialog must be readable before the positive one is pressed and
     * the looper drained.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertReadable(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertReadable(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Returns the income list when income is true, otherwise the first fragment that is not a
     * PemasukanFragment; null when no fragment matches.
     */
    private static RecyclerView tab(CategoryActivity activity, boolean income) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if ((fragment instanceof PemasukanFragment) == income) {
                return fragment.getView().findViewById(R.id.recycler_view_category);
            }
        }
        return null;
    }

    @Test
    public void categoriesAreAddedRenamedAndDeletedOnTheirTabs() {
        Category makan = category(Tipe.Pengeluaran, "Makan");
        transaksi(makan, day(0), 15000, "Lunch");
        transaksi(makan, day(-1), 9000, "Dinner");
        CategoryActivity categories = openCategories();
        ViewPager pager = categories.findViewById(R.id.viewPager);

        add(categories, "Gaji");
        add(categories, "Bonus");
        // A name of only spaces is refused with a toast and adds no row, so only Gaji and Bonus
        // appear.
        add(categories, "   ");
        assertEquals("Category cannot be empty", ShadowToast.getTextOfLatestToast());
        // Each row reads name, transaction count and the delete label; a new category has 0
        // transactions.
        assertEquals(Arrays.asList("- Gaji | 0 | Delete", "- Bonus | 0 | Delete"), rowTexts(tab(categories, true)));

        pager.setCurrentItem(1);
        idle();
        add(categories, "Transport");
        add(categories, "Parkir");
        RecyclerView spending = tab(categories, false);
        // Makan carries its two seeded transactions, so its count is 2, and the new categories
        // follow it in the order they were added.
        assertEquals(Arrays.asList("- Makan | 2 | Delete", "- Transport | 0 | Delete", "- Parkir | 0 | Delete"), rowTexts(spending));

        // Tapping the third row opens a dialog whose answer renames Parkir in the same position.
        spending.getChildAt(2).performClick();
        answer("Parkir Mall");
        assertEquals("- Parkir Mall | 0 | Delete", rowTexts(spending).get(2));

        // Deleting Makan with its row button and confirming also removes its two transactions,
        // which brings the database count to 0.
        spending.getChildAt(0).findViewById(R.id.buttonDeleteCategory).performClick();
        confirm();
        assertEquals(Arrays.asList("- Transport | 0 | Delete", "- Parkir Mall | 0 | Delete"), rowTexts(spending));
        assertEquals(0, db().getTransaksiCount());

        pager.setCurrentItem(0);
        idle();
        RecyclerView income = tab(categories, true);
        rowTexts(income);
        // A long press starts selection with Gaji, and the tap then adds Bonus, so two categories
        // are selected.
        income.getChildAt(0).performLongClick();
        income.getChildAt(1).performClick();
        idle();
        java.util.ArrayList<View> deletes = new java.util.ArrayList<>();
        // Both the rows and the action bar carry the text Delete; only the action-bar item is
        // clicked.
        categories.getWindow().getDecorView().findViewsWithText(deletes, "Delete", View.FIND_VIEWS_WITH_TEXT);
        for (View delete : deletes) {
            if (delete instanceof androidx.appcompat.view.menu.ActionMenuItemView) {
                delete.performClick();
            }
        }
        idle();
        // The dialog title counts the selected categories.
        assertEquals("Delete 2 Categories", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        // With both income categories gone, the income tab shows its empty view.
        assertEquals(View.VISIBLE, ((View) income.getParent()).findViewById(R.id.empty_view).getVisibility());
        List<Category> left = db().getAllCategories();
        // Only the two spending categories, Transport and Parkir Mall, remain.
        assertEquals(2, left.size());
    }

    @Test
    public void aNameAlreadyTakenIsRefused() {
        CategoryActivity categories = openCategories();
        add(categories, "Makan");
        // The second add with a taken name is refused with a toast, and the income tab keeps a
        // single row.
        add(categories, "Makan");
        assertEquals("Category already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rowTexts(tab(categories, true)).size());
    }
}
