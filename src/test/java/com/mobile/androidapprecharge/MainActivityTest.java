/*
 * Builds MainActivity under Robolectric with chosen MyPrefs values and checks both home views.
 * open seeds a retailer with KYC and a gateway, applies overrides, builds the activity and returns
 * the fragment in the container. more then switches to the account menu. Tests tap grid cells by
 * label, looked up in the fragment's gridViewString, and check the started intent, dialogs, toasts
 * or preferences. Each helper idles the main looper, so fragment swaps and click work finish
 * before assertions.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** MainActivity's two views: the home grid (RechargeFragment) and the account menu (MoreFragment). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The store the fragments are expected to read user type, colour, news, KYC and gateway flags
     * from.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    private MainActivity main;

    /** Opens MainActivity as a retailer with KYC and a gateway, after the given changes to MyPrefs. */
    private Fragment open(String... changes) {
        // Defaults for every test; a test states only the keys it changes.
        SharedPreferences.Editor editor = prefs.edit().putString("Usertype", "Retailer").putString("color", "#C62828")
                .putString("news", "News").putString("KycStatus", "yes").putString("EnableGateway", "yes");
        // Changes are key/value pairs, stepping by two; an odd count throws
        // ArrayIndexOutOfBoundsException, and a key repeated from the defaults replaces the
        // default, e.g. open("EnableGateway", "no").
        for (int i = 0; i < changes.length; i += 2) {
            editor.putString(changes[i], changes[i + 1]);
        }
        // Stored before the activity is built, so onCreate and the first fragment see these
        // values.
        editor.commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shown();
    }

    private Fragment shown() {
        // Fragment transactions commit asynchronously, so the container is read only after the
        // looper is idle.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment more(String... changes) {
        // The container starts with the home grid; the More button swaps in the menu.
        open(changes);
        main.findViewById(R.id.bttnMore).performClick();
        return shown();
    }

    private static String[] labels(Fragment fragment) {
        // Reads each fragment's label array directly; any fragment other than these two throws
        // ClassCastException.
        return fragment instanceof MoreFragment ? ((MoreFragment) fragment).gridViewString : ((RechargeFragment) fragment).gridViewString;
    }

    /** Taps the tile or entry with this label. */
    private void tap(Fragment fragment, String label) {
        // The label must be in the list; the same index serves as both the position and the id of
        // the click.
        int i = Arrays.asList(labels(fragment)).indexOf(label);
        GridView grid = fragment.getView().findViewById(R.id.grid_view_image_text);
        grid.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // Each call consumes the next started intent, so null after an action means nothing was
        // started.
        return shadowOf(main).getNextStartedActivity();
    }

    private String startedName() {
        Intent next = started();
        // A short name such as ".Addmoney" becomes "Addmoney"; no intent gives null.
        return next == null ? null : next.getComponent().getShortClassName().substring(1);
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeAndMoreSwapInOneContainer() {
        // The first view is the home grid.
        assertTrue(open() instanceof RechargeFragment);
        main.findViewById(R.id.bttnMore).performClick();
        assertTrue(shown() instanceof MoreFragment);
        main.findViewById(R.id.bttnHome).performClick();
        assertTrue(shown() instanceof RechargeFragment);
    }

    @Test
    public void homeGridShowsTheWelcomeTheNewsAndOneCellPerService() {
        View home = open().getView();
        assertEquals("Welcome to Recharge", ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());
        TextView news = home.findViewById(R.id.tvNews);
        assertEquals("News", news.getText().toString());
        // The news text takes the saved colour.
        assertEquals(Color.parseColor("#C62828"), news.getCurrentTextColor());

        GridView grid = home.findViewById(R.id.grid_view_image_text);
        // With the gateway on there are 18 services.
        assertEquals(18, grid.getAdapter().getCount());
        // Pairs of position and drawable checked for the first, a middle and the last cell, in
        // step with cellLabels.
        int[][] cells = {{0, R.drawable.ic_add_money_new}, {11, R.drawable.ic_insurace_new}, {17, R.drawable.ic_wallet_transfer}};
        String[] cellLabels = {"Add Money", "LIC/Insurance", "Wallet Transfer"};
        for (int c = 0; c < cells.length; c++) {
            View cell = grid.getAdapter().getView(cells[c][0], null, grid);
            assertEquals(cellLabels[c], ((TextView) cell.findViewById(R.id.tvGrid)).getText().toString());
            // Compares the resource the icon was loaded from, not the bitmap.
            assertEquals(cells[c][1], shadowOf(((ImageView) cell.findViewById(R.id.imgGrid)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void addMoneyTileFollowsEitherGatewayFlag() {
        // With the gateway off, Add Money is dropped, leaving 17 cells starting at Prepaid.
        String[] withoutGateway = labels(open("EnableGateway", "no"));
        assertEquals("Prepaid", withoutGateway[0]);
        assertEquals(17, withoutGateway.length);
        // EnableGateway2 in upper case is expected to restore Add Money even when EnableGateway is
        // off.
        Fragment home = open("EnableGateway", "no", "EnableGateway2", "YES");
        assertEquals("Add Money", labels(home)[0]);
        tap(home, "Add Money");
        assertEquals("Addmoney", startedName());

        // Changed after the grid was built: the tap below starts nothing, so the flag is expected
        // to be read at tap time.
        prefs.edit().putString("EnableGateway2", "no").commit();
        tap(home, "Add Money");
        assertNull(started());
    }

    @Test
    public void withoutKycEveryTileAsksForKyc() {
        Fragment home = open("KycStatus", "no");
        // Without KYC the tap opens a dialog instead of a screen.
        tap(home, "Prepaid");
        assertNull(started());
        Dialog kyc = ShadowDialog.getLatestDialog();
        // Later only closes the dialog.
        click(kyc, R.id.button_later);
        assertFalse(kyc.isShowing());

        tap(home, "Daily Report");
        kyc = ShadowDialog.getLatestDialog();
        // The positive button leads to MyKYC.
        click(kyc, R.id.button_positive);
        assertFalse(kyc.isShowing());
        assertEquals("MyKYC", startedName());
    }

    @Test
    public void eachTileOpensItsScreenWithItsExtra() {
        Fragment home = open();
        // Each entry is the label, the expected screen, and the rechargetype extra, with null
        // where none is sent.
        String[][] tiles = {
                {"Prepaid", "Prepaid", "Prepaid"}, {"DTH", "SelectOperator", "DTH"}, {"Postpaid", "Postpaid", "Postpaid"},
                {"Landline", "SelectOperator", "Landline"}, {"Electricity", "SelectOperator", "Electricity"},
                {"Google Play", "ActivityGooglePlay", null}, {"FASTag", "SelectOperator", "FASTag"},
                {"Piped Gas", "SelectOperator", "Piped Gas"}, {"Book A Cylinder", "SelectOperator", "Book A Cylinder"},
                {"LIC/Insurance", "SelectOperator", "Insurance"}, {"Daily Report", "Acstmt", null},
                {"Recharge History", "Rechargehistory", null}, {"Account Report", "AccountReport", null},
                {"Wallet Transfer", "SendMoney", null}};
        for (String[] tile : tiles) {
            tap(home, tile[0]);
            Intent intent = started();
            // The label leads each message, so a failure names the tile.
            assertEquals(tile[0], "." + tile[1], intent.getComponent().getShortClassName());
            assertEquals(tile[0], tile[2], intent.getStringExtra("rechargetype"));
        }
        // These two tiles only show a toast.
        for (String soon : new String[]{"Traffic", "Micro Atm"}) {
            tap(home, soon);
            assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
            assertNull(started());
        }
    }

    @Test
    public void aepsDialogOffersThreeScreensAndCloses() {
        Fragment home = open();
        int[] choices = {R.id.ll_aeps, R.id.ll_payout, R.id.ll_atom};
        String[] screens = {"AadhaarATMICICI", "ActivityPayoutBanks", "ActivityAepsToMain"};
        // The dialog is reopened for each choice, because a choice is expected to close it.
        for (int c = 0; c < choices.length; c++) {
            tap(home, "AePS");
            Dialog aeps = ShadowDialog.getLatestDialog();
            click(aeps, choices[c]);
            assertEquals(screens[c], startedName());
            assertFalse(aeps.isShowing());
        }
        // Close dismisses the dialog and starts nothing.
        tap(home, "AePS");
        Dialog aeps = ShadowDialog.getLatestDialog();
        click(aeps, R.id.dialog_close);
        assertFalse(aeps.isShowing());
        assertNull(started());
    }

    @Test
    public void moreMenuListsTheEntriesOfEachUsertype() {
        // The first item of each list is the user type; the rest are the labels expected in order.
        String[][] lists = {
                {"Retailer", "Commission", "Bank Details", "Search Transaction", "DMT History", "DMT Slab Details",
                        "AePS History", "AePS Comm.", "Payout Surcharge", "Payment Request", "Logout"},
                {"User2", "Commission", "Bank Details", "Recharge History", "Search Transaction", "Account Report",
                        "Payment Request", "Logout"},
                {"Distributor", "Comm. Settings", "Add Users", "Credit & Debit", "Retailer List", "Commission",
                        "Bank Details", "Search Transaction", "Downline Transactions", "DMT History", "DMT Slab Details",
                        "AePS History", "AePS Comm.", "Payout Surcharge", "Payment Request", "User Payment Request", "Logout"},
                {"Administrator", "Add Users", "Credit & Debit", "Distributor List", "Retailer List", "Commission",
                        "Bank Details", "Search Transaction", "Downline Transactions", "DMT History", "DMT Slab Details",
                        "AePS History", "AePS Comm.", "Payout Surcharge", "Payment Request", "User Payment Request", "Logout"}};
        for (String[] list : lists) {
            Fragment menu = more("Usertype", list[0]);
            // subList drops the user type so only the labels are compared.
            assertEquals(list[0], Arrays.asList(list).subList(1, list.length), Arrays.asList(labels(menu)));
            GridView grid = menu.getView().findViewById(R.id.grid_view_image_text);
            // The grid must show one cell per label.
            assertEquals(list.length - 1, grid.getAdapter().getCount());
        }
        // Each pair is expected to share a menu: User and API User with Retailer, Super Admin with
        // Super Distributor.
        String[][] sameLists = {{"User", "Retailer"}, {"API User", "Retailer"}, {"Super Admin", "Super Distributor"}};
        for (String[] same : sameLists) {
            assertEquals(same[0], Arrays.asList(labels(more("Usertype", same[1]))), Arrays.asList(labels(more("Usertype", same[0]))));
        }
        // Super Distributor gets Distributor List, like Administrator.
        assertEquals("Distributor List", labels(more("Usertype", "Super Distributor"))[3]);
    }

    @Test
    public void eachMoreEntryOpensItsScreen() {
        // Super Admin is used because its menu has the widest set of entries.
        Fragment menu = more("Usertype", "Super Admin");
        String[][] entries = {
                {"Add Users", "Adduser"}, {"Credit & Debit", "CreditBalance"}, {"Distributor List", "DistributorList"},
                {"Retailer List", "RetailerList"}, {"Commission", "Comm"}, {"Bank Details", "Bankdetails"},
                {"Search Transaction", "SearchTransaction"}, {"Downline Transactions", "DownlineReport"},
                {"DMT History", "Dmrhistory"}, {"DMT Slab Details", "ActivityDmtSlabDetails"},
                {"AePS History", "ActivityAePSReport"}, {"AePS Comm.", "ActivityAePSSlabDetails"},
                {"Payout Surcharge", "ActivityPayoutSurchargeDetails"}, {"Payment Request", "Paymentreq"},
                {"User Payment Request", "UserPaymentRequest"}};
        for (String[] entry : entries) {
            tap(menu, entry[0]);
            assertEquals(entry[0], entry[1], startedName());
        }
        // User2's menu adds two entries the Super Admin menu does not list.
        menu = more("Usertype", "User2");
        tap(menu, "Recharge History");
        assertEquals("Rechargehistory", startedName());
        tap(menu, "Account Report");
        assertEquals("AccountReport", startedName());
    }

    @Test
    public void commSettingsDialogOpensItsTwoScreens() {
        Fragment menu = more("Usertype", "Distributor");
        tap(menu, "Comm. Settings");
        Dialog settings = ShadowDialog.getLatestDialog();
        // Each option is expected to open its screen and close the dialog.
        click(settings, R.id.ll_Create_Package);
        assertEquals("ActivityCreateCommPackage", startedName());
        assertFalse(settings.isShowing());

        tap(menu, "Comm. Settings");
        settings = ShadowDialog.getLatestDialog();
        click(settings, R.id.ll_Set_Commission);
        assertEquals("ActivitySetComm", startedName());

        tap(menu, "Comm. Settings");
        settings = ShadowDialog.getLatestDialog();
        // Close starts nothing.
        click(settings, R.id.dialog_close);
        assertFalse(settings.isShowing());
        assertNull(started());
    }

    @Test
    public void creditAndDebitNeedsKyc() {
        // An empty KycStatus counts as no KYC for Credit & Debit.
        Fragment menu = more("Usertype", "Distributor", "KycStatus", "");
        tap(menu, "Credit & Debit");
        assertNull(started());
        Dialog kyc = ShadowDialog.getLatestDialog();
        click(kyc, R.id.button_positive);
        assertEquals("MyKYC", startedName());
    }

    @Test
    public void logoutAsksFirst() {
        Fragment menu = more();
        tap(menu, "Logout");
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask, R.id.bttnCancel);
        assertFalse(ask.isShowing());
        // Cancel leaves the saved login untouched.
        assertEquals("Retailer", prefs.getString("Usertype", null));
        assertNull(started());

        tap(menu, "Logout");
        click(ShadowDialog.getLatestDialog(), R.id.bttnSubmit);
        // Confirming is expected to clear all of MyPrefs, then return to login and finish the main
        // screen.
        assertTrue(prefs.getAll().isEmpty());
        assertEquals("Logout successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("ActivityLogin", startedName());
        assertTrue(main.isFinishing());
    }
}
