/*
 * Adds a bank beneficiary for the current sender and then confirms it with an OTP. Tapping the
 * bank field or its image fetches a bank list from getifsc.aspx and shows it in a searchable
 * dialog. A row tap stores BankId, IFSC and BankName, and Ok copies either the name or the IFSC
 * into the field, depending on SendMoneyMode. Submit validates the form and calls addbene.aspx; an
 * "OTP sent" reply swaps in the OTP button, which calls getsender2.aspx with the returned
 * senderid. Network callbacks write the raw reply into responseMobile and post a message to
 * handler, whose what code (0 for beneficiary or OTP, 1 for the bank list) chooses the parser.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAddbene extends AppCompatActivity {
    EditText etAccountNo, etName, etIFSC, etIFSC2, etOTP;
    Button bttnSubmit, bttnOTP;
    SharedPreferences SharedPrefs;
    CustomProgress customProgress;

    /**
     * responseMobile carries the last raw reply from a callback to handler; senderid is filled
     * only from an "OTP sent" reply; BankId, BankName and IFSC are set by tapping a row in the
     * bank dialog.
     */
    String responseMobile = "", senderid = "", mobile = "", name = "", BankId = "", BankName = "", IFSC = "";

    /**
     * tvIfsc is rebound each time the bank dialog is built, so row clicks always write into the
     * dialog currently open.
     */
    TextView tvIfsc;
    ImageView imgIfsc;
    View rootView;

    /**
     * alertDialog holds the latest plain message dialog; alertDialog2 holds the success dialog
     * whose Ok closes the screen.
     */
    AlertDialog alertDialog, alertDialog2;

    ProgressDialog progressDialog;

    /**
     * Replaced by a fresh list on every bank-list reply, so reopening the dialog does not
     * duplicate entries.
     */
    private ArrayList<Product> mProductArrayList = new ArrayList<>();
    private MyAdapter adapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bene);

        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        customProgress = CustomProgress.getInstance();

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Add Beneficiary");

        etAccountNo = findViewById(R.id.etAccountNo);
        etName = findViewById(R.id.etName);
        etIFSC = findViewById(R.id.etIFSC);
        etIFSC2 = findViewById(R.id.etIFSC2);
        etOTP = findViewById(R.id.etOTP);
        imgIfsc = findViewById(R.id.imgIfsc);

        bttnSubmit = findViewById(R.id.bttnSubmit);
        bttnOTP = findViewById(R.id.bttnOTP);

        // Mode "1" is also the default when the preference is missing: etIFSC then shows the
        // chosen bank name and the IFSC is typed into etIFSC2. In any other mode etIFSC shows the
        // IFSC of the chosen row.
        if (SharedPrefs.getString("SendMoneyMode", "1").equalsIgnoreCase("1")) {
            etIFSC.setHint("Bank Name");
            etIFSC2.setVisibility(View.VISIBLE);
        } else {
            etIFSC.setHint("IFSC");
        }

        // Builds the request off the main thread with the stored credentials URL-encoded. The
        // progress is hidden later by handler message 1 or by onError; an exception while building
        // the URL is only printed.
        etIFSC.setOnClickListener(view -> {
            customProgress.showProgress(ActivityAddbene.this, getString(R.string.title_pleasewait), false);
            new Thread(() -> {
                try {
                    String url = clsVariables.DomailUrl(getApplicationContext()) + "getifsc.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
                    fetchBankList(url);
                } catch (Exception mue) {
                    mue.printStackTrace();
                }
            }).start();
        });

        // Same bank-list fetch as tapping the field, so either view opens the picker.
        imgIfsc.setOnClickListener(view -> {
            customProgress.showProgress(ActivityAddbene.this, getString(R.string.title_pleasewait), false);
            new Thread(() -> {
                try {
                    String url = clsVariables.DomailUrl(getApplicationContext()) + "getifsc.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
                    fetchBankList(url);
                } catch (Exception mue) {
                    mue.printStackTrace();
                }
            }).start();
        });

        // Checks run in order: account number, bank field, etIFSC2 when visible, then name. The
        // first empty one shows a dialog and stops the submit. In mode "1" with etIFSC2 =
        // "ABCD0123456", IFSC becomes that text and replaces the IFSCode taken from the tapped
        // row. In other modes IFSC keeps the row's value.
        bttnSubmit.setOnClickListener(view -> {
            if (etAccountNo.getText().toString().equals("")) {
                showCustomDialog("Please enter account no");
                etAccountNo.requestFocus();
                return;
            } else if (etIFSC.getText().toString().equals("")) {
                if (SharedPrefs.getString("SendMoneyMode", "1").equalsIgnoreCase("1")) {
                    showCustomDialog("Please Select Bank");
                } else {
                    showCustomDialog("Please Select Bank IFSC");
                }
                return;
            } else if (etIFSC2.getVisibility() == View.VISIBLE) {
                if (etIFSC2.getText().toString().equals("")) {
                    showCustomDialog("Please Enter IFSC");
                    etIFSC2.requestFocus();
                    return;
                } else {
                    IFSC = etIFSC2.getText().toString();
                }
            }
            if (etName.getText().toString().equals("")) {
                showCustomDialog("Please enter name");
                etName.requestFocus();
                return;
            }
            customProgress.showProgress(ActivityAddbene.this, getString(R.string.title_pleasewait), false);
            new Thread(() -> {
                try {
                    // The stored sendermobile is sent both as benemobile and as mobile. senderid
                    // here comes from preferences, while the later OTP step uses the senderid
                    // field parsed from the reply.
                    String url = clsVariables.DomailUrl(getApplicationContext()) + "addbene.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&benemobile=" + URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8") + "&mobile=" + URLEncoder.encode(SharedPrefs.getString("sendermobile", null), "UTF-8") + "&senderid=" + URLEncoder.encode(SharedPrefs.getString("senderid", null), "UTF-8") + "&benename=" + URLEncoder.encode(etName.getText().toString(), "UTF-8") + "&beneifsc=" + URLEncoder.encode(IFSC, "UTF-8") + "&accountno=" + etAccountNo.getText().toString() + "&BankId=" + BankId;
                    sendBeneficiaryRequest(url);
                } catch (Exception mue) {
                    mue.printStackTrace();
                }
            }).start();

        });

        // The OTP button becomes visible only after an "OTP sent" reply. Its request carries that
        // reply's id and the typed OTP. The reply goes through handler case 0, so a "Beneficiary
        // added" answer completes the flow the same way as a direct add.
        bttnOTP.setOnClickListener(view -> {
            if (etOTP.getText().toString().equals("")) {
                showCustomDialog("Please enter otp");
                etOTP.requestFocus();
                return;
            }
            customProgress.showProgress(ActivityAddbene.this, getString(R.string.title_pleasewait), false);
            new Thread(() -> {
                try {
                    String url = clsVariables.DomailUrl(getApplicationContext()) + "getsender2.aspx?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8") + "&senderid=" + URLEncoder.encode(senderid, "UTF-8") + "&OTP=" + URLEncoder.encode(etOTP.getText().toString(), "UTF-8");
                    sendBeneficiaryRequest(url);
                } catch (Exception mue) {
                    mue.printStackTrace();
                }
            }).start();

        });
    }

    /**
     * Routes the reply to handler message 0. If building or starting the task throws, the
     * exception text is placed in responseMobile and handler then tries to parse that text as XML.
     */
    private void sendBeneficiaryRequest(String myurl) {
        try {
            WebService networkTask = new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {

                    customProgress.hideProgress();
                    Toast.makeText(ActivityAddbene.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            });

            networkTask.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Same pattern as sendBeneficiaryRequest, but posts message 1 so the reply is parsed as a bank
     * list.
     */
    private void fetchBankList(String myurl) {
        try {
            WebService networkTask = new WebService(this, myurl, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    responseMobile = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {

                    customProgress.hideProgress();
                    Toast.makeText(ActivityAddbene.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            });

            networkTask.execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Created without a Looper argument while the activity is being constructed, so it binds to
     * the main thread and handleMessage can touch views. Callbacks only set responseMobile before
     * posting, so the read here sees the value set just before that message.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    customProgress.hideProgress();
                    try {
                        System.out.println("Response: " + responseMobile);
                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        // getBytes uses the platform default charset before the XML parser reads
                        // the bytes.
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();

                        String strstatus = "", strmessage = "";
                        NodeList dataNodes = doc.getElementsByTagName("data");

                        // Only the first data element is read; if there is none, the progress is
                        // hidden and nothing else is shown.
                        if (dataNodes.getLength() > 0) {
                            Node dataNode = dataNodes.item(0);
                            Element dataElement = (Element) dataNode;

                            strstatus = getValue("status", dataElement);
                            strmessage = getValue("message", dataElement);

                            // "OTP sent" must match case exactly, while "Beneficiary added" is
                            // compared ignoring case. Any other reply, including a Success reply
                            // with another message, shows its message text.
                            if (strstatus.equals("Success") && strmessage.equals("OTP sent")) {
                                // Saved for the OTP request; the form then switches from Submit to
                                // the OTP input and button.
                                senderid = getValue("id", dataElement);

                                bttnSubmit.setVisibility(View.GONE);
                                bttnOTP.setVisibility(View.VISIBLE);
                                etOTP.setVisibility(View.VISIBLE);

                                etName.setEnabled(false);
                            } else if (strstatus.equals("Success") && strmessage.equalsIgnoreCase("Beneficiary added")) {
                                etAccountNo.getText().clear();
                                etIFSC.getText().clear();
                                etName.getText().clear();
                                etIFSC2.getText().clear();

                                // commit writes synchronously, storing the whole XML reply under
                                // "data" before the closing dialog appears.
                                SharedPreferences.Editor edit = SharedPrefs.edit();
                                edit.putString("data", responseMobile);
                                edit.commit();

                                showCustomDialog2(strmessage);

                            } else {
                                showCustomDialog(strmessage);

                            }

                        }

                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }

                    break;
                case 1:
                    customProgress.hideProgress();
                    try {

                        mProductArrayList = new ArrayList<>();
                        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        Document doc = db.parse(new InputSource(new ByteArrayInputStream(responseMobile.getBytes())));
                        doc.getDocumentElement().normalize();

                        // Each Recharge element becomes Product(Id, Bank, IFSCode). If a child tag
                        // is missing, getValue throws, the loop stops, and the exception message
                        // is shown instead of the picker.
                        NodeList bankNodes = doc.getElementsByTagName("Recharge");

                        if (bankNodes.getLength() > 0) {

                            for (int s = 0; s < bankNodes.getLength(); s++) {

                                Node bankNode = bankNodes.item(s);
                                if (bankNode.getNodeType() == Node.ELEMENT_NODE) {

                                    Element bankElement = (Element) bankNode;

                                    String Bank = getValue("Bank", bankElement);
                                    String IFSCode = getValue("IFSCode", bankElement);
                                    String Id = getValue("Id", bankElement);

                                    mProductArrayList.add(new Product(Id, Bank, IFSCode));


                                }

                            }
                        }
                        // The adapter and dialog are built anew on every fetch; an empty list
                        // still opens an empty picker.
                        adapter1 = new MyAdapter(ActivityAddbene.this, mProductArrayList);

                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAddbene.this);
                        View view1 = getLayoutInflater().inflate(R.layout.list_view, null);

                        EditText search = view1.findViewById(R.id.search);

                        ListView listView = view1.findViewById(R.id.listView);
                        tvIfsc = view1.findViewById(R.id.tvIfsc);
                        listView.setAdapter(adapter1);
                        // Each keystroke runs the adapter filter, narrowing the list to banks
                        // whose name starts with the typed text.
                        search.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                adapter1.getFilter().filter(s.toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count,
                                                          int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        builder.setCancelable(false);
                        builder.setView(view1);

                        // Uses the values from the last row tap. If no row was ever tapped,
                        // BankName and IFSC are still "", so etIFSC is set empty and Submit then
                        // asks for a bank.
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                if (SharedPrefs.getString("SendMoneyMode", "1").equalsIgnoreCase("1")) {
                                    etIFSC.setText(BankName);
                                } else {
                                    etIFSC.setText(IFSC);
                                }
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        // Button colours are set in onShow because getButton has no buttons to
                        // return before the dialog is shown.
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        });
                        dialog.show();
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }

                    break;
            }
        }
    };


    /**
     * Finds the first descendant with the tag and returns its first child's node value. For
     * example, <status>Success</status> gives "Success", and an empty <status/> gives "". If the
     * tag is absent, item(0) is null and a NullPointerException reaches the caller's catch.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String value = "";
        if (node != null) {
            value = node.getNodeValue();
        }

        return value;
    }

    /**
     * Cancelable message dialog. The alertDialog field is reassigned on every call, so each Ok
     * button dismisses the most recently created dialog.
     */
    private void showCustomDialog(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Not cancelable, so the user must press Ok, which dismisses the dialog and finishes the
     * activity, returning to the previous screen.
     */
    private void showCustomDialog2(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog2 = builder.create();
        alertDialog2.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog2.dismiss();
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow, enabled in onCreate, closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu stays empty.
        return true;
    }


    /**
     * Starts with mOriginalValues and mDisplayedValues pointing to the same list. Filtering only
     * replaces mDisplayedValues, so clearing the search restores the full list.
     */
    public class MyAdapter extends BaseAdapter implements Filterable {

        private ArrayList<Product> mDisplayedValues;
        private ArrayList<Product> mOriginalValues;
        LayoutInflater inflater;

        public MyAdapter(Context context, ArrayList<Product> mProductArrayList) {
            mOriginalValues = mProductArrayList;
            mDisplayedValues = mProductArrayList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mDisplayedValues.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates a row and its ViewHolder once; recycled views reuse the holder stored in
            // the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ifsc_row, null);

                holder.llContainer = convertView.findViewById(R.id.llContainer);
                holder.tvName = convertView.findViewById(R.id.tvName);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText(mDisplayedValues.get(position).Bank);

            // The listener is reattached on every bind and reads mDisplayedValues at the clicked
            // position, so a tap in a filtered list picks the product actually shown.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // tvIfsc shows the Id in mode "1", otherwise the IFSCode. BankId, IFSC and
                    // BankName are all stored in either mode.
                    if (SharedPrefs.getString("SendMoneyMode", "1").equalsIgnoreCase("1")) {
                        tvIfsc.setText(mDisplayedValues.get(position).Id);
                    } else {
                        tvIfsc.setText(mDisplayedValues.get(position).IFSCode);
                    }
                    BankId = mDisplayedValues.get(position).Id;

                    IFSC = mDisplayedValues.get(position).IFSCode;
                    BankName = mDisplayedValues.get(position).Bank;
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // Filter delivers results on the main thread. Swapping the displayed list and
                    // notifying redraws the ListView with the matches.
                    mDisplayedValues = (ArrayList<Product>) results.values;
                    notifyDataSetChanged();

                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();
                    ArrayList<Product> FilteredArrList = new ArrayList<>();

                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<>(mDisplayedValues); // saves the original data in mOriginalValues
                    }

                    /********
                     *
                     *  If constraint(CharSequence that is received) is null returns the mOriginalValues(Original) values
                     *  else does the Filtering and returns FilteredArrList(Filtered)
                     *
                     ********/
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            String data = mOriginalValues.get(i).Bank;
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                // Matches are added as new Product copies, so the filtered list
                                // never shares entries with mOriginalValues.
                                FilteredArrList.add(new Product(mOriginalValues.get(i).Id, mOriginalValues.get(i).Bank, mOriginalValues.get(i).IFSCode));
                            }
                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
            return filter;
        }

        private class ViewHolder {
            TextView tvName, tvPrice;
            LinearLayout llContainer;
        }
    }

}
