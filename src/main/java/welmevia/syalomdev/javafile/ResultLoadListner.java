package welmevia.syalomdev.javafile;

/**
 * Receives the ringtones that LoadRingtonThread publishes, on the UI thread.
 */
public interface ResultLoadListner {

    void onResultLoad(RingtoneDetails... details);
}
