/*
 * Fetches a student's fee dues over a REST call, sorts the installments by due date and builds one
 * table per installment, with a tappable checkbox image and the sum of balance plus fine.
 * Selection lives on the model objects, which are shared through the static mFeeDueListDup list,
 * so the pay button sees exactly what the checkboxes set. Each tap recomputes the selected total
 * into payingAmount and the pay label. A pay button turns the selected installments into two JSON
 * arrays, then fetches branch settings over SOAP to show a terms dialog. Its Continue button hands
 * the arrays and amount to the gateway selection screen.
 */
package com.dalbenia.vikas.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalbenia.vikas.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.vikas.activity.SelectPaymentGateWayActivity;
import com.dalbenia.vikas.activity.SoapObjectProvider;
import com.dalbenia.vikas.adapter.FeeDuesAdapter;
import com.dalbenia.vikas.adapter.FeeTransportDuesAdapter;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.dalbenia.vikas.model.FeeDueDetailsModelClass;
import com.dalbenia.vikas.model.FeeDueInstallmentModelClass;
import com.dalbenia.vikas.model.VikasFeeDueDetailsModel;
import com.dalbenia.vikas.model.VikasFeeDuesModel;
import com.dalbenia.vikas.network.ApiClient;
import com.dalbenia.vikas.network.ApiInterface;
import com.dalbenia.vikas.utils.Constants;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance at a time is published through the static feeDuesFragment. The static lists outlive
 * the instance, so a recreated fragment starts with whatever the last response or selection left
 * in them.
 */
public class FeeDueDetailsFragment extends Fragment {
    TextView payingTotalAmount_tv;
    TextView payingTransTotalAmount_tv;
    private FeeDuesAdapter mFeeDueAdapter;
    private FeeTransportDuesAdapter mFeeTransportAdapter;
    PullToRefreshListView mPullToRefreshListView;
    PullToRefreshListView mPullToRefreshListViewTrans;
    LinearLayout schoolLayout, transportLayout;
    MyClassBoardDB db = null;
    int paymentTypeid = 1;
    RadioGroup radioGroup;
    Button proceedToPay;
    Button transportProceedToPay;
    ArrayList<FeeDueDetailsModelClass> selectedFeeDetailsArrayList;
    ArrayList<FeeDueDetailsModelClass> selectedTransportDetailsArrayList;
    ArrayList<FeeDueDetailsModelClass> balArrayList;
    ArrayList<FeeDueDetailsModelClass> balTransportArrayList;
    ArrayList<FeeDueDetailsModelClass> payingFeeDuesArrayList;
    ArrayList<ListItem> payingFeeDuesBalArrayList;
    private double amount = 0;
    /**
     * Text form of the selected school total, as written by setPayAmount (1050.0 becomes
     * "1050.0"). addFeeDuesToView parses it back and Continue sends it unrounded; it starts as
     * "0".
     */
    String payingAmount = "0";
    LinearLayout mFeeDues;
    /**
     * Terms page address taken from the branch settings answer; empty until the first pay click
     * succeeds.
     */
    String url = "";
    private TransparentProgressDialog mProgressbar;
    public static Typeface fontRoboto;
    /**
     * Written only by setTransportPayAmount; Continue sends it when the transport tab is the
     * checked radio button.
     */
    String transportPayingAmount = "0";
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    String mUserId;
    String mStudentEnrollmentID;
    String studentEnrollmentCode;
    String organisationId;
    String branchId;
    Context context;
    Activity activity;
    Dialog mTermsConditionsDialog;
    CheckBox mAcceptChk;
    TextView mAccept;
    TextView mCancel;
    TextView mContinue;
    int mClassId;
    int mAcademicYearId;
    /**
     * Both arrays are replaced on every pay click, school or transport, so they only ever describe
     * the most recent click.
     */
    JSONArray paymentLines = new JSONArray();
    JSONArray paymentSummary = new JSONArray();
    private ConnectivityManager conMgr;
    private static final String TAG = "com.dalbenia.vikas.fragment.FeeDueDetailsFragment";
    /**
     * Set in onActivityCreated and read through getInstance by updatePayAmount and
     * addFeeDuesToView.
     */
    public static FeeDueDetailsFragment feeDuesFragment;
    /**
     * Set true by the first pass of a pay click when any installment is selected, and reset after
     * the summary is built. If it stays false, the click ends in the select-installment alert.
     */
    private boolean isInstallmentChecked;
    private boolean isRefresh;
    TextView mShowNodataText;
    TextView mShowNodataTextTrans;
    /**
     * Static, so these lists are shared by every instance and by any code that reads them through
     * the class.
     */
    public static ArrayList<FeeDueInstallmentModelClass> mFeeDetailsList = new ArrayList<>();
    public static ArrayList<FeeDueInstallmentModelClass> mFeetransportList = new ArrayList<>();
    /**
     * Holds the same model objects that addFeeDuesToView draws, not copies of them, so checkbox
     * taps change the flags the pay button reads.
     */
    public static ArrayList<VikasFeeDuesModel> mFeeDueListDup = new ArrayList<>();

    /**
     * Returns null until some instance has run onActivityCreated; after that it returns the last
     * instance that did.
     */
    public static FeeDueDetailsFragment getInstance() {
        return feeDuesFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container; setUpIds later finds every
        // widget through getView(), so it cannot run before this returns.
        return inflater.inflate(R.layout.fragment_fee_due_details, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context is used for prefs, toasts, inflation and colors; the activity is
        // kept for dialogs, alerts and finishing.
        this.activity = getActivity();
        this.context = this.activity.getApplicationContext();
        // updatePayAmount and addFeeDuesToView reach this fragment through getInstance(). It must
        // be assigned before loadFeeDetails starts, or the pay total cannot be written.
        feeDuesFragment = this;
        this.mSharedPref = this.context.getSharedPreferences("", Context.MODE_PRIVATE);
        this.mEditor = this.mSharedPref.edit();
        this.selectedFeeDetailsArrayList = new ArrayList<>();
        this.balArrayList = new ArrayList<>();
        this.selectedTransportDetailsArrayList = new ArrayList<>();
        this.balTransportArrayList = new ArrayList<>();
        // Each read falls back to the field's current value, which is null for strings and 0 for
        // ints on a fresh fragment. A missing key leaves the field unset rather than failing here.
        this.mUserId = this.mSharedPref.getString("UseridKey", this.mUserId);
        // The enrollment id is later passed to Integer.parseInt, so it must be stored as a decimal
        // integer string.
        this.mStudentEnrollmentID = this.mSharedPref.getString("studentEnrollmentIdKey", this.mStudentEnrollmentID);
        this.studentEnrollmentCode = this.mSharedPref.getString("EnrollmentCode", this.studentEnrollmentCode);
        this.branchId = this.mSharedPref.getString("BranchIdKey", this.branchId);
        this.organisationId = this.mSharedPref.getString("orgnizationIdKey", this.organisationId);
        this.mClassId = this.mSharedPref.getInt("AcademicClassId", this.mClassId);
        this.mAcademicYearId = this.mSharedPref.getInt("AcademicYearId", this.mAcademicYearId);
        this.mProgressbar = new TransparentProgressDialog(this.activity, R.drawable.progress_dialog_bg);
        // The typeface must exist before setUpIds runs, because setUpIds applies it to the labels
        // and buttons.
        this.fontRoboto = Typeface.createFromAsset(this.context.getAssets(), "Roboto-Regular.ttf");
        // setUpIds has to finish first, because loadFeeDetails toggles the list and no-data views
        // it looks up.
        setUpIds();
        this.db = new MyClassBoardDB(this.context);
        loadFeeDetails();
    }

    /**
     * Looks up the views, builds the terms dialog once and wires every listener. The pay buttons,
     * the dialog and the pull-to-refresh lists all end up driving loadFeeDetails,
     * getBranchSettings or the gateway screen.
     */
    private void setUpIds() {
        this.schoolLayout = getView().findViewById(R.id.school_layout);
        this.transportLayout = getView().findViewById(R.id.transport_layout);
        this.payingTotalAmount_tv = getView().findViewById(R.id.payingTotalAmount_tv);
        this.payingTransTotalAmount_tv = getView().findViewById(R.id.payingTransTotalAmount_tv);
        this.mFeeDues = getView().findViewById(R.id.fee_layout);
        this.mPullToRefreshListView = getView().findViewById(R.id.feeDueList);
        this.mPullToRefreshListViewTrans = getView().findViewById(R.id.feeTransportDueList);
        this.proceedToPay = getView().findViewById(R.id.proceedToPay);
        // The dialog is built once and reused for every payment attempt. Because it is not
        // cancelable, only Cancel or Continue closes it.
        this.mTermsConditionsDialog = new Dialog(getActivity(), R.style.full_screen_dialog);
        this.mTermsConditionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mTermsConditionsDialog.setContentView(R.layout.terms_conditions_layout);
        this.mTermsConditionsDialog.setCancelable(false);
        this.mAcceptChk = mTermsConditionsDialog.findViewById(R.id.noReminderChk);
        this.mAccept = mTermsConditionsDialog.findViewById(R.id.accept);
        this.mCancel = mTermsConditionsDialog.findViewById(R.id.cancel);
        this.mContinue = mTermsConditionsDialog.findViewById(R.id.continue_);
        // The Continue color is only a visual cue; whether Continue proceeds is decided by the
        // checkbox state itself.
        this.mAcceptChk.setChecked(false);
        this.mContinue.setBackgroundColor(ContextCompat.getColor(this.context, R.color.termsconditions_button_bg));
        this.mAcceptChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    FeeDueDetailsFragment.this.mContinue.setBackgroundColor(ContextCompat.getColor(FeeDueDetailsFragment.this.context, R.color.transport_header_bg));
                } else {
                    FeeDueDetailsFragment.this.mContinue.setBackgroundColor(ContextCompat.getColor(FeeDueDetailsFragment.this.context, R.color.termsconditions_button_bg));
                }
            }
        });
        this.mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty value, or the literal text null that the settings call can yield,
                // leaves the Accept button doing nothing.
                if (FeeDueDetailsFragment.this.url != null && FeeDueDetailsFragment.this.url.length() > 0 && !FeeDueDetailsFragment.this.url.equalsIgnoreCase("null")) {
                    Uri uri = Uri.parse(FeeDueDetailsFragment.this.url);
                    if (!FeeDueDetailsFragment.this.url.startsWith("http://") && !FeeDueDetailsFragment.this.url.startsWith("https://")) {
                        uri = Uri.parse("http://" + FeeDueDetailsFragment.this.url);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The browser is only started if some app can handle the intent, which avoids
                    // ActivityNotFoundException when none is installed.
                    if (intent.resolveActivity(FeeDueDetailsFragment.this.context.getPackageManager()) != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FeeDueDetailsFragment.this.startActivity(intent);
                    }
                }
            }
        });

        this.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FeeDueDetailsFragment.this.mTermsConditionsDialog != null && FeeDueDetailsFragment.this.mTermsConditionsDialog.isShowing()) {
                    FeeDueDetailsFragment.this.mTermsConditionsDialog.dismiss();
                }
            }
        });

        this.mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecked acceptance keeps the dialog open and only shows a toast.
                if (FeeDueDetailsFragment.this.mAcceptChk.isChecked()) {
                    if (FeeDueDetailsFragment.this.mTermsConditionsDialog != null && FeeDueDetailsFragment.this.mTermsConditionsDialog.isShowing()) {
                        FeeDueDetailsFragment.this.mTermsConditionsDialog.dismiss();
                    }
                    // The paymentLines and paymentSummary fields hold what the last pay button built,
                    // and the tab shown tells whose amount goes with them.
                    Intent i=new Intent(FeeDueDetailsFragment.this.activity, SelectPaymentGateWayActivity.class);
                    i.putExtra("AcademicYearId", String.valueOf(FeeDueDetailsFragment.this.mAcademicYearId));
                    i.putExtra("jsonarray",FeeDueDetailsFragment.this.paymentLines.toString());
                    i.putExtra("array",FeeDueDetailsFragment.this.paymentSummary.toString());
                    // Selects the school or transport amount string from the radio button that is
                    // checked at the moment Continue is tapped.
                    i.putExtra("payingAmount",FeeDueDetailsFragment.this.radioGroup.getCheckedRadioButtonId() == R.id.radio_school_fees ? FeeDueDetailsFragment.this.payingAmount : FeeDueDetailsFragment.this.transportPayingAmount);
                    startActivity(i);
                } else {
                    Toast.makeText(FeeDueDetailsFragment.this.context, "Please accept terms and conditions", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.transportProceedToPay = getView().findViewById(R.id.transportProceedToPay);
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.progress_dialog_bg);
        mShowNodataText = getView().findViewById(R.id.nodata_text);
        mShowNodataText.setText("No Data Available");
        mShowNodataText.setVisibility(View.GONE);
        mShowNodataText.setTypeface(fontRoboto);
        payingTotalAmount_tv.setTypeface(fontRoboto);
        proceedToPay.setTypeface(fontRoboto);
        mShowNodataTextTrans = getView().findViewById(R.id.nodata_text_trans);
        mShowNodataTextTrans.setText("No Data Available");
        mShowNodataTextTrans.setVisibility(View.GONE);
        mShowNodataTextTrans.setTypeface(fontRoboto);
        payingTransTotalAmount_tv.setTypeface(fontRoboto);
        transportProceedToPay.setTypeface(fontRoboto);
        // Pulling down on either list clears that list's pay label and refetches the dues. A new
        // response replaces the school rows and the shared mFeeDueListDup contents.
        this.mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(FeeDueDetailsFragment.this.context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                FeeDueDetailsFragment.this.isRefresh = true;
                FeeDueDetailsFragment.this.payingTotalAmount_tv.setText(" ");
                FeeDueDetailsFragment.this.loadFeeDetails();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Only pull-down is enabled, which is why both pull-up handlers are empty.
        this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        this.mPullToRefreshListView.setVisibility(View.VISIBLE);
        this.mPullToRefreshListViewTrans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(FeeDueDetailsFragment.this.context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                FeeDueDetailsFragment.this.isRefresh = true;
                FeeDueDetailsFragment.this.payingTransTotalAmount_tv.setText("");
                FeeDueDetailsFragment.this.loadFeeDetails();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        this.mPullToRefreshListViewTrans.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        this.mPullToRefreshListViewTrans.setVisibility(View.VISIBLE);

        this.proceedToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the adapter exists, the selected and balance lists are refreshed from this
                // fragment's own getters before the JSON is built.
                if (FeeDuesAdapter.getInstance() != null) {
                    FeeDueDetailsFragment.this.selectedFeeDetailsArrayList = FeeDueDetailsFragment.this.getFeeDetailsArray();
                    FeeDueDetailsFragment.this.balArrayList = FeeDueDetailsFragment.this.getFeeDetailsBalArray();
                }

                // An empty dues list makes the click do nothing at all: no alert, no dialog.
                if (FeeDueDetailsFragment.mFeeDueListDup.size() != 0) {
                    if (FeeDueDetailsFragment.mFeeDueListDup != null && FeeDueDetailsFragment.mFeeDueListDup.size() > 0) {
                        // Fresh arrays keep lines from an earlier click, school or transport, out
                        // of this payment.
                        paymentLines = new JSONArray();
                        paymentSummary = new JSONArray();
                        // The first pass builds one payment line per fee row of each selected
                        // installment. Rows with a positive tax amount also get an extra tax line.
                        for (int j = 0; j < FeeDueDetailsFragment.mFeeDueListDup.size(); j++) {
                            if (mFeeDueListDup.get(j).isSelected()) {
                                isInstallmentChecked = true;
                                for (int i = 0; i < FeeDueDetailsFragment.mFeeDueListDup.get(j).getData().size(); i++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        VikasFeeDueDetailsModel vikasFeeDueDetailsModel = FeeDueDetailsFragment.mFeeDueListDup.get(j).getData().get(i);
                                        jsonObject.put("FeeAccountID", vikasFeeDueDetailsModel.getFeeAccountID());
                                        jsonObject.put("FineAmount", vikasFeeDueDetailsModel.getFineAmount());
                                        jsonObject.put("PaymentTypeID", vikasFeeDueDetailsModel.getPType());
                                        jsonObject.put("AssignFeeTypeID", vikasFeeDueDetailsModel.getAssignFeeTypeID());
                                        jsonObject.put("FeeInstallmentID", vikasFeeDueDetailsModel.getFeeInstallmentStudentID());
                                        // PaidAmount carries the balance only; the fine travels in
                                        // its own FineAmount field.
                                        jsonObject.put("PaidAmount", vikasFeeDueDetailsModel.getBalance());
                                        jsonObject.put("Quantity", 0);
                                        jsonObject.put("IsGroupWise", 0);  //Always 0
                                        jsonObject.put("StudentMiscFeeDetailsID", vikasFeeDueDetailsModel.getFeePlanFeeTypeID());
                                        paymentLines.put(jsonObject);

                                        // GST on the balance is sent as a separate entry with payment type 10
                                        double gst = (vikasFeeDueDetailsModel.getBalance() * (vikasFeeDueDetailsModel.getGSTPercentage() / 100));
                                        // Rows with a zero balance or zero percentage add no tax
                                        // line, so the line count can be smaller than twice the
                                        // number of rows.
                                        if (gst > 0) {
                                            JSONObject jsonObject1 = new JSONObject();
                                            jsonObject1.put("FeeAccountID", vikasFeeDueDetailsModel.getFeeAccountID());
                                            jsonObject1.put("FineAmount", 0);
                                            jsonObject1.put("PaymentTypeID", 10);
                                            jsonObject1.put("AssignFeeTypeID", vikasFeeDueDetailsModel.getFeeTypeID());
                                            jsonObject1.put("FeeInstallmentID", vikasFeeDueDetailsModel.getFeeInstallmentStudentID());
                                            jsonObject1.put("PaidAmount", gst);
                                            jsonObject1.put("Quantity", vikasFeeDueDetailsModel.getPType());
                                            jsonObject1.put("IsGroupWise", 0);  //Always 0
                                            jsonObject1.put("StudentMiscFeeDetailsID", vikasFeeDueDetailsModel.getFeePlanFeeTypeID());
                                            paymentLines.put(jsonObject1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // The second pass runs only if the first saw a selected installment. It
                        // builds the display summary in the same order as the payment lines.
                        if (isInstallmentChecked) {
                            isInstallmentChecked = false;
                            for (int j = 0; j < FeeDueDetailsFragment.mFeeDueListDup.size(); j++) {
                                if (mFeeDueListDup.get(j).isSelected()) {
                                    for (int i = 0; i < FeeDueDetailsFragment.mFeeDueListDup.get(j).getData().size(); i++) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();

                                            VikasFeeDueDetailsModel vikasFeeDueDetailsModel = FeeDueDetailsFragment.mFeeDueListDup.get(j).getData().get(i);
                                            jsonObject.put("FeeType", vikasFeeDueDetailsModel.getFeeType());
                                            jsonObject.put("InstallmentName", vikasFeeDueDetailsModel.getInstallmentName());
                                            // Summary Balance is balance plus fine as text; a
                                            // balance of 1000 with a fine of 50 gives 1050.
                                            jsonObject.put("Balance", String.valueOf(vikasFeeDueDetailsModel.getBalance() + vikasFeeDueDetailsModel.getFineAmount()));
                                            jsonObject.put("FeeInstallmentID", vikasFeeDueDetailsModel.getFeeInstallmentStudentID());
                                            // GST is recomputed with the same formula as the tax
                                            // line and is written even when it is zero.
                                            jsonObject.put("GST", vikasFeeDueDetailsModel.getBalance() * (vikasFeeDueDetailsModel.getGSTPercentage()/100));

                                            paymentSummary.put(jsonObject);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // The dialog only opens after the branch settings arrive. Offline, the
                            // arrays stay built but nothing is shown beyond a toast.
                            FeeDueDetailsFragment.this.getBranchSettings();
                        }else {
                            Constants.showAlertDialog(FeeDueDetailsFragment.this.activity, "Payment", "Please select installment to pay");
                        }
                    } else {
                        Constants.showAlertDialog(FeeDueDetailsFragment.this.activity, "Payment", "Please select installment to pay");
                    }
                }
            }
        });

        transportProceedToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transport path mirrors the school one, but it reads mFeetransportList. Its
                // lines carry no tax entry and no Quantity, IsGroupWise or misc-fee keys, and its
                // summary Balance leaves out the fine.
                if (FeeTransportDuesAdapter.getInstance() != null) {
                    FeeDueDetailsFragment.this.selectedTransportDetailsArrayList = FeeTransportDuesAdapter.getInstance().getFeeDetailsArray();
                    FeeDueDetailsFragment.this.balTransportArrayList = FeeTransportDuesAdapter.getInstance().getFeeDetailsBalArray();
                }

                // As on the school side, an empty transport list makes the click silent.
                if (FeeDueDetailsFragment.mFeetransportList.size() != 0) {
                    if (FeeDueDetailsFragment.mFeetransportList != null && FeeDueDetailsFragment.mFeetransportList.size() > 0) {
                        paymentLines = new JSONArray();
                        paymentSummary = new JSONArray();
                        for (int j = 0; j < FeeDueDetailsFragment.mFeetransportList.size(); j++) {
                            if (FeeDueDetailsFragment.mFeetransportList.get(j).isSelected()) {
                                isInstallmentChecked = true;
                                for (int i = 0; i < FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().size(); i++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("FeeAccountID", FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().get(i).getFeeAccountId());
                                        jsonObject.put("FineAmount", FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().get(i).getFineAmount());
                                        jsonObject.put("PaymentTypeID", FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().get(i).getPaymentTypeId());
                                        jsonObject.put("AssignFeeTypeID", FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().get(i).getAssignFeeTypeId());
                                        jsonObject.put("FeeInstallmentID", FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().get(i).getFeeInstallmentStudentID());
                                        jsonObject.put("PaidAmount", FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().get(i).getBalance());
                                        paymentLines.put(jsonObject);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (isInstallmentChecked) {
                            isInstallmentChecked = false;
                            for (int j = 0; j < FeeDueDetailsFragment.mFeetransportList.size(); j++) {
                                if (FeeDueDetailsFragment.mFeetransportList.get(j).isSelected()) {
                                    for (int i = 0; i < FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().size(); i++) {
                                        try {
                                            JSONObject jsonObject = new JSONObject();

                                            jsonObject.put("FeeType", FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().get(i).getFeeType());
                                            jsonObject.put("InstallmentName", FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().get(i).getInstallmentName());
                                            jsonObject.put("Balance", FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().get(i).getBalance());
                                            jsonObject.put("FeeInstallmentID", FeeDueDetailsFragment.mFeetransportList.get(j).getFeeDuesDetails().get(i).getFeeInstallmentStudentID());

                                            paymentSummary.put(jsonObject);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            FeeDueDetailsFragment.this.getBranchSettings();
                        }else {
                            Constants.showAlertDialog(FeeDueDetailsFragment.this.activity, "Payment", "Please select installment to pay");
                        }
                    } else {
                        Constants.showAlertDialog(FeeDueDetailsFragment.this.activity, "Payment", "Please select installment to pay");
                    }
                }
            }
        });
        // Only switches which layout is visible; nothing is refetched or cleared when the tab
        // changes.
        this.radioGroup = getView().findViewById(R.id.radioGroup);
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_school_fees) {
                    FeeDueDetailsFragment.this.schoolLayout.setVisibility(View.VISIBLE);
                    FeeDueDetailsFragment.this.transportLayout.setVisibility(View.GONE);
                } else {
                    FeeDueDetailsFragment.this.schoolLayout.setVisibility(View.GONE);
                    FeeDueDetailsFragment.this.transportLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Checks for an active, available, connected network before each settings request.
     * getActiveNetworkInfo returns null when there is no default network, which is caught by the
     * first test.
     */
    private void getBranchSettings() {
        ConnectivityManager cm;
        cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isAvailable() || !cm.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(this.context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        } else {
            // An AsyncTask instance can execute only once, so each pay click creates a new one.
            new GetBranchSettings().execute();
        }
    }

    /**
     * Unhides both lists and hides both no-data texts before any request, so an earlier empty
     * state does not linger. When offline, only a toast is shown and the rows already drawn stay
     * in place.
     */
    private void loadFeeDetails() {
        this.mPullToRefreshListView.setVisibility(View.VISIBLE);
        this.mShowNodataText.setVisibility(View.GONE);
        this.mPullToRefreshListViewTrans.setVisibility(View.VISIBLE);
        this.mShowNodataTextTrans.setVisibility(View.GONE);

        this.conMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (this.conMgr.getActiveNetworkInfo() == null || !this.conMgr.getActiveNetworkInfo().isAvailable() || !this.conMgr.getActiveNetworkInfo().isConnected()) {
            Toast.makeText(this.context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        } else {
            getVikasFeeDueDetails();
        }
    }

    private void getVikasFeeDueDetails() {
        // Showing only when hidden keeps a refresh during a load from stacking a second show call.
        if (this.mProgressbar != null && !this.mProgressbar.isShowing()) {
            this.mProgressbar.show();
        }
        // The Retrofit service is created from the base address in string resources on every load.
        ApiInterface apiService =
                ApiClient.getClient(getResources().getString(R.string.vikas_api_link)).create(ApiInterface.class);

        Call<ArrayList<VikasFeeDuesModel>> call = apiService.getFeeDues(Integer.parseInt(mStudentEnrollmentID),
                mAcademicYearId, mClassId, 0, "YOUR_API_KEY");
        // enqueue runs the request off the main thread. Retrofit on Android delivers these
        // callbacks on the main thread, so views can be touched directly.
        call.enqueue(new Callback<ArrayList<VikasFeeDuesModel>>() {
            @Override
            public void onResponse(Call<ArrayList<VikasFeeDuesModel>> call, Response<ArrayList<VikasFeeDuesModel>> response) {
                // Both outcomes dismiss the progress dialog and end both refresh spinners,
                // whichever list was pulled.
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                mPullToRefreshListView.onRefreshComplete();
                mPullToRefreshListViewTrans.onRefreshComplete();
                // A missing body, as with an error status, leaves the current rows and totals
                // untouched and shows nothing.
                if (response != null && response.body() != null) {
                    final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    ArrayList<VikasFeeDuesModel> feeDues = response.body();
                    // Sorting by DueDate1 ascending puts the earliest installment at index 0, and
                    // the checkbox cascade below relies on list index matching due order. A due
                    // date that is null or does not parse as yyyy-MM-dd'T'HH:mm:ss makes the
                    // comparator throw, and the answer is skipped: the list is never stored or shown.
                    try {
                        Collections.sort(feeDues, new Comparator<VikasFeeDuesModel>() {
                            @Override
                            public int compare(VikasFeeDuesModel f1, VikasFeeDuesModel f2)
                            {
                                try {
                                    return f.parse(f1.getDueDate1()).compareTo(f.parse(f2.getDueDate1()));
                                } catch (ParseException e) {
                                    // compare cannot throw a checked exception, so the
                                    // ParseException is wrapped in an unchecked one for the outer
                                    // catch.
                                    throw new IllegalArgumentException(e);
                                }
                            }
                        });
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Clearing and refilling in place keeps the same static list object. addAll
                    // stores references, so the pay button reads the very models the checkboxes
                    // update.
                    FeeDueDetailsFragment.mFeeDueListDup.clear();
                    FeeDueDetailsFragment.mFeeDueListDup.addAll(feeDues);
                    addFeeDuesToView(feeDues);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<VikasFeeDuesModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                mPullToRefreshListView.onRefreshComplete();
                mPullToRefreshListViewTrans.onRefreshComplete();
                Utility.showAlertDialog(getActivity());
            }
        });
    }

    /**
     * Redraws the whole school section from the sorted list, one header table per installment.
     * Each checkbox image is attached to its model so a tap can redraw other rows in the cascade.
     */
    private void addFeeDuesToView(ArrayList<VikasFeeDuesModel> feeDues) {
        Calendar c = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String currentDate = dateFormat.format(c.getTime());
        try {
            dateFormat.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Removing the old tables first stops a refresh from appending a second copy of every
        // installment.
        mFeeDues.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (feeDues.size() > 0) {
            this.mShowNodataText.setVisibility(View.GONE);
            double totalPayAmount = 0;
            for (int i = 0; i < feeDues.size(); i++) {
                double totalAmount = feeDues.get(i).getTotalAmount();
                double totalPaidAmount = feeDues.get(i).getTotalPaid();
                double totalBalanceAmount = feeDues.get(i).getTotalBalance();
                TableLayout feeDueRowItem = (TableLayout) inflater.inflate(R.layout.fee_due_header_table, null);
                ArrayList<VikasFeeDueDetailsModel> vikasFeeDueDetailsModels = feeDues.get(i).getData();
                ImageView checkboximg = feeDueRowItem.findViewById(R.id.checkbox);
                TextView installmentName = feeDueRowItem.findViewById(R.id.tv_installment);
                TextView tvtotalAmount = feeDueRowItem.findViewById(R.id.totalAmount);
                TableLayout rightFeeRow = feeDueRowItem.findViewById(R.id.fee_right_row);
                installmentName.setTypeface(fontRoboto);
                // The position goes in the tag because the loop variable cannot be captured by the
                // listener; every click reads its row index back from the view.
                checkboximg.setTag(i);
                checkboximg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selecting an installment also selects all earlier ones; deselecting clears all later ones
                        int ii = (int) view.getTag();
                        // With four installments and none selected, tapping index 2 selects 2, 1
                        // and 0. Tapping index 1 afterwards clears 1, 2 and 3, leaving only 0
                        // selected.
                        if (feeDues.get(ii).isSelected()) {
                            for (int i = ii; i < feeDues.size(); i++) {
                                feeDues.get(i).setSelected(false);
                                // Only models whose image has been stored are redrawn; the flag
                                // itself is always updated.
                                if (feeDues.get(i).getCheckboxImg() != null)
                                    feeDues.get(i).getCheckboxImg().setImageDrawable(context.getResources().getDrawable(R.drawable.uncheck));
                            }
                        } else {
                            for (int i = ii; i >= 0; i--) {
                                feeDues.get(i).setSelected(true);
                                if (feeDues.get(i).getCheckboxImg() != null)
                                    feeDues.get(i).getCheckboxImg().setImageDrawable(context.getResources().getDrawable(R.drawable.check));
                            }
                        }
                        updatePayAmount(feeDues);
                    }
                });
                installmentName.setText(feeDues.get(i).getInstallmentName());
                rightFeeRow.removeAllViews();
                double iAmountTotal = 0;
                // Shows at most one decimal place with no grouping: 1050.0 shows as 1050, and
                // 99.96 shows as 100.
                DecimalFormat decim = new DecimalFormat("###.#");
                // Stores this row's image on its model so taps on other rows can redraw it.
                feeDues.get(i).setCheckboxImg(checkboximg);
                for (int j = 0; j < vikasFeeDueDetailsModels.size(); j++) {
                    String feeType = vikasFeeDueDetailsModels.get(j).getFeeType();
                    // Each fee row adds balance plus fine to the installment total. Rows of 1000
                    // plus 50 and 200 plus 0 give a header total of 1250.
                    double paid = vikasFeeDueDetailsModels.get(j).getBalance() + vikasFeeDueDetailsModels.get(j).getFineAmount();
                    TableRow tblRow = new TableRow(context);
                    tblRow.setPadding(40, 0, 40, 0);
                    TextView separator = getElementTextView("", 3);
                    TextView feeTypeText = getElementTextView(feeType, 2);

                    TextView payingAmt = getElementTextView("", 2);
                    // Left alignment overrides the centered default from getElementTextView for
                    // the fee-type column.
                    feeTypeText.setGravity(Gravity.LEFT);
                    tblRow.addView(feeTypeText);
                    rightFeeRow.addView(tblRow);
                    iAmountTotal += paid;
                }
                tvtotalAmount.setText("" + decim.format(iAmountTotal));
                totalPayAmount = Double.parseDouble(FeeDueDetailsFragment.getInstance().getPayAmount());
                // The image follows the model flag, so a model that arrives already selected is
                // drawn checked.
                if (feeDues.get(i).isSelected()) {
                    checkboximg.setImageDrawable(context.getResources().getDrawable(R.drawable.check));
                } else {
                    checkboximg.setImageDrawable(context.getResources().getDrawable(R.drawable.uncheck));
                }
                String dueDate = feeDues.get(i).getDueDate1();
                try {
                    dateFormat.parse(dueDate);
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
                // Runs once per row, and each call totals the whole list. After the last row the
                // label holds the total of every selected installment.
                updatePayAmount(feeDues);
                this.mFeeDues.addView(feeDueRowItem);
            }
        } else {
            this.mShowNodataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds balance plus fine over every fee row of each selected installment and pushes the result
     * through the published instance. With A (1000 plus 50) selected and B (500) unselected, the
     * total is 1050 and the label reads Pay Rs.1050.
     */
    private void updatePayAmount(ArrayList<VikasFeeDuesModel> feeDues) {
        double amount = 0;
        for (int i = 0; i < feeDues.size(); i++) {
            if (feeDues.get(i).isSelected()) {
                for (int j = 0; j < feeDues.get(i).getData().size(); j++) {
                    VikasFeeDueDetailsModel vikasFeeDueDetailsModel = feeDues.get(i).getData().get(j);
                    amount += vikasFeeDueDetailsModel.getBalance() + vikasFeeDueDetailsModel.getFineAmount();
                }
            }
        }
        FeeDueDetailsFragment.getInstance().setPayAmount(amount);
    }

    /**
     * Hands back the field's list reference itself.
     */
    public ArrayList<FeeDueDetailsModelClass> getFeeDetailsArray() {
        return this.payingFeeDuesArrayList;
    }

    /**
     * Appends one new model per ListItem, carrying its bal text, to balArrayList and returns that
     * same list. Calling it twice appends the items twice.
     */
    public ArrayList<FeeDueDetailsModelClass> getFeeDetailsBalArray() {
        for (int j = 0; j < this.payingFeeDuesBalArrayList.size(); j++) {
            FeeDueDetailsModelClass f1 = new FeeDueDetailsModelClass();
            f1.setBalance(this.payingFeeDuesBalArrayList.get(j).bal);
            this.balArrayList.add(f1);
        }
        return this.balArrayList;
    }

    /**
     * A width of 0 with a weight lets the TableRow split its width by weight.
     */
    TextView getElementTextView(String value, float weight) {
        TextView tv = new TextView(this.context);
        tv.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight));
        tv.setText(value);
        tv.setTextSize(16.0f);
        tv.setTypeface(fontRoboto);
        tv.setTextColor(this.context.getResources().getColor(R.color.dialog_text_color));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(10, 5, 10, 5);
        return tv;
    }

    /**
     * The stored string keeps full precision while the label is rounded half up, so 1049.5
     * displays as Pay Rs.1050. Zero clears the label instead of showing Pay Rs.0.
     */
    public void setPayAmount(Double amount) {
        this.payingAmount = amount + "";
        if (amount == 0) {
            payingTotalAmount_tv.setText("");
        } else
            payingTotalAmount_tv.setText("Pay Rs." + (int) Math.round(amount));
    }

    /**
     * Same contract as setPayAmount but for transport, with the label written as Pay (amount).
     */
    public void setTransportPayAmount(Double amount) {
        this.transportPayingAmount = amount + "";
        if (amount == 0) {
            payingTransTotalAmount_tv.setText("");
        }else
            this.payingTransTotalAmount_tv.setText("Pay (" + (int) Math.round(amount) + ")");
    }

    /**
     * addFeeDuesToView parses this with Double.parseDouble. That works because setPayAmount only
     * ever stores Double.toString output or the initial "0".
     */
    public String getPayAmount() {
        return this.payingAmount;
    }

    public String getTransportPayAmount() {
        return this.transportPayingAmount;
    }

    @Override
    public void onPause() {
        // The request callbacks dismiss only when the dialog is showing, so dismissing here first
        // causes no second dismissal later.
        if (this.mProgressbar.isShowing()) {
            this.mProgressbar.dismiss();
        }
        super.onPause();
    }

    /**
     * Fetches branch settings on a background thread and keeps the answer in soapObject for
     * onPostExecute on the main thread. The String result is always null and unused; success is
     * signalled by opening the terms dialog.
     */
    public class GetBranchSettings extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            FeeDueDetailsFragment.this.mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // A non-numeric branch id or a failed call is caught here and leaves soapObject
                // null, which onPostExecute turns into a generic alert.
                this.soapObject = SoapObjectProvider.GetBranchSettings(FeeDueDetailsFragment.this.context, Integer.parseInt(FeeDueDetailsFragment.this.branchId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (FeeDueDetailsFragment.this.mProgressbar != null && FeeDueDetailsFragment.this.mProgressbar.isShowing()) {
                FeeDueDetailsFragment.this.mProgressbar.dismiss();
            }
            // Any exception not caught inside, including one from the property lookup, reaches the
            // outer catch, which shows a toast and finishes the host activity.
            try {
                if (this.soapObject != null) {
                    if (this.soapObject.getProperty("Get_BranchSettingsResult") != null) {
                        String feeJsonResult = this.soapObject.getProperty("Get_BranchSettingsResult").toString();
                        try {
                            JSONObject jsonObject = new JSONObject(feeJsonResult);
                            // getString throws JSONException when the key is absent, which
                            // finishes the activity. A JSON null comes back as the text null,
                            // which the Accept button filters out.
                            FeeDueDetailsFragment.this.url = jsonObject.getString("TermsAndConditionsUrl");

                            // The checkbox and button color are reset every time, so terms must be
                            // accepted again for each payment attempt.
                            FeeDueDetailsFragment.this.mAcceptChk.setChecked(false);
                            FeeDueDetailsFragment.this.mContinue.setBackgroundColor(ContextCompat.getColor(FeeDueDetailsFragment.this.context, R.color.termsconditions_button_bg));
                            if (FeeDueDetailsFragment.this.mTermsConditionsDialog != null && !FeeDueDetailsFragment.this.mTermsConditionsDialog.isShowing()) {
                                FeeDueDetailsFragment.this.mTermsConditionsDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(FeeDueDetailsFragment.this.context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            FeeDueDetailsFragment.this.activity.finish();
                        }
                    } else {
                        // A settings answer without the expected result property shows the generic
                        // alert; the dialog stays closed.
                        Constants.showAlertDialog(FeeDueDetailsFragment.this.activity);
                    }
                } else {
                    Constants.showAlertDialog(FeeDueDetailsFragment.this.activity);
                }
            } catch (Exception ex) {
                Toast.makeText(FeeDueDetailsFragment.this.context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                FeeDueDetailsFragment.this.activity.finish();
                ex.printStackTrace();
            }
        }
    }

    /**
     * Logs a page view with the stored user name, then reloads the dues unless the terms dialog is
     * open. Returning from the browser opened by Accept keeps the built payment arrays and the
     * dialog. Because onResume follows onActivityCreated, the first display issues two dues
     * requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        String userName = getContext().getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", userName);
        FirebaseAnalytics.getInstance(getActivity()).logEvent("PAGE_FEE_DUES", params);


        if (this.mTermsConditionsDialog != null) {
            if (!this.mTermsConditionsDialog.isShowing()) {
                // Clearing both labels first keeps a stale total from showing while the new
                // request is in flight.
                this.payingTotalAmount_tv.setText("");
                this.payingTransTotalAmount_tv.setText("");
                loadFeeDetails();
            }
        }
    }

    /**
     * Holds one balance as text; getFeeDetailsBalArray copies each bal into a new
     * FeeDueDetailsModelClass.
     */
    public class ListItem {
        public String bal;
    }
}
