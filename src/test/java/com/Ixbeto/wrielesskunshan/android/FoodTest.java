package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.activity.Food;
import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Food: shops near the location fix, filters, search, banner, shop detail, comments. */
@RunWith(RobolectricTestRunner.class)
public class FoodTest extends AppTest {

	/** From the life tab's food tile: the shops nearest the fix first, ten a page, then the rest. */
	@Test
	public void shopListAfterLocationFixPagesOn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_radiobutton_life_page).performClick();
		idle();
		main.findViewById(R.id.main_activity_life_food).performClick();
		Food food = follow(main);
		final ListView shops = shops(food);
		assertEquals("萧林路披萨工坊\n人均/65元\n披萨\n亲子\n地址:萧林中路500号\n", row(shops, 0));
		assertTrue(row(shops, 9).startsWith("千灯本帮菜馆\n"));
		loadMore(shops);
		await(() -> rows(shops) == 14);
		assertTrue(row(shops, 10).startsWith("花桥海鲜大排档\n"));
		assertTrue(row(shops, 13).startsWith("周庄阿婆茶馆\n"));
	}

	/**
	 * Area, type and sort reload the list from its first page; the first entry of each means all.
	 * Spinners are set as their drop-down sets them, once (Robolectric's setSelection(int) also
	 * calls the listener itself, which would load each list twice).
	 */
	@Test
	public void areaTypeAndSortFilters() throws Exception {
		Food food = food();
		final ListView shops = shops(food);
		Spinner area = (Spinner) food.findViewById(R.id.food_area);
		Spinner type = (Spinner) food.findViewById(R.id.food_type);
		Spinner sort = (Spinner) food.findViewById(R.id.food_sort_type);
		assertEquals("区域全部", area.getSelectedItem().toString());

		area.setSelection(2, false);
		await(() -> rows(shops) == 2);
		assertEquals("巴城镇", area.getSelectedItem().toString());
		assertTrue(row(shops, 0).startsWith("巴城湖鲜面馆\n") && row(shops, 1).startsWith("阳澄湖蟹庄\n"));
		type.setSelection(1, false);
		await(() -> rows(shops) == 1);
		assertTrue(row(shops, 0).startsWith("巴城湖鲜面馆\n"));
		area.setSelection(0, false);
		await(() -> rows(shops) == 2);
		assertTrue(row(shops, 0).startsWith("奥灶馆\n") && row(shops, 1).startsWith("巴城湖鲜面馆\n"));
		sort.setSelection(1, false);
		await(() -> row(shops, 0).startsWith("巴城湖鲜面馆\n人均/25元"));
		assertTrue(row(shops, 1).startsWith("奥灶馆\n人均/28元"));
	}

	/** A keyword search pages by its own results; a blank one is refused; a filter then lists by condition again. */
	@Test
	public void keywordSearch() throws Exception {
		Food food = food();
		final ListView shops = shops(food);
		EditText keyword = (EditText) food.findViewById(R.id.food_selcet_edit);
		keyword.setText("  ");
		food.findViewById(R.id.select_food).performClick();
		assertEquals("内容不能为空", String.valueOf(keyword.getError()));

		// All shops are in a "镇": 14 results, paged by the search's own cursor.
		keyword.setText("镇");
		food.findViewById(R.id.select_food).performClick();
		await(() -> rows(shops) == 10);
		loadMore(shops);
		await(() -> rows(shops) >= 14);
		idle();
		assertEquals(14, rows(shops));
		assertTrue(row(shops, 13).startsWith("周庄阿婆茶馆\n"));

		keyword.setText("蟹");
		food.findViewById(R.id.select_food).performClick();
		await(() -> rows(shops) == 1);
		assertTrue(row(shops, 0).startsWith("阳澄湖蟹庄\n"));

		// A filter lists all shops by condition again, and so does its next page.
		((Spinner) food.findViewById(R.id.food_sort_type)).setSelection(1, false);
		await(() -> rows(shops) == 10);
		assertTrue(row(shops, 0).startsWith("城东麻辣烫\n"));
		loadMore(shops);
		await(() -> rows(shops) == 14);
		assertTrue(row(shops, 13).startsWith("阳澄湖蟹庄\n"));
	}

	/** A refused banner, search or condition page shows the failure toast; the next search or filter loads, and brings the banner. */
	@Test
	public void aRefusedPageDoesNotStopTheList() throws Exception {
		Food food = food();
		ListView shops = (ListView) food.findViewById(R.id.food_items);
		ViewPager banner = (ViewPager) food.findViewById(R.id.food_list_viewpager);
		try (AutoCloseable refused = refuse("/Food.aspx", "get_food_banner_news_list")) {
			await(() -> rows(shops) == 10 && "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		((EditText) food.findViewById(R.id.food_selcet_edit)).setText("蟹");
		ShadowToast.reset();
		try (AutoCloseable refused = refuse("/Food.aspx", "query_food_list_by_keyword")) {
			food.findViewById(R.id.select_food).performClick();
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		food.findViewById(R.id.select_food).performClick();
		await(() -> rows(shops) == 1 && row(shops, 0).startsWith("阳澄湖蟹庄\n"));

		ShadowToast.reset();
		try (AutoCloseable refused = refuse("/Food.aspx", "get_food_list_by_condition")) {
			((Spinner) food.findViewById(R.id.food_area)).setSelection(2, false);
			// A failed list asks for the banner again, as long as none has come.
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()) && banner.getAdapter() != null);
		}
		((Spinner) food.findViewById(R.id.food_type)).setSelection(1, false);
		await(() -> rows(shops) == 1 && row(shops, 0).startsWith("巴城湖鲜面馆\n"));
	}

	/** A refused first list leaves the filters working, and a refused next page the next pull. */
	@Test
	public void aRefusedFirstListOrNextPageDoesNotStopTheList() throws Exception {
		Food food;
		try (AutoCloseable refused = refuse("/Food.aspx", "get_food_list_by_condition")) {
			food = food();
			ViewPager banner = (ViewPager) food.findViewById(R.id.food_list_viewpager);
			await(() -> banner.getAdapter() != null);
		}
		ListView shops = (ListView) food.findViewById(R.id.food_items);
		((Spinner) food.findViewById(R.id.food_sort_type)).setSelection(1, false);
		await(() -> rows(shops) == 10);
		ShadowToast.reset();
		try (AutoCloseable refused = refuse("/Food.aspx", "get_food_list_by_condition")) {
			loadMore(shops);
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		loadMore(shops);
		await(() -> rows(shops) == 14);
	}

	/** The comments button, hidden on the list, opens nothing there. */
	@Test
	public void noCommentsFromTheList() throws Exception {
		Food food = food();
		shops(food);
		food.findViewById(R.id.food_info_comments).performClick();
		idle();
		assertNull(shown(food, R.id.food_comments_edit));
	}

	/** The banner's web entries open their page in Food, its shop entries the shop. */
	@Test
	public void bannerOpensAPageOrAShop() throws Exception {
		Food food = food();
		shops(food);
		ViewPager banner = (ViewPager) food.findViewById(R.id.food_list_viewpager);
		assertEquals(4, banner.getAdapter().getCount());
		page(banner, 0).performClick();
		idle();
		WebView web = (WebView) shown(food.getWindow().getDecorView(), WebView.class);
		assertEquals(backend.base + "/page/foodBanners/1", shadowOf(web).getLastLoadedUrl());

		food.findViewById(R.id.btn_back_food).performClick();
		idle();
		page(banner, 1).performClick();
		await(() -> "阳澄湖蟹庄".equals(title(food)));
	}

	/** A shop's header, dishes and rooms three a page, member comments ten a page, and its phone. */
	@Test
	public void shopDetail() throws Exception {
		final Food food = food();
		final ListView shops = shops(food);
		// A tap on the banner's header row opens nothing.
		shops.performItemClick(shops.getAdapter().getView(0, null, shops), 0, 0);
		idle();
		assertEquals("美食", title(food));
		tap(shops, 5);
		await(() -> "奥灶馆".equals(title(food)));
		final ListView comments = (ListView) shown(food, R.id.food_info_member_evaluation_items);
		// The shop's details are the list's header, shown with the first comments.
		await(() -> rows(comments) == 10 && shown(food, R.id.food_info_shop_environment_viewpager) != null);
		assertEquals("人均消费: 28元", text(food, R.id.foodinfo_price));
		assertEquals("地址: 亭林路288号", text(food, R.id.foodinfo_address));
		assertEquals("电话: 0512-57550001", text(food, R.id.foodinfo_phone));
		ViewPager dishes = (ViewPager) shown(food, R.id.food_info_shop_recommend_viewpager);
		assertEquals(2, dishes.getAdapter().getCount());
		assertEquals("红油爆鱼面\n卤鸭面\n焖肉面\n", texts(page(dishes, 0)));
		dishes.setCurrentItem(1, false);
		idle();
		assertEquals("虾仁面\n", texts(page(dishes, 1)));
		ViewPager rooms = (ViewPager) shown(food, R.id.food_info_shop_environment_viewpager);
		assertEquals(1, rooms.getAdapter().getCount());
		assertEquals("大堂\n包间\n", texts(page(rooms, 0)));

		assertEquals("吃货小陈\n综合评分:4.0\n汤头比以前淡了一点。\n", row(comments, 0));
		assertEquals("花桥小李\n综合评分:4.3\n服务阿姨很热情。\n", row(comments, 9));
		loadMore(comments);
		await(() -> rows(comments) == 13);
		assertEquals("小周\n综合评分:4.5\n面汤鲜美，爆鱼酥香。\n", row(comments, 12));

		shown(food, R.id.foodinfo_phone).performClick();
		Intent dial = shadowOf(food).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0512-57550001", dial.getDataString());
	}

	/** Comments need a text and a login; a posted one leads the reloaded shop's comments. */
	@Test
	public void commentOnAShop() throws Exception {
		final Food food = food();
		final ListView shops = shops(food);
		tap(shops, 1);
		await(() -> "前进路牛排屋".equals(title(food)));
		food.findViewById(R.id.food_info_comments).performClick();
		idle();
		EditText text = (EditText) shown(food, R.id.food_comments_edit);
		shown(food, R.id.food_comments_button).performClick();
		assertEquals("内容不能为空", String.valueOf(text.getError()));

		text.setText("牛排七分熟刚好，酱汁很香。");
		shown(food, R.id.food_comments_button).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录是否跳转到登录界面", String.valueOf(shadowOf(login).getTitle()));
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(UsesrCenter.class.getName(), shadowOf(food).getNextStartedActivity().getComponent().getClassName());
		assertNull(backend.store.find("foodComments", "comment", "牛排七分熟刚好，酱汁很香。"));

		logIn(food, "前进路食客");
		((RatingBar) shown(food, R.id.ratingbar_default_flavor)).setRating(5);
		((RatingBar) shown(food, R.id.ratingbar_default_environment)).setRating(4);
		((RatingBar) shown(food, R.id.ratingbar_default_service)).setRating(3.5f);
		shown(food, R.id.food_comments_button).performClick();
		await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject stored = backend.store.find("foodComments", "comment", "牛排七分熟刚好，酱汁很香。");
		assertEquals("6", stored.getString("foodIdentify"));
		assertEquals("前进路食客", stored.getString("nickName"));
		assertEquals("3.5", stored.getString("serviceScore"));
		await(() -> {
			ListView comments = (ListView) shown(food, R.id.food_info_member_evaluation_items);
			return comments != null && rows(comments) > 0;
		});
		ListView comments = (ListView) shown(food, R.id.food_info_member_evaluation_items);
		assertEquals("前进路食客\n综合评分:4.1\n牛排七分熟刚好，酱汁很香。\n", row(comments, 0));
		food.findViewById(R.id.btn_back_food).performClick();
		idle();
		assertEquals("美食", title(food));
		assertNull(shown(food, R.id.food_comments_edit));
		assertNotNull(shown(food, R.id.food_items));
	}

	private static Food food() {
		return Robolectric.buildActivity(Food.class).setup().get();
	}

	/**
	 * The shop list once the start has loaded it and the banner: until then a dialog holds the
	 * user (the start's requests share one reply field, so nothing else may run meanwhile).
	 */
	private static ListView shops(Food food) throws Exception {
		final ListView shops = (ListView) food.findViewById(R.id.food_items);
		final ViewPager banner = (ViewPager) food.findViewById(R.id.food_list_viewpager);
		await(() -> rows(shops) == 10 && banner.getAdapter() != null);
		return shops;
	}

	/** Stores what the app's login stores in "userinfo" (LoginRegisteredFragment). */
	static void logIn(Context context, String nickName) {
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("userName", "13800000001")
				.putString("password", "123456").putString("nickName", nickName).putString("userGUID", "guid-1").commit();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String title(Food food) {
		return text(food, R.id.food_shop_name);
	}

	/** The shown view with the id: hidden fragments keep their views in the same activity. */
	static View shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	/** The first shown view that has the id (an Integer) or is of the class. */
	static View shown(View view, Object idOrClass) {
		if (!view.isShown()) {
			return null;
		}
		if (idOrClass.equals(view.getId()) || idOrClass instanceof Class && ((Class<?>) idOrClass).isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), idOrClass);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		TextView view = (TextView) shown(activity, id);
		return view == null ? "" : view.getText().toString();
	}

	/** The page of a pager at the position, once the pager shows it (a banner also turns itself). */
	static View page(ViewPager pager, int position) {
		for (int tries = 0; tries < 3; tries++) {
			pager.setCurrentItem(position, false);
			idle();
			for (int i = 0; i < pager.getChildCount() && pager.getCurrentItem() == position; i++) {
				if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
					return pager.getChildAt(i);
				}
			}
		}
		throw new AssertionError("page " + position + " not shown");
	}

	/** The data rows the list holds, its headers and load-more footer left out. */
	static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts of a data row when it is scrolled into view. */
	static String row(ListView list, int row) {
		return texts(list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list));
	}

	static void tap(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}
}
