/*
 * Exercises the five pages of MainActivity's news tab under Robolectric: city news, hot news, hot
 * topics, government notices and the introduction pager. Each test opens the tab with newsTab(),
 * waits with list() until a page's adapter has filled, reads all row texts through rows(), and
 * drives the screen with tapRow(), pullDown() and the inherited loadMore, then checks the intents
 * that get started. Tests that change rows in backend.store restore them in finally, so the tests
 * that follow see the original data. NewsInfoTest reuses these static helpers.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.NewsInfo;
import com.Ixbeto.wrielesskunshan.android.activity.PublicWebActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The news tab's five pages, from MainActivity's news tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest extends AppTest {

	/** MainActivity with its news tab open. */
	static MainActivity newsTab() throws Exception {
		// A user taps the screen, so the window is in touch mode (lists keep no selection).
		new Instrumentation().setInTouchMode(true);
		// setup() takes the activity through create, start and resume, so its views exist before
		// the click.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The news pages appear only after this radio button is clicked, so the wait ends once the
		// city-news page view can be found.
		main.findViewById(R.id.main_activity_radiobutton_news_page).performClick();
		await(() -> main.findViewById(R.id.main_activity_information_news) != null);
		return main;
	}

	/** The list, once it shows more rows than the given number (headers and footer included). */
	static ListView list(final Activity screen, final int id, final int rows) throws Exception {
		// Looks the list up again on each check, because the page may not have inflated it yet.
		// The row count must exceed the given number, so with rows = 3 the wait lasts until the
		// adapter reports at least 4 entries, which keeps a page holding only its header and
		// footer rows waiting.
		await(() -> {
			ListView list = (ListView) screen.findViewById(id);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > rows;
		});
		return (ListView) screen.findViewById(id);
	}

	/** The texts of all the list's rows, laid out or not, with the rows of lists inside them. */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yields the empty string.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Passing no convertView makes the adapter build a new view for every position, so
			// rows that are off screen are read as well, and no view the list holds is reused.
			View row = adapter.getView(i, null, list);
			out.append(texts(row));
			// Nested lists are found in the row's descendants and their rows are added after the
			// row's own texts.
			inner(row, out);
		}
		return out.toString();
	}

	private static void inner(View view, StringBuilder out) {
		// A nested ListView is read through its adapter, not its child views, so its rows count
		// even when they are not laid out; the search does not go below it.
		if (view instanceof ListView) {
			out.append(rows((ListView) view));
		} else if (view instanceof ViewGroup) {
			// Other view groups are searched depth-first, child by child.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				inner(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	static void tapRow(ListView list, int position) {
		// The position doubles as the row id, so handlers see the same number in both.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Pulls the list down by a row below its banner past its refresh header and lets go. */
	static void pullDown(ListView list) {
		// The press starts at y = 200; moves follow every 50 pixels from 250 to 700, ten in all,
		// with event times rising alongside, and the release at 700 comes 800 ms after the press,
		// a 500-pixel drag in total.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		for (int y = 250; y <= 700; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 10, 700, 0));
	}

	/**
	 * The count as a string, in the form the commentCount extra carries and the "N 评论" label
	 * starts with.
	 */
	static String comments(String newsId) {
		return String.valueOf(backend.store.where("newsComments", "news_identify", newsId).size());
	}

	@Test
	public void cityNewsShowsBannerAndPagesAndOpensTheArticle() throws Exception {
		MainActivity main = newsTab();
		final ListView list = list(main, R.id.main_activity_two_news_of_the_city_list, 3);
		String shown = rows(list);
		assertTrue(shown, shown.contains("亭林公园梅花节筹备启动") && shown.contains("昆山日报") && shown.contains("玉山广场冬季灯光秀开幕"));
		// This article belongs to a later page, so it must be absent before loadMore.
		assertFalse(shown.contains("昆山城市书房新增三处"));
		final ViewPager banner = (ViewPager) main.findViewById(R.id.news_of_the_city_image);
		// With enough pictured items the banner holds four pages.
		await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4);
		// A tap on the banner's header row opens nothing.
		tapRow(list, 1);
		assertNull(shadowOf(main).getNextStartedActivity());

		loadMore(list);
		await(() -> rows(list).contains("昆山城市书房新增三处"));

		// Position 1 is the banner's header row, so items start at 2; 2 + 5 reaches the row after
		// five items, which the assertions below show is article 101.
		tapRow(list, 2 + 5);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Articles are started for a result with request code 2.
		assertEquals(2, started.requestCode);
		NewsInfo article = Robolectric.buildActivity(NewsInfo.class, started.intent).setup().get();
		assertEquals("新闻资讯", ((TextView) article.findViewById(R.id.news_info_activity_title)).getText().toString());
		// The count label reads the stored comment count followed by " 评论".
		assertEquals(comments("101") + " 评论", ((TextView) article.findViewById(R.id.news_info_reply_numbers)).getText().toString());
		WebView web = (WebView) article.findViewById(R.id.news_info_web);
		assertEquals(backend.store.base + "/page/news/101", shadowOf(web).getLastLoadedUrl());

		// The banner opens the article of the picture shown.
		banner.setCurrentItem(1);
		banner.getChildAt(0).performClick();
		Intent picture = shadowOf(main).getNextStartedActivityForResult().intent;
		// A banner picture opens its article with newsType "2", where a city-news row passes "1"
		// as in NewsInfoTest.article.
		assertEquals("2", picture.getStringExtra("newsType"));
		assertEquals("104", picture.getStringExtra("Id"));
	}

	@Test
	public void cityNewsRefreshPutsNewerItemsOnTopWithTheirCommentCounts() throws Exception {
		JSONObject newest = backend.store.find("news", "identify", "106");
		// While its kind is not "local", article 106 is left out of the first load; setting it
		// back before the pull makes it the newer item that the refresh has to put on top.
		newest.put("kind", "later");
		try {
			MainActivity main = newsTab();
			// Waits for more than six rows, so that the whole first page is present before the
			// assertion.
			ListView list = list(main, R.id.main_activity_two_news_of_the_city_list, 6);
			assertFalse(rows(list).contains("亭林公园梅花节筹备启动"));
			newest.put("kind", "local");
			pullDown(list);
			await(() -> rows(list).contains("亭林公园梅花节筹备启动"));

			tapRow(list, 2);
			// After the refresh the newest article sits in the first item position, 2.
			assertEquals("106", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("Id"));
			tapRow(list, 2 + 5);
			Intent oldest = shadowOf(main).getNextStartedActivityForResult().intent;
			assertEquals("101", oldest.getStringExtra("Id"));
			// The intent carries the current comment count read from the store.
			assertEquals(comments("101"), oldest.getStringExtra("commentCount"));
		} finally {
			newest.put("kind", "local");
		}
	}

	/** A city-news list whose first page was refused loads that page on the next pull. */
	@Test
	public void cityNewsRefusedAtFirstLoadsOnTheNextPull() throws Exception {
		MainActivity main;
		// Requests to this endpoint with this action fail until the try block closes.
		try (AutoCloseable refused = refuse("/news.aspx", "get_local_text_news_list")) {
			main = newsTab();
			// The home page's city news and the news tab's both fail.
			await(() -> ShadowToast.shownToastCount() >= 2 && "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		ListView list = (ListView) main.findViewById(R.id.main_activity_two_news_of_the_city_list);
		assertFalse(rows(list).contains("亭林公园梅花节筹备启动"));
		// The first page was never loaded, so the pull has to load it rather than look for newer
		// items.
		pullDown(list);
		await(() -> rows(list).contains("亭林公园梅花节筹备启动"));
		tapRow(list, 2);
		assertEquals("106", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("Id"));
	}

	@Test
	public void cityNewsBannerShowsTheFewerThanFourPicturesThereAre() throws Exception {
		JSONObject a = backend.store.find("news", "identify", "104"), b = backend.store.find("news", "identify", "105");
		String imageA = a.getString("imageUrl"), imageB = b.getString("imageUrl");
		try {
			// Blanking two image URLs leaves fewer pictured items, and the banner shows only the
			// three that remain.
			a.put("imageUrl", "");
			b.put("imageUrl", "");
			MainActivity main = newsTab();
			final ViewPager banner = (ViewPager) main.findViewById(R.id.news_of_the_city_image);
			await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		} finally {
			// Restores the URLs even when the wait fails, so later tests see the full banner.
			a.put("imageUrl", imageA);
			b.put("imageUrl", imageB);
		}
	}

	@Test
	public void hotNewsShowsBannerAndPagesAndOpensTheArticle() throws Exception {
		MainActivity main = newsTab();
		main.findViewById(R.id.main_activity_information_hot_news).performClick();
		ListView list = list(main, R.id.main_activity_tow_hot_news_list, 3);
		String shown = rows(list);
		assertTrue(shown, shown.contains("昆山高铁南站改造完成") && shown.contains("市民热议老旧小区加装电梯"));
		assertFalse(shown.contains("昆山发布冬季供水保障措施"));
		final ViewPager banner = (ViewPager) main.findViewById(R.id.news_of_the_hot_news_image_news);
		await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 4);
		tapRow(list, 1);
		assertNull(shadowOf(main).getNextStartedActivity());

		loadMore(list);
		await(() -> rows(list).contains("昆山发布冬季供水保障措施"));
		tapRow(list, 2 + 5);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		assertEquals("107", started.intent.getStringExtra("Id"));
		// Hot-news rows open their article with newsType "3".
		assertEquals("3", started.intent.getStringExtra("newsType"));
		assertEquals(comments("107"), started.intent.getStringExtra("commentCount"));
	}

	@Test
	public void emptyHotNewsPageShowsNothingUntilRefreshed() throws Exception {
		// Matching rows are the store's own objects, so changing their kind changes what the
		// backend returns.
		List<JSONObject> hot = backend.store.where("news", "kind", "hot");
		try {
			for (JSONObject item : hot) {
				// With every hot item hidden, the page loads with no items; the list below waits
				// only for more than two rows.
				item.put("kind", "later");
			}
			MainActivity main = newsTab();
			main.findViewById(R.id.main_activity_information_hot_news).performClick();
			ListView list = list(main, R.id.main_activity_tow_hot_news_list, 2);
			assertFalse(rows(list).contains("昆山高铁南站改造完成"));
			// Restored before the pull, so the refresh finds the items; the finally restores them
			// again if an assertion fails first.
			for (JSONObject item : hot) {
				item.put("kind", "hot");
			}
			pullDown(list);
			await(() -> rows(list).contains("昆山高铁南站改造完成"));
		} finally {
			for (JSONObject item : hot) {
				item.put("kind", "hot");
			}
		}
	}

	@Test
	public void hotTopicOpensTopicPageItsItemsAndHandsBackTheTab() throws Exception {
		MainActivity main = newsTab();
		main.findViewById(R.id.main_activity_information_hot_topic).performClick();
		ListView topics = list(main, R.id.activity_main_two_hot_topic_list, 3);
		assertTrue(rows(topics).contains("冬季民生保障"));
		loadMore(topics);
		await(() -> rows(topics).contains("城市书房遍地开花"));
		// Position 6 is the topic that loadMore brought in, as the title asserted below shows.
		tapRow(topics, 6);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);

		// NewsInfo also shows topics and then uses the "热点专题" title.
		NewsInfo topic = Robolectric.buildActivity(NewsInfo.class, started.intent).setup().get();
		assertEquals("热点专题", ((TextView) topic.findViewById(R.id.news_info_activity_title)).getText().toString());
		assertEquals("城市书房遍地开花", ((TextView) topic.findViewById(R.id.hot_topic_info_title_title_name)).getText().toString());
		ListView items = list(topic, R.id.hot_topic_info_items, 10);
		// Each topic item shows its title, then a line with "发布时间:" and its publish time.
		assertTrue(rows(items), rows(items).contains("读者建议墙收集意见百余条\n发布时间:2026-11-22"));
		assertFalse(rows(items).contains("高新区城市书房开放首日人气旺"));
		loadMore(items);
		await(() -> rows(items).contains("高新区城市书房开放首日人气旺"));

		// Tapping an item shows its page in a web view inside news_info_content; find() picks the
		// shown one, since hidden web views may also be present.
		tapRow(items, 0);
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = find((ViewGroup) topic.findViewById(R.id.news_info_content), WebView.class);
		assertEquals(backend.store.base + "/page/hotTopicItems/1012", shadowOf(page).getLastLoadedUrl());

		topic.findViewById(R.id.news_info_radiobutton_life_page).performClick();
		// The life tab button finishes the topic screen with a result that names the tab.
		assertTrue(topic.isFinishing());
		// The result is handed to main by hand, because the two activities were built separately;
		// main then checks its own life tab.
		shadowOf(main).receiveResult(started.intent, shadowOf(topic).getResultCode(), shadowOf(topic).getResultIntent());
		assertTrue(((RadioButton) main.findViewById(R.id.main_activity_radiobutton_life_page)).isChecked());
	}

	/** A refused hot-news or topic page shows the failure toast; the next pull loads it. */
	@Test
	public void aRefusedPageDoesNotStopTheList() throws Exception {
		MainActivity main = newsTab();
		main.findViewById(R.id.main_activity_information_hot_news).performClick();
		ListView hot = list(main, R.id.main_activity_tow_hot_news_list, 3);
		try (AutoCloseable refused = refuse("/news.aspx", "get_hot_text_news_list")) {
			// The refused load shows "获取数据失败" here and "获取失败" on the topics page.
			loadMore(hot);
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		// After the refusal ends, the same call must fetch the page, so the failed load left
		// paging able to continue.
		loadMore(hot);
		await(() -> rows(hot).contains("昆山发布冬季供水保障措施"));

		main.findViewById(R.id.main_activity_information_hot_topic).performClick();
		ListView topics = list(main, R.id.activity_main_two_hot_topic_list, 3);
		try (AutoCloseable refused = refuse("/NewsHotTopics.aspx", null)) {
			loadMore(topics);
			await(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		loadMore(topics);
		await(() -> rows(topics).contains("城市书房遍地开花"));
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View view, Class<T> type) {
		// isShown() requires the view and all its ancestors to be visible, so hidden matches are
		// skipped.
		if (type.isInstance(view) && view.isShown()) {
			return (T) view;
		}
		// Depth-first: the first shown match in child order wins, and null comes back when none is
		// found.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void governmentNoticesPageAndOpenTheirWebPage() throws Exception {
		MainActivity main = newsTab();
		main.findViewById(R.id.main_activity_information_government_affairs).performClick();
		ListView list = list(main, R.id.main_activity_infomation_government_affairs_listview, 3);
		assertTrue(rows(list), rows(list).contains("昆山市政府常务会议研究部署近期工作\n发布时间：2026-11-06"));
		assertFalse(rows(list).contains("关于做好冬季安全生产工作的通知"));
		loadMore(list);
		await(() -> rows(list).contains("关于做好冬季安全生产工作的通知"));

		// Position 10 is among the notices that loadMore added; it opens PublicWebActivity.
		tapRow(list, 10);
		PublicWebActivity web = follow(main);
		assertEquals("政务动态", ((TextView) web.findViewById(R.id.public_web_activity_title)).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = find(web.getWindow().getDecorView(), WebView.class);
		// The notice page URL is the store base, /page/governmentNotices/ and the notice id.
		assertEquals(backend.store.base + "/page/governmentNotices/1", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aboutKunshanShowsSixPagesFromTheStaticDatabase() throws Exception {
		MainActivity main = newsTab();
		main.findViewById(R.id.main_activity_information_about_kunshan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pages = (ViewPager) main.findViewById(R.id.main_activity_two_kunshan_introduction_info);
		// The introduction pager and its dot row both have six entries, one dot per page.
		assertEquals(6, pages.getAdapter().getCount());
		assertEquals(6, ((ViewGroup) main.findViewById(R.id.main_activity_two_kunshan_introduction_view_dot)).getChildCount());
		assertEquals("昆山概况", ((TextView) main.findViewById(R.id.view_kunshan_introduction_kunshan_survey_title)).getText().toString());
		// Moving to the last page, index 5, and idling lets its views be found and read.
		pages.setCurrentItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("地方特产", ((TextView) main.findViewById(R.id.view_kunshan_introduction_kunshan_specialty_title)).getText().toString());
		assertTrue(((TextView) main.findViewById(R.id.view_kunshan_introduction_kunshan_specialty_info)).getText().toString().startsWith("阳澄湖大闸蟹"));
	}
}
