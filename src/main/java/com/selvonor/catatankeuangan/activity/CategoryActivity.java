package com.selvonor.catatankeuangan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.fragment.PemasukanFragment;
import com.selvonor.catatankeuangan.fragment.PengeluaranFragment;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.DatabaseHelper;
import com.selvonor.catatankeuangan.helper.Utils;
import com.selvonor.catatankeuangan.model.Category;
import com.selvonor.catatankeuangan.model.Tipe;

/**
 * Income and spending categories in two tabs; the menu adds a category of the shown tab's type.
 */
public class CategoryActivity extends BaseAppCompatActivity {
    private ViewPager viewPager;
    private PemasukanFragment pemasukanFragment;
    private PengeluaranFragment pengeluaranFragment;
    private DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.categoryActivity = this;
        setContentView(R.layout.activity_category);
        setTitle(getString(R.string.categories));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        db = new DatabaseHelper(getApplicationContext());
        pemasukanFragment = new PemasukanFragment();
        pengeluaranFragment = new PengeluaranFragment();
        final String[] titles = new String[]{getString(R.string.income), getString(R.string.spending)};
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? pemasukanFragment : pengeluaranFragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.addCategory) {
            showAddCategoryDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddCategoryDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.update_category_dialog, null);
        final EditText editText = view.findViewById(R.id.editTextDialogUpdateCategory);
        new AlertDialog.Builder(this)
                .setTitle(R.string.add_category)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString();
                        if (name.trim().length() == 0) {
                            Toast.makeText(CategoryActivity.this, getString(R.string.category_cannot_be_empty), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Tipe tipe = viewPager.getCurrentItem() == 0 ? Tipe.Pemasukan : Tipe.Pengeluaran;
                        if (db.createCategory(new Category(Utils.generateRandomBasedUUID(), tipe, name)) == -1) {
                            Toast.makeText(CategoryActivity.this, getString(R.string.category_already_exists), Toast.LENGTH_SHORT).show();
                        } else if (tipe == Tipe.Pemasukan) {
                            pemasukanFragment.reloadObjects();
                        } else {
                            pengeluaranFragment.reloadObjects();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
