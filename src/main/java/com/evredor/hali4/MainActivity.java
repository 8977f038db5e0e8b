package com.evredor.hali4;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.evredor.hali4.models.Flags;
import com.evredor.hali4.models.UserData;

/**
 * The app's screen after login: an action bar, a progress bar and the container that every screen
 * is shown in. LoginActivity hands it the logged-in user as the "object" extra.
 */
public class MainActivity extends AppCompatActivity {

    private UserData userData;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progress_bar);
        userData = (UserData) getIntent().getSerializableExtra(Flags.OBJECT);
    }

    public UserData getUserData() {
        return userData;
    }

    public ActionBar getActionBarMain() {
        return getSupportActionBar();
    }

    public void displayProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }
}
