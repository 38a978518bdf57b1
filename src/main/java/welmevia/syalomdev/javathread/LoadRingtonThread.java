/*
 * Loads the fixed catalog of bundled ringtones in the background and hands each entry to the
 * starting Activity, which must implement ResultLoadListner. The constructor shows a progress
 * dialog at once. doInBackground builds the list with getRingtoneDetails and publishes the entries
 * one at a time, so onProgressUpdate passes them to the listener on the UI thread in list order,
 * and onPostExecute closes the dialog after the last one. Nothing is read from the network or
 * storage: each entry pairs a raw resource id with a constant title.
 */
package welmevia.syalomdev.javathread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import welmevia.syalomdev.R;
import welmevia.syalomdev.javafile.ResultLoadListner;
import welmevia.syalomdev.javafile.RingtoneDetails;

public class LoadRingtonThread extends AsyncTask<String,RingtoneDetails,Void> {

    /**
     * The starting Activity cast to the listener type; it receives every published entry.
     */
    private ResultLoadListner resultLoadListner;

    /**
     * Created and shown in the constructor, so the dialog appears even before execute is called;
     * it is closed only in onPostExecute.
     */
    private ProgressDialog dialog;

    /**
     * Display titles, matched by number to the raw resources ringtone_1 to ringtone_22 in
     * getRingtoneDetails.
     */
    private static final String RINGTONE_TITLE_1 = "Ala Baitillah";
    private static final String RINGTONE_TITLE_2 = "Ampuni Dosaku";
    private static final String RINGTONE_TITLE_3 = "Birosulillahi";
    private static final String RINGTONE_TITLE_4 = "Innal Habib";
    private static final String RINGTONE_TITLE_5 = "Jannah";
    private static final String RINGTONE_TITLE_6 = "Khoirukum Liahlihi";
    private static final String RINGTONE_TITLE_7 = "Khoirul Bariyah";
    private static final String RINGTONE_TITLE_8 = "Kuntarohiman";
    private static final String RINGTONE_TITLE_9 = "Marhaban";
    private static final String RINGTONE_TITLE_10 = "Muhammadun";
    private static final String RINGTONE_TITLE_11 = "Nurul Hadi";
    private static final String RINGTONE_TITLE_12 = "Peringatan";
    private static final String RINGTONE_TITLE_13 = "Rindu Baginda";
    private static final String RINGTONE_TITLE_14 = "Robbana Sholli";
    private static final String RINGTONE_TITLE_15 = "Robbi Tajalla";
    private static final String RINGTONE_TITLE_16 = "Rohmaka";
    private static final String RINGTONE_TITLE_17 = "Sholatun";
    private static final String RINGTONE_TITLE_18 = "Walbadawi";
    private static final String RINGTONE_TITLE_19 = "Ya Dzaljalal";
    private static final String RINGTONE_TITLE_20 = "Ya Khoiro Maulud";
    private static final String RINGTONE_TITLE_21 = "Ya Robba Makkah";
    private static final String RINGTONE_TITLE_22 = "Ya Rosulallah";



    public LoadRingtonThread(Activity context) {
        // The cast throws ClassCastException when the Activity does not implement
        // ResultLoadListner, before any dialog is created.
        this.resultLoadListner = (ResultLoadListner) context;

        // Showing a dialog touches the window, so this constructor has to run on the UI thread.
        this.dialog = new ProgressDialog(context);
        this.dialog.setMessage("Loading...");
        this.dialog.show();

    }



    @Override
    protected Void doInBackground(String... strings) {
        // Runs on a worker thread; the list is built fresh on each run.
        List<RingtoneDetails> details = getRingtoneDetails();

        // Each entry is published separately, so the listener gets one call per ringtone, 22 in
        // all, each with an array holding a single entry.
        for (int i = 0; i < details.size(); i++){
            publishProgress(details.get(i));
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(RingtoneDetails... values) {
        // Runs on the UI thread; values holds the entries from one publishProgress call, here
        // exactly one.
        this.resultLoadListner.onResultLoad(values);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The check skips dismissing a dialog that is already closed, for example after the user
        // cancelled it with back.
        if (this.dialog.isShowing())
            this.dialog.dismiss();

        super.onPostExecute(aVoid);
    }


    /**
     * Builds the catalog in a fixed order: list index i holds raw resource ringtone_(i+1) and
     * RINGTONE_TITLE_(i+1), so index 0 is ringtone_1 with "Ala Baitillah". It reads no task state,
     * so it can also be called directly without running the task.
     */
    public List<RingtoneDetails> getRingtoneDetails(){

        List<RingtoneDetails> details = new ArrayList<>();

        // Each block repeats the same three steps; adding a ringtone takes a new raw resource, a
        // new title constant and a new block here.
        RingtoneDetails ringtone_1 = new RingtoneDetails();
        ringtone_1.setRingtoneid(R.raw.ringtone_1);
        ringtone_1.setTitle(RINGTONE_TITLE_1);
        details.add(ringtone_1);

        RingtoneDetails ringtone_2 = new RingtoneDetails();
        ringtone_2.setRingtoneid(R.raw.ringtone_2);
        ringtone_2.setTitle(RINGTONE_TITLE_2);
        details.add(ringtone_2);

        RingtoneDetails ringtone_3 = new RingtoneDetails();
        ringtone_3.setRingtoneid(R.raw.ringtone_3);
        ringtone_3.setTitle(RINGTONE_TITLE_3);
        details.add(ringtone_3);

        RingtoneDetails ringtone_4 = new RingtoneDetails();
        ringtone_4.setRingtoneid(R.raw.ringtone_4);
        ringtone_4.setTitle(RINGTONE_TITLE_4);
        details.add(ringtone_4);

        RingtoneDetails ringtone_5 = new RingtoneDetails();
        ringtone_5.setRingtoneid(R.raw.ringtone_5);
        ringtone_5.setTitle(RINGTONE_TITLE_5);
        details.add(ringtone_5);

        RingtoneDetails ringtone_6 = new RingtoneDetails();
        ringtone_6.setRingtoneid(R.raw.ringtone_6);
        ringtone_6.setTitle(RINGTONE_TITLE_6);
        details.add(ringtone_6);

        RingtoneDetails ringtone_7 = new RingtoneDetails();
        ringtone_7.setRingtoneid(R.raw.ringtone_7);
        ringtone_7.setTitle(RINGTONE_TITLE_7);
        details.add(ringtone_7);

        RingtoneDetails ringtone_8 = new RingtoneDetails();
        ringtone_8.setRingtoneid(R.raw.ringtone_8);
        ringtone_8.setTitle(RINGTONE_TITLE_8);
        details.add(ringtone_8);

        RingtoneDetails ringtone_9 = new RingtoneDetails();
        ringtone_9.setRingtoneid(R.raw.ringtone_9);
        ringtone_9.setTitle(RINGTONE_TITLE_9);
        details.add(ringtone_9);

        RingtoneDetails ringtone_10 = new RingtoneDetails();
        ringtone_10.setRingtoneid(R.raw.ringtone_10);
        ringtone_10.setTitle(RINGTONE_TITLE_10);
        details.add(ringtone_10);

        RingtoneDetails ringtone_11 = new RingtoneDetails();
        ringtone_11.setRingtoneid(R.raw.ringtone_11);
        ringtone_11.setTitle(RINGTONE_TITLE_11);
        details.add(ringtone_11);

        RingtoneDetails ringtone_12 = new RingtoneDetails();
        ringtone_12.setRingtoneid(R.raw.ringtone_12);
        ringtone_12.setTitle(RINGTONE_TITLE_12);
        details.add(ringtone_12);

        RingtoneDetails ringtone_13 = new RingtoneDetails();
        ringtone_13.setRingtoneid(R.raw.ringtone_13);
        ringtone_13.setTitle(RINGTONE_TITLE_13);
        details.add(ringtone_13);

        RingtoneDetails ringtone_14 = new RingtoneDetails();
        ringtone_14.setRingtoneid(R.raw.ringtone_14);
        ringtone_14.setTitle(RINGTONE_TITLE_14);
        details.add(ringtone_14);

        RingtoneDetails ringtone_15 = new RingtoneDetails();
        ringtone_15.setRingtoneid(R.raw.ringtone_15);
        ringtone_15.setTitle(RINGTONE_TITLE_15);
        details.add(ringtone_15);

        RingtoneDetails ringtone_16 = new RingtoneDetails();
        ringtone_16.setRingtoneid(R.raw.ringtone_16);
        ringtone_16.setTitle(RINGTONE_TITLE_16);
        details.add(ringtone_16);

        RingtoneDetails ringtone_17 = new RingtoneDetails();
        ringtone_17.setRingtoneid(R.raw.ringtone_17);
        ringtone_17.setTitle(RINGTONE_TITLE_17);
        details.add(ringtone_17);

        RingtoneDetails ringtone_18 = new RingtoneDetails();
        ringtone_18.setRingtoneid(R.raw.ringtone_18);
        ringtone_18.setTitle(RINGTONE_TITLE_18);
        details.add(ringtone_18);

        RingtoneDetails ringtone_19 = new RingtoneDetails();
        ringtone_19.setRingtoneid(R.raw.ringtone_19);
        ringtone_19.setTitle(RINGTONE_TITLE_19);
        details.add(ringtone_19);

        RingtoneDetails ringtone_20 = new RingtoneDetails();
        ringtone_20.setRingtoneid(R.raw.ringtone_20);
        ringtone_20.setTitle(RINGTONE_TITLE_20);
        details.add(ringtone_20);

        RingtoneDetails ringtone_21 = new RingtoneDetails();
        ringtone_21.setRingtoneid(R.raw.ringtone_21);
        ringtone_21.setTitle(RINGTONE_TITLE_21);
        details.add(ringtone_21);

        RingtoneDetails ringtone_22 = new RingtoneDetails();
        ringtone_22.setRingtoneid(R.raw.ringtone_22);
        ringtone_22.setTitle(RINGTONE_TITLE_22);
        details.add(ringtone_22);

        // A new list is returned on each call and holds 22 entries.
        return details;
    }
}
