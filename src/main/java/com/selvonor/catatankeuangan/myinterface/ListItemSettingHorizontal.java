/*
 * Builds a two-line settings row with a title and subtitle. By matching the title
 * case-insensitively it attaches that setting's behaviour: a notification ringtone picker, or
 * pickers for font size, first day of week and language. Those pickers save the choice in
 * Preferences and update the subtitle. Another branch opens a profile in the Instagram app, or in
 * the browser. Rows whose title matches nothing get no click handler. The row's context is cast to
 * Activity to start other screens, so the inflater must come from an Activity.
 */
package com.selvonor.catatankeuangan.myinterface;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvonor.catatankeuangan.R;
import com.selvonor.catatankeuangan.activity.MainActivity;
import com.selvonor.catatankeuangan.adapter.SettingArrayAdapter;
import com.selvonor.catatankeuangan.helper.Preferences;

public class ListItemSettingHorizontal implements ItemSetting {

    private String title;
    private String subtitle;

    /**
     * The title decides the behaviour in getView. The subtitle is shown as given unless a branch
     * overwrites it from Preferences.
     */
    public ListItemSettingHorizontal(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public int getViewType() {
        return SettingArrayAdapter.RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.my_list_item_setting_horizontal, null);
        } else {
            view = convertView;
        }

        // Read once here and captured by the restart handler in the language branch.
        Context context = view.getContext();

        TextView listContent1 = view.findViewById(R.id.list_content1);
        // Final so the dialog callbacks can rewrite the subtitle after the user picks.
        final TextView listContent2 = view.findViewById(R.id.list_content2);

        listContent1.setText(this.title);
        // Set from the constructor values first; the font, week and language branches then
        // overwrite the subtitle with the stored setting.
        listContent2.setText(this.subtitle);

        final View rowView = view;

        // Each branch compares against the row's own string resources, so titles must come from
        // the same resources, case aside, to get a handler.
        if(title.equalsIgnoreCase(context.getString(R.string.sound))){
            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The picked tone is returned to the hosting activity's onActivityResult under
                    // request code 5.
                    Intent intent = new Intent(
                            RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                            RingtoneManager.TYPE_NOTIFICATION);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
                    // A null existing URI opens the picker with no tone preselected.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
                    ((Activity) rowView.getContext()).startActivityForResult(intent, 5);
                }
            });
        }else if(title.equalsIgnoreCase(context.getString(R.string.font_size))){

            // With nothing stored the default is Normal. Any stored value other than Normal,
            // ignoring case, is displayed as Large.
            String size = Preferences.readString(view.getContext(), "FONTSIZE", "Normal");
            if(size.equalsIgnoreCase("Normal")){
                listContent2.setText("Normal");
            }else{
                listContent2.setText("Large");
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dialog indices map to stored values: 0 saves Normal, and any other index
                    // saves Large.
                    final String items[] = {"Normal", "Large"};

                    AlertDialog.Builder ab = new AlertDialog.Builder(rowView.getContext());
                    ab.setTitle("Pick a size");
                    ab.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            if(which==0){
                                Preferences.writeString(rowView.getContext(), "FONTSIZE", "Normal");
                                listContent2.setText("Normal");
                            }else{
                                Preferences.writeString(rowView.getContext(), "FONTSIZE", "Large");
                                listContent2.setText("Large");
                            }

                        }
                    });
                    ab.show();
                }
            });
        }else if(title.equalsIgnoreCase("Instagram") || title.equalsIgnoreCase("Creator")){
            // These two titles are compared as literal text, not string resources, so they match
            // only these exact words whatever the app language.
            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.d("InAppBilling", "Instagram clicked");

                    Uri uri = Uri.parse("http://instagram.com/_u/"+"exampledev");
                    Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                    // Restricting the intent to the Instagram package makes startActivity throw
                    // ActivityNotFoundException when that app is missing, which is what sends
                    // control to the catch.
                    instagramIntent.setPackage("com.instagram.android");

                    Activity activity = (Activity) rowView.getContext();

                    // Fall back to the browser when the Instagram app is not installed
                    try {
                        activity.startActivity(instagramIntent);
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://instagram.com/"+"exampledev")));
                    }
                }
            });
        }else if(title.equalsIgnoreCase(context.getString(R.string.first_day_of_week))){
            // Shows the stored day, or Sunday when none is saved.
            String dayOfTheWeek = Preferences.readString(view.getContext(), "FIRSTDAYOFTHEWEEK", "Sunday");
            listContent2.setText(dayOfTheWeek);

            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Index 0 saves Sunday, 1 saves Monday, and any other index (only 2 here)
                    // saves Saturday.
                    final String items[] = {"Sunday", "Monday", "Saturday"};

                    AlertDialog.Builder ab = new AlertDialog.Builder(rowView.getContext());
                    ab.setTitle("First day of week");
                    ab.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            if(which==0){
                                Preferences.writeString(rowView.getContext(), "FIRSTDAYOFTHEWEEK", "Sunday");
                                listContent2.setText("Sunday");
                            }else if(which==1){
                                Preferences.writeString(rowView.getContext(), "FIRSTDAYOFTHEWEEK", "Monday");
                                listContent2.setText("Monday");
                            }else{
                                Preferences.writeString(rowView.getContext(), "FIRSTDAYOFTHEWEEK", "Saturday");
                                listContent2.setText("Saturday");
                            }

                        }
                    });
                    ab.show();
                }
            });
        }else if(title.equalsIgnoreCase(context.getString(R.string.language))){
            // Stored as name-dash-code. The subtitle shows the text before the first dash, e.g.
            // English-en gives English and the default Indonesia-in gives Indonesia.
            String language = Preferences.readString(view.getContext(), "LANGUAGE", "Indonesia-in");
            listContent2.setText(language.split("-")[0]);

            rowView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final String items[] = {"Indonesia", "English"};

                    AlertDialog.Builder ab = new AlertDialog.Builder(rowView.getContext());
                    ab.setTitle("Language");
                    ab.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            if(which==0){
                                // The code part after the dash is saved with the name, while the
                                // subtitle shows only the name.
                                Preferences.writeString(rowView.getContext(), "LANGUAGE", "Indonesia-in");
                                listContent2.setText("Indonesia");
                            }else{
                                Preferences.writeString(rowView.getContext(), "LANGUAGE", "English-en");
                                listContent2.setText("English");
                            }
                            // The choice is already saved before this prompt appears; the restart
                            // runs only if the user confirms.
                            new AlertDialog.Builder(rowView.getContext())
                                    .setMessage(rowView.getResources().getString(R.string.message_change_language))
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Schedule a relaunch and kill the process so the new language applies
                                            Intent i = new Intent(context, MainActivity.class);
                                            // FLAG_CANCEL_CURRENT cancels any earlier pending
                                            // intent with the same request code before creating
                                            // this one.
                                            PendingIntent mPendingIntent = PendingIntent.getActivity(context, 123456, i, PendingIntent.FLAG_CANCEL_CURRENT);
                                            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                            // Fires 100 ms after now by wall-clock time. RTC does
                                            // not wake the device, so the launch waits if the
                                            // device is asleep.
                                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                                            // Ends the process at once, so the new LANGUAGE value
                                            // has to be written before this point, as it is above.
                                            System.exit(0);
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        }
                    });
                    ab.show();
                }
            });
        }else{
            // Clears a listener left over from a recycled row that had another title.
            rowView.setOnClickListener(null);
        }

        return view;
    }
}
