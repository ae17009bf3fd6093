/*
 * Base class for screens that show only the shared title bar. A subclass passes its title to the
 * constructor; onCreate then inflates activity_shell, sets that title and makes the back button
 * call finish().
 */
package com.elsator.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;

/**
 * A screen these parts only open: the common title bar with its name and back.
 */
public abstract class ShellActivity extends BaseActivity {
    /**
     * Fixed at construction, before onCreate runs, so it is ready when the title bar is filled.
     */
    private final String title;

    /**
     * Each shown subclass calls this from its public no-argument constructor, which the system
     * needs in order to create an activity.
     */
    protected ShellActivity(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shell);
        ((TextView) findViewById(R.id.title_name)).setText(title);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
