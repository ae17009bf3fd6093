/*
 * Shows the guide layout, whose single button opens MainActivity and closes the guide.
 */
package com.elsator.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;

/** First-run page: its button opens MainActivity. */
public class GuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                // Finishing here removes the guide from the back stack, so Back on the main screen
                // does not return to it.
                finish();
            }
        });
    }
}
