/*
 * Edits one stored location in one of two modes chosen by the "EditLocation" intent extra: 0 edits
 * its tag, and any other value edits its address over two panels (street and city first, then
 * state, country and zip). The entry comes from the data manager's current edit and is changed in
 * place through its setters. It is saved with saveLocation and the activity finishes with
 * RESULT_OK; the cancel paths finish with RESULT_CANCELED without saving. Two shared listeners
 * show or hide the soft keyboard as fields gain or lose focus. A changed tag is checked against
 * existing tags, and the user may be asked to replace the location that already holds it.
 */
package com.soltetix.contour.editview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetix.contour.ContourDataManager;
import com.soltetix.contour.LocaleAwareContext;
import com.soltetix.contour.OnyxTextView;
import com.soltetix.contour.de.R;

import locale.LocaleContextWrapper;
import locale.LocaleUtils;

import analytics.AnalyticsTracker;

import model.LocationEntry;

import session.SessionTracker;

import java.util.HashMap;

public class EditLocationActivity extends Activity implements LocaleAwareContext {
    private OnyxTextView cancelButton;
    private OnyxTextView continueButton;
    private OnyxTextView backButton;
    private OnyxTextView saveButton;
    private OnyxTextView tagTextView;
    private OnyxTextView tagEditTextView;
    private TextView doneTextView;
    private TextView cancelTextView;
    private TextView titleTextView;
    private EditText editTagTextView;
    private LinearLayout editTagLayout;
    private LinearLayout editAddressLayout;
    private RelativeLayout addressLayout1;
    private EditText address1TextView;
    private EditText address2TextView;
    private EditText cityTextView;
    private RelativeLayout addressLayout2;
    private EditText stateTextView;
    private EditText countryTextView;
    private EditText zipTextView;
    private NotchView notchView;
    private View.OnFocusChangeListener focusChangeListener;
    private TextView.OnEditorActionListener editorActionListener;
    private InputMethodManager inputMethodManager;
    private EditViewStyle editViewStyle;
    private ContourDataManager dataManager;
    /**
     * Entry being edited, taken from the current edit; the setters change it directly, and it is
     * persisted only on the Save, Replace or no-conflict tag paths.
     */
    private LocationEntry location;
    /**
     * Street and city snapshot taken on Continue, so the first address panel can be refilled after
     * Back; Save overwrites these from the views.
     */
    private String address1Text;
    private String address2Text;
    private String cityText;
    private String stateText;
    private String countryText;
    private String zipText;
    /**
     * Chooses where the first address panel gets its text: false reads the location, true reads
     * the Continue snapshot; only Back sets it true.
     */
    private boolean returningFromAddress = false;
    /**
     * Stays 0 when the intent has no extras, so a launch without the key opens the tag editor.
     */
    private int editMode;

    @Override
    protected void attachBaseContext(Context newBase) {
        // On API 24 and later the base context is wrapped with just the language part of the
        // stored locale, e.g. "de_DE" split on "_" gives "de"; older versions use the context
        // unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String locale = LocaleUtils.getLocale(newBase).split("_")[0];
            super.attachBaseContext(LocaleContextWrapper.wrap(newBase, locale));
            return;
        }

        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A non-null saved state means the activity is being recreated; the process is ended with
        // System.exit(0) instead of restoring the screen.
        if (savedInstanceState != null) {
            savedInstanceState = null;
            System.exit(0);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_location);

        // getInt returns 0 for a missing key, which also selects the tag editor.
        if (this.getIntent().getExtras() != null) {
            editMode = this.getIntent().getExtras().getInt("EditLocation");
        }

        dataManager = ContourDataManager.getInstance();
        editViewStyle = EditViewStyle.getInstance(this);
        // The cast requires the current edit to hold a LocationEntry before this activity starts.
        location = (LocationEntry) dataManager.getCurrentEdit().getItem();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setTextAppearance(this, R.style.Menu);
        titleTextView.setTypeface(editViewStyle.getTypeface());
        doneTextView = findViewById(R.id.doneTextView);
        doneTextView.setTypeface(editViewStyle.getTypeface());
        cancelTextView = findViewById(R.id.cancelTextView);
        cancelTextView.setTypeface(editViewStyle.getTypeface());
        editTagTextView = findViewById(R.id.editTagTextView);
        editTagLayout = findViewById(R.id.editTagLayout);
        tagEditTextView = findViewById(R.id.tagEditTextView);
        editAddressLayout = findViewById(R.id.editAddressLayout);
        tagTextView = findViewById(R.id.tagTextView);
        notchView = findViewById(R.id.notchView);
        // The notch height is measured and written into the layout params here, before the first
        // layout pass uses them.
        notchView.invalidate();
        notchView.measureNotch();
        notchView.getLayoutParams().height = notchView.getNotchViewHeight();
        addressLayout1 = findViewById(R.id.editAddressLayout1);
        address1TextView = findViewById(R.id.address1TextView);
        address2TextView = findViewById(R.id.address2TextView);
        cityTextView = findViewById(R.id.cityTextView);
        cancelButton = findViewById(R.id.cancelBtn);
        continueButton = findViewById(R.id.continueBtn);
        addressLayout2 = findViewById(R.id.editAddressLayout2);
        stateTextView = findViewById(R.id.stateTextView);
        countryTextView = findViewById(R.id.countryTextView);
        zipTextView = findViewById(R.id.zipTextView);
        backButton = findViewById(R.id.backBtn);
        saveButton = findViewById(R.id.saveBtn);

        // Shared by every EditText on both editors: gaining focus shows the cursor and asks for
        // the keyboard, losing focus hides both.
        focusChangeListener = new View.OnFocusChangeListener() {

            public void onFocusChange(View v, boolean hasFocus) {

                if (v instanceof EditText) {
                    if (hasFocus) {
                        ((EditText) v).setCursorVisible(true);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    } else {
                        ((EditText) v).setCursorVisible(false);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }

        };

        // Enter from a hardware key or the soft keyboard's Done action hides the cursor and
        // keyboard; returning false still lets the framework run its default action.
        editorActionListener = new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // event is null for soft keyboard actions
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    v.setCursorVisible(false);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                return false;
            }

        };

        // Any non-zero mode opens the address editor loading from the location, not from an
        // earlier snapshot.
        if (editMode == 0) {
            showTagEditor();
        } else {
            returningFromAddress = false;
            showAddressEditor();
        }

    }

    /**
     * Shows only the tag views and hides all three address layouts; Cancel and Done both leave the
     * activity.
     */
    private void showTagEditor() {
        titleTextView.setText(getResources().getString(R.string.comm_editloctaghdr));
        editTagTextView.setVisibility(View.VISIBLE);
        editTagLayout.setVisibility(View.VISIBLE);
        editAddressLayout.setVisibility(View.GONE);
        addressLayout1.setVisibility(View.GONE);
        addressLayout2.setVisibility(View.GONE);
        // The editable field and the display copy both start with the current tag.
        editTagTextView.setText(location.getTag());
        tagEditTextView.setText(location.getTag());
        editTagTextView.setOnFocusChangeListener(focusChangeListener);
        editTagTextView.setOnEditorActionListener(editorActionListener);

        cancelTextView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(editTagTextView.getWindowToken(), 0);
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }

        });

        // Only a changed, non-empty trimmed tag goes on to the duplicate check; for example, with
        // tag "Home", typing " Home " trims to "Home", matches, and the activity finishes with
        // RESULT_CANCELED without saving.
        doneTextView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String tagText = editTagTextView.getText().toString().trim();
                if (!location.getTag().equals(tagText) && !tagText.isEmpty()) {
                    showDuplicateTagDialog(tagText);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(editTagTextView.getWindowToken(), 0);
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }

        });

    }

    /**
     * Used both for the first entry and for Back; each call sets new click listeners, replacing
     * those set by the state-and-zip panel on the shared cancel view.
     */
    private void showAddressEditor() {
        titleTextView.setText(getResources().getString(R.string.comm_editlocationtxt));
        editTagTextView.setVisibility(View.GONE);
        editTagLayout.setVisibility(View.GONE);
        editAddressLayout.setVisibility(View.VISIBLE);
        addressLayout1.setVisibility(View.VISIBLE);
        addressLayout2.setVisibility(View.GONE);
        // Done is hidden because saving happens only from the second panel's Save button.
        doneTextView.setVisibility(View.INVISIBLE);

        tagTextView.setText(location.getTag());

        // On first entry the fields come from the location; after Back they come from the Continue
        // snapshot so edits are kept.
        if (!returningFromAddress) {
            address1TextView.setText(location.getAddress1());
            address2TextView.setText(location.getAddress2());
            cityTextView.setText(location.getCity());
        } else {
            address1TextView.setText(address1Text);
            address2TextView.setText(address2Text);
            cityTextView.setText(cityText);
        }

        address1TextView.setOnFocusChangeListener(focusChangeListener);
        address1TextView.setOnEditorActionListener(editorActionListener);
        address2TextView.setOnFocusChangeListener(focusChangeListener);
        address2TextView.setOnEditorActionListener(editorActionListener);
        cityTextView.setOnFocusChangeListener(focusChangeListener);
        cityTextView.setOnEditorActionListener(editorActionListener);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AnalyticsTracker.trackEvent(EditLocationActivity.this.getApplicationContext(), "EditEntry", "Location> EditLocation > EditAddress", "Cancel");
                inputMethodManager.hideSoftInputFromWindow(address1TextView.getWindowToken(), 0);
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }

        });

        // Continue only snapshots the trimmed street and city text and switches panels; the
        // location is not changed yet.
        continueButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AnalyticsTracker.trackEvent(EditLocationActivity.this.getApplicationContext(), "EditEntry", "Location> EditLocation > EditAddress", "Continue");
                address1Text = address1TextView.getText().toString().trim();
                address2Text = address2TextView.getText().toString().trim();
                cityText = cityTextView.getText().toString().trim();
                showStateZipEditor();
            }

        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AnalyticsTracker.trackEvent(EditLocationActivity.this.getApplicationContext(), "EditEntry", "Location> EditLocation > EditAddress", "Cancel");
                inputMethodManager.hideSoftInputFromWindow(address1TextView.getWindowToken(), 0);
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }

        });

    }

    /**
     * Second address panel; its fields are always reloaded from the location, so state, country
     * and zip typed here are not kept across Back and then Continue.
     */
    private void showStateZipEditor() {
        addressLayout1.setVisibility(View.GONE);
        addressLayout2.setVisibility(View.VISIBLE);
        stateTextView.setText(location.getState());
        countryTextView.setText(location.getCountry());
        zipTextView.setText(location.getZip());
        stateTextView.setOnFocusChangeListener(focusChangeListener);
        stateTextView.setOnEditorActionListener(editorActionListener);
        countryTextView.setOnFocusChangeListener(focusChangeListener);
        countryTextView.setOnEditorActionListener(editorActionListener);
        zipTextView.setOnFocusChangeListener(focusChangeListener);
        zipTextView.setOnEditorActionListener(editorActionListener);

        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AnalyticsTracker.trackEvent(EditLocationActivity.this.getApplicationContext(), "EditEntry", "Location> EditLocation > EditAddress", "Back");
                // The flag makes the first panel restore the snapshot instead of the stored
                // values.
                returningFromAddress = true;
                showAddressEditor();
            }

        });

        // Save rereads all six fields from their views; the hidden first-panel views still hold
        // their text, so edits made after Continue are lost only if a view was reset.
        saveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AnalyticsTracker.trackEvent(EditLocationActivity.this.getApplicationContext(), "EditEntry", "Location> EditLocation > EditAddress", "Save");
                inputMethodManager.hideSoftInputFromWindow(stateTextView.getWindowToken(), 0);
                // The three street fields are read again here rather than taken from the Continue
                // snapshot.
                address1Text = address1TextView.getText().toString().trim();
                address2Text = address2TextView.getText().toString().trim();
                cityText = cityTextView.getText().toString().trim();
                stateText = stateTextView.getText().toString().trim();
                countryText = countryTextView.getText().toString().trim();
                zipText = zipTextView.getText().toString().trim();
                location.setAddress1(address1Text);
                location.setAddress2(address2Text);
                location.setCity(cityText);
                location.setState(stateText);
                location.setCountry(countryText);
                location.setZip(zipText);
                // All six setters run before this single save.
                dataManager.saveLocation(location);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

        });

        // Replaces the first panel's cancel handler; unlike that one, it sends no analytics event.
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(stateTextView.getWindowToken(), 0);
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }

        });

    }

    /**
     * Looks the trimmed new tag up in the tag-keyed map: if another location already has it, a
     * dialog offers Cancel or Replace; otherwise the edited location is saved with the new tag at
     * once.
     */
    private void showDuplicateTagDialog(final String newTag) {
        HashMap<String, LocationEntry> locationMap = dataManager.getLocationsByTag();

        if (locationMap.containsKey(newTag)) {
            final LocationEntry storedLocation = locationMap.get(newTag);
            final Dialog locationTagDialog = new Dialog(this);
            locationTagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Reuses the reminder prompt layout; its snooze button becomes Cancel and its OK
            // button becomes Replace.
            locationTagDialog.setContentView(R.layout.reminder_snooze_prompt);
            locationTagDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog cannot be dismissed by Back or an outside touch, so one of its two
            // buttons must be chosen.
            locationTagDialog.setCancelable(false);
            locationTagDialog.setCanceledOnTouchOutside(false);
            TextView titleText = locationTagDialog.findViewById(R.id.reminderTitleTV);
            titleText.setText(getResources().getString(R.string.comm_dulocationhdr));
            TextView duplocationTextView = locationTagDialog.findViewById(R.id.reminderMessageTV);
            // The message is formatted with the stored location's toString output.
            duplocationTextView.setText(String.format(getResources().getString(R.string.comm_dulocationtxt), storedLocation.toString()));
            Button cancelBtn = locationTagDialog.findViewById(R.id.snoozeButton);
            cancelBtn.setText(getResources().getString(R.string.comm_cancelbtn));
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AnalyticsTracker.trackEvent(EditLocationActivity.this.getApplicationContext(), "EditEntry", "Location> EditLocation", "DuplicateTagPopup> Cancel");
                    // Cancel only closes the dialog; the tag editor stays open with the typed
                    // text.
                    locationTagDialog.dismiss();
                }
            });

            Button replaceBtn = locationTagDialog.findViewById(R.id.okButton);
            replaceBtn.setText(getResources().getString(R.string.comm_replacebtn));
            replaceBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AnalyticsTracker.trackEvent(EditLocationActivity.this.getApplicationContext(), "EditEntry", "Location> EditLocation", "DuplicateTagPopup> Replace");
                    // Replace removes the stored location before saving the edited one, so the tag
                    // ends up on a single entry.
                    locationTagDialog.dismiss();
                    // delete stored entry
                    dataManager.removeLocation(storedLocation);
                    // update edited entry
                    location.setTag(newTag);
                    // Status is set to 1 before saving, as in the no-conflict branch.
                    location.setStatus(1);
                    dataManager.saveLocation(location);
                    inputMethodManager.hideSoftInputFromWindow(editTagTextView.getWindowToken(), 0);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

            locationTagDialog.show();

        } else {
            // update edited entry
            location.setTag(newTag);
            // Same update as Replace, but no stored location needs removing.
            location.setStatus(1);
            dataManager.saveLocation(location);
            inputMethodManager.hideSoftInputFromWindow(editTagTextView.getWindowToken(), 0);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // SessionTracker.update runs on both pause and resume.
        SessionTracker.update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionTracker.update();
    }

}
