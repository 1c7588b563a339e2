/*
 * Robolectric tests that drive EditLocationActivity in its two modes and check what it leaves
 * behind. Each test resets the shared ContourDataManager to one entry tagged "Home", places that
 * entry in the edit slot, and starts the screen with or without an "EditLocation" extra. Helpers
 * type into and click views by id, read the result code of the finishing screen, and collect the
 * AnalyticsTracker log lines, so button events can be counted in order. Assertions compare the
 * edited entry, its reflected status field and the tag map with the expected outcome.
 */
package com.soltetix.contour.editview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltetix.contour.ContourDataManager;
import com.soltetix.contour.EditItem;
import com.soltetix.contour.de.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.LocationEntry;
import session.SessionTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class EditLocationActivityTest {
    /**
     * The manager is a process-wide singleton, so its contents would carry over from one test to
     * the next unless storeHome clears them.
     */
    private final ContourDataManager dataManager = ContourDataManager.getInstance();
    private LocationEntry home;

    @Before
    public void storeHome() {
        // getLocationsByTag returns a fresh map, so removing from the underlying list inside this
        // loop does not disturb the iteration.
        for (LocationEntry stored : dataManager.getLocationsByTag().values()) {
            dataManager.removeLocation(stored);
        }
        home = entry("Home", "1 Main St", "", "Springfield", "IL", "USA", "62701");
        dataManager.saveLocation(home);
        // Tests expect the screen to open showing this entry's fields, such as the tag "Home".
        dataManager.setCurrentEdit(new EditItem(home));
    }

    /**
     * Arguments follow the field order tag, address1, address2, city, state, country, zip. Status
     * is left at its default of 0.
     */
    private static LocationEntry entry(String tag, String address1, String address2, String city,
                                       String state, String country, String zip) {
        LocationEntry entry = new LocationEntry();
        entry.setTag(tag);
        entry.setAddress1(address1);
        entry.setAddress2(address2);
        entry.setCity(city);
        entry.setState(state);
        entry.setCountry(country);
        entry.setZip(zip);
        return entry;
    }

    /**
     * 0 starts the screen with no extra, which the tests treat as the tag editor. Any other value
     * is passed as the int extra "EditLocation", and 1 opens the address editor. setup runs the
     * lifecycle through resume.
     */
    private static ActivityController<EditLocationActivity> start(int editLocation) {
        Intent intent = new Intent();
        if (editLocation != 0) {
            intent.putExtra("EditLocation", editLocation);
        }
        return Robolectric.buildActivity(EditLocationActivity.class, intent).setup();
    }

    /**
     * Casting to TextView covers EditText fields as well, since EditText extends TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick returns true only when a click listener is attached, so a view without one
     * fails the test here.
     */
    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /**
     * The screen must already be finishing, so a result code read from an open screen cannot pass
     * by accident.
     */
    private static int resultCode(Activity activity) {
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultCode();
    }

    /**
     * Each test counts events from zero and reads them in logging order, matching the "category |
     * action | label" messages.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsTracker")) {
            events.add(item.msg);
        }
        return events;
    }

    /**
     * status has no getter, so it is read by reflection. Renaming the field makes this throw
     * NoSuchFieldException.
     */
    private static int status(LocationEntry entry) throws Exception {
        java.lang.reflect.Field status = LocationEntry.class.getDeclaredField("status");
        status.setAccessible(true);
        return status.getInt(entry);
    }

    /**
     * In the tag editor, a changed tag is saved trimmed, status becomes 1, and the entry is edited
     * in place rather than stored a second time.
     */
    @Test
    public void tagEditorSavesNewTag() throws Exception {
        Activity activity = start(0).get();
        assertEquals("Edit Location Tag", text(activity, R.id.titleTextView));
        assertEquals("Home", text(activity, R.id.editTagTextView));
        assertEquals("Home", text(activity, R.id.tagEditTextView));
        // Tag mode hides the address layout.
        assertEquals(View.GONE, activity.findViewById(R.id.editAddressLayout).getVisibility());

        type(activity, R.id.editTagTextView, "  Office ");
        click(activity, R.id.doneTextView);

        assertEquals(Activity.RESULT_OK, resultCode(activity));
        assertEquals("Office", home.getTag());
        // A successful save is expected to set status to 1.
        assertEquals(1, status(home));
        // Size 1 shows the entry was edited in place: the same object now answers under "Office",
        // and no second entry was stored.
        assertEquals(1, dataManager.getLocationsByTag().size());
        assertSame(home, dataManager.getLocationsByTag().get("Office"));
    }

    @Test
    public void tagEditorCancelsOnSameOrBlankTagAndOnHeaderCancel() throws Exception {
        // " Home " trims to the current tag and "   " to nothing, and both are expected to cancel
        // without a change.
        String[] unchanged = {" Home ", "   "};
        for (String tag : unchanged) {
            Activity activity = start(0).get();
            type(activity, R.id.editTagTextView, tag);
            click(activity, R.id.doneTextView);
            // Each pass starts a fresh activity. Earlier ones are already finished.
            assertEquals(Activity.RESULT_CANCELED, resultCode(activity));
        }
        Activity activity = start(0).get();
        type(activity, R.id.editTagTextView, "Office");
        click(activity, R.id.cancelTextView);
        assertEquals(Activity.RESULT_CANCELED, resultCode(activity));
        assertEquals("Home", home.getTag());
        // The tag is unchanged and status is still 0, so no save happened on any of the three
        // paths.
        assertEquals(0, status(home));
    }

    /**
     * Choosing a tag another entry already holds opens a confirmation dialog. Cancel keeps both
     * entries, and Replace gives the tag to the edited entry.
     */
    @Test
    public void duplicateTagDialogCancelsThenReplaces() throws Exception {
        // "Work" is stored after home, so in getLocationsByTag it would win any tie on the tag
        // "Work".
        LocationEntry work = entry("Work", "5 Oak Ave", "Suite 2", "Chicago", "IL", "USA", "60601");
        dataManager.saveLocation(work);
        Activity activity = start(0).get();
        type(activity, R.id.editTagTextView, "Work");
        click(activity, R.id.doneTextView);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable means back or a touch outside cannot dismiss it, so only its buttons
        // decide.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Duplicate Location", ((TextView) dialog.findViewById(R.id.reminderTitleTV)).getText().toString());
        // The address is built by LocationEntry.toString, with zip before country.
        assertEquals("Another location already has this tag: 5 Oak Ave, Suite 2, Chicago, IL, 60601, USA. Replace it?",
                ((TextView) dialog.findViewById(R.id.reminderMessageTV)).getText().toString());
        Button cancel = dialog.findViewById(R.id.snoozeButton);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        // After Cancel the screen stays open and neither entry changes, so Done can be pressed
        // again.
        assertFalse(activity.isFinishing());
        assertEquals("Home", home.getTag());
        assertSame(work, dataManager.getLocationsByTag().get("Work"));

        click(activity, R.id.doneTextView);
        // A second Done shows a new dialog, so the latest one is fetched again.
        dialog = ShadowDialog.getLatestDialog();
        Button replace = dialog.findViewById(R.id.okButton);
        assertEquals("Replace", replace.getText().toString());
        replace.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Activity.RESULT_OK, resultCode(activity));
        assertEquals("Work", home.getTag());
        assertEquals(1, status(home));
        assertEquals(1, dataManager.getLocationsByTag().size());
        // home is in the list before work, so if work still held "Work" the map would return work.
        // Getting home shows work no longer holds the tag.
        assertSame(home, dataManager.getLocationsByTag().get("Work"));
        // One event is logged per dialog button, in click order.
        assertEquals(2, events().size());
        assertTrue(events().get(0).endsWith("DuplicateTagPopup> Cancel"));
        assertTrue(events().get(1).endsWith("DuplicateTagPopup> Replace"));
    }

    /**
     * In the address editor, typed text survives moving between the two pages, and Save trims and
     * stores every field.
     */
    @Test
    public void addressEditorKeepsTypedTextOnBackAndSavesAllFields() {
        // Page one shows tag, address1 and city, and page two starts hidden.
        Activity activity = start(1).get();
        assertEquals("Edit Location", text(activity, R.id.titleTextView));
        assertEquals("Home", text(activity, R.id.tagTextView));
        assertEquals("1 Main St", text(activity, R.id.address1TextView));
        assertEquals("Springfield", text(activity, R.id.cityTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.editAddressLayout2).getVisibility());

        type(activity, R.id.address1TextView, " 9 Elm Rd ");
        click(activity, R.id.continueBtn);
        assertEquals(View.GONE, activity.findViewById(R.id.editAddressLayout1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editAddressLayout2).getVisibility());
        // Page two is filled from the entry when it first appears.
        assertEquals("IL", text(activity, R.id.stateTextView));
        assertEquals("USA", text(activity, R.id.countryTextView));
        assertEquals("62701", text(activity, R.id.zipTextView));

        click(activity, R.id.backBtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editAddressLayout1).getVisibility());
        // The typed " 9 Elm Rd " returns trimmed, so the text is expected to be trimmed when page
        // one is left.
        assertEquals("9 Elm Rd", text(activity, R.id.address1TextView));

        type(activity, R.id.address2TextView, " Apt 4 ");
        click(activity, R.id.continueBtn);
        type(activity, R.id.stateTextView, " MO ");
        type(activity, R.id.zipTextView, "63101 ");
        click(activity, R.id.saveBtn);

        assertEquals(Activity.RESULT_OK, resultCode(activity));
        // Worked result: address1 "9 Elm Rd", address2 "Apt 4", city unchanged, state "MO", zip
        // "63101", country unchanged, joined in toString order.
        assertEquals("9 Elm Rd, Apt 4, Springfield, MO, 63101, USA", home.toString());
        assertSame(home, dataManager.getLocationsByTag().get("Home"));
        assertEquals(1, dataManager.getLocationsByTag().size());
        // The four events are Continue, Back, Continue, Save. Index 2 is the second Continue and
        // is not checked.
        assertEquals(4, events().size());
        assertTrue(events().get(0).endsWith("Continue"));
        assertTrue(events().get(1).endsWith("Back"));
        assertTrue(events().get(3).endsWith("Save"));
    }

    /**
     * Three ways to leave without saving: the Cancel button, the header cancel on page one, and
     * the header cancel on page two after typing.
     */
    @Test
    public void addressEditorCancelsFromButtonAndFromHeader() {
        Activity activity = start(1).get();
        type(activity, R.id.address1TextView, "9 Elm Rd");
        click(activity, R.id.cancelBtn);
        assertEquals(Activity.RESULT_CANCELED, resultCode(activity));
        assertTrue(events().get(0).endsWith("Cancel"));

        activity = start(1).get();
        click(activity, R.id.cancelTextView);
        assertEquals(Activity.RESULT_CANCELED, resultCode(activity));

        activity = start(1).get();
        click(activity, R.id.continueBtn);
        type(activity, R.id.stateTextView, "MO");
        click(activity, R.id.cancelTextView);
        assertEquals(Activity.RESULT_CANCELED, resultCode(activity));
        // home keeps its original fields. Its empty address2 is left out of the line.
        assertEquals("1 Main St, Springfield, IL, 62701, USA", home.toString());
    }

    /**
     * Focusing a field shows its cursor and the keyboard, moving focus moves the cursor, and the
     * Done action hides both.
     */
    @Test
    public void focusAndDoneShowAndHideKeyboard() {
        Activity activity = start(1).get();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        EditText address1 = activity.findViewById(R.id.address1TextView);
        EditText city = activity.findViewById(R.id.cityTextView);

        // Clearing focus first makes requestFocus a real focus change, and the keyboard starts
        // hidden.
        address1.clearFocus();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(address1.requestFocus());
        assertTrue(address1.isCursorVisible());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        city.requestFocus();
        assertFalse(address1.isCursorVisible());
        assertTrue(city.isCursorVisible());

        // Sends the Done action as the keyboard would, without a key press.
        city.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(city.isCursorVisible());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    /**
     * The device is set to de-DE, yet the screen is expected to carry only the language "de", with
     * no country.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void screenUsesLanguageOfLocale() {
        Activity activity = start(0).get();
        assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).toString());
    }

    /**
     * Pausing and resuming must not restart the session.
     */
    @Test
    public void pauseAndResumeUpdateSessionTime() {
        ActivityController<EditLocationActivity> controller = start(0);
        long before = SessionTracker.update();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        controller.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        controller.resume();
        // The session length is now minus its start. With before taken at time t and 5 s plus 3 s
        // elapsed, the final update returns before + 8000 only if pause and resume left the start
        // in place.
        assertEquals(before + 8000, SessionTracker.update());
    }

    /**
     * The spacer's layout height must equal the platform status bar dimension.
     */
    @Test
    public void notchSpacerGetsStatusBarHeight() {
        Activity activity = start(0).get();
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = activity.getResources().getDimensionPixelSize(id);
        // A positive height rules out a pass caused by both sides falling back to 0.
        assertTrue(height > 0);
        assertEquals(height, activity.findViewById(R.id.notchView).getLayoutParams().height);
    }
}
