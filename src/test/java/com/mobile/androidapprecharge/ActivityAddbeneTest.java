/*
 * Drives ActivityAddbene under Robolectric against a local RechargeServer on a free port. Before
 * each test the server is started and its URL, login and sender are written to the shared
 * preferences the app reads. A test picks the send-money mode, then clicks views, waits for each
 * request's progress dialog to close, and checks fields, dialogs, toasts, saved prefs and the text
 * the server printed. The OTP step depends on reading the code from that printed text.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.RechargeServer;

/** Add Beneficiary against the recharge service stand-in, with the saved login of a retailer. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddbeneTest {

    /**
     * The server writes here; printedOtp reads the OTP from it, and the validation test expects it
     * to stay empty when no request should be sent.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The store the screen is expected to read login and sender from, and to write the response
     * into under "data".
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    private RechargeServer server;
    /**
     * Set by open, so every test must call open before using field or clicking.
     */
    private ActivityAddbene screen;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server choose a free port; autoflush makes each printed line visible to
        // printedOtp at once.
        server = new RechargeServer(0, new PrintStream(printed, true));
        server.start();
        // Must follow start, because saveUrl needs server.port(); the trailing "/" matches the
        // base-URL form the app expects.
        saveUrl("/");
        // commit rather than apply, so the values are stored before any activity reads them.
        prefs.edit().putString("Username", "9000000001").putString("Password", "retail@123")
                .putString("sendermobile", "9812345678").putString("senderid", "501").commit();
    }

    /** Saves the service URL as the splash does, at this path of the server. */
    private void saveUrl(String path) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsUrl", Context.MODE_PRIVATE).edit()
                .putString("Url", "http://localhost:" + server.port() + path).commit();
    }

    @After
    public void stopServer() {
        // Frees the port after each test, including the one that already stopped it.
        server.stop();
    }

    private void open(String sendMoneyMode) {
        // Saved before the activity is built, because setup runs onCreate, where the mode is
        // expected to choose the layout: "1" shows a bank-name field, "2" an IFSC field.
        prefs.edit().putString("SendMoneyMode", sendMoneyMode).commit();
        screen = Robolectric.buildActivity(ActivityAddbene.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds, checking the condition before each sleep, so a
        // condition that is already true costs nothing.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs whatever was posted to the main thread, such as a request's completion
            // callback; without it the condition could never change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks the view, then waits until the request's progress dialog is gone. */
    private void request(View view) throws InterruptedException {
        view.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Only for views that start a request: a click that shows a validation message instead
        // fails here, so those tests call performClick directly.
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        await(() -> !progress.isShowing());
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private static String message() {
        // Reads the text of the app's message dialog, which is expected to be the newest dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogText)).getText().toString();
    }

    /** Opens the bank list from this view and taps the bank of that name. */
    private AlertDialog pickBank(View opener, String bank) throws InterruptedException {
        // request ensures the bank list has loaded before its rows are read.
        request(opener);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView banks = list.findViewById(R.id.listView);
        ListAdapter adapter = banks.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built through the adapter with no recycled view, because a dialog list is
            // not laid out in a Robolectric test.
            View row = adapter.getView(i, null, banks);
            if (((TextView) row.findViewById(R.id.tvName)).getText().toString().equals(bank)) {
                // If no row has that name, nothing is clicked and the dialog is still returned, so
                // the caller's OK or Cancel decides the outcome.
                row.findViewById(R.id.llContainer).performClick();
            }
        }
        return list;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the button's posted work, such as filling a field, finish before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fill(String accountNo, String ifsc, String name) {
        // The bank field etIFSC is left out because its meaning depends on the mode; callers set
        // it separately or through pickBank.
        field(R.id.etAccountNo).setText(accountNo);
        field(R.id.etIFSC2).setText(ifsc);
        field(R.id.etName).setText(name);
    }

    private String printedOtp() {
        // Captures the six digits the server printed for the saved sender number.
        Matcher otp = Pattern.compile("OTP (\\d{6}) for 9812345678").matcher(printed.toString());
        // The whole output is the failure message, so a missing OTP line shows what the server
        // printed instead.
        assertTrue(printed.toString(), otp.find());
        return otp.group(1);
    }

    @Test
    public void addsABeneficiaryWithTheOtpThatTheServerSent() throws Exception {
        open("1");
        // In mode 1 the first field holds the bank name.
        assertEquals("Bank Name", field(R.id.etIFSC).getHint().toString());
        // The chosen bank is expected to reach the field only when OK is pressed.
        press(pickBank(field(R.id.etIFSC), "HDFC Bank"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("HDFC Bank", field(R.id.etIFSC).getText().toString());
        fill("123456789012", "HDFC0000001", "Ravi Kumar");

        // Submitting sends the beneficiary request, which should make the server print an OTP.
        request(screen.findViewById(R.id.bttnSubmit));
        assertEquals(View.VISIBLE, field(R.id.etOTP).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bttnOTP).getVisibility());
        // The form is expected to lock once the OTP step starts.
        assertFalse(field(R.id.etName).isEnabled());

        // Feeding back the code the server printed lets the OTP request succeed.
        field(R.id.etOTP).setText(printedOtp());
        request(screen.findViewById(R.id.bttnOTP));
        assertEquals("Beneficiary added", message());
        // Concatenating the four fields checks in one assertion that all of them were cleared.
        assertEquals("", field(R.id.etAccountNo).getText().toString() + field(R.id.etIFSC).getText()
                + field(R.id.etIFSC2).getText() + field(R.id.etName).getText());
        // The raw XML response is expected to be saved under "data".
        assertTrue(prefs.getString("data", "").contains("<message>Beneficiary added</message>"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // The message dialog's OK closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bankListSearchesAndCancelKeepsTheField() throws Exception {
        open("1");
        // Pre-filled so the test can show that Cancel leaves the field untouched even after a row
        // was tapped.
        field(R.id.etIFSC).setText("Axis Bank");
        AlertDialog list = pickBank(screen.findViewById(R.id.imgIfsc), "HDFC Bank");
        ListView banks = list.findViewById(R.id.listView);
        // The server is expected to return six banks.
        assertEquals(6, banks.getAdapter().getCount());
        ((EditText) list.findViewById(R.id.search)).setText("s");
        // Awaited rather than asserted at once, so the count is polled until the "s" filter leaves
        // exactly two rows.
        await(() -> banks.getAdapter().getCount() == 2);
        // The second remaining row is expected to be South Indian Bank.
        assertEquals("South Indian Bank", ((TextView) banks.getAdapter().getView(1, null, banks).findViewById(R.id.tvName)).getText().toString());
        press(list, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(list.isShowing());
        // Cancel discards the row tapped in pickBank.
        assertEquals("Axis Bank", field(R.id.etIFSC).getText().toString());
    }

    @Test
    public void otherModeAsksForTheIfscAndFillsIt() throws Exception {
        // Mode 2 is expected to ask for the IFSC directly and hide the second IFSC field.
        open("2");
        assertEquals("IFSC", field(R.id.etIFSC).getHint().toString());
        assertEquals(View.GONE, field(R.id.etIFSC2).getVisibility());
        press(pickBank(field(R.id.etIFSC), "ICICI Bank"), AlertDialog.BUTTON_POSITIVE);
        // In this mode picking a bank fills its IFSC code rather than its name.
        assertEquals("ICIC0000001", field(R.id.etIFSC).getText().toString());
    }

    @Test
    public void eachEmptyFieldHasItsMessageAndSendsNothing() {
        open("1");
        // Each row holds account, bank, IFSC, name and the expected message, with exactly one
        // blank input, in the order the screen is expected to check them.
        String[][] forms = {
                {"", "HDFC Bank", "HDFC0000001", "Ravi", "Please enter account no"},
                {"1234", "", "HDFC0000001", "Ravi", "Please Select Bank"},
                {"1234", "HDFC Bank", "", "Ravi", "Please Enter IFSC"},
                {"1234", "HDFC Bank", "HDFC0000001", "", "Please enter name"}};
        for (String[] form : forms) {
            // Every field is refilled for each row, so only that row's blank field is empty.
            fill(form[0], form[2], form[3]);
            field(R.id.etIFSC).setText(form[1]);
            // A plain click, since a validation message opens no progress dialog.
            screen.findViewById(R.id.bttnSubmit).performClick();
            assertEquals(form[4], message());
        }
        // The OTP field is still empty, so the OTP button is expected to refuse too.
        screen.findViewById(R.id.bttnOTP).performClick();
        assertEquals("Please enter otp", message());
        // Nothing printed means no request reached the server.
        assertEquals("", printed.toString());
    }

    @Test
    public void serverRefusalsShowItsMessage() throws Exception {
        open("1");
        fill("123456789012", "HDFC0000001", "Ravi Kumar");
        field(R.id.etIFSC).setText("HDFC Bank");
        request(screen.findViewById(R.id.bttnSubmit));
        // Chooses a code that surely differs from the one sent: 111111 if the server sent 000000,
        // else 000000.
        field(R.id.etOTP).setText(printedOtp().equals("000000") ? "111111" : "000000");
        request(screen.findViewById(R.id.bttnOTP));
        assertEquals("Invalid OTP", message());

        // A wrong password makes the next request fail on credentials instead of the OTP.
        prefs.edit().putString("Password", "wrong").commit();
        request(screen.findViewById(R.id.bttnOTP));
        assertEquals("Invalid UserName or Password", message());

        // The bank list still opens with the wrong password, but the test expects no rows behind
        // it.
        request(screen.findViewById(R.id.imgIfsc));
        AlertDialog noBanks = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) noBanks.findViewById(R.id.search)).setText("s");
        // Filtering an empty list still yields zero rows.
        assertEquals(0, ((ListView) noBanks.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void missingPageOrStoppedServerClosesTheProgressAndSaysError() throws Exception {
        open("1");
        // A path the server does not serve, so the bank request is expected to fail with a non-200
        // answer.
        saveUrl("/missing/");
        // request also proves the progress dialog closes after the failure.
        request(field(R.id.etIFSC));
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());

        // Clearing toasts ensures the next assertion cannot pass on the first toast.
        ShadowToast.reset();
        server.stop();
        // With the server stopped the connection itself fails, which must end in the same toast.
        request(screen.findViewById(R.id.imgIfsc));
        assertEquals("Error!", ShadowToast.getTextOfLatestToast());
    }
}
