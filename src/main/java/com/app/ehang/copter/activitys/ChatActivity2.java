/*
 * Screen that holds chat state statically: the user being chatted with and unread counts per user
 * id, which other screens update.
 */
package com.app.ehang.copter.activitys;

import com.app.ehang.copter.activitys.base.BaseActivity;
import com.app.ehang.copter.bean.BadgeBean;

import java.util.HashMap;
import java.util.Map;

public class ChatActivity2 extends BaseActivity {

	public static String currentUser;
	public static Map<String, BadgeBean> badgeBeans = new HashMap<String, BadgeBean>();
}
