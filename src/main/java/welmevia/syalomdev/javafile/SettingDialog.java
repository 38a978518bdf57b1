/*
 * Shows a list dialog of actions for one audio file whose path is kept in the static filePath
 * field. The first three rows register the file in MediaStore and make it the system default
 * ringtone, alarm or notification sound, the fourth starts a contact picker, and the fifth shares
 * the file. The constructor stores the path and creates the dialog, showDialog fills and shows it,
 * and onItemClick dispatches by row position to useToneAs, contactRingtone or shareRingtone before
 * dismissing. Because filePath is static, constructing another SettingDialog changes the file that
 * every instance acts on.
 */
package welmevia.syalomdev.javafile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

import welmevia.syalomdev.R;

public class SettingDialog implements AdapterView.OnItemClickListener {

    /**
     * Created once in the constructor and reused; showDialog sets its content each time it is
     * called.
     */
    private Dialog dialog;

    /**
     * Activity that hosts the dialog and supplies the resources, the content resolver and the
     * startActivity calls.
     */
    private Activity act;
    /**
     * Row labels read from the setting_dialog array resource; their order must match the positions
     * switched on in onItemClick.
     */
    private String[] optionArray;
    /**
     * Shared by all instances and overwritten by each constructor; every action reads the file
     * from here at click time, not at construction time.
     */
    public static String filePath;
    /**
     * Request code sent with the contact pick; the activity receives the picked contact in
     * onActivityResult under this value.
     */
    public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 73729;

    public SettingDialog(Activity act,String filePath) {
        this.act = act;
        SettingDialog.filePath = filePath;
        this.dialog = new Dialog(act);
        this.dialog.setTitle("Save As a");
    }

    public void showDialog() {

        // The layout must contain a ListView with id main_grid_view, otherwise findViewById
        // returns null and the calls on listView throw.
        dialog.setContentView(R.layout.layout_listview);
        ListView listView = dialog.findViewById(R.id.main_grid_view);
        optionArray = act.getResources().getStringArray(R.array.setting_dialog);

        listView.setAdapter(new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, optionArray));
        listView.setOnItemClickListener(this);
        listView.setBackgroundColor(Color.WHITE);

        dialog.show();
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 sets the alarm and position 2 the notification sound, so the row order
        // differs from the useToneAs parameter order (ring, notification, alarm); positions past 4
        // do nothing.
        switch (position) {
            case 0:
                useToneAs(true, false, false);
                break;
            case 1:
                useToneAs(false, false, true);
                break;
            case 2:
                useToneAs(false, true, false);
                break;
            case 3:
                contactRingtone();
                break;
            case 4:
                shareRingtone();
                break;
        }
        // Dismissed after every click, including clicks that only start another activity.
        dialog.dismiss();
    }

    public void shareRingtone() {

        File file = new File(filePath);
        Uri audioUri = Uri.fromFile(file);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, audioUri);

        act.startActivity(Intent.createChooser(share, "Share Via"));
    }

    public void contactRingtone() {

        // ACTION_PICK on the contacts content type lets the user choose one contact; nothing in
        // this class reads the result.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        act.startActivityForResult(intent, CONTACT_CHOOSER_ACTIVITY_CODE);

    }

    /**
     * Only the first true flag in the order ring, notification, alarm is applied; with all three
     * false the file is still registered and the Set toast still appears.
     */
    public void useToneAs(boolean ring, boolean notification, boolean alarm) {

        File ringFile = new File(filePath);

        // A missing file skips all MediaStore work and shows an error toast instead.
        if (ringFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, ringFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, "ring");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.SIZE, ringFile.length());
            // The artist gets the milliseconds since boot appended, e.g. 123456 gives
            // "tone123456", so the value differs between calls.
            values.put(MediaStore.Audio.Media.ARTIST,"tone" + SystemClock.elapsedRealtime());

            // All three usage flags are stored as true whatever the arguments are, so the row is
            // listed for ringtone, notification and alarm use; the arguments only choose which
            // default gets set.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);


            // getContentUriForPath picks the internal or external MediaStore audio table according
            // to where the path lives.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringFile.getAbsolutePath());
            Uri newUri = act.getContentResolver().insert(uri, values);
            // A path that is already registered is not inserted again: its existing row is used.
            if (newUri == null) {
                // Finds the row whose DATA column equals the absolute path and rebuilds its
                // content Uri from the _ID; when no row matches, newUri stays null.
                Cursor cursor = act.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                        MediaStore.MediaColumns.DATA + "=?", new String[]{ringFile.getAbsolutePath()}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        newUri = ContentUris.withAppendedId(uri, cursor.getLong(0));
                    }
                    cursor.close();
                }
            }
            // Anything thrown while setting the default is printed and swallowed, and no "Set"
            // toast is shown.
            try {
                if (ring) {
                    // Writes the system setting for the chosen type, which needs permission to
                    // write system settings.
                    RingtoneManager.setActualDefaultRingtoneUri(act, RingtoneManager.TYPE_RINGTONE, newUri);
                    Log.i("ring_path", ringFile.getAbsolutePath());
                } else if (notification) {
                    RingtoneManager.setActualDefaultRingtoneUri(act, RingtoneManager.TYPE_NOTIFICATION, newUri);
                    Log.i("notification_path", ringFile.getAbsolutePath());
                } else if (alarm) {
                    RingtoneManager.setActualDefaultRingtoneUri(act, RingtoneManager.TYPE_ALARM, newUri);
                    Log.i("alarm_path", ringFile.getAbsolutePath());
                }

                Toast.makeText(act, "Set", Toast.LENGTH_SHORT).show();
            } catch (Throwable t) {

                t.printStackTrace();
            }
        } else {
            Log.i("file path", ringFile.getAbsolutePath());
            Toast.makeText(act, "Error--404", Toast.LENGTH_SHORT).show();
        }
    }
}
