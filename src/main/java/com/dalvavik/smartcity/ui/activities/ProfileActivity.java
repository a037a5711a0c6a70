package com.dalvavik.smartcity.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalvavik.smartcity.R;
import com.dalvavik.smartcity.util.Misc;
import com.dalvavik.smartcity.util.UserInfo;

/**
 * The launcher. On the first start it asks for the profile that every submission carries; once
 * that is saved, later starts go straight to the home screen.
 */
public class ProfileActivity extends AppCompatActivity {
    private EditText emailET;
    private Spinner genderSP, ageSP;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = new UserInfo(this);
        if (userInfo.hasRun()) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_profile);

        emailET = findViewById(R.id.emailET);
        genderSP = findViewById(R.id.genderSP);
        ageSP = findViewById(R.id.ageSP);
        Button saveBt = findViewById(R.id.saveBt);

        emailET.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Misc.hideKeyboardFrom(this, v);
                return true;
            }
            return false;
        });

        saveBt.setOnClickListener(v -> {
            userInfo.saveEmailAddress(emailET.getText().toString());
            userInfo.saveGender(genderSP.getSelectedItem().toString());
            // The age group labels are in the order of R.array.age_group_id.
            userInfo.saveAgeGroup(ageSP.getSelectedItem().toString(), ageSP.getSelectedItemPosition());
            userInfo.setHasRun(true);
            openHome();
        });
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
