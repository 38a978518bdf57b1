/*
 * Shows the bundled ringtone titles in a list as a background loader delivers them, and keeps each
 * title's details in a parallel list so that a tapped position maps back to its raw resource. A
 * tap copies that sound into the public Ringtones directory as an .mp3 and opens SettingDialog
 * with the file's path. When the contact picker returns successfully, the file's URI, read back
 * from SettingDialog.filePath, becomes the picked contact's custom ringtone.
 */
package welmevia.syalomdev;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import welmevia.syalomdev.javafile.ResultLoadListner;
import welmevia.syalomdev.javafile.RingtoneDetails;
import welmevia.syalomdev.javafile.SettingDialog;
import welmevia.syalomdev.javathread.LoadRingtonThread;

/**
 * Lists the bundled ringtones as LoadRingtonThread publishes them. A tap writes the ringtone to
 * public storage and opens SettingDialog for that file.
 */
public class MainActivity extends Activity implements ResultLoadListner, AdapterView.OnItemClickListener {

    /**
     * Filled together with titleAdapter in onResultLoad, so index i in both refers to the same
     * ringtone; onItemClick relies on that match.
     */
    private final List<RingtoneDetails> ringtones = new ArrayList<>();
    private ArrayAdapter<String> titleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);

        titleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.main_grid_view);
        listView.setAdapter(titleAdapter);
        listView.setOnItemClickListener(this);

        // Started only after the adapter is attached, because each published batch is added
        // straight to titleAdapter.
        new LoadRingtonThread(this).execute();
    }

    @Override
    public void onResultLoad(RingtoneDetails... details) {
        for (RingtoneDetails ringtone : details) {
            ringtones.add(ringtone);
            titleAdapter.add(ringtone.getTitle());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RingtoneDetails ringtone = ringtones.get(position);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        dir.mkdirs();
        // The title is the file name, so tapping the same title again overwrites the earlier copy.
        File file = new File(dir, ringtone.getTitle() + ".mp3");

        try (InputStream in = getResources().openRawResource(ringtone.getRingtoneid());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end, and only the bytes actually read are written; a
            // 20000-byte sound goes out as 8192, 8192 and 3616.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A failed copy is only printed, and the dialog below still opens with the same path.
            e.printStackTrace();
        }

        new SettingDialog(this, file.getAbsolutePath()).showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves contacts untouched.
        if (requestCode == SettingDialog.CONTACT_CHOOSER_ACTIVITY_CODE && resultCode == RESULT_OK) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, Uri.fromFile(new File(SettingDialog.filePath)).toString());
            // data.getData() is the URI of the contact that was picked, which receives the update.
            getContentResolver().update(data.getData(), values, null, null);
        }
    }
}
