/*
 * Fetches the languages offered for the main organisation and main student enrollment and shows
 * each item's toString as a row. The tapped language's id is saved before the screen closes. The
 * list view and preferences are fields so that the click listener, created inside the asynchronous
 * result, can reach them.
 */
package com.dalbenia.vikas.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.LanguageToChangeModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

/** Lists the languages of GetLanguagesToChange; the one picked is stored as ChangedLanguageId, which the home's menus are asked in. */
public class ChangeLanguageActivity extends AppCompatActivity {
    private SharedPreferences mSharedPref;
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        setTitle("Change Language");
        mSharedPref = getSharedPreferences("", MODE_PRIVATE);
        mList = findViewById(R.id.accountList);
        // These read the int keys MainOrganisationId and MainStudentEnrollmentId, not the string
        // keys other screens use. A missing key sends 0.
        final int orgId = mSharedPref.getInt("MainOrganisationId", 0);
        final int studentEnrollmentId = mSharedPref.getInt("MainStudentEnrollmentId", 0);
        new SoapTask(this, "Get_LanguagesResult") {
            SoapObject call() throws Exception {
                return SoapObjectProvider.GetLanguagesToChange(getApplicationContext(), orgId, studentEnrollmentId);
            }

            void done(String result) {
                // Final so the click listener indexes the same list the adapter shows, with row
                // position matching list index one to one.
                final ArrayList<LanguageToChangeModel> languages = new Gson().fromJson(result, new TypeToken<ArrayList<LanguageToChangeModel>>() {
                }.getType());
                mList.setEmptyView(findViewById(R.id.accountListEmpty));
                mList.setAdapter(new ArrayAdapter<>(ChangeLanguageActivity.this, android.R.layout.simple_list_item_1, languages));
                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // commit writes synchronously before finish, so the screen that comes back
                        // to the front can already read the new id.
                        mSharedPref.edit().putInt("ChangedLanguageId", languages.get(position).getLanguageId()).commit();
                        finish();
                    }
                });
            }
        }.start();
    }
}
