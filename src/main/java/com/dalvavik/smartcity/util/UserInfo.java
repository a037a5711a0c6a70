/*
 * Persists the user's setup answers, a first-run flag, email, gender and age group, in the app's
 * default SharedPreferences. Each setter opens a fresh editor and saves with apply(); getters
 * return null, or false for the run flag, until a value is saved. The age group is stored twice:
 * the given label and an id looked up by index.
 */
package com.dalvavik.smartcity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvavik.smartcity.R;

public class UserInfo {

    /**
     * Replaced by a new editor on every setter call, so no edits carry over between calls.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private Context context;
    private static final String HAS_RUN = "has_run";
    private static final String EMAIL = "user_email_address";
    private static final String GENDER = "user_gender";
    private static final String AGE_GROUP = "user_age_group";
    private static final String AGE_GROUP_ID = "user_age_group_id";


    public UserInfo(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    public void setHasRun(boolean hasRun) {
        editor = preferences.edit();
        editor.putBoolean(HAS_RUN, hasRun);
        // apply() writes to disk in the background but updates the in-memory values at once, so a
        // getter called right after sees the new value.
        editor.apply();
    }

    public void saveEmailAddress(String emailAddress) {
        editor = preferences.edit();
        editor.putString(EMAIL, emailAddress);
        editor.apply();
    }

    public void saveGender(String gender) {
        editor = preferences.edit();
        editor.putString(GENDER, gender);
        editor.apply();
    }

    /**
     * ageGroupIndex must lie within the age_group_id array or indexing throws
     * ArrayIndexOutOfBoundsException; index 2 stores that array's third entry as the id.
     */
    public void saveAgeGroup(String ageGroup, int ageGroupIndex) {
        String[] ids = context.getResources().getStringArray(R.array.age_group_id);
        editor = preferences.edit();
        editor.putString(AGE_GROUP, ageGroup);
        editor.putString(AGE_GROUP_ID, ids[ageGroupIndex]);
        editor.apply();
    }

    public String getEmail() {
        return preferences.getString(EMAIL, null);
    }

    public String getGender() {
        return preferences.getString(GENDER, null);
    }

    public String getAgeGroup() {
        return preferences.getString(AGE_GROUP, null);
    }

    public String getAgeGroupId() {
        return preferences.getString(AGE_GROUP_ID, null);
    }

    public boolean hasRun() {
        return preferences.getBoolean(HAS_RUN, false);
    }
}
