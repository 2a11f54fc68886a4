/*
 * Checks that a star rating was given, then sends it with the trimmed comment and the stored user
 * and enrollment ids through SoapTask. SoapTask's default done shows the server's Message, and
 * when Status is 1 the OK button closes the screen.
 */
package com.dalbenia.vikas.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;

import org.ksoap2.serialization.SoapObject;

/** Sends a star rating and a comment to the server and shows its thanks. */
public class ReviewAndRatingActivity extends AppCompatActivity implements View.OnClickListener {
    private RatingBar mRatingBar;
    private EditText mCommentET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_rating);
        setTitle("Review and Rating");
        mRatingBar = findViewById(R.id.reviewRatingBar);
        mCommentET = findViewById(R.id.reviewCommentET);
        findViewById(R.id.reviewSubmitBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast drops any fraction, so a rating of 3.5 is sent as 3, and 0.5 becomes 0, which
        // the check below rejects.
        final int rating = (int) mRatingBar.getRating();
        final String comment = mCommentET.getText().toString().trim();
        if (rating == 0) {
            Toast.makeText(getApplicationContext(), "Please give a rating", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sharedPref = getSharedPreferences("", MODE_PRIVATE);
        // A missing key falls back to "0", so the id sent is then 0.
        final int userId = Integer.parseInt(sharedPref.getString("UseridKey", "0"));
        final int studentEnrollmentId = Integer.parseInt(sharedPref.getString("studentEnrollmentIdKey", "0"));
        // The result name must be the operation name plus Result, here Save_AppReview.
        new SoapTask(this, "Save_AppReviewResult") {
            SoapObject call() throws Exception {
                return SoapObjectProvider.SaveAppReview(getApplicationContext(), userId, studentEnrollmentId, rating, comment);
            }
        }.start();
    }
}
