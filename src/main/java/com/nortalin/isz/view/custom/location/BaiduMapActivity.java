/*
 * An empty Activity subclass with no fields or overridden methods.
 */
package com.nortalin.isz.view.custom.location;

import android.app.Activity;

public class BaiduMapActivity extends Activity {
}
