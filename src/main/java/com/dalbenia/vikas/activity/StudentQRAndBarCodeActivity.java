/*
 * Reads the enrollment code and name from shared preferences. When a code is stored, ZXing renders
 * it twice: as a 400×400 QR code and as a 600×200 CODE_128 barcode. encode turns the writer's bit
 * matrix into a black-and-white bitmap.
 */
package com.dalbenia.vikas.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/** Shows the selected student's enrollment code (EnrollmentCode) as a QR code and as a barcode. */
public class StudentQRAndBarCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_qr_code);
        setTitle("QR and Barcode");
        SharedPreferences sharedPref = getSharedPreferences("", MODE_PRIVATE);
        String code = sharedPref.getString("EnrollmentCode", "");
        ((TextView) findViewById(R.id.qrStudentName)).setText(sharedPref.getString("Name", ""));
        TextView codeTv = findViewById(R.id.qrEnrollmentCode);
        // With no stored code, this message takes the code's place and both images stay empty.
        if (code == null || code.length() == 0) {
            codeTv.setText("No enrollment code available");
            return;
        }
        codeTv.setText(code);
        // Both images share one try, so a failure on the QR code also skips the barcode.
        try {
            ((ImageView) findViewById(R.id.qrCodeImg)).setImageBitmap(encode(code, BarcodeFormat.QR_CODE, 400, 400));
            ((ImageView) findViewById(R.id.barCodeImg)).setImageBitmap(encode(code, BarcodeFormat.CODE_128, 600, 200));
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    static Bitmap encode(String text, BarcodeFormat format, int width, int height) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        // The size is read back from the matrix rather than taken from the arguments, since the
        // writer may return a different size.
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row: for w = 400, the module at x = 3, y = 2 lands at
                // index 803.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
