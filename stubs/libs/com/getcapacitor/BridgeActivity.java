// Stand-in for Capacitor's BridgeActivity (web-app host activity): a plain Activity, so the unused template
// MainActivity compiles; it hosts no web bridge.
package com.getcapacitor;

import android.app.Activity;

public class BridgeActivity extends Activity {
}
