/*
 * Builds the "More" menu grid for the signed-in account. onCreateView reads the account role,
 * theme color and news text from the "MyPrefs" shared preferences, picks a matching pair of label
 * and icon arrays for that role, and hands them to CustomGridViewActivity as the GridView adapter.
 * One click listener maps the tapped label either to an activity launch or to one of two dialogs:
 * a commission-settings chooser, or a KYC prompt shown when the stored KYC status is not "yes".
 * Logout empties the whole preferences file, opens the login screen and finishes the host
 * activity. Both dialog helpers read the SharedPrefs field assigned in onCreateView, so they
 * depend on that method having run first.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Fragment hosted in an activity whose preferences hold the logged-in session; it resolves
 * getActivity() at every click, so it assumes it is still attached when the user taps a tile.
 */
public class MoreFragment extends Fragment {
    /**
     * Menu labels for the current role, in grid order; the click handler branches on these
     * strings, so each label must match its branch text exactly.
     */
    String[] gridViewString;
    /**
     * Drawable ids paired by index with gridViewString; in every role branch below, both arrays
     * have the same length, and CustomGridViewActivity receives them together.
     */
    int[] gridViewImageId;
    CustomGridViewActivity adapterViewAndroid;
    /**
     * Handle to the "MyPrefs" file, kept as a field so the click listener and the dialog helpers
     * can read "Usertype" and "KycStatus" after onCreateView returns.
     */
    SharedPreferences SharedPrefs;
    TextView tvNews;
    /**
     * Kept as a field rather than a local so the anonymous button listeners in showCustomDialogKyc
     * can dismiss it; each call to that method replaces it with a new dialog.
     */
    AlertDialog alertDialog3;
    CustomProgress customProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.more_fragment, container, false);
        // MODE_PRIVATE with the same "MyPrefs" name as the logout branch, so the logout branch
        // clears the very file this fragment reads.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        tvNews = rootView.findViewById(R.id.tvNews);
        // Color.parseColor needs a stored value such as "#RRGGBB" or a named color; a value it
        // cannot parse makes it throw IllegalArgumentException.
        tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color",null)));
        tvNews.setText(SharedPrefs.getString("news",null));
        // A TextView scrolls a marquee only while it is selected, so this starts the news ticker
        // moving when the layout asks for marquee ellipsizing.
        tvNews.setSelected(true);
        // The role string picks one of six menus, compared case-sensitively with equals.
        // Distributor gets 16 tiles with Retailer List but no Distributor List.
        if (SharedPrefs.getString("Usertype",null).equals("Distributor")){
            // The trailing comma inside an array initializer is legal Java and adds no empty
            // element, so this array has exactly 16 labels.
            gridViewString = new String[]{
                    "Comm. Settings", "Add Users", "Credit & Debit", "Retailer List", "Commission", "Bank Details", "Search Transaction",
                    "Downline Transactions" , "DMT History", "DMT Slab Details", "AePS History", "AePS Comm." , "Payout Surcharge" ,
                    "Payment Request","User Payment Request","Logout",
            };
            // Icons line up by position with the labels above: index 0 "Comm. Settings" pairs with
            // ic_comm_setting_new, and index 15 "Logout" pairs with ic_logout_new.
            gridViewImageId = new int[]{
                    R.drawable.ic_comm_setting_new, R.drawable.ic_add_user_new, R.drawable.ic_credit_debit_new, R.drawable.ic_list_new,
                    R.drawable.ic_comm_new, R.drawable.ic_bank_new, R.drawable.ic_search_transaction, R.drawable.ic_downline_new,
                    R.drawable.ic_report_new, R.drawable.ic_report_new, R.drawable.ic_aeps_his_new, R.drawable.ic_comm_setting_new,
                    R.drawable.ic_comm_setting_new, R.drawable.ic_payment_req_new, R.drawable.ic_userpayment_new, R.drawable.ic_logout_new,
            };

        }else
        if (SharedPrefs.getString("Usertype",null).equals("Super Distributor")){
            // Super Distributor gets 17 tiles: the Distributor menu plus "Distributor List"
            // inserted at index 3, which moves every later label, and its icon, up by one.
            gridViewString = new String[]{
                    "Comm. Settings", "Add Users", "Credit & Debit","Distributor List","Retailer List", "Commission", "Bank Details", "Search Transaction",
                    "Downline Transactions" , "DMT History", "DMT Slab Details", "AePS History", "AePS Comm." , "Payout Surcharge" ,
                    "Payment Request","User Payment Request","Logout",
            };
            // ic_list_new appears twice in a row here, at indexes 3 and 4, so that both list tiles
            // keep their position alignment with the labels.
            gridViewImageId = new int[]{
                    R.drawable.ic_comm_setting_new, R.drawable.ic_add_user_new, R.drawable.ic_credit_debit_new, R.drawable.ic_list_new,
                    R.drawable.ic_list_new, R.drawable.ic_comm_new, R.drawable.ic_bank_new, R.drawable.ic_search_transaction, R.drawable.ic_downline_new,
                    R.drawable.ic_report_new, R.drawable.ic_report_new, R.drawable.ic_aeps_his_new,
                    R.drawable.ic_comm_setting_new, R.drawable.ic_comm_setting_new, R.drawable.ic_payment_req_new, R.drawable.ic_userpayment_new, R.drawable.ic_logout_new,
            };

        }else
        if (SharedPrefs.getString("Usertype",null).equals("Administrator")){
            // Administrator gets 16 tiles: the Super Distributor set without "Comm. Settings", so
            // the list starts at "Add Users".
            gridViewString = new String[]{
                    "Add Users", "Credit & Debit","Distributor List","Retailer List", "Commission", "Bank Details", "Search Transaction",
                    "Downline Transactions" , "DMT History", "DMT Slab Details", "AePS History", "AePS Comm." , "Payout Surcharge" ,
                    "Payment Request","User Payment Request","Logout",
            };
            gridViewImageId = new int[]{
                    R.drawable.ic_add_user_new, R.drawable.ic_credit_debit_new, R.drawable.ic_list_new,
                    R.drawable.ic_list_new, R.drawable.ic_comm_new, R.drawable.ic_bank_new, R.drawable.ic_search_transaction,
                    R.drawable.ic_downline_new, R.drawable.ic_report_new, R.drawable.ic_report_new, R.drawable.ic_aeps_his_new, R.drawable.ic_comm_setting_new,
                    R.drawable.ic_comm_setting_new, R.drawable.ic_payment_req_new, R.drawable.ic_userpayment_new, R.drawable.ic_logout_new,
            };

        }else
        if (SharedPrefs.getString("Usertype",null).equals("Super Admin")){
            // Super Admin gets the same 17 labels and icons as Super Distributor.
            gridViewString = new String[]{
                    "Comm. Settings", "Add Users", "Credit & Debit","Distributor List","Retailer List", "Commission", "Bank Details", "Search Transaction",
                    "Downline Transactions" , "DMT History", "DMT Slab Details", "AePS History", "AePS Comm." , "Payout Surcharge" ,
                    "Payment Request","User Payment Request","Logout",
            };
            gridViewImageId = new int[]{
                    R.drawable.ic_comm_setting_new, R.drawable.ic_add_user_new, R.drawable.ic_credit_debit_new, R.drawable.ic_list_new,
                    R.drawable.ic_list_new, R.drawable.ic_comm_new, R.drawable.ic_bank_new, R.drawable.ic_search_transaction, R.drawable.ic_downline_new,
                    R.drawable.ic_report_new, R.drawable.ic_report_new, R.drawable.ic_aeps_his_new,
                    R.drawable.ic_comm_setting_new, R.drawable.ic_comm_setting_new, R.drawable.ic_payment_req_new, R.drawable.ic_userpayment_new, R.drawable.ic_logout_new,
            };

        }else
        if (SharedPrefs.getString("Usertype",null).equals("Retailer") || SharedPrefs.getString("Usertype",null).equals("User") || SharedPrefs.getString("Usertype",null).equals("API User")){
            gridViewString = new String[]{
                    "Commission", "Bank Details", "Search Transaction",
                    "DMT History" , "DMT Slab Details", "AePS History", "AePS Comm." , "Payout Surcharge" ,
                    "Payment Request","Logout",
            };
            gridViewImageId = new int[]{
                    R.drawable.ic_comm_setting_new, R.drawable.ic_bank_new, R.drawable.ic_search_transaction,
                    R.drawable.ic_report_new, R.drawable.ic_report_new, R.drawable.ic_aeps_his_new, R.drawable.ic_comm_setting_new,
                    R.drawable.ic_comm_setting_new, R.drawable.ic_payment_req_new, R.drawable.ic_logout_new,
            };

        }
        else
        if (SharedPrefs.getString("Usertype",null).equals("User2")){
            // User2 gets a short 7-tile menu and is the only role with "Recharge History" and
            // "Account Report".
            gridViewString = new String[]{
                    "Commission", "Bank Details",  "Recharge History", "Search Transaction", "Account Report", "Payment Request","Logout",
            };
            gridViewImageId = new int[]{
                    R.drawable.ic_comm_setting_new, R.drawable.ic_bank_new, R.drawable.ic_recharge_his_new, R.drawable.ic_search_transaction,
                    R.drawable.ic_report_new, R.drawable.ic_payment_req_new, R.drawable.ic_logout_new,
            };

        }


        // The adapter receives the arrays picked above; together with the labels it decides what
        // each grid cell shows, while the click listener below decides what a tap does.
        adapterViewAndroid = new CustomGridViewActivity(getActivity(), gridViewString, gridViewImageId);
        GridView androidGridView = rootView.findViewById(R.id.grid_view_image_text);
        androidGridView.setAdapter(adapterViewAndroid);
        // Dispatch goes by label text, not by position, so the same handler works for every role's
        // list. For example, a Retailer tapping index 2 reads "Search Transaction" and opens
        // SearchTransaction. A label with no matching branch does nothing.
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {


                if (gridViewString[i].equals("Recharge History")) {

                    Intent intent = new Intent(getActivity(), Rechargehistory.class);
                    startActivity(intent);

                }else
                if (gridViewString[i].equals("Search Transaction")) {

                    Intent intent = new Intent(getActivity(), SearchTransaction.class);
                    startActivity(intent);

                }
                else
                if (gridViewString[i].equals("Comm. Settings")) {
                    // Opens a chooser dialog instead of an activity; the dialog's two rows then
                    // decide which commission screen to start.
                    showCustomDialogCommSetting();
                }
                else
                if (gridViewString[i].equals("Change API")) {

                    Intent intent = new Intent(getActivity(), ActivityChangeAPI.class);
                    startActivity(intent);

                }
                else
                if (gridViewString[i].equals("DMT History")) {
                    Intent intent = new Intent(getActivity(), Dmrhistory.class);
                    startActivity(intent);
                }
                else
                if (gridViewString[i].equals("Daily Report")) {

                    Intent intent = new Intent(getActivity(), Acstmt.class);
                    startActivity(intent);

                }
                else
                if (gridViewString[i].equals("Add Users")) {

                    Intent intent = new Intent(getActivity(), Adduser.class);
                    startActivity(intent);
                }
                else
                if (gridViewString[i].equals("Credit & Debit")) {

                    // The constant comes first, so a missing KycStatus (null) yields false rather
                    // than an exception, and the match ignores case, so "YES" or "Yes" also pass.
                    // Anything else shows the KYC prompt instead of opening CreditBalance.
                    if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {
                        Intent intent = new Intent(getActivity(), CreditBalance.class);
                        startActivity(intent);
                    }else

                        showCustomDialogKyc();
                }
                else
                if (gridViewString[i].equals("Add Money")) {

                    Intent intent = new Intent(getActivity(), Addmoney.class);
                    startActivity(intent);

                }
                else
                if (gridViewString[i].equals("Commission")) {

                    Intent intent = new Intent(getActivity(), Comm.class);
                    // The Commission, Payment Request, Bank Details, DMT Slab Details and AePS
                    // Comm. tiles each pass the extra "rechargetype" = "DTH" to the screen they
                    // open.
                    intent.putExtra("rechargetype", "DTH");
                    // Request code 2000 is shared by every startActivityForResult call in this
                    // listener, so a result cannot tell which tile launched the screen.
                    startActivityForResult(intent, 2000);

                }
                else
                if (gridViewString[i].equals("Payment Request")) {
                    Intent intent = new Intent(getActivity(), Paymentreq.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);
                }
                else
                if (gridViewString[i].equals("Bank Details")) {

                    Intent intent = new Intent(getActivity(), Bankdetails.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);

                }
                else
                if (gridViewString[i].equals("DMT Slab Details")) {

                    Intent intent = new Intent(getActivity(), ActivityDmtSlabDetails.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);

                }
                else
                if (gridViewString[i].equals("AePS Comm.")) {

                    Intent intent = new Intent(getActivity(), ActivityAePSSlabDetails.class);
                    intent.putExtra("rechargetype", "DTH");
                    startActivityForResult(intent, 2000);

                }
                else
                if (gridViewString[i].equals("Payout Surcharge")) {

                    // Payout Surcharge uses a plain startActivity with no extras, unlike the
                    // slab-detail tiles above it.
                    Intent intent = new Intent(getActivity(), ActivityPayoutSurchargeDetails.class);
                    startActivity(intent);
                }
                else
                    if (gridViewString[i].equals("Retailer List")) {

                        Intent intent = new Intent(getActivity(), RetailerList.class);
                        startActivityForResult(intent, 2000);

                    }
                else
                    if (gridViewString[i].equals("Distributor List")) {

                        Intent intent = new Intent(getActivity(), DistributorList.class);
                        startActivityForResult(intent, 2000);

                    }
                else
                    if (gridViewString[i].equals("Downline Transactions")) {

                        Intent intent = new Intent(getActivity(), DownlineReport.class);
                        startActivityForResult(intent, 2000);

                    }
                else
                    if (gridViewString[i].equals("Account Report")) {

                        Intent intent = new Intent(getActivity(), AccountReport.class);
                        startActivityForResult(intent, 2000);

                    }
                else
                    if (gridViewString[i].equals("AePS History")) {

                        Intent intent = new Intent(getActivity(), ActivityAePSReport.class);
                        startActivityForResult(intent, 2000);

                    }
                else
                    if (gridViewString[i].equals("User Payment Request")) {

                        Intent intent = new Intent(getActivity(), UserPaymentRequest.class);
                        startActivityForResult(intent, 2000);

                    }
                else
                if (gridViewString[i].equals("Logout")) {

                    // Builds the confirmation dialog from the logout layout and wires its two text
                    // views as buttons by hand, instead of using the builder's button API.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.logout, null);
                    // Not cancelable, so Back or a tap outside cannot close it; only Cancel or
                    // Submit ends it.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setView(dialogView);
                    TextView bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);
                    final AlertDialog dialog = dialogBuilder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the preferences are wiped and the
                            // activity is finished, so it is not left attached to a window that is
                            // going away.
                            dialog.cancel();
                            SharedPreferences clearSharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                            // clear() removes every key in "MyPrefs", including "Usertype",
                            // "color" and "KycStatus", which this fragment needs on its next
                            // creation, so the logged-in screen finishes and Back cannot return
                            // to it. commit() writes synchronously, so ActivityLogin starts
                            // with the preferences already empty.
                            clearSharedPreferences.edit().clear().commit();
                            Toast.makeText(getActivity(), "Logout successfully", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getActivity(), ActivityLogin.class);
                            // finish() right after the launch takes the current screen off the
                            // back stack, so the user cannot return to the menu from the login
                            // screen.
                            startActivityForResult(intent, 2000);
                            getActivity().finish();

                        }
                    });
                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog; preferences and the current screen
                            // stay as they were.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();





                }

            }
        });
        // Every role branch assigned the arrays before they reached the adapter, and the listener
        // reads gridViewString at click time, so the labels and the handler always agree for this
        // view.
        return rootView;
    }

    /**
     * Shows the commission-settings chooser with two rows: one creates a commission package and
     * one sets commission. Each row starts its screen and then dismisses the dialog.
     */
    private void showCustomDialogCommSetting() {

        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The layout is inflated against the activity's content view with attachToRoot false, so
        // the root's layout params are resolved against that parent but the view is not added to
        // it; the dialog owns it through setView.
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.comm_setting_dialog, viewGroup, false);
        LinearLayout ll_Create_Package = dialogView.findViewById(R.id.ll_Create_Package);
        LinearLayout ll_Set_Commission = dialogView.findViewById(R.id.ll_Set_Commission);
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);
        // The NewDialog style is passed to the builder, and the KYC dialog below uses the same
        // style.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        builder.setView(dialogView);

        // The dialog is created and shown before the listeners are attached; the local is final so
        // the anonymous listeners can capture it and dismiss it.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        ll_Create_Package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityCreateCommPackage.class);
                startActivity(intent);

                alertDialog.dismiss();

            }
        });

        ll_Set_Commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Administrator opens ActivitySetCommAdmin; every other role, including a missing
                // or unexpected one that still gets this far, opens ActivitySetComm.
                if (SharedPrefs.getString("Usertype", null).equals("Administrator")) {
                    Intent intent2 = new Intent(getActivity(), ActivitySetCommAdmin.class);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getActivity(), ActivitySetComm.class);
                    startActivity(intent2);
                }
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Prompts the user to complete KYC when Credit & Debit is blocked. "positive" opens MyKYC, and
     * "later" just closes the prompt.
     */
    private void showCustomDialogKyc() {

        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_kyc_dialog, viewGroup, false);
        Button button_positive = dialogView.findViewById(R.id.button_positive);
        TextView button_later = dialogView.findViewById(R.id.button_later);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        // Cancelable, unlike the logout dialog, so Back or a tap outside also dismisses it without
        // opening MyKYC.
        builder.setCancelable(true);
        builder.setView(dialogView);
        alertDialog3 = builder.create();
        alertDialog3.show();
        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before MyKYC starts, so it is already gone when the user
                // comes back to this screen.
                alertDialog3.dismiss();
                Intent intent = new Intent(getActivity(), MyKYC.class);
                startActivity(intent);
            }
        });
        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog3.dismiss();
            }
        });
    }
}
