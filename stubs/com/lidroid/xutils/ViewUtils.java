/* Stand-in for xUtils 2's ViewUtils (no registry serves xUtils here): injects views and click handlers. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	/**
	 * Unlike xUtils 2, which also applies a ContentView class annotation, this stub handles only
	 * ViewInject fields and OnClick methods.
	 */
	public static void inject(final Activity activity) {
		try {
			for (Field field : activity.getClass().getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					field.setAccessible(true);
					field.set(activity, activity.findViewById(viewInject.value()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		for (final Method method : activity.getClass().getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			for (int id : onClick == null ? new int[0] : onClick.value()) {
				activity.findViewById(id).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							method.invoke(activity, v);
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
					}
				});
			}
		}
	}
}
