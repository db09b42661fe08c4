/*
 * Drives the article screen NewsInfo under Robolectric and checks both what it shows and what each
 * action leaves in the backend store. article() builds the screen from the same extras a city-news
 * row passes, and comments() switches it to the comment list. logIn(), send() and stored() let the
 * tests post a comment or reply, wait for the success toast, and then read the stored row back by
 * its text. The static helpers are shared with NewsTabTest, which also supplies list(), rows() and
 * pullDown() here.
 */
package com.Ixbeto.wrielesskunshan.android;

import static com.Ixbeto.wrielesskunshan.android.NewsTabTest.list;
import static com.Ixbeto.wrielesskunshan.android.NewsTabTest.pullDown;
import static com.Ixbeto.wrielesskunshan.android.NewsTabTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.activity.NewsInfo;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A news article (NewsInfo → NewsInfoFragment) and its comments (NewsInfoReplyFragment). */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoTest extends AppTest {

	/** NewsInfo as a tap on a city-news row opens it (the news tab test starts one from there). */
	static NewsInfo article(String id) throws Exception {
		// Reads the stored news row so that the title extra matches what the news list would pass.
		JSONObject news = backend.store.find("news", "identify", id);
		// The detailUrl is the store base plus /page/news/ and the id, which is the URL the web
		// view is later expected to have loaded; commentCount is the current number of stored
		// comments, as a string.
		Intent intent = new Intent().setClassName("com.Ixbeto.wrielesskunshan.android", NewsInfo.class.getName())
				.putExtra("Id", id).putExtra("detailUrl", backend.store.base + "/page/news/" + id)
				.putExtra("commentCount", NewsTabTest.comments(id)).putExtra("title", news.getString("title"))
				.putExtra("newsType", "1");
		// Puts the window in the same touch mode that newsTab() sets before it builds
		// MainActivity.
		new Instrumentation().setInTouchMode(true);
		NewsInfo article = Robolectric.buildActivity(NewsInfo.class, intent).setup().get();
		// Runs the work that setup posted to the main thread, so that title, web page and counts
		// are in place before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return article;
	}

	/** Opens the comment list with the "N 评论" button. */
	static ListView comments(NewsInfo article) throws Exception {
		// The "N 评论" button switches the screen to its comment list; list() then waits until that
		// list's adapter holds more than one row, headers and footer counted.
		article.findViewById(R.id.news_info_reply_numbers).performClick();
		return list(article, R.id.news_info_list_reply, 1);
	}

	/**
	 * With a nickName in the userinfo preferences the comment buttons post instead of asking to
	 * log in, and the stored comment carries this nickname; commit() writes it before the next
	 * click reads it.
	 */
	static void logIn(Context context) {
		context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("nickName", "陆家读者").commit();
	}

	static void send(NewsInfo screen, int edit, int button, String text) throws Exception {
		// Clears earlier toasts so the wait below can only end on this send's own success toast,
		// not one left over from a previous send.
		ShadowToast.reset();
		((EditText) screen.findViewById(edit)).setText(text);
		screen.findViewById(button).performClick();
		// "回复成功" appears once the backend has accepted the comment, so stored() can read the row
		// straight after this returns.
		await(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Matches a stored comment by its text, which is why each test posts distinct texts; the
	 * result is null when no comment was stored.
	 */
	static JSONObject stored(String content) {
		return backend.store.find("newsComments", "content", content);
	}

	@Test
	public void articleShowsThePageSharesItAndPostsAComment() throws Exception {
		NewsInfo article = article("103");
		assertEquals("新闻资讯", ((TextView) article.findViewById(R.id.news_info_activity_title)).getText().toString());
		String url = backend.store.base + "/page/news/103";
		assertEquals(url, shadowOf((WebView) article.findViewById(R.id.news_info_web)).getLastLoadedUrl());

		article.findViewById(R.id.news_info_comment_share).performClick();
		Intent chooser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the title, the page URL and the app's sign-off, joined by newlines.
		assertEquals("昆山至上海地铁11号线延伸段客流创新高\n" + url + "\n我的昆山分享", share.getStringExtra(Intent.EXTRA_TEXT));

		logIn(article);
		send(article, R.id.news_info_edit, R.id.news_info_comment, "晚高峰确实比以前宽松了");
		JSONObject comment = stored("晚高峰确实比以前宽松了");
		assertEquals("103", comment.getString("news_identify"));
		assertEquals("陆家读者", comment.getString("nickname"));
		// relate_identify "0" marks a top-level comment, while a reply stores its parent's
		// identify there.
		assertEquals("0", comment.getString("relate_identify"));
	}

	@Test
	public void aCommentNeedsTextAndALoggedInUser() throws Exception {
		NewsInfo article = article("103");
		EditText edit = (EditText) article.findViewById(R.id.news_info_edit);
		// Text made only of spaces counts as empty and gets the error, not a post.
		edit.setText("  ");
		article.findViewById(R.id.news_info_comment).performClick();
		assertEquals("内容不能为空", edit.getError().toString());

		edit.setText("没登录也想说两句");
		article.findViewById(R.id.news_info_comment).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录是否跳转到登录界面", shadowOf(dialog).getTitle().toString());
		// Confirming the dialog opens UsesrCenter, and the comment is never sent.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UsesrCenter.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, stored("没登录也想说两句"));

		// The reply box on the comment list applies the same empty-text check before anything
		// else.
		comments(article);
		EditText reply = (EditText) article.findViewById(R.id.news_info_edit_reply);
		article.findViewById(R.id.news_info_comment_reply).performClick();
		assertEquals("内容不能为空", reply.getError().toString());
	}

	@Test
	public void commentListShowsRepliesUnderEachCommentAndLoadsOlderOnes() throws Exception {
		NewsInfo article = article("101");
		ListView list = comments(article);
		assertEquals("昆山城市书房新增三处", ((TextView) article.findViewById(R.id.news_info_title_reply)).getText().toString());
		String shown = rows(list);
		assertTrue(shown, shown.contains("千灯小李\n2026-12-01 18:05\n千灯镇上的书房也很安静，推荐。"));
		// A reply is drawn inside its comment's row in a nested list; rows() reads nested lists,
		// so the comment and its reply both appear.
		assertTrue(shown, shown.contains("希望开放时间能延长到晚上十点。") && shown.contains("城市书房管理员\n2026-12-01 13:45\n部分书房已试行延长开放，请关注通知。"));
		// This reader's comment is older and lies beyond the first page, so only loadMore brings
		// it in.
		assertFalse(shown.contains("玉山居民"));

		loadMore(list);
		await(() -> rows(list).contains("玉山居民"));
		assertTrue(rows(list).contains("家门口就有城市书房，周末带孩子去看书很方便。") && rows(list).contains("同感，高新区那家环境也很好。"));
	}

	@Test
	public void aRefreshWithNothingNewLeavesLoadMoreToTheOlderComments() throws Exception {
		ListView list = comments(article("101"));
		pullDown(list);
		// The refresh shows a progress dialog; waiting for it to close means the refresh has
		// finished before paging on.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		loadMore(list);
		await(() -> rows(list).contains("玉山居民"));
		String shown = rows(list);
		// When the refresh finds nothing new, loadMore must still fetch the next older page, so no
		// comment may be listed twice: first and last index must be equal.
		assertEquals(shown, shown.indexOf("自习座位需要预约吗？"), shown.lastIndexOf("自习座位需要预约吗？"));
	}

	@Test
	public void aReplyGoesUnderItsCommentAndTheNextCommentIsTopLevelAgain() throws Exception {
		NewsInfo article = article("104");
		logIn(article);
		final ListView list = comments(article);
		send(article, R.id.news_info_edit_reply, R.id.news_info_comment_reply, "周庄的雪景值得一看");
		await(() -> rows(list).contains("周庄的雪景值得一看"));
		String parent = stored("周庄的雪景值得一看").getString("identify");

		// Position 1 holds the comment just posted, as the relate_identify assertion below
		// confirms; its reply button makes the next send a reply to it.
		list.getAdapter().getView(1, null, list).findViewById(R.id.news_info_reply_items_reply).performClick();
		send(article, R.id.news_info_edit_reply, R.id.news_info_comment_reply, "上周去过，人不算多");
		assertEquals(parent, stored("上周去过，人不算多").getString("relate_identify"));
		await(() -> rows(list).contains("周庄的雪景值得一看") && rows(list).contains("上周去过，人不算多"));

		// Once a reply has been sent the target is cleared, so this comment is stored as top-level
		// with relate_identify "0".
		send(article, R.id.news_info_edit_reply, R.id.news_info_comment_reply, "求推荐住宿");
		assertEquals("0", stored("求推荐住宿").getString("relate_identify"));
		await(() -> rows(list).contains("求推荐住宿"));

		// Another reader comments meanwhile; pulling the list down shows it on top.
		backend.store.add("newsComments", "identify", new JSONObject().put("news_identify", "104").put("news_type", "1")
				.put("relate_identify", "0").put("nickname", "锦溪游客").put("content", "古镇夜景也很美").put("publishTime", "2026-12-20 20:00"));
		ShadowToast.reset();
		pullDown(list);
		await(() -> rows(list).contains("锦溪游客"));
		// A failed refresh would leave the "获取数据失败" toast; the new comment must come from a
		// successful load.
		assertNotEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		String top = rows(list);
		// The newest comment goes above the ones already listed.
		assertTrue(top, top.indexOf("古镇夜景也很美") < top.indexOf("求推荐住宿"));
	}
}
