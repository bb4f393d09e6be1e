package com.RalveTra;

import android.app.Activity;

/**
 * Base activity of the secondary screens. It sets no content, so that subclasses may request window
 * features before their own setContentView; they use only Activity's own members.
 */
public class SwipeBackActivity extends Activity {
}
