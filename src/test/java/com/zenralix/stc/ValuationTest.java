/*
 * Tests the used-car valuation form in TwoHeadCarActivity under Robolectric, on a fixed screen
 * size. pick() stands in for the model picker, type() fills the text fields, and the purchase date
 * comes from the wheel dialog. The report button then either toasts the first missing field or
 * starts ReportResultActivity, which lookReport() opens and returns.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbetec.widget.WheelMaxView;
import com.zenralix.stc.activity.ChooseCarStyleActivity;
import com.zenralix.stc.activity.ReportResultActivity;
import com.zenralix.stc.activity.TwoHeadCarActivity;
import com.zenralix.stc.util.MyContast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ValuationTest {

	private TwoHeadCarActivity car;

	@Before
	public void setUp() throws Exception {
		Phone.boot();
		// pick() appends to this static buffer. Without emptying it first, a label left by an
		// earlier test would stay in front of the new one and break the label check.
		MyContast.twoHandCarModel.setLength(0);
		car = Robolectric.buildActivity(TwoHeadCarActivity.class).setup().get();
	}

	/** Picked model, price, mileage and a date from the wheels give a price (34); price 0 gives the failure view. */
	@Test
	public void valuesCarAndShowsReport() {
		car.findViewById(R.id.ll_choose_car).performClick();
		Intent picker = shadowOf(car).getNextStartedActivity();
		assertEquals(ChooseCarStyleActivity.class.getName(), picker.getComponent().getClassName());
		// A missing activity_type extra reads as 0 and fails the assertion.
		assertEquals(1, picker.getIntExtra("activity_type", 0));
		pick();
		assertEquals("大众 迈腾 2024款 舒适型 1.8T 2020年", ((TextView) car.findViewById(R.id.tv_car_modle)).getText().toString());
		type(R.id.et_pay_price, "20");
		assertEquals("公里", ((EditText) car.findViewById(R.id.et_mileage)).getHint().toString());
		type(R.id.et_mileage, "30000");
		car.findViewById(R.id.ll_pay_date).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelMaxView year = (WheelMaxView) dialog.findViewById(R.id.year);
		// The date this sets depends on the wheel items. The test only needs a date the form
		// accepts.
		year.setCurrentItem(year.getCurrentItem() - 3);
		((WheelMaxView) dialog.findViewById(R.id.month)).setCurrentItem(0);
		((WheelMaxView) dialog.findViewById(R.id.day)).setCurrentItem(0);
		dialog.findViewById(R.id.confirm_btn).performClick();
		// Polls until the date text reads year-month-day. The month and day may each have one or
		// two digits.
		Phone.waitFor(() -> ((TextView) car.findViewById(R.id.tv_pay_date)).getText().toString().matches("\\d{4}-\\d+-\\d+"));

		ReportResultActivity report = lookReport();
		String price = ((TextView) report.findViewById(R.id.tv_price)).getText().toString();
		// The price is used as the assertion message, so a failure shows the value. Any
		// two-decimal value strictly between 5 and 20 passes.
		assertTrue(price, price.matches("\\d+\\.\\d\\d") && Double.parseDouble(price) < 20 && Double.parseDouble(price) > 5);
		assertEquals(View.VISIBLE, report.findViewById(R.id.rl_success_report).getVisibility());
		assertEquals(View.GONE, report.findViewById(R.id.rl_fail_report).getVisibility());

		// Only the price changes; model, mileage and date stay filled, so the price of 0 is what
		// leads to the failure view.
		type(R.id.et_pay_price, "0");
		ReportResultActivity failed = lookReport();
		assertEquals(View.VISIBLE, failed.findViewById(R.id.rl_fail_report).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.rl_success_report).getVisibility());
		assertEquals("重新估价", ((TextView) failed.findViewById(R.id.tv_sure_report)).getText().toString());
		failed.findViewById(R.id.tv_sure_report).performClick();
		assertTrue(failed.isFinishing());
	}

	/** The field checks: each missing field, in the order model, price, mileage, date, is named and no request goes out. */
	@Test
	public void missingFieldsAreNamedInOrder() {
		// Each step fills one more field, so the toast moves on to the next missing field.
		// Reordering the form's checks would change which toast appears first.
		report("请选择车型");
		pick();
		report("请输入购买价格");
		type(R.id.et_pay_price, "20");
		report("请输入当前里程");
		type(R.id.et_mileage, "30000");
		report("请输入购车日期");
	}

	private void report(String toast) {
		car.findViewById(R.id.tv_look_report).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// If no activity has started after the pause, the click stopped at the toast.
		Phone.pass(300);
		assertNull(shadowOf(car).getNextStartedActivity());
	}

	private ReportResultActivity lookReport() {
		car.findViewById(R.id.tv_look_report).performClick();
		// peek leaves the intent in the queue, so it is still there when Phone.follow runs.
		Phone.waitFor(() -> shadowOf(car).peekNextStartedActivity() != null);
		return Phone.follow(car, ReportResultActivity.class);
	}

	/** What CarModelActivity leaves after the last pick: the label in MyContast and the "action_two_hand" broadcast. */
	private void pick() {
		MyContast.twoHandCarModel.append("大众 迈腾 2024款 舒适型 1.8T 2020年");
		car.sendBroadcast(new Intent("action_two_hand").putExtra("modelId", "502").putExtra("carModelStyleId", "5021")
				.putExtra("carModelDisplacementId", "2").putExtra("carModelProductYearId", "2020"));
		Phone.pass(50);
	}

	private void type(int id, String text) {
		((EditText) car.findViewById(id)).setText(text);
	}
}
