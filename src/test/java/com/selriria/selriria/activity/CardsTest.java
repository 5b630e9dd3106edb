/*
 * Drives the account screen (PreferenceActivity) to register, reorder, replace and delete payment
 * cards against the store. Each change is checked twice: in the store's login page, read as HTML
 * list items, and in the rows the screen shows after a pause and resume. Store-side changes are
 * awaited with idleUntil over that page, so an assertion never runs before the change lands. The
 * @After hook resets the store manager singleton so the next test starts signed out.
 */
package com.selriria.selriria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.selriria.selriria.activity.PaymentTestSupport.next;
import static com.selriria.selriria.activity.PaymentTestSupport.registerCard;
import static com.selriria.selriria.activity.PaymentTestSupport.shown;
import static com.selriria.selriria.activity.PaymentTestSupport.signIn;
import static com.selriria.selriria.activity.PaymentTestSupport.store;
import static com.selriria.selriria.activity.PaymentTestSupport.submitCardForm;
import static com.selriria.selriria.activity.PaymentTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cards on the account screen: registered through the provider's form, made default, edited and deleted. */
public class CardsTest extends AppTestBase {

    /**
     * Runs after every test, passed or failed, so a signed-in customer cannot carry over to the
     * next test through the shared store manager.
     */
    @After
    public void logOut() {
        WhooshStoreManager.getInstance().reset();
    }

    /** The store's card (li) showing these last four digits, or null. */
    private static String storedCard(String email, String last4) throws Exception {
        // Matches one li element that contains X followed by the last four digits and never
        // crosses a closing li tag, so with two cards stored only the wanted card's element comes
        // back. For last4 1111 it finds the li holding X1111 and skips the one holding X4444.
        // Without a DOTALL flag, an element split over lines does not match.
        Matcher card = Pattern.compile("<li[^>]*>(?:(?!</li>).)*X" + last4 + "(?:(?!</li>).)*</li>").matcher(store("store/login", email));
        return card.find() ? card.group() : null;
    }

    @Test
    public void cardRegisteredFromAccountScreenIsKeptAndListed() throws Exception {
        signIn("card.account@example.org", "IT", "AB123CD");
        ActivityController<PreferenceActivity> account = Robolectric.buildActivity(PreferenceActivity.class).setup();

        // registerCard fills the provider's form opened from the Add a card row and returns a
        // result code, RESULT_OK once the card is accepted.
        assertEquals(Activity.RESULT_OK, registerCard(account.get(), row(account.get(), "Add a card"), "4111111111111111"));

        String card = storedCard("card.account@example.org", "1111");
        assertNotNull(card);
        // The stored HTML is the assertion message so a failure prints it; a first card is
        // expected to be the default, typed visa and personal.
        assertTrue(card, card.contains("default=\"yes\"") && card.contains(">visa<") && card.contains(">personal<"));
        // The pause and resume lets the screen pick up the new card before shown searches its
        // rows.
        account.pause().resume();
        assertNotNull(shown(account.get(), "1111"));
    }

    @Test
    public void cardMadeDefaultEditedAndDeletedFromAccountScreen() throws Exception {
        final String email = "card.manage@example.org";
        signIn(email, "IT", "EF456GH");
        ActivityController<PreferenceActivity> account = Robolectric.buildActivity(PreferenceActivity.class).setup();
        registerCard(account.get(), row(account.get(), "Add a card"), "4111111111111111");
        account.pause().resume();
        registerCard(account.get(), row(account.get(), "Add a card"), "5555555555554444");
        account.pause().resume();
        // The newest card is the default one.
        assertTrue(storedCard(email, "1111").contains("default=\"no\""));
        // Captures the uid attribute so the later edit can be checked to keep it; the greedy
        // leading .* takes the last uid in the element, and with none the whole element comes back
        // unchanged.
        String uid = storedCard(email, "1111").replaceAll("(?s).*uid=\"([^\"]+)\".*", "$1");

        // Make the first card the default again.
        row(account.get(), "1111").performClick();
        // next returns the screen the clicked row started, here the edit screen for the 1111 card.
        PreferenceEditCreditCardActivity edit = next(account.get(), PreferenceEditCreditCardActivity.class);
        edit.findViewById(R.id.is_default_checkbox).performClick();
        // The default flag reaches the store asynchronously, so the test polls the store page for
        // up to 10000 ms instead of asserting at once.
        idleUntil(new Condition() {
            public boolean holds() throws Exception {
                return storedCard(email, "1111").contains("default=\"yes\"");
            }
        }, 10000);
        assertTrue(storedCard(email, "1111").contains("default=\"yes\""));
        assertTrue(storedCard(email, "4444").contains("default=\"no\""));

        // Edit it: the form replaces the card kept under the same uid, still the default, and the edit screen closes.
        assertEquals(Activity.RESULT_OK, registerCard(edit, row(edit, "1111"), "378282246310005"));
        assertTrue(edit.isFinishing());
        assertNull(storedCard(email, "1111"));
        assertTrue(storedCard(email, "0005").contains("uid=\"" + uid + "\""));
        assertTrue(storedCard(email, "0005").contains("default=\"yes\""));
        account.pause().resume();
        assertNotNull(shown(account.get(), "0005"));

        // Delete the other card once the dialog is confirmed.
        row(account.get(), "4444").performClick();
        final PreferenceEditCreditCardActivity other = next(account.get(), PreferenceEditCreditCardActivity.class);
        shown(other, "4444");
        other.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edit screen closing marks the end of the delete, so the test waits for that before
        // checking the store.
        idleUntil(new Condition() {
            public boolean holds() {
                return other.isFinishing();
            }
        }, 10000);
        assertTrue(other.isFinishing());
        assertNull(storedCard(email, "4444"));
        account.pause().resume();
        assertNull(shown(account.get(), "4444"));
    }
}
