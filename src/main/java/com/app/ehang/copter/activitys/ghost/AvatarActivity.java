/*
 * Screen with no members of its own, built on GhostBaseActivity's shared state.
 */
package com.app.ehang.copter.activitys.ghost;

import com.app.ehang.copter.activitys.ghost.base.GhostBaseActivity;

public class AvatarActivity extends GhostBaseActivity {
}
