/*
 * Screen with no members of its own, opened by the camera button and built on BaseActivity.
 */
package com.app.ehang.copter.activitys.camera.activitys;

import com.app.ehang.copter.activitys.base.BaseActivity;

public class ThumbnailActivity extends BaseActivity {
}
