package com.selvonor.catatankeuangan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.fragment.CalendarFragment;
import com.selvonor.catatankeuangan.fragment.ListTransaksiFragment;
import com.selvonor.catatankeuangan.fragment.ReportFragment;
import com.selvonor.catatankeuangan.helper.Constant;
import com.selvonor.catatankeuangan.helper.MultiChoiceHelper;
import com.selvonor.catatankeuangan.helper.Preferences;

/**
 * The launcher: list, calendar and report tabs, the create button, search and the way to the
 * categories and settings screens. Opens the intro on the first run.
 */
public class MainActivity extends BaseAppCompatActivity {
    public boolean expanded = false;
    public BottomNavigationView bottomNavigationView;
    public ListTransaksiFragment listTransaksiFragment;
    public RelativeLayout relativeLayoutSelectDeselectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.mainActivity = this;
        setContentView(R.layout.activity_main);
        listTransaksiFragment = new ListTransaksiFragment();
        relativeLayoutSelectDeselectAll = findViewById(R.id.relativeLayoutSelectDeselectAll);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                showTab(item.getItemId());
                return true;
            }
        });
        showTab(R.id.action_list);

        findViewById(R.id.buttonCreateTransaction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CreateTransaksiActivity.class));
            }
        });
        findViewById(R.id.buttonSelectAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiChoiceHelper multiChoiceHelper = listTransaksiFragment.adapter.getMultiChoiceHelper();
                for (int i = 0; i < listTransaksiFragment.adapter.getItemCount(); i++) {
                    if (!listTransaksiFragment.adapter.getItem(i).isDate) {
                        multiChoiceHelper.setItemChecked(i, true, true);
                    }
                }
            }
        });
        findViewById(R.id.buttonDeselectAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiChoiceHelper multiChoiceHelper = listTransaksiFragment.adapter.getMultiChoiceHelper();
                for (int i = 0; i < listTransaksiFragment.adapter.getItemCount(); i++) {
                    multiChoiceHelper.setItemChecked(i, false, true);
                }
            }
        });

        if (Preferences.readBoolean(this, "ISINTROFINISH", true)) {
            startActivity(new Intent(this, IntroActivity.class));
        }
    }

    private void showTab(int itemId) {
        Fragment fragment;
        if (itemId == R.id.action_calendar) {
            fragment = new CalendarFragment();
        } else if (itemId == R.id.action_report) {
            fragment = new ReportFragment();
        } else {
            fragment = listTransaksiFragment;
        }
        // Also runs from onRestart, before the fragments are started again.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another screen: the shown tab reads the database again.
        int itemId = bottomNavigationView.getSelectedItemId();
        // A new calendar or report: a detach and an attach in one transaction no longer rebuild a view.
        if (itemId == R.id.action_calendar || itemId == R.id.action_report) {
            showTab(itemId);
        } else {
            listTransaksiFragment.reloadObjects();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Preferences.readBoolean(this, "KEEPSCREENON", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                expanded = true;
                bottomNavigationView.setVisibility(View.GONE);
                bottomNavigationView.setSelectedItemId(R.id.action_list);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                expanded = false;
                bottomNavigationView.setVisibility(View.VISIBLE);
                listTransaksiFragment.reloadObjects();
                return true;
            }
        });
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                listTransaksiFragment.searchTextTask = newText;
                if (listTransaksiFragment.getView() != null) {
                    listTransaksiFragment.reloadObjects();
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_category) {
            startActivity(new Intent(this, CategoryActivity.class));
        } else if (item.getItemId() == R.id.action_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
