/*
 * Shows a student's parent and guardian contacts read from shared preferences, lets the user
 * retype a father or mother phone number or email in a dialog, and uploads the change through a
 * SOAP call in a background task. onActivityCreated reads ids and masking flags, binds views,
 * fills them, then asks the service which field groups are editable to show or hide three edit
 * icons. The four contact fields are shared state: getProfileData seeds them, a dialog overwrites
 * one, and SendEditProfileData sends all four, redisplays them and stores them locally.
 */
package com.dalbenia.vikas.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.activity.EditProfileDetailsActivity;
import com.dalbenia.vikas.activity.SoapObjectProvider;
import com.dalbenia.vikas.db.MyClassBoardDB;
import com.dalbenia.vikas.model.EditableProfileFieldsModelClass;
import com.dalbenia.vikas.utils.Constants;
import com.dalbenia.vikas.utils.TransparentProgressDialog;
import com.dalbenia.vikas.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own click listener: onClick compares the clicked view against the edit icons by
 * reference, so each icon must be bound in setUpIds before a click can reach the right branch.
 */
public class ParentFragment extends Fragment implements View.OnClickListener{
	/**
	 * Set in onActivityCreated; context is the application context used for toasts, preferences,
	 * the database and the SOAP calls, while activity is used where a window is needed, such as
	 * dialogs and alerts.
	 */
	Activity activity;
	Context context;

	private SharedPreferences mSharedPref;
	SharedPreferences.Editor mEditor;
	TextView txtAddress,txtAddressText,txtFatherDetails,txtFatherNameText,txtFatherPhoneText,txtFatherEmailText,
			txtMotherDetails,txtMotherNameText,txtMotherPhoneText,txtMotherEmailText;
	ImageView editFatherPhoneImg, editFatherEmailImg, editMotherPhoneImg, editMotherEmailImg;
	/**
	 * Values sent by SendEditProfileData. They start empty and are filled only from stored values
	 * that are present, so a contact with nothing stored is sent as an empty string.
	 */
	String fatherPhoneNumber="",fatherEmailId="",motherPhoneNumber="",motherEmailId="";
	Typeface fontRoboto;
	/**
	 * Read once from preferences; when set, phone or email views show masked text while the
	 * matching fields keep the real values.
	 */
	boolean isMaskMobile, isMaskEmail;
	private static final String TAG = ParentFragment.class.getName();
	private TransparentProgressDialog mProgressbar;
	/**
	 * Kept as strings and parsed to int only when a service call is made; the default "0" parses
	 * to 0 if the preference is absent.
	 */
	String userId ="0",orgId="0",studentEnrolmentId="0";
	/**
	 * Created in onActivityCreated and used only after a successful upload, to store the sent
	 * contacts.
	 */
	MyClassBoardDB db=null;
	TextView mGuardianNameTv,mGuardianRelationTv,mGuardianPhoneTv;
	private ConnectivityManager conMgr;
	/**
	 * Shown or hidden by GetEditableFieldsResult according to which groups the service reports as
	 * editable.
	 */
	ImageView mEditFather,mEditMother,mEditAddress;
	/**
	 * 1 when the last accepted dialog edited a father contact, 0 for a mother contact; sent with
	 * the upload and left at 0 until a dialog sets it.
	 */
	int isFather;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.parents_details_fragment, container, false);
	}
	
	public void onStart(){
		super.onStart();
	}
	
	/**
	 * Order matters here: the ids and masking flags must be read before getProfileData uses them,
	 * and setUpIds must run before both getProfileData, which writes to the views, and
	 * getEditableFields, whose task shows mProgressbar and toggles the edit icons. getView() is
	 * already set because onCreateView returned the inflated layout.
	 */
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);

		activity = getActivity();
		context=activity.getApplicationContext();
		setHasOptionsMenu(true);

		fontRoboto= Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

		db=new MyClassBoardDB(context);
		// Every read below falls back to the field's current value or to false, so a missing key
		// leaves an id at "0" and masking off.
		mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
		mEditor = mSharedPref.edit();
		orgId = mSharedPref.getString("orgnizationIdKey", orgId);
		userId = mSharedPref.getString("UseridKey", userId);
		studentEnrolmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrolmentId);
		isMaskEmail = mSharedPref.getBoolean("MaskEmail", false);
		isMaskMobile = mSharedPref.getBoolean("MaskMobile", false);
		setUpIds();
		getProfileData();
		getEditableFields();
	}

	private void setUpIds(){
		// The progress dialog is created here, so both background tasks depend on setUpIds having
		// run first.
		mProgressbar = new TransparentProgressDialog(activity, R.drawable.icon_theme);
		txtAddress=getView().findViewById(R.id.txt_address);
		txtAddressText=getView().findViewById(R.id.txt_address_text);

		editFatherPhoneImg=getView().findViewById(R.id.edit_father_phone_img);
		editFatherEmailImg=getView().findViewById(R.id.edit_father_email_img);
		editMotherPhoneImg=getView().findViewById(R.id.edit_mother_phone_img);
		editMotherEmailImg=getView().findViewById(R.id.edit_mother_email_img);

		txtFatherDetails=getView().findViewById(R.id.txt_father_details);
		txtFatherNameText=getView().findViewById(R.id.txt_father_name_text);
		txtFatherPhoneText=getView().findViewById(R.id.txt_father_phone_text);
		txtFatherEmailText=getView().findViewById(R.id.txt_father_email_text);

		txtMotherDetails=getView().findViewById(R.id.txt_mother_details);
		txtMotherNameText=getView().findViewById(R.id.txt_mother_name_text);
		txtMotherPhoneText=getView().findViewById(R.id.txt_mother_phone_text);
		txtMotherEmailText=getView().findViewById(R.id.txt_mother_email_text);

		mGuardianNameTv=getView().findViewById(R.id.guardian_name_text);
		mGuardianRelationTv=getView().findViewById(R.id.guardian_relationship_text);
		mGuardianPhoneTv=getView().findViewById(R.id.guardian_phone_text);

		mEditFather=getView().findViewById(R.id.edit_father_img);
		mEditMother=getView().findViewById(R.id.edit_mother_img);
		mEditAddress=getView().findViewById(R.id.edit_address_img);

		// All seven icons route to this fragment's onClick, which tells them apart by identity.
		mEditFather.setOnClickListener(this);
		mEditMother.setOnClickListener(this);
		mEditAddress.setOnClickListener(this);
		editFatherPhoneImg.setOnClickListener(this);
		editFatherEmailImg.setOnClickListener(this);
		editMotherPhoneImg.setOnClickListener(this);
		editMotherEmailImg.setOnClickListener(this);

		txtAddress.setTypeface(fontRoboto);
		txtAddressText.setTypeface(fontRoboto);
		txtAddress.setTypeface(fontRoboto);
		txtAddressText.setTypeface(fontRoboto);

		txtFatherDetails.setTypeface(fontRoboto);
		txtFatherNameText.setTypeface(fontRoboto);
		txtFatherPhoneText.setTypeface(fontRoboto);
		txtFatherEmailText.setTypeface(fontRoboto);

		txtMotherDetails.setTypeface(fontRoboto);
		txtMotherNameText.setTypeface(fontRoboto);
		txtMotherPhoneText.setTypeface(fontRoboto);
		txtMotherEmailText.setTypeface(fontRoboto);
	}

	public final static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	@Override
	public void onClick(View view) {
		// The father, mother and address icons open the separate editing screen, passing the group
		// name that matches the EntryGroupType values GetEditableFieldsResult uses to decide
		// whether each icon is shown.
		if(view==mEditFather){
			Intent intent = new Intent(context, EditProfileDetailsActivity.class);
			intent.putExtra("EntryGroupType","Father");
			startActivity(intent);

		}else if(view==mEditMother){
			Intent intent = new Intent(context, EditProfileDetailsActivity.class);
			intent.putExtra("EntryGroupType","Mother");
			startActivity(intent);

		}else if(view==mEditAddress){
			Intent intent = new Intent(context, EditProfileDetailsActivity.class);
			intent.putExtra("EntryGroupType","Address");
			startActivity(intent);

		}else if(view==editFatherPhoneImg){
			// Each contact branch builds a fresh dialog from the same layout, pre-fills it from
			// the current view text, and on OK validates, updates one field and its view, sets
			// isFather and calls editProfileData; Cancel only dismisses, leaving the fields
			// untouched.
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_alert_layout);
			TextView message = dialog.findViewById(R.id.title);
			message.setText("Enter Father Mobile Number");
			final EditText userInput = dialog.findViewById(R.id.edit_feedback);
			userInput.setHint("Enter Mobile Number");
			userInput.setHintTextColor(ContextCompat.getColor(context,R.color.btn_clr));
			userInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER );
			final String allowedCharacters = "0123456789";
			// The key listener limits typing to digits whatever the numeric input type flags
			// allow, and the length filter caps the text at 10 characters.
			userInput.setKeyListener(DigitsKeyListener.getInstance(allowedCharacters));
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(10);
			userInput.setFilters(filters);
			userInput.setText(txtFatherPhoneText.getText());
			// Puts the cursor after the pre-filled text so typing appends to it.
			userInput.setSelection(userInput.getText().length());
			TextView ok=dialog.findViewById(R.id.ok_btn);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(userInput.getText().toString().trim().length()!=0){
						// With the filter capping input at 10 and this check requiring at least
						// 10, only exactly ten characters are accepted; nine digits, for example,
						// show the invalid toast and the dialog stays open.
						if(userInput.getText().toString().trim().length()>=10){
							isFather =1;
							// The upload sends the four fields, which hold the stored values, not the
							// masked or -NA- texts the views show.
							fatherPhoneNumber = userInput.getText().toString();
							txtFatherPhoneText.setText(userInput.getText().toString());
							// The view already shows the new number before the upload; if
							// editProfileData finds no network, the field and view keep the new
							// value though nothing was sent.
							editProfileData();
							dialog.dismiss();
						}else{
							Toast.makeText(context,"Enter Valid Mobile Number",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context,"Enter Mobile Number",Toast.LENGTH_SHORT).show();
					}
				}
			});
			TextView cancel=dialog.findViewById(R.id.cancel_btn);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else if(view==editFatherEmailImg){
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_alert_layout);
			TextView message = dialog.findViewById(R.id.title);
			message.setText("Enter Father Email Id");
			final EditText userInput = dialog.findViewById(R.id.edit_feedback);
			userInput.setHint("Enter Email Number");
			userInput.setHintTextColor(ContextCompat.getColor(context,R.color.btn_clr));
			userInput.setText(txtFatherEmailText.getText());
			userInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			userInput.setSelection(userInput.getText().length());
			TextView ok=dialog.findViewById(R.id.ok_btn);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty or all-space entry gives the Enter Email toast; a non-empty one
					// that fails the pattern gives the invalid toast, and in both cases the dialog
					// stays open.
					if(userInput.getText().toString().trim().length()!=0){
						// Validation, the view and the upload all use the trimmed text.
						if(isValidEmail(userInput.getText().toString().trim())){
							isFather =1;
							// Set before editProfileData, which sends the four contact fields.
							fatherEmailId = userInput.getText().toString().trim();
							txtFatherEmailText.setText(fatherEmailId);
							editProfileData();
							dialog.dismiss();
						}else{
							Toast.makeText(context,"Enter Valid Email",Toast.LENGTH_SHORT).show();
						}

					}else{
						Toast.makeText(context,"Enter Email",Toast.LENGTH_SHORT).show();
					}
				}
			});
			TextView cancel=dialog.findViewById(R.id.cancel_btn);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}else if(view==editMotherPhoneImg){
			// Same flow as the father number, except isFather is set to 0 and the mother field and
			// view change.
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_alert_layout);
			TextView message = dialog.findViewById(R.id.title);
			message.setText("Enter Mother Mobile Number");
			final EditText userInput = dialog.findViewById(R.id.edit_feedback);
			userInput.setHint("Enter Mobile Number");
			userInput.setHintTextColor(ContextCompat.getColor(context,R.color.btn_clr));
			userInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER );
			final String allowedCharacters = "0123456789";
			userInput.setKeyListener(DigitsKeyListener.getInstance(allowedCharacters));
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(10);
			userInput.setFilters(filters);
			userInput.setText(txtMotherPhoneText.getText());
			userInput.setSelection(userInput.getText().length());
			TextView ok=dialog.findViewById(R.id.ok_btn);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(userInput.getText().toString().trim().length()!=0){
						if(userInput.getText().toString().trim().length()>=10){
							isFather =0;
							motherPhoneNumber = userInput.getText().toString();
							txtMotherPhoneText.setText(userInput.getText().toString());
							editProfileData();
							dialog.dismiss();
						}else{
							Toast.makeText(context,"Enter Valid Mobile Number",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context,"Enter Mobile Number",Toast.LENGTH_SHORT).show();
					}
				}
			});
			TextView cancel=dialog.findViewById(R.id.cancel_btn);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		}else if(view==editMotherEmailImg ){
			// Mirrors the father email branch, with isFather set to 0 and the mother field and
			// view changing.
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_alert_layout);
			TextView message = dialog.findViewById(R.id.title);
			message.setText("Enter Mother Email Id");
			final EditText userInput = dialog.findViewById(R.id.edit_feedback);
			userInput.setHint("Enter Email Number");
			userInput.setHintTextColor(ContextCompat.getColor(context,R.color.btn_clr));
			userInput.setText(txtMotherEmailText.getText());
			userInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			userInput.setSelection(userInput.getText().length());
			TextView ok=dialog.findViewById(R.id.ok_btn);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(userInput.getText().toString().trim().length()!=0){
						if(isValidEmail(userInput.getText().toString().trim())){
							isFather =0;
							motherEmailId = userInput.getText().toString().trim();
							txtMotherEmailText.setText(motherEmailId);
							editProfileData();
							dialog.dismiss();
						}else{
							Toast.makeText(context,"Enter Valid Email",Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context,"Enter Email",Toast.LENGTH_SHORT).show();
					}

				}
			});
			TextView cancel=dialog.findViewById(R.id.cancel_btn);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Starts the upload only when there is an active, available and connected network; otherwise
	 * it shows a toast and returns, after the caller has already changed the field and view.
	 */
	private void editProfileData(){
		conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
			SendEditProfileData sendEditProfileData=new SendEditProfileData();
			sendEditProfileData.execute();
		}else{
			Toast.makeText(context,"Check your Network Connection",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills every contact view from preferences. A value counts as present only when non-empty and
	 * not the literal text null in any letter case, so a stored "NULL" shows -NA-. Guardian values
	 * are never masked; the four parent contacts may be, and their fields are filled only for
	 * present values.
	 */
	private void getProfileData() {
		String  fatherName = mSharedPref.getString("Father_name", "");
		String motherName = mSharedPref.getString("Mother_name", "");
		String fatherPhone = mSharedPref.getString("Father_phone", "");
		String fatherEmail = mSharedPref.getString("Father_email_id", "");
		String motherPhone = mSharedPref.getString("Mother_phone", "");
		String motherEmail = mSharedPref.getString("Mother_email_id", "");
		String address=mSharedPref.getString("Parent_address","");
		txtFatherNameText.setText(fatherName);
		txtMotherNameText.setText(motherName);

		String gName = mSharedPref.getString("GurdianName", "");
		String gPhone = mSharedPref.getString("GurdianPhone", "");
		String gRelation = mSharedPref.getString("GuardianRelationship", "");

		if(gName.length()>0 && gName!=null && !gName.equalsIgnoreCase("null")) {
			mGuardianNameTv.setText(gName);
		} else {
			mGuardianNameTv.setText("-NA-");
		}

		if(gRelation.length()>0 && gRelation!=null && !gRelation.equalsIgnoreCase("null")) {
			mGuardianRelationTv.setText(gRelation);
		} else {
			mGuardianRelationTv.setText("-NA-");
		}

		if(gPhone.length()>0 && gPhone!=null && !gPhone.equalsIgnoreCase("null")) {
			mGuardianPhoneTv.setText(gPhone);
		} else {
			mGuardianPhoneTv.setText("-NA-");
		}

		// When mobile masking is on, the view holds Utility.maskPhoneNo's output instead of the
		// stored number. The fields keep the stored values (empty when missing) for the upload.
		if(fatherPhone.length()>0 && fatherPhone!=null && !fatherPhone.equalsIgnoreCase("null")){
			txtFatherPhoneText.setVisibility(View.VISIBLE);
			fatherPhoneNumber = fatherPhone;
			if (isMaskMobile) {
				txtFatherPhoneText.setText(Utility.maskPhoneNo(fatherPhone));
			} else {
				txtFatherPhoneText.setText(fatherPhone);
			}
		}else{
			// A missing number shows -NA- and leaves fatherPhoneNumber at its prior value, which
			// is empty on first load.
			txtFatherPhoneText.setText("-NA-");
		}

		if(fatherEmail.length()>0 && fatherEmail!=null && !fatherEmail.equalsIgnoreCase("null")){
			txtFatherEmailText.setVisibility(View.VISIBLE);
			fatherEmailId = fatherEmail;
			if (isMaskEmail) {
				txtFatherEmailText.setText(Utility.maskEmail(fatherEmail));
			} else {
				txtFatherEmailText.setText(fatherEmail);
			}
		}else{
			txtFatherEmailText.setText("-NA-");
		}

		if(motherPhone.length()>0 && motherPhone!=null && !motherPhone.equalsIgnoreCase("null")){
			txtMotherPhoneText.setVisibility(View.VISIBLE);
			motherPhoneNumber = motherPhone;
			if (isMaskMobile) {
				txtMotherPhoneText.setText(Utility.maskPhoneNo(motherPhone));
			} else {
				txtMotherPhoneText.setText(motherPhone);
			}
		}else{
			txtMotherPhoneText.setText("-NA-");
		}
		if(motherEmail.length()>0 && motherEmail!=null && !motherEmail.equalsIgnoreCase("null")){
			txtMotherEmailText.setVisibility(View.VISIBLE);
			motherEmailId = motherEmail;
			if (isMaskEmail) {
				txtMotherEmailText.setText(Utility.maskEmail(motherEmail));
			} else {
				txtMotherEmailText.setText(motherEmail);
			}
		}else{
			txtMotherEmailText.setText("-NA-");
		}

		// When no address is stored, neither address view is changed here, so both keep what the
		// layout sets.
		if(address.length()>0 && address!=null && !address.equalsIgnoreCase("null")){
			txtAddress.setVisibility(View.VISIBLE);
			// The email masking flag also governs the address, which is then shown as a fixed
			// placeholder rather than a masked form of the text.
			if (isMaskEmail) {
				txtAddressText.setText("XXXXXX");
			} else {
				txtAddressText.setText(address);
			}
		}
	}

	/**
	 * Sends the four contact values and isFather to the update service, then, once it answers,
	 * redisplays the values and saves them to the local database.
	 */
	public class SendEditProfileData extends AsyncTask<String, String, String> {
		/**
		 * Written by doInBackground and read by onPostExecute on the main thread; null means the
		 * call was not made or threw.
		 */
		SoapObject soapObject;

		@Override
		protected void onPreExecute() {
			// Shown on the main thread before the call; onPostExecute dismisses it whether or not
			// the call succeeded.
			mProgressbar.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try{
				// The four fields, not the views, are sent, so onPostExecute can redisplay and
				// store the same values that were sent.
				// A non-numeric enrolment or user id throws here. The exception is caught and
				// soapObject stays null.
				soapObject= SoapObjectProvider.updateProfileData(context, Integer.parseInt(studentEnrolmentId),
						fatherPhoneNumber, fatherEmailId, motherPhoneNumber, motherEmailId, isFather,Integer.parseInt(userId));
			}catch(Exception e){
				e.printStackTrace();
			}
			// The return value is always null; the outcome travels in soapObject.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if(mProgressbar.isShowing()){
				mProgressbar.dismiss();
			}
			// Without a service result the alert is shown and the device's row is left as it was.
			if (soapObject == null || soapObject.getProperty("UpdateParentdetails_AppResult") == null) {
				Constants.showAlertDialog(activity);
				return;
			}

			// Display is re-masked from the sent values, so a value just typed in plain is
			// masked again when the flag is on.
			if (isMaskEmail) {
				txtFatherEmailText.setText(Utility.maskEmail(fatherEmailId));
				txtMotherEmailText.setText(Utility.maskEmail(motherEmailId));
			} else {
				txtFatherEmailText.setText(fatherEmailId);
				txtMotherEmailText.setText(motherEmailId);
			}

			// Phone views follow the mobile flag on their own, separately from the email flag.
			if (isMaskMobile) {
				txtFatherPhoneText.setText(Utility.maskPhoneNo(fatherPhoneNumber));
				txtMotherPhoneText.setText(Utility.maskPhoneNo(motherPhoneNumber));
			} else {
				txtFatherPhoneText.setText(fatherPhoneNumber);
				txtMotherPhoneText.setText(motherPhoneNumber);
			}
			// A contact with no stored value shows -NA- again, as getProfileData shows it.
			for (TextView view : new TextView[]{txtFatherPhoneText, txtFatherEmailText, txtMotherPhoneText, txtMotherEmailText}) {
				if (view.length() == 0) view.setText("-NA-");
			}

			// Stores the sent values under userId.
			db.updateEditedProfileData(userId,fatherPhoneNumber, fatherEmailId,
					motherPhoneNumber, motherEmailId);
		}
	}

	/**
	 * Same network check as editProfileData; offline, the edit icons keep their layout visibility
	 * and only a toast is shown.
	 */
	private void getEditableFields(){
		conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
			GetEditableFieldsResult getEditableFieldsResult=new GetEditableFieldsResult();
			getEditableFieldsResult.execute();
		}else{
			Toast.makeText(context,"Check your Network Connection",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks the service which profile fields this enrolment may edit and uses the answer only to
	 * show or hide the father, mother and address edit icons.
	 */
	public class GetEditableFieldsResult extends AsyncTask<String, String, String> {
		SoapObject soapObject;

		@Override
		protected void onPreExecute() {
			mProgressbar.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try{
				// A non-numeric enrolment or organisation id throws inside the try, leaving
				// soapObject null so onPostExecute shows the alert.
				soapObject= SoapObjectProvider.GetStudentEditSettings(context, Integer.parseInt(studentEnrolmentId),Integer.parseInt(orgId));
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if(mProgressbar!=null && mProgressbar.isShowing()){
				mProgressbar.dismiss();
			}
			if (soapObject!=null) {
				try {
					if (soapObject.getProperty("Get_StudentEditSettingsResult")!=null) {
						String editSettingsJson = soapObject.getProperty("Get_StudentEditSettingsResult").toString();
						// The result is parsed as a JSON array; each element needs all seven keys
						// read below, or getString throws and the catch shows the retry toast with
						// the icons left as they were.
						JSONArray jsonArray = new JSONArray(editSettingsJson);
						ArrayList<EditableProfileFieldsModelClass> mFatherFieldList = new ArrayList<EditableProfileFieldsModelClass>();
						ArrayList<EditableProfileFieldsModelClass> mMotherFieldList = new ArrayList<EditableProfileFieldsModelClass>();
						ArrayList<EditableProfileFieldsModelClass> mAddressFieldList = new ArrayList<EditableProfileFieldsModelClass>();

						// Entries are grouped by EntryGroupType compared without regard to case; a
						// model is built for every entry, but one with any other group name goes
						// into no list. Only the list sizes are used afterwards.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject fieldJson = jsonArray.getJSONObject(i);
							String entryGroupType= fieldJson.getString("EntryGroupType");
							String columnDisplayText= fieldJson.getString("ColumnDisplayText");

							EditableProfileFieldsModelClass profileFieldsModelClass = new EditableProfileFieldsModelClass();
							profileFieldsModelClass.setActualData(fieldJson.getString("ActualData"));
							profileFieldsModelClass.setColumnName(fieldJson.getString("ColumnName"));
							profileFieldsModelClass.setDataType(fieldJson.getString("data_type"));
							profileFieldsModelClass.setMaxLength(fieldJson.getString("character_maximum_length"));
							profileFieldsModelClass.setTableName(fieldJson.getString("TableName"));
							profileFieldsModelClass.setColumnDisplayText(columnDisplayText);
							profileFieldsModelClass.setEntryGroupType(entryGroupType);
							if (entryGroupType.equalsIgnoreCase("Father")) {
								mFatherFieldList.add(profileFieldsModelClass);
							}else if (entryGroupType.equalsIgnoreCase("Mother")){
								mMotherFieldList.add(profileFieldsModelClass);
							}else if (entryGroupType.equalsIgnoreCase("Address")){
								mAddressFieldList.add(profileFieldsModelClass);
							}
						}

						// Example: an array holding two Father entries and nothing else shows the
						// father icon and hides the mother and address icons; an empty array hides
						// all three.
						if (mFatherFieldList.size()>0){
							mEditFather.setVisibility(View.VISIBLE);
						}else{
							mEditFather.setVisibility(View.GONE);
						}

						if (mMotherFieldList.size()>0){
							mEditMother.setVisibility(View.VISIBLE);
						}else{
							mEditMother.setVisibility(View.GONE);
						}

						if (mAddressFieldList.size()>0){
							mEditAddress.setVisibility(View.VISIBLE);
						}else{
							mEditAddress.setVisibility(View.GONE);
						}
					}else {
						// A response without the result property gets the same generic alert as a
						// failed call.
						Constants.showAlertDialog(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context,"Something went wrong, Try again",Toast.LENGTH_SHORT).show();
				}
			}else{
				Constants.showAlertDialog(activity);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		//GOOGLE ANALYTICS
		String username=context.getSharedPreferences("",Context.MODE_PRIVATE).getString("usernamekey","");

		Bundle params = new Bundle();
		params.putString("user_name",username);
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		firebaseAnalytics.logEvent("PAGE_PARENT_DETAILS", params);
		//GOOGLE ANALYTICS - END.
	}


}
