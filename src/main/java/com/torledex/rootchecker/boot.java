/*
 * Splash screen that, 300 ms after onCreate, runs the root, broken-su and BusyBox checks and
 * writes each outcome as a boolean to the preference file. It then starts MainActivity, whose tabs
 * read those flags back. The package-name test runs before the delayed work is posted, so on a
 * mismatch onCreate throws and no checks run.
 */
package com.torledex.rootchecker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.torledex.rootchecker.tools.PreferenceBuilder;
import com.torledex.rootchecker.tools.RootChecker;
import com.jaeger.library.StatusBarUtil;

public class boot extends AppCompatActivity {
    private RootChecker mChecker;
    private PreferenceBuilder mBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boot);

        StatusBarUtil.setColorNoTranslucent(
                this,
                ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark)
        );

        // Tamper-checking to avoid modification of apk from third parties
        if(!getPackageName().equals("com.example.rootchecker"))
            throw new RuntimeException("APK file modified, packageName mismatch");

        // new Handler() binds to the looper of the thread running onCreate, the main thread, so
        // the posted checks run on the UI thread after the delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                /*
                    Save the check results so the other screens
                    don't have to repeat the shell checks
                 */
                mBuilder = new PreferenceBuilder(getBaseContext(), PreferenceBuilder.DefaultFilename);
                mChecker = new RootChecker(boot.this, getBaseContext());
                mBuilder.putBoolean("isBusyBox", mChecker.isBusyboxInstalled());
                mBuilder.putBoolean("isRoot", mChecker.checkRoot());
                mBuilder.putBoolean("isBroken", mChecker.checkForBrokenBin());
                mBuilder.putBoolean("isBusyBoxInstalled", mChecker.isBusyboxInstalled());

                // boot is not finished here, so it remains beneath MainActivity in the task.
                Intent i = new Intent(boot.this, MainActivity.class);
                startActivity(i);
            }
        }, 300);
    }
}
