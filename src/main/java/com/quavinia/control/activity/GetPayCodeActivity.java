/*
 * Declares an Activity with no members of its own, so every Activity default applies.
 */
package com.quavinia.control.activity;

import android.app.Activity;

public class GetPayCodeActivity extends Activity {

}
