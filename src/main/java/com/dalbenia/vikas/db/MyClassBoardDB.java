/*
 * Stores signed-in student profiles in one SQLite table built from COLUMNS, with one insert, two
 * queries, a credential check, an update of the parents' contact fields, and a clear of all rows.
 * Both query methods return open cursors that the caller must close, while checkUserExists closes
 * its own.
 */
package com.dalbenia.vikas.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * The device's table of signed-in student profiles. Its columns, in this order and with no
 * leading id column, are COLUMNS: the order of addProfileData's arguments, which is also the
 * index order that readers of getProfileData and getProfileDataBasedOnId use. Every value is
 * text, and null is stored as "".
 */
public class MyClassBoardDB extends SQLiteOpenHelper {

    private static final String TABLE = "Profile";
    /**
     * Adding, removing or reordering a name here changes both the table that gets created and the
     * positions callers pass and read; onUpgrade does nothing, so a table already created keeps
     * its old columns.
     */
    private static final String[] COLUMNS = {"FullName", "LocationName", "OrganisationName",
            "BranchName", "BranchAddress", "Section", "ClassName", "AcademicYear",
            "StudentEnrollmentCode", "DateOfBirth", "Gender", "TransportInfo", "FatherName",
            "MotherName", "FatherPhone", "FatherEmailID", "MotherPhone", "MotherEmailID",
            "StudentReferencesCode", "ClassGroupName", "Address", "PhotoUpload", "UserID",
            "StudentEnrollmentId", "AcademicYearID", "ClassID", "BranchSectionID", "UserName",
            "Password", "OrganisationID", "LocationID", "BranchID", "BusDriverContactNo",
            "BusDriverName", "ClassTeacherName", "ScanData", "AadhaarNumber", "BloodGroup",
            "UserTypeID", "StudentGUID", "BranchGUID"};

    public MyClassBoardDB(Context context) {
        // Database version 1; onCreate runs only when the database file does not exist yet.
        super(context, "MyClassBoard.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The join puts " TEXT, " between names and the final " TEXT" closes the last one, giving
        // "CREATE TABLE Profile (FullName TEXT, LocationName TEXT, … BranchGUID TEXT)".
        db.execSQL("CREATE TABLE " + TABLE + " (" + TextUtils.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /**
     * Adds one profile row; values are given one per column, in COLUMNS order.
     */
    public void addProfileData(String... values) {
        // Exactly 41 values are required; a call with more or fewer throws before anything is
        // written.
        if (values.length != COLUMNS.length) {
            throw new IllegalArgumentException("expected " + COLUMNS.length + " values, got " + values.length);
        }
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i] == null ? "" : values[i]);
        }
        // No key or uniqueness is declared, so adding the same profile twice stores two rows.
        getWritableDatabase().insert(TABLE, null, row);
    }

    public Cursor getProfileData() {
        return getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, null);
    }

    public Cursor getProfileDataBasedOnId(String userId, String studentEnrollmentId) {
        // Values are bound as text, so ids are compared as strings, exactly as they were inserted.
        return getReadableDatabase().query(TABLE, COLUMNS, "UserID = ? AND StudentEnrollmentId = ?",
                new String[]{userId, studentEnrollmentId}, null, null, null);
    }

    public boolean checkUserExists(String username, String password) {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"UserName"},
                "UserName = ? AND Password = ?", new String[]{username, password}, null, null, null);
        // True when at least one row matches both the user name and the password.
        boolean exists = c.getCount() > 0;
        c.close();
        return exists;
    }

    /**
     * Removes every profile row; the table itself stays.
     */
    public void deleteProfileTable() {
        // Only the rows go; the schema stays, so addProfileData can be called right after.
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void updateEditedProfileData(String userId, String fatherPhone, String fatherEmail,
                                        String motherPhone, String motherEmail) {
        ContentValues row = new ContentValues();
        // Nulls become empty text, the same rule addProfileData applies.
        row.put("FatherPhone", fatherPhone == null ? "" : fatherPhone);
        row.put("FatherEmailID", fatherEmail == null ? "" : fatherEmail);
        row.put("MotherPhone", motherPhone == null ? "" : motherPhone);
        row.put("MotherEmailID", motherEmail == null ? "" : motherEmail);
        // Every row with this UserID is updated, so all enrolments stored for one user get the
        // same parent contacts.
        getWritableDatabase().update(TABLE, row, "UserID = ?", new String[]{userId});
    }
}
