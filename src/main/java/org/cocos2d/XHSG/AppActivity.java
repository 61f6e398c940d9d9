/*
 * Relays the activity's create, resume and permission-result callbacks to the shared App class,
 * passing this activity, each after the Activity superclass has handled the callback.
 */
package org.cocos2d.XHSG;

import android.app.Activity;
import android.os.Bundle;

import com.xh.base.App;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called only after super.onCreate, so App receives an activity that has already been
        // created.
        App.initInActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.onResume(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        App.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
