/*
 * Robolectric tests that start whichever activity the manifest registers for the launcher and wait
 * for the ringtone loader to finish. They then drive the title list and the option dialog with
 * simulated taps. Results are checked through the shadow content resolver, toasts, started intents
 * and the file whose path SettingDialog records. Each test covers one job: listing, raw sounds,
 * writing the file, the three defaults, a missing file, contact ringtone and sharing. One test
 * installs RegistersEachPathOnce in place of the MediaStore provider.
 */
package welmevia.syalomdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import welmevia.syalomdev.javafile.RingtoneDetails;
import welmevia.syalomdev.javafile.SettingDialog;
import welmevia.syalomdev.javathread.LoadRingtonThread;

/** Every job, from the activity that a launcher starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Activity activity;
    private ProgressDialog progress;

    @Before
    public void startFromLauncher() throws Exception {
        // Resolving the launcher activity instead of naming one ties the tests to whatever the
        // manifest declares.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
                .setup().get();
        // The most recent dialog after setup is taken to be the loading dialog; the cast fails if
        // it is anything else.
        progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The ringtones are loaded on a background thread and published through the main looper.
        for (int i = 0; i < 1000 && progress.isShowing(); i++) {
            // Up to 1000 rounds of 5 ms, about five seconds: sleeping gives the loader thread time
            // to post, and idle runs what it posted. The loop stops as soon as the dialog closes.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ListView tapTitle(int position) {
        ListView titles = activity.findViewById(R.id.main_grid_view);
        titles.performItemClick(null, position, position);
        // The option dialog's list uses the same view id as the main list, but is looked up inside
        // the dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.main_grid_view);
    }

    private void tapOption(int position) {
        // Always the first title, so every option acts on the first ringtone's file.
        tapTitle(0).performItemClick(null, position, position);
    }

    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add((String) list.getItemAtPosition(i));
        }
        return items;
    }

    private File chosenFile() {
        // SettingDialog.filePath holds the path of the most recently tapped title.
        return new File(SettingDialog.filePath);
    }

    @Test
    public void startListsEveryRingtoneInOrderAndClosesTheProgressDialog() {
        assertEquals("Loading...", shadowOf(progress).getMessage());
        assertFalse(progress.isShowing());
        ListView titles = activity.findViewById(R.id.main_grid_view);
        List<String> shown = items(titles);
        List<String> expected = new ArrayList<>();
        // The expected order comes from calling the loader's list directly, then comparing it with
        // what the screen shows.
        for (RingtoneDetails ringtone : new LoadRingtonThread(activity).getRingtoneDetails()) {
            expected.add(ringtone.getTitle());
        }
        assertEquals(22, shown.size());
        assertEquals(expected, shown);
    }

    @Test
    public void eachTitleGetsItsOwnRawSoundInOrderAndEverySoundOpens() throws Exception {
        List<RingtoneDetails> details = new LoadRingtonThread(activity).getRingtoneDetails();
        for (int i = 0; i < details.size(); i++) {
            int id = details.get(i).getRingtoneid();
            // Position 0 must be ringtone_1, and so on up to the last, so titles and sounds line
            // up by index.
            assertEquals("ringtone_" + (i + 1), activity.getResources().getResourceEntryName(id));
            try (InputStream sound = activity.getResources().openRawResource(id)) {
                // A first read other than -1 proves the resource holds at least one byte.
                assertNotEquals(-1, sound.read());
            }
        }
    }

    @Test
    public void tapWritesTheRawSoundAndOffersFiveOptions() throws Exception {
        // Position 4 is the fifth title, which is why the file is compared with ringtone_5 below.
        ListView options = tapTitle(4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Save As a", shadowOf(dialog).getTitle());
        assertEquals(Arrays.asList("Ringtone", "Alarm", "Notification", "Contact Ringtone", "Share"), items(options));

        try (InputStream raw = activity.getResources().openRawResource(R.raw.ringtone_5)) {
            // The written file must match the raw resource byte for byte.
            assertTrue(Arrays.equals(raw.readAllBytes(), Files.readAllBytes(chosenFile().toPath())));
        }
    }

    @Test
    public void ringtoneAlarmAndNotificationEachSetTheirOwnDefault() {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        for (int option = 0; option < types.length; option++) {
            tapOption(option);
            // Each tap adds exactly one insert, so after option k there are k + 1.
            assertEquals(option + 1, resolver.getInsertStatements().size());
            ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(option);
            assertEquals(chosenFile().getAbsolutePath(),
                    insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
            // Robolectric's resolver answers each insert with the next id under the URI inserted into.
            assertEquals(Uri.parse(insert.getUri() + "/" + (option + 1)),
                    RingtoneManager.getActualDefaultRingtoneUri(activity, types[option]));
            // Types not yet tapped must still have no default; after option 0, for example, alarm
            // and notification stay null.
            for (int later = option + 1; later < types.length; later++) {
                assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, types[later]));
            }
            assertEquals("Set", ShadowToast.getTextOfLatestToast());
        }

        // A phone's MediaStore answers a second insert of the same path with null.
        Robolectric.setupContentProvider(RegistersEachPathOnce.class, MediaStore.AUTHORITY);
        // The first tap registers the path; the second insert of the same path returns null, yet
        // the ringtone default must still equal the first URI.
        tapOption(0);
        Uri first = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        tapOption(0);
        assertEquals(first, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    /** Stands in for a phone's MediaStore, which registers each file path once. */
    public static class RegistersEachPathOnce extends ContentProvider {
        /**
         * A path's id is its index plus one: insert returns the size just after adding, and query
         * returns indexOf + 1, so the first path gets id 1 both ways.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String path = values.getAsString(MediaStore.MediaColumns.DATA);
            // A repeated path gets null, as the test's comment describes for a phone.
            if (paths.contains(path)) {
                return null;
            }
            paths.add(path);
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            // Only a DATA=? lookup of a known path yields a row; any other query gets an empty
            // cursor.
            if (selection.equals(MediaStore.MediaColumns.DATA + "=?") && paths.contains(selectionArgs[0])) {
                cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are not exercised and return neutral values.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void missingFileIsReportedAndNotInserted() {
        ListView options = tapTitle(0);
        // Deleting the file after the dialog opens, and before an option is chosen, makes option 0
        // meet a missing file, which must produce the error toast and no insert.
        assertTrue(chosenFile().delete());
        options.performItemClick(null, 0, 0);
        assertEquals("Error--404", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void pickedContactGetsTheFileAsRingtoneAndCancelChangesNothing() {
        tapOption(3);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(SettingDialog.CONTACT_CHOOSER_ACTIVITY_CODE, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());

        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        // Neither a cancelled result nor an OK result under the wrong request code may update
        // anything.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        shadow.callOnActivityResult(pick.requestCode + 1, Activity.RESULT_OK, new Intent().setData(contact));
        assertTrue(resolver.getUpdateStatements().isEmpty());

        // Only OK with the matching code updates, exactly once, on the picked contact's URI.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(1, resolver.getUpdateStatements().size());
        ShadowContentResolver.UpdateStatement update = resolver.getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        assertEquals(Uri.fromFile(chosenFile()).toString(),
                update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void shareSendsTheFileAsAudio() {
        // Option 4 starts a chooser that wraps a SEND intent with the file URI as its stream.
        tapOption(4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(chosenFile()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
