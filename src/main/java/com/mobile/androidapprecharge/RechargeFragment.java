/*
 * Builds the home screen's tile grid and sends each tap to the matching screen. onCreateView fills
 * the title and a scrolling news line from the "MyPrefs" preferences. It then picks one of two
 * pairs of parallel label and icon arrays, depending on the gateway flags, and hands them to the
 * grid adapter. The click listener reads the tapped label back from gridViewString by position, so
 * each label also acts as a dispatch key and must match a switch case exactly. Every tap first
 * checks the "KycStatus" flag, and when it is not "yes" the KYC prompt dialog opens instead of any
 * screen.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class RechargeFragment extends Fragment {

    /**
     * Opened in onCreateView. The click listener reads it again on every tap, so flags changed
     * after the view was built take effect on the next tap.
     */
    SharedPreferences SharedPrefs;
    /**
     * Tile labels in display order. Entry i must line up with entry i of gridViewImageId, and the
     * click handler switches on these exact strings.
     */
    String[] gridViewString;
    int[] gridViewImageId;
    TextView tvTitle, tvNews;
    /**
     * Kept as a field so both button listeners in showCustomDialogKyc can dismiss the dialog that
     * the method last created.
     */
    AlertDialog alertDialog3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.recharge_fragment, container, false);


        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvTitle.setText("Welcome to " + getString(R.string.app_name));

        // getActivity() is non-null here because onCreateView runs only while the fragment is
        // attached.
        SharedPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);


        tvNews = rootView.findViewById(R.id.tvNews);
        // The stored value must be a colour string that Color.parseColor accepts, such as
        // "#FF0000". parseColor throws IllegalArgumentException for any other text.
        tvNews.setTextColor(Color.parseColor(SharedPrefs.getString("color", null)));
        tvNews.setText(SharedPrefs.getString("news", null));
        // Selecting the view is what starts a marquee scroll when the layout sets ellipsize to
        // marquee.
        tvNews.setSelected(true);

        // The "Add Money" tile is only offered when a payment gateway is enabled
        if ("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway", null)) || "yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway2", null))) {
            // Eighteen labels with "Add Money" first. The icon array in this branch also has
            // eighteen entries, so tile 0 pairs "Add Money" with ic_add_money_new.
            gridViewString = new String[]{
                    "Add Money", "Prepaid", "DTH", "Postpaid", "Landline", "Electricity",
                    "Google Play", "Traffic", "FASTag", "Piped Gas", "Book A Cylinder", "LIC/Insurance",
                    "Daily Report", "Recharge History", "Account Report",
                    "AePS", "Micro Atm", "Wallet Transfer"
            };

            gridViewImageId = new int[]{
                    R.drawable.ic_add_money_new,
                    R.drawable.ic_prepaid_new,
                    R.drawable.ic_dth_new,
                    R.drawable.ic_postpaid_new,
                    R.drawable.ic_landline_new,
                    R.drawable.ic_electricity_new,
                    R.drawable.ic_google_play_new,
                    R.drawable.ic_trafic,
                    R.drawable.ic_fastag_new,
                    R.drawable.ic_piped_gas_new,
                    R.drawable.ic_gas_new,
                    R.drawable.ic_insurace_new,
                    R.drawable.ic_daily_report_new,
                    R.drawable.ic_recharge_his_new,
                    R.drawable.ic_report_new,
                    R.drawable.ic_aeps,
                    R.drawable.ic_atm,
                    R.drawable.ic_wallet_transfer
            };
        } else {
            // The same list without "Add Money", with 17 labels and 17 icons. Every tile moves one
            // position earlier, for example "Prepaid" goes from index 1 to index 0. This does no
            // harm because dispatch goes by label, not by index.
            gridViewString = new String[]{
                    "Prepaid", "DTH", "Postpaid", "Landline", "Electricity",
                    "Google Play", "Traffic", "FASTag", "Piped Gas", "Book A Cylinder", "LIC/Insurance",
                    "Daily Report", "Recharge History", "Account Report",
                    "AePS", "Micro Atm", "Wallet Transfer"
            };

            gridViewImageId = new int[]{
                    R.drawable.ic_prepaid_new,
                    R.drawable.ic_dth_new,
                    R.drawable.ic_postpaid_new,
                    R.drawable.ic_landline_new,
                    R.drawable.ic_electricity_new,
                    R.drawable.ic_google_play_new,
                    R.drawable.ic_trafic,
                    R.drawable.ic_fastag_new,
                    R.drawable.ic_piped_gas_new,
                    R.drawable.ic_gas_new,
                    R.drawable.ic_insurace_new,
                    R.drawable.ic_daily_report_new,
                    R.drawable.ic_recharge_his_new,
                    R.drawable.ic_report_new,
                    R.drawable.ic_aeps,
                    R.drawable.ic_atm,
                    R.drawable.ic_wallet_transfer
            };
        }

        // The adapter receives both arrays, so they must have equal length and matching order for
        // each label to show its own icon.
        CustomGridViewActivity2 adapterViewAndroid = new CustomGridViewActivity2(getActivity(), gridViewString, gridViewImageId);
        GridView androidGridView = rootView.findViewById(R.id.grid_view_image_text);
        androidGridView.setAdapter(adapterViewAndroid);

        // i is the tapped position, used below to look up the label in gridViewString.
        androidGridView.setOnItemClickListener((adapterView, view, i, l) -> {

            // A missing "KycStatus" key yields null, and "yes".equalsIgnoreCase(null) is false, so
            // a user with no stored status is treated as not verified.
            if ("yes".equalsIgnoreCase(SharedPrefs.getString("KycStatus", null))) {
                // String switch matches with equals, so case and spacing must match the array
                // entries exactly. For example, position 0 gives "Add Money" when a gateway is
                // enabled and "Prepaid" when none is.
                switch (gridViewString[i]) {

                    case "Prepaid":
                        // Prepaid has its own screen, while most bill types go through
                        // SelectOperator, with the "rechargetype" extra telling it which type was
                        // chosen.
                        Intent myIntent = new Intent(getActivity(), Prepaid.class);
                        myIntent.putExtra("rechargetype", "Prepaid");
                        // Every screen launched from this switch uses request code 2000, so a
                        // result handler cannot tell them apart by code.
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "DTH":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "DTH");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Data Card":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "Data Card");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Postpaid":
                        myIntent = new Intent(getActivity(), Postpaid.class);
                        myIntent.putExtra("rechargetype", "Postpaid");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Electricity":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "Electricity");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "LIC/Insurance":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        // The extra value differs from the tile label: "LIC/Insurance" is sent as
                        // "Insurance".
                        myIntent.putExtra("rechargetype", "Insurance");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "DTH Connection":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "DTH Connection");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Landline":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "Landline");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Broadband":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "Broadband");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Piped Gas":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "Piped Gas");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Water":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "Water");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Loan Repayment":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        // The label "Loan Repayment" is sent as "Loan".
                        myIntent.putExtra("rechargetype", "Loan");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Credit Card":
                        myIntent = new Intent(getActivity(), ActivityCreditCard.class);
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Google Play":
                        myIntent = new Intent(getActivity(), ActivityGooglePlay.class);
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "FASTag":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "FASTag");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Book A Cylinder":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "Book A Cylinder");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Cable TV":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "Cable TV");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Municipal Tax":
                        myIntent = new Intent(getActivity(), SelectOperator.class);
                        myIntent.putExtra("rechargetype", "Municipal Tax");
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Wallet Transfer":
                        myIntent = new Intent(getActivity(), SendMoney.class);
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Add Money":
                        // The flags are read again at tap time. If both were switched off after
                        // the grid was built, tapping this tile starts nothing.
                        if ("yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway", null)) || "yes".equalsIgnoreCase(SharedPrefs.getString("EnableGateway2", null))) {
                            myIntent = new Intent(getActivity(), Addmoney.class);
                            startActivityForResult(myIntent, 2000);
                        }
                        break;

                    case "Daily Report":
                        myIntent = new Intent(getActivity(), Acstmt.class);
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Recharge History":
                        myIntent = new Intent(getActivity(), Rechargehistory.class);
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "Account Report":
                        myIntent = new Intent(getActivity(), AccountReport.class);
                        startActivityForResult(myIntent, 2000);
                        break;

                    case "AePS":
                        // AePS opens a chooser dialog rather than a single activity.
                        showCustomDialogAePS();
                        break;

                    case "WhatsApp chat":
                        // Catching Exception also covers ActivityNotFoundException, which
                        // startActivity throws when no installed app handles the VIEW intent for
                        // the built URL.
                        try {
                            String baseUrl = "https://wa.me/";
                            String number = SharedPrefs.getString("whatsapp", null);
                            String url = baseUrl + number;
                            myIntent = new Intent(Intent.ACTION_VIEW);
                            myIntent.setData(Uri.parse(url));
                            startActivity(myIntent);

                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
                        }

                        break;

                    default:
                        // Labels with no case, such as "Traffic" and "Micro Atm", which appear in
                        // both grids, end up here and only show a toast.
                        Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_LONG).show();
                }

            } else {
                showCustomDialogKyc();
            }

        });

        return rootView;
    }

    /**
     * Shows a chooser with three rows. Each row starts its own activity and then dismisses the
     * dialog, while the close icon only dismisses it.
     */
    private void showCustomDialogAePS() {
        // The content view is passed as the inflation parent so the layout's root parameters
        // resolve. With attachToRoot false, the view goes only to the dialog.
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.aeps_dialog, viewGroup, false);

        LinearLayout ll_aeps = dialogView.findViewById(R.id.ll_aeps);
        LinearLayout ll_payout = dialogView.findViewById(R.id.ll_payout);
        LinearLayout ll_atom = dialogView.findViewById(R.id.ll_atom);
        ImageView dialog_close = dialogView.findViewById(R.id.dialog_close);



        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Showing the dialog before wiring the listeners works because the listeners attach to
        // views that are already inflated, and taps can only arrive after this method returns.
        alertDialog.show();

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        ll_aeps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These rows use plain startActivity, so unlike the grid tiles they request no
                // result.
                startActivity(new Intent(getActivity(), AadhaarATMICICI.class));

                alertDialog.dismiss();
            }
        });

        ll_payout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), ActivityPayoutBanks.class));

                alertDialog.dismiss();
            }
        });

        ll_atom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), ActivityAepsToMain.class));

                alertDialog.dismiss();
            }
        });


    }

    /**
     * Prompts the user to complete KYC. "Verify" dismisses the dialog and opens MyKYC, while
     * "later" only dismisses it.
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
        // A cancelable dialog can also be closed with back or an outside tap, which has the same
        // effect as the "later" button.
        builder.setCancelable(true);

        builder.setView(dialogView);

        alertDialog3 = builder.create();
        alertDialog3.show();

        button_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before MyKYC starts so it does not remain over this
                // screen when the user returns.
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
