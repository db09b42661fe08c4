/*
 * Robolectric tests for the estate screen: the building list with its area and price spinners, its
 * search and its detail page, the provident-fund query reached from both the estate tab and the
 * life tab, and the laws list. openEstate waits for more than one adapter entry, because the
 * footer alone is one. rows, names and count turn a list into text that the assertions compare,
 * and other test classes reuse rows. Every test turns on Robolectric's real spinner selection
 * before it runs and clears it afterwards.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.Ixbeto.wrielesskunshan.android.activity.AccumulationFundQuery;
import com.Ixbeto.wrielesskunshan.android.activity.EstateInformation;
import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;

import kunshan.backend.VerifyCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Estate information (building list, search, detail), provident-fund query, laws. */
@RunWith(RobolectricTestRunner.class)
public class EstateTest extends AppTest {

	/** Opens the estate screen from the home tab's tile and waits for the first page of buildings. */
	static EstateInformation openEstate() throws Exception {
		// Starting from MainActivity keeps the home tile's click in every test that opens the
		// screen this way.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_estate).performClick();
		EstateInformation estate = follow(main);
		final ListView list = (ListView) estate.findViewById(R.id.building_introduction_items);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return estate;
	}

	/** The texts of every row of a list (its footer too), row by row. */
	static String rows(ListView list) {
		// Each row's newlines become spaces, so one row is one line; the footer is included, e.g.
		// ten buildings give eleven lines, the last being the footer's hint.
		StringBuilder out = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.append(texts(adapter.getView(i, null, list)).replace('\n', ' ')).append('\n');
		}
		return out.toString();
	}

	static int count(String text, String part) {
		// Occurrences are counted by splitting with limit -1, which keeps trailing empty pieces:
		// "a x a" split on "a" gives three pieces, so two occurrences; part is read as a regular
		// expression.
		return text.split(part, -1).length - 1;
	}

	@Before
	public void spinnersAsOnADevice() {
		// A spinner choice reaches the listener once, through the layout, not also straight from setSelection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void spinnersAsBefore() {
		// The property is cleared so it does not carry into other test classes run in the same
		// JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void buildingListFiltersAndPages() throws Exception {
		EstateInformation estate = openEstate();
		final ListView list = (ListView) estate.findViewById(R.id.building_introduction_items);
		String first = rows(list);
		// Newest first, ten a page, then the footer.
		assertTrue(first, first.startsWith("玉山广场商铺 玉山镇人民路1号 21000元/㎡ 玉山镇 待售"));
		// Eleven adapter entries: ten buildings and the footer.
		assertEquals(first, 11, list.getAdapter().getCount());
		assertFalse(first, first.contains("亭林雅苑"));

		ListAdapter adapter = list.getAdapter();
		// The last adapter entry is the footer; clicking it asks for the next page, which adds two
		// buildings for 13 entries.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		await(() -> list.getAdapter().getCount() == 13);
		String all = rows(list);
		assertTrue(all, all.contains("娄江春晓") && all.contains("亭林雅苑"));
		// The first building appears once, so the second page repeats no row of the first.
		assertEquals(all, 1, count(all, "玉山广场商铺"));

		Spinner area = (Spinner) estate.findViewById(R.id.buliding_introduction_area);
		assertEquals("区域不限", area.getItemAtPosition(0).toString());
		area.setSelection(indexOf(area, "玉山镇"));
		// The area filter leaves three buildings plus the footer.
		await(() -> list.getAdapter().getCount() == 4);
		assertEquals("玉山广场商铺 娄江春晓 亭林雅苑", names(list));
		Spinner price = (Spinner) estate.findViewById(R.id.buliding_introduction_price);
		// The price choice narrows the area result to one building plus the footer, so the two
		// spinners apply together.
		price.setSelection(indexOf(price, "8000-12000元"));
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("娄江春晓", names(list));
	}

	/** The building names a list shows. */
	static String names(ListView list) {
		// Each rows line gives its text before the first space, which is the building name; the
		// footer line's first token is its hint, so the trailing replace removes it, e.g. two
		// buildings and a footer give just the two names.
		StringBuilder out = new StringBuilder();
		for (String row : rows(list).split("\n")) {
			out.append(out.length() > 0 ? " " : "").append(row.split(" ")[0]);
		}
		return out.toString().replace(" 查看更多", "");
	}

	/**
	 * Matches items by their toString text and throws AssertionError when none matches, so a
	 * missing option fails the test and names the text.
	 */
	static int indexOf(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (text.equals(spinner.getItemAtPosition(i).toString())) {
				return i;
			}
		}
		throw new AssertionError(text + " not offered");
	}

	@Test
	public void buildingSearchChecksTheFieldAndReplacesTheList() throws Exception {
		EstateInformation estate = openEstate();
		ListView list = (ListView) estate.findViewById(R.id.building_introduction_items);
		EditText search = (EditText) estate.findViewById(R.id.building_introduction_edit);
		search.setText("  ");
		estate.findViewById(R.id.select_building_introduction).performClick();
		// A blank search is refused with the field error, and the list is left as it was.
		assertEquals("请输入检索内容", search.getError());

		search.setText("花桥");
		estate.findViewById(R.id.select_building_introduction).performClick();
		// The search gives two results plus the footer.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals("绿地花桥城 花桥金融港公寓", names(list));

		// After a search, a filter reloads the list and its paging goes on by the filter.
		search.setText("亭林");
		estate.findViewById(R.id.select_building_introduction).performClick();
		await(() -> "亭林雅苑".equals(names(list)));
		Spinner area = (Spinner) estate.findViewById(R.id.buliding_introduction_area);
		area.setSelection(indexOf(area, "花桥"));
		await(() -> "绿地花桥城 花桥金融港公寓".equals(names(list)));
		ListAdapter adapter = list.getAdapter();
		// The footer click asks for the next page under the area filter, and since no more
		// buildings match, the names stay the same.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
		// The footer shows its hint again when the page has come.
		await(() -> texts(adapter.getView(adapter.getCount() - 1, null, list)).contains("查看更多"));
		assertEquals("绿地花桥城 花桥金融港公寓", names(list));
	}

	/** A refused page, by filter or by search, shows the failure toast; the next filter or search loads. */
	@Test
	public void aRefusedPageDoesNotStopTheList() throws Exception {
		EstateInformation estate = openEstate();
		ListView list = (ListView) estate.findViewById(R.id.building_introduction_items);
		Spinner area = (Spinner) estate.findViewById(R.id.buliding_introduction_area);
		// Refusing the list1 action makes the area filter's reload fail.
		try (AutoCloseable refused = refuse("/house.aspx", "list1")) {
			area.setSelection(indexOf(area, "玉山镇"));
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		Spinner price = (Spinner) estate.findViewById(R.id.buliding_introduction_price);
		// The price choice reloads with both filters and yields the same single building as in the
		// paging test, so the area choice kept its value through the failed load.
		price.setSelection(indexOf(price, "8000-12000元"));
		await(() -> "娄江春晓".equals(names(list)));

		((EditText) estate.findViewById(R.id.building_introduction_edit)).setText("花桥");
		// The toast is reset so the wait below cannot match the earlier failure toast.
		ShadowToast.reset();
		// The search uses the list2 action, so refusing it makes only the search fail.
		try (AutoCloseable refused = refuse("/house.aspx", "list2")) {
			estate.findViewById(R.id.select_building_introduction).performClick();
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		estate.findViewById(R.id.select_building_introduction).performClick();
		await(() -> "绿地花桥城 花桥金融港公寓".equals(names(list)));
	}

	/** A refused first page leaves no list; a search then loads one. */
	@Test
	public void aSearchLoadsAfterARefusedFirstPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The refusal is opened before the tile click so the screen's very first page fails, and
		// it is closed by hand once the toast has shown.
		AutoCloseable refused = refuse("/house.aspx", "list1");
		main.findViewById(R.id.main_activity_estate).performClick();
		EstateInformation estate = follow(main);
		await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		refused.close();
		ListView list = (ListView) estate.findViewById(R.id.building_introduction_items);
		((EditText) estate.findViewById(R.id.building_introduction_edit)).setText("花桥");
		estate.findViewById(R.id.select_building_introduction).performClick();
		// The adapter null check covers a list that the failed first page left without an adapter.
		await(() -> list.getAdapter() != null && "绿地花桥城 花桥金融港公寓".equals(names(list)));
	}

	/** A next page the server refuses shows the failure toast, and the next pull loads it. */
	@Test
	public void aRefusedNextPageDoesNotStopThePaging() throws Exception {
		EstateInformation estate = openEstate();
		ListView list = (ListView) estate.findViewById(R.id.building_introduction_items);
		try (AutoCloseable refused = refuse("/house.aspx", "list1")) {
			// The next-page request also uses the list1 action; after the toast, a second loadMore
			// reaches 13 entries, as in the paging test.
			loadMore(list);
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		loadMore(list);
		await(() -> list.getAdapter().getCount() == 13);
	}

	@Test
	public void buildingDetailOpensFromARow() throws Exception {
		EstateInformation estate = openEstate();
		ListView list = (ListView) estate.findViewById(R.id.building_introduction_items);
		// Row 1 opens the second building; its fields fill in later, so the name view must both
		// exist and be non-empty.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		await(() -> estate.findViewById(R.id.building_introduction_info_name) != null
				&& ((TextView) estate.findViewById(R.id.building_introduction_info_name)).getText().length() > 0);
		// getRootView reaches the whole window, so texts covers every label and value on the
		// detail page in layout order.
		View detail = estate.findViewById(R.id.building_introduction_info_property_cost).getRootView();
		String shown = texts(detail);
		assertTrue(shown, shown.contains("千灯古镇商铺\n均价：\n16800元/㎡\n开盘时间：2014-12-18"));
		assertTrue(shown, shown.contains("开发商：") && shown.contains("物业费："));

		// Back from the detail page keeps the activity open and shows the list again.
		estate.findViewById(R.id.btn_back_estate_information).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(estate.isFinishing());
		assertTrue(list.isShown());
	}

	@Test
	public void providentFundQueryFromTheEstateTab() throws Exception {
		EstateInformation estate = openEstate();
		estate.findViewById(R.id.estate_fragment_layout_accumulation_fund_query).performClick();
		ImageView image = (ImageView) estate.findViewById(R.id.image_accumulationund_query_code);
		await(() -> image.getDrawable() != null);
		EditText id = (EditText) estate.findViewById(R.id.ID_Number_edit);
		EditText account = (EditText) estate.findViewById(R.id.Accumulation_fund_account_edit);
		EditText code = (EditText) estate.findViewById(R.id.accumulationund_query_verification_code);
		View query = estate.findViewById(R.id.query_accumulationund_query);
		// Validation goes in field order: ID number, then fund account, then code, and each field
		// is flagged only once the ones before it are filled.
		query.performClick();
		assertEquals("请输入证件号码", id.getError());
		id.setText("320583198203154417");
		query.performClick();
		assertEquals("请输入公积金账号", account.getError());
		account.setText("0102345678");
		query.performClick();
		assertEquals("请输入验证码", code.getError());

		// A wrong code: the server's message, then a new code image.
		String shownCode = VerifyCodes.latest("provident");
		// Appending a digit makes a code that differs from the one issued.
		code.setText(shownCode + "9");
		query.performClick();
		// Both the error toast and a newly issued code are awaited, because the wrong code brings
		// a new image as well as the message.
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) && !shownCode.equals(VerifyCodes.latest("provident")));

		code.setText(VerifyCodes.latest("provident"));
		query.performClick();
		await(() -> estate.findViewById(R.id.accumulationund_query_info_customer_name) != null);
		String shown = texts(estate.findViewById(R.id.accumulationund_query_info_customer_name).getRootView());
		assertTrue(shown, shown.contains("王建国") && shown.contains("48620.35") && shown.contains("12%"));
	}

	@Test
	public void providentFundQueryFromTheLifeTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_activity_radiobutton_life_page)).setChecked(true);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.main_activity_life_accumulation_fund_query).performClick();
		AccumulationFundQuery fund = follow(main);
		ImageView image = (ImageView) fund.findViewById(R.id.image_accumulationund_query_code);
		await(() -> image.getDrawable() != null);
		((EditText) fund.findViewById(R.id.ID_Number_edit)).setText("320583198203154417");
		((EditText) fund.findViewById(R.id.Accumulation_fund_account_edit)).setText("0102345679");
		EditText code = (EditText) fund.findViewById(R.id.accumulationund_query_verification_code);
		code.setText(VerifyCodes.latest("provident"));
		// The current drawable is kept so the test can see it replaced once the answer comes.
		Object firstImage = image.getDrawable();
		fund.findViewById(R.id.query_accumulationund_query).performClick();
		await(() -> "证件号码或公积金账号不正确".equals(ShadowToast.getTextOfLatestToast()));

		// Each answer brings a new code image, and so does a tap on it.
		await(() -> image.getDrawable() != firstImage);
		Object shownImage = image.getDrawable();
		image.performClick();
		await(() -> image.getDrawable() != shownImage);
		((EditText) fund.findViewById(R.id.Accumulation_fund_account_edit)).setText("0102345678");
		code.setText(VerifyCodes.latest("provident"));
		fund.findViewById(R.id.query_accumulationund_query).performClick();
		await(() -> fund.findViewById(R.id.accumulationund_query_info_customer_name) != null);
		String shown = texts(fund.findViewById(R.id.accumulationund_query_info_customer_name).getRootView());
		assertTrue(shown, shown.contains("王建国") && shown.contains("昆山市玉山精密机械有限公司"));
		// Kept for the next visit.
		assertEquals("0102345678", fund.getSharedPreferences("AccumulationundInfo", 0).getString("accumulationFundAccount", null));
	}

	@Test
	public void lawsFromTheStaticDatabase() throws Exception {
		EstateInformation estate = openEstate();
		estate.findViewById(R.id.estate_fragment_layout_laws_and_regulations).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView laws = (ListView) estate.findViewById(R.id.laws_and_regulations_items);
		// names works on this list too, because each row's first space-separated token is its
		// title.
		assertEquals("城市房地产管理法要点 商品房销售须知 住房公积金缴存与提取说明 房屋租赁登记备案办法要点", names(laws));
		// Row 2 shows its article with title, date and body in sequence.
		laws.performItemClick(laws.getAdapter().getView(2, null, laws), 2, 2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String shown = texts(estate.getWindow().getDecorView());
		assertTrue(shown, shown.contains("住房公积金缴存与提取说明\n2014-04-02\n职工和所在单位按月缴存住房公积金"));
	}
}
