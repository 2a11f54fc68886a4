/*
 * Reads the amount, the line details and the payment lines from the intent, and shows the amount
 * plus one text line per installment. On Pay it sends the amount and the lines with the enrollment
 * and academic year ids. SoapTask's default done then shows the server's message and closes the
 * screen only when Status is 1.
 */
package com.dalbenia.vikas.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import java.util.Locale;

/**
 * Shows the amount and the installments FeeDueDetailsFragment hands over (payingAmount, array,
 * jsonarray, AcademicYearId) and sends the payment to the school's billing service, whose answer
 * is shown; only a completed payment closes the screen.
 */
public class SelectPaymentGateWayActivity extends AppCompatActivity implements View.OnClickListener {
    private String payingAmount, paymentLines;
    private int academicYearId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_gateway);
        setTitle("Payment");
        payingAmount = getIntent().getStringExtra("payingAmount");
        // The jsonarray extra is forwarded to the service as a raw string and is never parsed
        // here; the array extra is used only for display.
        paymentLines = getIntent().getStringExtra("jsonarray");
        // The year arrives as a string extra and is parsed to the int that the service call takes.
        academicYearId = Integer.parseInt(getIntent().getStringExtra("AcademicYearId"));
        ((TextView) findViewById(R.id.paymentAmountTv)).setText("Amount to pay: " + payingAmount);
        StringBuilder lines = new StringBuilder();
        try {
            JSONArray array = new JSONArray(getIntent().getStringExtra("array"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject line = array.getJSONObject(i);
                lines.append(line.optString("FeeType")).append(" - ").append(line.optString("InstallmentName"))
                        .append(": ").append(line.optString("Balance"));
                // A missing GST field reads as 0 and adds nothing. For example, GST 18 prints as "
                // + GST 18.00", always with two decimals.
                if (line.optDouble("GST", 0) > 0) {
                    lines.append(" + GST ").append(String.format(Locale.US, "%.2f", line.optDouble("GST")));
                }
                lines.append('\n');
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.paymentLinesTv)).setText(lines.toString());
        findViewById(R.id.payBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sending is blocked until a gateway radio button is checked.
        if (((RadioGroup) findViewById(R.id.gatewayGroup)).getCheckedRadioButtonId() == View.NO_ID) {
            Toast.makeText(getApplicationContext(), "Select a payment gateway", Toast.LENGTH_SHORT).show();
            return;
        }
        final int studentEnrollmentId = Integer.parseInt(getSharedPreferences("", MODE_PRIVATE).getString("studentEnrollmentIdKey", "0"));
        new SoapTask(this, "Process_FeePaymentResult") {
            SoapObject call() throws Exception {
                return SoapObjectProvider.ProcessFeePayment(getApplicationContext(), studentEnrollmentId, academicYearId, payingAmount, paymentLines);
            }
        }.start();
    }
}
