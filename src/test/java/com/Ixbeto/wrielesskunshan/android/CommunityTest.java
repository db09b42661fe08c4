/*
 * Robolectric tests of the community board: the post list with pull-to-refresh and load-more, a
 * post's page and its replies, replies to a reply, and writing, editing, reviewing and deleting
 * posts. Expected texts are built from the backend store's JSON records rather than written out,
 * so the checks follow whatever data the store holds. Records a test adds or approves are marked
 * deleted in a finally block so published() in later tests leaves them out. The list helpers treat
 * positions differently: rows and row skip the list's header rows, while tapRow uses raw adapter
 * positions where the header is 0, which is why taps use index + 1. Login goes through the real
 * login screen with one fixed account.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.activity.CommunityInteraction;
import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.SelectPhotoActivity;
import com.Ixbeto.wrielesskunshan.android.activity.UsesrCenter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kunshan.backend.Store;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The BBS tab's post list, a post's page and replies, replies to a reply, and writing,
 * editing and deleting posts (new post, my posts, posts under review).
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends AppTest {

	private static void idle() {
		// Runs everything posted to the main looper, such as fragment commits and click handlers,
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** MainActivity on the BBS tab once its list has posts. */
	private static MainActivity bbsTab() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_radiobutton_bbs_page).performClick();
		// Waits for the first page of posts to be in the adapter; rows() copes with the list or
		// adapter not existing yet.
		await(() -> rows(list(main, R.id.main_activity_community_item)) > 0);
		return main;
	}

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/** The rows the list's adapter holds, headers and footers left out. */
	private static int rows(ListView list) {
		// Returns 0 for a missing list or adapter so it is safe inside await. The cast relies on
		// ListView wrapping its adapter in a HeaderViewListAdapter when header or footer views are
		// added, and getWrappedAdapter() leaves those rows out.
		return list == null || list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The view of a row (0 is the first below the headers) as the list would show it. */
	private static View row(ListView list, int index) {
		// Offsets by the header count, so with one header row 0 is adapter position 1.
		return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
	}

	private static void tapRow(AdapterView<?> list, int position) {
		// The view, position and id all come from the raw position with no header offset, so on a
		// list with a header position 0 taps the header.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Pulls the list up past its end: its footer loads more. */
	private static void pullUp(ListView list) {
		((View) list.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
	}

	/** Drags the list down from its top and lets go: its header refreshes. */
	private static void pullDown(View list) {
		// All events share one down and event time at x = 100, and y runs from 100 through 200,
		// 500 and 900. That is an 800 px drag ending in ACTION_UP at 900, which lets the header
		// release and refresh.
		long now = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_MOVE, 500 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } };
		for (int[] move : moves) {
			// obtain takes down time, event time, action, x, y and meta state, and the meta state
			// here is 0.
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 100, move[1], 0));
		}
	}

	/** A post row's texts as PostItemAdapter shows them. */
	private static String postRow(JSONObject post) throws Exception {
		// Each line ends in a newline, and the reply count is the number of store replies whose
		// postsIdentify matches the post's identify.
		return post.getString("title") + "\n" + post.getString("content") + "\n" + post.getString("nickName") + "\n"
				+ post.getString("publishTime") + "\n回复 \n" + backend.store.where("communityReplies", "postsIdentify", post.getString("identify")).size() + "\n";
	}

	/** The published posts, newest first, of one author or (null) of all. */
	private static List<JSONObject> published(String nickName) {
		// A null nickName gives all authors, ordered newest first by identify.
		List<JSONObject> rows = Store.newestFirst(backend.store.where("communityPosts", "nickName", nickName), "identify");
		// Walks backwards so removing a row never shifts rows not yet checked.
		for (int i = rows.size() - 1; i >= 0; i--) {
			// Keeps only rows whose state is 已发布 and that are not flagged deleted; optBoolean
			// gives false when the flag is absent.
			if (!"已发布".equals(rows.get(i).optString("state")) || rows.get(i).optBoolean("deleted")) {
				rows.remove(i);
			}
		}
		return rows;
	}

	/** Logs kunshan01 (玉峰山下) in on the app's login screen. */
	private static void logIn(UsesrCenter login) throws Exception {
		// Idle first so the login screen's views and listeners are in place before typing.
		idle();
		((EditText) login.findViewById(R.id.user_name)).setText("kunshan01");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		// The login screen finishing is taken as a successful login.
		await(login::isFinishing);
	}

	private static Button postButton(CommunityInteraction screen) {
		return (Button) screen.findViewById(R.id.post_community_message_post);
	}

	private static EditText edit(Activity screen, int id) {
		return (EditText) screen.findViewById(id);
	}

	@Test
	public void bbsTabListsPostsAndPullsForOlderAndNewer() throws Exception {
		MainActivity main = bbsTab();
		ListView list = list(main, R.id.main_activity_community_item);
		List<JSONObject> posts = published(null);
		// The first page holds five posts, each compared field by field with the store.
		assertEquals(5, rows(list));
		for (int i = 0; i < 5; i++) {
			assertEquals(postRow(posts.get(i)), texts(row(list, i)));
			// A row shows at most three thumbnails however many images the post has.
			int images = Math.min(3, posts.get(i).getJSONArray("imageList").length());
			assertEquals(images, ((ViewGroup) row(list, i).findViewById(R.id.post_item_image_image)).getChildCount());
		}

		pullUp(list);
		// The second page brings the list to 10 rows, or fewer when there are fewer posts.
		await(() -> rows(list) == Math.min(10, posts.size()));
		assertEquals(postRow(posts.get(5)), texts(row(list, 5)));

		// A post published meanwhile shows once, at the top.
		JSONObject added = backend.store.add("communityPosts", "identify", new JSONObject().put("nickName", "淀山湖畔")
				.put("title", "锦溪古镇的桥").put("content", "锦溪有很多古桥。").put("publishTime", "2026-12-16 09:00")
				.put("imageList", new JSONArray()).put("state", "已发布"));
		// The added post is marked deleted in finally so it drops out of published() for later
		// tests even if an assertion fails.
		try {
			int before = rows(list);
			pullDown(list);
			await(() -> texts(row(list, 0)).equals(postRow(added)));
			idle();
			// The refresh adds exactly one row, so posts already in the list are not repeated.
			assertEquals(before + 1, rows(list));
		} finally {
			added.put("deleted", true);
		}
	}

	@Test
	public void aFailedRefreshLeavesTheListToLoadMoreAtItsEnd() throws Exception {
		MainActivity main = bbsTab();
		ListView list = list(main, R.id.main_activity_community_item);
		List<JSONObject> posts = published(null);
		// The server's BBS interface fails for the refresh.
		try (AutoCloseable refused = refuse("/Community.aspx", null)) {
			// The refresh fails while the path is refused; once the try block closes, the server
			// answers again for the pull-up below.
			pullDown(list);
			await(() -> ShadowToast.showedToast("访问网络失败"));
		}
		pullUp(list);
		await(() -> rows(list) == Math.min(10, posts.size()));
		// The failed refresh leaves the first row unchanged, and load-more still continues from
		// the end.
		assertEquals(postRow(posts.get(0)), texts(row(list, 0)));
		assertEquals(postRow(posts.get(5)), texts(row(list, 5)));
	}

	@Test
	public void aPostOpensOnItsPageAndItsCommentsPage() throws Exception {
		MainActivity main = bbsTab();
		ListView list = list(main, R.id.main_activity_community_item);
		List<JSONObject> posts = published(null);
		int index = 0;
		// Finds the list index of the post whose identify is 4; if it is not among the published
		// posts, get() throws IndexOutOfBoundsException.
		while (!posts.get(index).getString("identify").equals("4")) {
			index++;
		}
		JSONObject post = posts.get(index);
		// One is added because tapRow counts the header at position 0.
		tapRow(list, index + 1);
		IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
		// The post page is started for a result with request code 2.
		assertEquals(2, started.requestCode);
		CommunityInteraction screen = follow(main);
		idle();
		assertEquals("互动社区", ((TextView) screen.findViewById(R.id.community_interaction_activity_title)).getText().toString());
		List<JSONObject> replies = backend.store.where("communityReplies", "postsIdentify", "4");
		assertEquals("评论" + replies.size(), postButton(screen).getText().toString());
		// The WebView is the first child of the first child of the content container, so this
		// lookup depends on that layout.
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.community_interaction_content)).getChildAt(0)).getChildAt(0);
		assertEquals(backend.base + "/Community.aspx?interface=posts_detail&posts_identify=4", shadowOf(page).getLastLoadedUrl());

		// The comments: the post's title above its replies, five at a time, oldest first.
		postButton(screen).performClick();
		idle();
		ListView comments = list(screen, R.id.post_discussion_items);
		// comments may be null until the click has added the comments view, hence the null check
		// inside await.
		await(() -> comments != null && rows(comments) == 5);
		assertEquals(post.getString("title"), ((TextView) screen.findViewById(R.id.post_discussion_title)).getText().toString());
		JSONObject first = replies.get(0);
		assertEquals(first.getString("nickName") + "\n" + first.getString("publishTime") + "\n回复 \n"
				+ backend.store.where("communityLowerReplies", "replyIdentify", first.getString("identify")).size() + "\n"
				+ first.getString("content") + "\n", texts(row(comments, 0)));
		pullUp(comments);
		// Load-more fetches the rest until all replies are in the list; row 6 needs at least seven
		// replies.
		await(() -> rows(comments) == replies.size());
		assertEquals(replies.get(6).getString("content"), ((TextView) row(comments, 6).findViewById(R.id.post_discussions_reply_info)).getText().toString());

		// Back returns to the post's page; back again closes the screen.
		screen.findViewById(R.id.btn_back_community_interaction).performClick();
		idle();
		assertTrue(page.isShown());
		screen.findViewById(R.id.btn_back_community_interaction).performClick();
		assertTrue(screen.isFinishing());
		// Leaving with back sets no result, so the code stays RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void aReplyNeedsTextAndALoginAndThenShowsUnderThePost() throws Exception {
		MainActivity main = bbsTab();
		List<JSONObject> posts = published(null);
		JSONObject post = posts.get(0);
		String id = post.getString("identify");
		tapRow(list(main, R.id.main_activity_community_item), 1);
		CommunityInteraction screen = follow(main);
		idle();
		postButton(screen).performClick();
		idle();
		ListView comments = list(screen, R.id.post_discussion_items);
		int before = backend.store.where("communityReplies", "postsIdentify", id).size();
		// The first page shows at most five replies, so a post with three replies shows three.
		await(() -> comments.getAdapter() != null && rows(comments) == Math.min(5, before));

		EditText box = edit(screen, R.id.post_discussion_edit);
		// A blank reply is rejected with an error before any login check.
		box.setText("  ");
		screen.findViewById(R.id.post_discussion_reply).performClick();
		assertEquals("内容不能为空", box.getError().toString());

		// Not logged in: the dialog offers the login screen.
		box.setText("周末去看看。");
		screen.findViewById(R.id.post_discussion_reply).performClick();
		// While logged out, sending opens a dialog whose positive button starts the login screen,
		// which follow() returns.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录是否跳转到登录界面", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		logIn(follow(screen));
		// Nothing was stored while logged out; the text stays in the box for the next send.
		assertEquals(before, backend.store.where("communityReplies", "postsIdentify", id).size());

		screen.findViewById(R.id.post_discussion_reply).performClick();
		await(() -> ShadowToast.showedToast("回复成功"));
		List<JSONObject> replies = backend.store.where("communityReplies", "postsIdentify", id);
		assertEquals(before + 1, replies.size());
		// The new reply is taken as the one at index before in the store's order.
		JSONObject reply = replies.get(before);
		assertEquals("玉峰山下", reply.getString("nickName"));
		assertEquals("周末去看看。", reply.getString("content"));
		// The new reply appears in the list only when the first page of five was not already full.
		if (before < 5) {
			await(() -> rows(comments) == before + 1);
			assertTrue(texts(row(comments, before)).startsWith("玉峰山下\n" + reply.getString("publishTime") + "\n回复 \n0\n周末去看看。"));
		}

		// Logged in, the post's page gets the user's GUID.
		tapRow(list(main, R.id.main_activity_community_item), 1);
		// Once logged in, the post page's URL carries the user's GUID as an extra query parameter.
		assertEquals(backend.base + "/Community.aspx?interface=posts_detail&posts_identify=" + id
				+ "&userGUID=5B2E7C1A-3D4F-4A6B-9C8D-0E1F2A3B4C01", shadowOf(main).getNextStartedActivity().getStringExtra("webUrl"));
	}

	@Test
	public void aReplyOpensItsRepliesAndTakesAnswersToThem() throws Exception {
		logIn(Robolectric.buildActivity(UsesrCenter.class).setup().get());
		JSONObject post = backend.store.find("communityPosts", "identify", "4");
		// Opens the interaction screen directly with the extras the list would pass, here for post
		// 4.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityInteraction.class).putExtra("fragmentType", "one")
				.putExtra("webUrl", backend.base + "/Community.aspx?interface=posts_detail&posts_identify=4").putExtra("replyContent", "7")
				.putExtra("bbsTitle", post.getString("title")).putExtra("lineid", "4");
		CommunityInteraction screen = Robolectric.buildActivity(CommunityInteraction.class, intent).setup().get();
		idle();
		postButton(screen).performClick();
		idle();
		ListView comments = list(screen, R.id.post_discussion_items);
		await(() -> rows(comments) == 5);
		JSONObject reply = backend.store.find("communityReplies", "identify", "4");
		// Position 1 is the first reply, because the header takes position 0.
		tapRow(comments, 1);
		idle();
		ListView answers = list(screen, R.id.post_discussion_two_items);
		List<JSONObject> lower = backend.store.where("communityLowerReplies", "replyIdentify", "4");
		// Answers load ten at a time, then load-more fetches the rest.
		await(() -> rows(answers) == 10);
		assertEquals(post.getString("title") + "\n" + reply.getString("nickName") + "\n" + reply.getString("publishTime") + "\n回复 \n"
				+ lower.size() + "\n" + reply.getString("content") + "\n", texts((View) screen.findViewById(R.id.post_discussion_two_title).getParent()));
		assertEquals(lower.get(0).getString("nickName") + "\n" + lower.get(0).getString("publishTime") + "\n" + lower.get(0).getString("content") + "\n",
				texts(row(answers, 0)));
		pullUp(answers);
		await(() -> rows(answers) == lower.size());

		// Tapping the header does nothing; tapping an answer starts a reply to its author.
		EditText box = edit(screen, R.id.post_discussion_two_edit);
		// Position 0 is the header, and tapping it leaves the box untouched.
		tapRow(answers, 0);
		assertEquals("", box.getText().toString());
		// Position 2 is the second answer, lower.get(1). The box is prefilled with its author's
		// name after the 回复 prefix with two spaces.
		tapRow(answers, 2);
		assertEquals("回复  " + lower.get(1).getString("nickName") + ":", box.getText().toString());
		box.append("好的");
		screen.findViewById(R.id.post_discussion_two_reply).performClick();
		await(() -> ShadowToast.showedToast("回复成功") && rows(answers) == lower.size() + 1);
		// The answer just sent is the newest by identify.
		JSONObject sent = Store.newestFirst(backend.store.where("communityLowerReplies", "replyIdentify", "4"), "identify").get(0);
		assertEquals("玉峰山下", sent.getString("nickName"));
		assertEquals("回复  " + lower.get(1).getString("nickName") + ":好的", sent.getString("content"));
		assertTrue(texts(row(answers, lower.size())).endsWith(sent.getString("content") + "\n"));
		assertEquals("", box.getText().toString());
		screen.findViewById(R.id.post_discussion_two_reply).performClick();
		// After a send the box is cleared, so sending again is rejected as empty.
		assertEquals("内容不能为空", box.getError().toString());

		// Back returns to the replies.
		screen.findViewById(R.id.btn_back_community_interaction).performClick();
		idle();
		assertTrue(comments.isShown());
		assertFalse(answers.isShown());
	}

	/** A PNG of the given size, written where a picked photo would be. */
	private static String photo(String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Writes a blank RGB image of that size as a PNG in the app's cache dir and returns its
		// path, which the screen then reads like a picked photo.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getPath();
	}

	private static JSONObject newestPostOf(String nickName) {
		return Store.newestFirst(backend.store.where("communityPosts", "nickName", nickName), "identify").get(0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's, where images are read from files for real
	public void aNewPostWithPhotosWaitsForReviewAndOnceApprovedShowsUnderMyPosts() throws Exception {
		// Posting while logged out brings up the login dialog first, just as replying does.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_radiobutton_bbs_page).performClick();
		idle();
		main.findViewById(R.id.bss_post_community).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录是否跳转到登录界面", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		logIn(follow(main));
		main.findViewById(R.id.bss_post_community).performClick();
		assertEquals(2, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		CommunityInteraction screen = follow(main);
		idle();
		assertEquals("发帖", postButton(screen).getText().toString());

		EditText title = edit(screen, R.id.post_community_message_title);
		EditText content = edit(screen, R.id.post_community_message_content);
		// The title is checked before the content, so an empty form reports only the title.
		postButton(screen).performClick();
		assertEquals("标题不能为空", title.getError().toString());
		title.setText("亭林园的菊展");
		postButton(screen).performClick();
		assertEquals("内容不能为空", content.getError().toString());
		content.setText("菊展到月底结束。");
		GridView grid = (GridView) screen.findViewById(R.id.post_community_message_gridview);
		// The grid's first cell starts the photo picker, passing position "3".
		tapRow(grid, 0);
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SelectPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals("3", pick.intent.getStringExtra("position"));
		ArrayList<String> files = new ArrayList<String>();
		files.add(photo("a.png", 40, 30));
		files.add(photo("b.png", 30, 40));
		// Two photos take the grid from 1 cell to 3, and it goes back to 1 once the post is sent.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
		assertEquals(3, grid.getAdapter().getCount());
		postButton(screen).performClick();
		await(() -> ShadowToast.showedToast("发帖成功，请等待审核"));
		JSONObject post = newestPostOf("玉峰山下");
		assertEquals("亭林园的菊展", post.getString("title"));
		assertEquals("菊展到月底结束。", post.getString("content"));
		assertEquals("待审核", post.getString("state"));
		assertEquals(2, post.getJSONArray("imageList").length());
		// The first image is 40×30 and the second 30×40, so the stored width 40 and height 40 show
		// the sizes were read from the files.
		assertEquals(40, post.getJSONArray("imageList").getJSONObject(0).getInt("width"));
		assertEquals(40, post.getJSONArray("imageList").getJSONObject(1).getInt("height"));
		assertEquals("", title.getText().toString());
		assertEquals(1, grid.getAdapter().getCount());

		// Under review it shows on the review page only.
		screen.findViewById(R.id.bbs_fragment_layout_to_post_audit).performClick();
		ListView review = list(screen, R.id.my_processed_post_item);
		await(() -> rows(review) > 0);
		assertEquals("亭林园的菊展\n" + post.getString("publishTime") + "\n待审核\n删除\n", texts(row(review, 0)));
		// Approves the post by changing the store record directly, and the finally block marks it
		// deleted again.
		post.put("state", "已发布");
		try {
			screen.findViewById(R.id.bbs_fragment_layout_my_post).performClick();
			ListView mine = list(screen, R.id.my_post_item);
			await(() -> rows(mine) > 0);
			List<JSONObject> myPosts = published("玉峰山下");
			assertEquals(Math.min(5, myPosts.size()), rows(mine));
			assertEquals(postRow(post), texts(row(mine, 0)));

			// Tapping it opens its replies, where the user answers.
			tapRow(mine, 1);
			idle();
			edit(screen, R.id.post_discussion_edit).setText("欢迎来看。");
			screen.findViewById(R.id.post_discussion_reply).performClick();
			await(() -> ShadowToast.showedToast("回复成功"));
			assertEquals("欢迎来看。", backend.store.find("communityReplies", "postsIdentify", post.getString("identify")).getString("content"));
		} finally {
			post.put("deleted", true);
		}
	}

	@Test
	public void aPostUnderReviewOpensOnTheWritePageToBeChangedOrDeleted() throws Exception {
		logIn(Robolectric.buildActivity(UsesrCenter.class).setup().get());
		JSONObject draft = backend.store.add("communityPosts", "identify", new JSONObject().put("nickName", "玉峰山下")
				.put("title", "图书馆开放时间").put("content", "周一闭馆吗？").put("publishTime", "2026-12-16 10:00")
				.put("imageList", new JSONArray()).put("state", "待审核"));
		try {
			// fragmentType "two" opens the screen on its my-posts side rather than on a post.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityInteraction.class).putExtra("fragmentType", "two");
			CommunityInteraction screen = Robolectric.buildActivity(CommunityInteraction.class, intent).setup().get();
			idle();
			screen.findViewById(R.id.bbs_fragment_layout_to_post_audit).performClick();
			ListView review = list(screen, R.id.my_processed_post_item);
			await(() -> rows(review) > 0);
			assertEquals("图书馆开放时间\n2026-12-16 10:00\n待审核\n删除\n", texts(row(review, 0)));
			// The post button has no text on the review page and shows 发帖 once the write page is
			// current.
			assertEquals("", postButton(screen).getText().toString());
			tapRow(review, 1);
			// Tapping the row under review moves the pager to page 0, the write page, filled with
			// the draft's title and content.
			assertEquals(0, ((ViewPager) screen.findViewById(R.id.bbs_fragment_layout_viewpager)).getCurrentItem());
			assertEquals("发帖", postButton(screen).getText().toString());
			EditText content = edit(screen, R.id.post_community_message_content);
			assertEquals("图书馆开放时间", edit(screen, R.id.post_community_message_title).getText().toString());
			assertEquals("周一闭馆吗？", content.getText().toString());
			content.setText("周一闭馆吗？几点开门？");
			postButton(screen).performClick();
			await(() -> ShadowToast.showedToast("发帖成功，请等待审核"));
			assertEquals("周一闭馆吗？几点开门？", draft.getString("content"));
			// Saving updates the same record instead of adding a post, so the draft is still the
			// author's newest.
			assertEquals(draft, newestPostOf("玉峰山下"));

			// The review page loads again and deletes the post.
			screen.findViewById(R.id.bbs_fragment_layout_to_post_audit).performClick();
			// The review list is reloaded and the test waits until the draft's row shows again.
			await(() -> texts(row(review, 0)).contains(draft.getString("publishTime")));
			row(review, 0).findViewById(R.id.my_processed_community_items_delete).performClick();
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否删除该帖子", shadowOf(dialog).getTitle().toString());
			// Confirming the dialog flags the record deleted in the store and drops its row from
			// the review list.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			await(() -> ShadowToast.showedToast("删除成功"));
			assertTrue(draft.getBoolean("deleted"));
			assertFalse(texts(review).contains("图书馆开放时间"));
		} finally {
			draft.put("deleted", true);
		}
	}
}
