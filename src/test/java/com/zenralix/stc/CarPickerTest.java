/*
 * These tests check the car picker. pick opens ChooseCarStyleActivity with the given intent, waits
 * for the brand list and taps a brand by its text. It then taps a model in the popup that the
 * brand tap opens, and drains the main looper. With no activity_type, the picker returns the model
 * as its result. With type 1 it starts CarModelActivity, where a style and then a year are chosen;
 * the choice is broadcast and also stored in MyContast.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenralix.stc.activity.CarModelActivity;
import com.zenralix.stc.activity.ChooseCarStyleActivity;
import com.zenralix.stc.adapter.ChooseCarAdapter;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.util.MyContast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarPickerTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Phone.boot();
	}

	/** Opens the picker, waits for the brands (24), taps the brand and then the model in the popup (25). */
	private ChooseCarStyleActivity pick(Intent intent, String brand, String model) {
		ChooseCarStyleActivity chooser = Robolectric.buildActivity(ChooseCarStyleActivity.class, intent).setup().get();
		ListView brands = (ListView) chooser.findViewById(R.id.lv_car_list);
		Phone.waitFor(() -> brands.getAdapter().getCount() > 0);
		// indexOf turns the brand name into its list position, counting letter titles, so the name
		// must be present in the list.
		brands.performItemClick(null, rows(brands).indexOf(brand), 0);
		Phone.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
		ListView models = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_class_list1);
		models.performItemClick(null, rows(models).indexOf(model), 0);
		// Runs queued main-thread work, so the result or the next activity from the model tap
		// exists before pick returns.
		shadowOf(Looper.getMainLooper()).idle();
		return chooser;
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item, title rows included, must be an OptionsBean, or this cast fails.
			out.add(((OptionsBean) list.getAdapter().getItem(i)).getText());
		}
		return out;
	}

	/** Type 0: brands under letter titles; the picked model comes back as "car_result". */
	@Test
	public void returnsPickedModel() {
		ChooseCarStyleActivity chooser = pick(new Intent(), "奥迪", "A6L");
		ListView brands = (ListView) chooser.findViewById(R.id.lv_car_list);
		// Letter titles share the list with the brands, each placed before the brands it heads.
		assertEquals("[A, 奥迪, B, 宝马, 奔驰, 本田, D, 大众, F, 丰田, 福特, X, 现代]", rows(brands).toString());
		ChooseCarAdapter adapter = (ChooseCarAdapter) brands.getAdapter();
		// Title rows are disabled so only brands can be tapped: position 0 is A, 1 is 奥迪 and 6 is
		// D.
		assertTrue(!adapter.isEnabled(0) && adapter.isEnabled(1) && !adapter.isEnabled(6));
		// slow scrolling reports the same first row again and again; back above D the bar shows B
		for (int first : new int[] { 1, 3, 7, 7, 7, 5 }) {
			// Feeds first visible positions 1, 3, 7, 7, 7, 5, with 5 of 13 rows visible. The last
			// one, 5, is 本田, which sits under B, so the letter bar must read B.
			shadowOf(brands).getOnScrollListener().onScroll(brands, first, 5, 13);
		}
		assertEquals("B", ((TextView) chooser.findViewById(R.id.tv_car_xufu)).getText().toString());
		Phone.leaveBeforeReply(ChooseCarStyleActivity.class, new Intent());
		// Result code -1 is Activity.RESULT_OK, and the picker has finished itself.
		assertTrue(chooser.isFinishing() && shadowOf(chooser).getResultCode() == -1);
		OptionsBean car = (OptionsBean) shadowOf(chooser).getResultIntent().getSerializableExtra("car_result");
		assertEquals("102 A6L", car.getValue() + " " + car.getText());
	}

	/** Other types: CarModelActivity picks style and year (33) and broadcasts "action_two_hand". */
	@Test
	public void picksStyleAndYearForValuation() {
		ChooseCarStyleActivity chooser = pick(new Intent().putExtra("activity_type", 1), "大众", "迈腾");
		// With activity_type 1 the picker stays open while the model screen runs.
		assertTrue(!chooser.isFinishing());
		// peek reads the started intent without removing it from the queue.
		Phone.leaveBeforeReply(CarModelActivity.class, shadowOf(chooser).peekNextStartedActivity());
		CarModelActivity model = Phone.follow(chooser, CarModelActivity.class);
		ListView list = (ListView) model.findViewById(R.id.lv_car_list);
		// The list first holds the chosen model's 3 styles; row 2 is last year's sport style.
		Phone.waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("大众 迈腾", ((TextView) model.findViewById(R.id.tv_carstyle_name)).getText().toString());
		int year = LocalDate.now().getYear() - 1;
		assertEquals(year + "款 运动型", rows(list).get(2));
		// Tapping a style refills the same list with years, and row 0 then reads last year.
		list.performItemClick(null, 2, 0);
		assertEquals(year + "年", rows(list).get(0));
		// Row 1 is the year before row 0, which is why the broadcast below expects year - 1.
		list.performItemClick(null, 1, 0);

		Intent sent = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "action_two_hand".equals(i.getAction())).findFirst().get();
		// All ids come back as strings: model 502, style 5023, and the picked year itself as the
		// year id.
		assertEquals("502 5023 " + (year - 1), sent.getStringExtra("modelId") + " " + sent.getStringExtra("carModelStyleId")
				+ " " + sent.getStringExtra("carModelProductYearId"));
		// The stored summary joins brand, model, style and year, with one or more spaces before
		// the year.
		assertTrue(MyContast.twoHandCarModel.toString().matches("大众 迈腾 " + year + "款 运动型 +" + (year - 1) + "年"));
		// Picking the year closes both the model screen and the picker.
		assertTrue(model.isFinishing() && chooser.isFinishing());
	}
}
