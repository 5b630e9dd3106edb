/*
 * Helpers for account-screen tests: opening activities, typing into EditTexts, pressing views,
 * reading field errors and the latest alert dialog. They also read the server's store over plain
 * HTTP. Every wait goes through idleUntil with a Condition, so the requests the app sends in the
 * background can answer before a test reads the screen. signedUp chains setFavouriteCountry, open,
 * fillSignUp and finishAndReturn into one sign-up. Tests usually call it first, then compare what
 * the screens show with the document storeCustomer fetches, parsed by storedDefault.
 */
package com.selriria.selriria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps a person takes on the account screens, and a look at the local server's store. */
abstract class AccountTestSupport extends AppTestBase {

    /** A fresh start has no Facebook session in the store manager (it lives as long as the process). */
    @org.junit.Before
    public void startSignedOut() {
        // Runs before every test in subclasses, after the base class's set-up; both the token and
        // the user id are cleared, since the singleton keeps either across tests.
        com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager.getInstance().setFacebookToken(null);
        com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager.getInstance().setFacebookUserId(null);
    }

    /** The intent the activity starts next, waited for while its requests run. */
    static Intent started(final Activity from, Class<? extends Activity> expected) throws Exception {
        // A one-element array lets the anonymous Condition hand back the intent.
        // getNextStartedActivity removes it from the queue, so it must be kept from the call that
        // saw it.
        final Intent[] next = new Intent[1];
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        }, 10000);
        // Waits up to 10 s for any started activity; one of another class fails the class-name
        // check rather than being skipped over.
        assertNotNull(expected.getSimpleName() + " not started", next[0]);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * setup() takes the activity through create, start and resume to visible, so its views can be
     * found as soon as this returns.
     */
    static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * An explicit intent with no extras, for screens that need nothing passed in.
     */
    static <T extends Activity> T open(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type), type);
    }

    /** Waits until the screen finishes, then hands its result to the screen that started it. */
    static void finishAndReturn(final Activity child, Activity parent, Intent started) throws Exception {
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return child.isFinishing();
            }
        }, 10000);
        // On timeout the failure message carries the text of the dialog showing, which is how a
        // screen that stayed open explains itself.
        assertTrue(child.getClass().getSimpleName() + " did not finish: " + dialogMessage(), child.isFinishing());
        // signedUp passes a null parent when no screen waits for the result, and then only the
        // wait and the finish check run.
        if (parent != null) {
            shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Null when the field has no error set, so tests can assert the absence of an error.
     */
    static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static void click(Activity activity, int id) {
        // performClick returns false when no click listener ran, so a view with no handler fails
        // here instead of silently doing nothing.
        assertTrue(activity.findViewById(id).performClick());
    }

    /** The message of the dialog shown last, once the requests have answered. */
    static String dialogMessage() throws Exception {
        // ProgressDialog extends AlertDialog, so it is excluded; otherwise the spinner shown while
        // a request runs would count as the answer.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog);
            }
        }, 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The same test is repeated after the wait, giving null when no real dialog is showing
        // after 5 s.
        return dialog == null || !dialog.isShowing() || dialog instanceof android.app.ProgressDialog
                ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Presses OK on the dialog shown last. */
    static void confirm() {
        // Assumes a dialog has been shown. Idling afterwards runs what the OK handler posted to
        // the main looper before the caller goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Lays the list out and returns the row holder showing the text. */
    static RecyclerView.ViewHolder row(Activity activity, int listId, String text) {
        // Holders exist only for laid-out rows. Each position is therefore scrolled to and the
        // list is measured and laid out at 1080 by 1920 before its holder is looked up. A null
        // holder is skipped.
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && shows(holder.itemView, text)) {
                return holder;
            }
        }
        // fail throws, so the return below is never reached; Java still requires it.
        fail("no row showing " + text);
        return null;
    }

    static boolean shows(View view, String text) {
        // Substring match anywhere in the subtree, and visibility is not checked; for example a
        // row reading Car AB123LA matches AB123LA.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The customer document the store answers to a login, or null when it refuses the credentials. */
    static String storeCustomer(String login, String password) throws Exception {
        // HTTP Basic credentials: login and password joined by a colon, encoded as UTF-8 bytes,
        // then as Base64.
        return storeLogin("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8)));
    }

    static String storeLogin(String header, String value) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("selriria.server") + "store/login")
                .openConnection();
        connection.setRequestProperty(header, value);
        // getResponseCode sends the request; any status but 200 is taken as a refusal and gives
        // null.
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** The default attribute of the stored car with the plate, or null when the store has no such car. */
    static String storedDefault(String document, String plate) {
        // DOTALL lets the body span lines. The tempered (?!</div>) keeps the match inside one div,
        // so a plate is only paired with its own tag's default. For example, a tag with
        // default="yes" whose content holds >CD456EF< gives yes.
        java.util.regex.Matcher car = java.util.regex.Pattern.compile(
                "<div[^>]*default=\"(\\w+)\"[^>]*>(?:(?!</div>).)*>" + plate + "<", java.util.regex.Pattern.DOTALL)
                .matcher(document);
        return car.find() ? car.group(1) : null;
    }

    /**
     * Written with commit, so the value is on disk before signedUp opens the sign-up screen that
     * relies on it.
     */
    static void setFavouriteCountry(String code) {
        RuntimeEnvironment.getApplication().getSharedPreferences("selected_pref", 0).edit()
                .putString("favorite_country", code).commit();
    }

    /** Fills the sign-up form (the favourite country already chosen) and presses register. */
    static void fillSignUp(SignUpActivity signUp, String email, String password, String phone, String plate) {
        type(signUp, R.id.sign_up_email, email);
        type(signUp, R.id.sign_up_password, password);
        type(signUp, R.id.sign_up_phone, phone);
        type(signUp, R.id.sign_up_car_number, plate);
        // A click toggles the box, so it is clicked only when unticked; a box already ticked stays
        // ticked.
        if (!((android.widget.CheckBox) signUp.findViewById(R.id.checkBoxTC)).isChecked()) {
            signUp.findViewById(R.id.checkBoxTC).performClick();
        }
        click(signUp, R.id.button_continue_registration);
    }

    /** A customer signed up through the sign-up screen with France as favourite country, logged in. */
    static void signedUp(String email, String password, String phone, String plate) throws Exception {
        // FR is the favourite country for every customer made here.
        setFavouriteCountry("FR");
        SignUpActivity signUp = open(SignUpActivity.class);
        fillSignUp(signUp, email, password, phone, plate);
        // No parent receives the result. The call only waits for sign-up to finish and fails with
        // the shown dialog's text if it does not.
        finishAndReturn(signUp, null, null);
    }
}
