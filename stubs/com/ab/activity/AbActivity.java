// Stand-in for AndBase's AbActivity: a FragmentActivity that binds @AbIocView fields and click methods after setContentView.
package com.ab.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.ab.view.ioc.AbIocView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AbActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initIocView();
	}

	/** 返回View(不是泛型)，与旧版SDK的Activity.findViewById一致 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 绑定本类及父类(到AbActivity为止)中带@AbIocView的字段；布局中没有的view不绑定 */
	private void initIocView() {
		try {
			for (Class<?> c = getClass(); c != AbActivity.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					AbIocView ioc = f.getAnnotation(AbIocView.class);
					View view = ioc == null ? null : findViewById(ioc.id());
					if (view == null) {
						continue;
					}
					f.setAccessible(true);
					f.set(this, view);
					if (ioc.click().length() > 0) {
						final Method m = findClickMethod(ioc.click());
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									m.invoke(AbActivity.this, v);
								} catch (ReflectiveOperationException e) {
									throw new RuntimeException(e);
								}
							}
						});
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private Method findClickMethod(String name) throws NoSuchMethodException {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, View.class);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// 在父类中继续查找
			}
		}
		throw new NoSuchMethodException(name);
	}
}
