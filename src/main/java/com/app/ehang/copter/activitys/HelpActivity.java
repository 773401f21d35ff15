/*
 * Screen with no members of its own, reached from the help button, built on BaseActivity.
 */
package com.app.ehang.copter.activitys;

import com.app.ehang.copter.activitys.base.BaseActivity;

public class HelpActivity extends BaseActivity {
}
