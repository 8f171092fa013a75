package com.obmelor.xianxia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for Unity's UnityPlayerActivity, the game activity: a plain screen with no engine.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("UnityPlayerActivity");
        setContentView(view);
    }
}
