// Stand-in for xUtils' ViewUtils: binds @ViewInject fields and @OnClick methods of a target to views under a root view.
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(final Object target, View root) {
		try {
			for (Field f : target.getClass().getDeclaredFields()) {
				ViewInject inject = f.getAnnotation(ViewInject.class);
				if (inject != null) {
					f.setAccessible(true);
					f.set(target, root.findViewById(inject.value()));
				}
			}
		} catch (IllegalAccessException e) {
			// An inaccessible field aborts injection here with a RuntimeException, whereas xUtils
			// catches and logs such failures and goes on.
			throw new RuntimeException(e);
		}
		for (final Method m : target.getClass().getDeclaredMethods()) {
			OnClick onClick = m.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			m.setAccessible(true);
			for (int id : onClick.value()) {
				root.findViewById(id).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							m.invoke(target, v);
						} catch (ReflectiveOperationException e) {
							throw new RuntimeException(e);
						}
					}
				});
			}
		}
	}
}
