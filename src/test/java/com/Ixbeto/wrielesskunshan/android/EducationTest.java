/*
 * Robolectric tests that drive the education screen through its four tabs: campus news,
 * entrance-exam notices, schools with their teachers, and training institutions. Each test builds
 * the activity, either directly or through the home tab's tile, then clicks tab layouts and
 * buttons and waits on list row counts or on the text of views on the visible page. Lists are read
 * through rows, row and tap, which go through the adapter as a scroll would. Page text is read
 * through text, which looks only at visible views, because hidden pages can reuse an id. Server
 * failures are staged with refuse and hold from the shared base class, and they are closed before
 * the follow-up request that the test expects to succeed.
 */
package com.Ixbeto.wrielesskunshan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.activity.Education;
import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Education: campus news, entrance-exam notices, schools with teachers, training institutions. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest extends AppTest {

	/** From the home tab's education tile: campus news, a second page, a tapped item's page, back. */
	@Test
	public void campusNewsPagesAndOpensFromTheHomeTab() throws Exception {
		// The screen is built from MainActivity rather than education(), so the tile's click is
		// part of the test; follow(main) yields the Education screen that click led to.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_education).performClick();
		final Education education = follow(main);
		final ListView news = (ListView) education.findViewById(R.id.school_news_item);
		// The first page holds ten rows, and loadMore adds two more, so the list reaches twelve
		// and row 11 is the last one.
		await(() -> rows(news) == 10);
		assertEquals("张浦中学获评省绿色学校\n校园绿化与节能改造成效明显\n2026-11-21\n", row(news, 0));
		loadMore(news);
		await(() -> rows(news) == 12);
		assertTrue(row(news, 11).startsWith("昆山中学举行新学期开学典礼\n"));

		// Row 10 is the first row of the second page, so this opens an item that only loadMore
		// brought in.
		tap(news, 10);
		// The detail page fills in after its reply arrives, so the test waits for a non-empty
		// title before comparing any field.
		await(() -> text(education, R.id.education_school_news_info_title).length() > 0);
		assertEquals("柏庐实验小学开展昆曲进课堂活动", text(education, R.id.education_school_news_info_title));
		assertEquals("发布时间:[2026-09-08]", text(education, R.id.education_school_news_info_date));
		assertTrue(text(education, R.id.education_school_news_info_content).startsWith("柏庐实验小学开展昆曲进课堂活动。"));

		// The first back press returns from the detail page to the list; the second, with no page
		// left to leave, finishes the activity.
		education.findViewById(R.id.btn_back_education).performClick();
		// Idling the main looper runs the posted back navigation before the visibility check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(news.isShown());
		education.findViewById(R.id.btn_back_education).performClick();
		assertTrue(education.isFinishing());
	}

	@Test
	public void entranceExamNoticesPageAndOpen() throws Exception {
		// The screen is opened directly, without the home tab, because only the tab content is
		// under test.
		final Education education = education();
		education.findViewById(R.id.education_fragment_layout_student_test).performClick();
		final ListView notices = (ListView) education.findViewById(R.id.students_test_item);
		await(() -> rows(notices) == 10);
		assertEquals("民办学校招生简章备案公示\n发布时间：2026-07-15\n", row(notices, 0));
		loadMore(notices);
		await(() -> rows(notices) == 12);
		// After paging there are twelve rows, so index 11 opens the oldest notice loaded.
		tap(notices, 11);
		await(() -> text(education, R.id.education_students_test_title).length() > 0);
		assertEquals("2026年昆山市中考报名工作通知", text(education, R.id.education_students_test_title));
		assertEquals("发布时间:[2026-01-05]", text(education, R.id.education_students_test_info_date));
		assertTrue(text(education, R.id.education_students_test_info_content).startsWith("初三学生"));
	}

	/** Level filter, name search, a school's page with its teachers (two pages), a teacher's page. */
	@Test
	public void schoolsFilterSearchAndOpenTheirTeachers() throws Exception {
		final Education education = education();
		education.findViewById(R.id.education_fragment_layout_school_profile).performClick();
		final ListView schools = (ListView) education.findViewById(R.id.education_school_items);
		// Schools come ten to a page and the second page has five, so there are fifteen rows and
		// the last one is at index 14.
		await(() -> rows(schools) == 10);
		loadMore(schools);
		await(() -> rows(schools) == 15);
		assertTrue(row(schools, 14).startsWith("昆山市机关幼儿园\n"));

		Spinner level = (Spinner) education.findViewById(R.id.school_type);
		// As the drop-down's choice does on a device: one selection event (Robolectric's
		// setSelection(int) would add a second).
		level.setSelection(3, false);
		// The level choice reloads the list, and five rows for that level replace the fifteen
		// paged ones.
		await(() -> rows(schools) == 5);
		assertEquals("震川高级中学\n地址震川西路500号\n", row(schools, 0));

		EditText name = (EditText) education.findViewById(R.id.education_school_items_selcet_edit);
		// A name search replaces the filtered list; here one school matches.
		name.setText("周市");
		education.findViewById(R.id.select_education_school_items).performClick();
		await(() -> rows(schools) == 1);
		assertTrue(row(schools, 0).startsWith("周市中学\n"));

		// A broader term matches five schools, and tapping the last row opens that school's page
		// with its name and profile text.
		name.setText("中学");
		education.findViewById(R.id.select_education_school_items).performClick();
		await(() -> rows(schools) == 5);
		tap(schools, 4);
		await(() -> text(education, R.id.education_school_name_tab).length() > 0);
		assertEquals("昆山中学", text(education, R.id.education_school_name_tab));
		assertTrue(text(education, R.id.education_school_information_tab).startsWith("昆山中学位于"));

		// The school page's teacher tab shows five teachers on its first page and one more after
		// loadMore, so index 5 is the sixth and last row.
		education.findViewById(R.id.school_info_fragment_layout_teacher_items).performClick();
		final ListView teachers = (ListView) education.findViewById(R.id.education_school_teacher_Info_item);
		await(() -> rows(teachers) == 5);
		loadMore(teachers);
		await(() -> rows(teachers) == 6);
		assertEquals("王建国\n高级教师\n", row(teachers, 5));
		tap(teachers, 5);
		await(() -> text(education, R.id.education_teacher_info_name).length() > 0);
		assertEquals("姓名:王建国", text(education, R.id.education_teacher_info_name));
		assertEquals("性别:男", text(education, R.id.education_teacher_info_gender));
		assertEquals("昆山中学", text(education, R.id.education_teacher_info_school));
		assertTrue(text(education, R.id.education_teacher_info).startsWith("数学教研组长"));

		// Back from the teacher page lands on the teacher list, not on the school list.
		education.findViewById(R.id.btn_back_education).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(teachers.isShown());
	}

	/** Turning the phone while a teacher's page loads: the refused reply for the old page is let go. */
	@Test
	public void aTeacherPageRefusedAfterARotationIsLetGo() throws Exception {
		// An ActivityController is kept so the screen can be recreated as a rotation would.
		ActivityController<Education> screen = Robolectric.buildActivity(Education.class).setup();
		final Education education = screen.get();
		education.findViewById(R.id.education_fragment_layout_school_profile).performClick();
		final ListView schools = (ListView) education.findViewById(R.id.education_school_items);
		await(() -> rows(schools) == 10);
		// Row 2 opens a school with a single teacher, so the teacher list waits for exactly one
		// row.
		tap(schools, 2);
		await(() -> "昆山杜克大学".equals(text(education, R.id.education_school_name_tab)));
		education.findViewById(R.id.school_info_fragment_layout_teacher_items).performClick();
		final ListView teachers = (ListView) education.findViewById(R.id.education_school_teacher_Info_item);
		await(() -> rows(teachers) == 1);
		// The tap and the recreate both happen while refuse and hold are open for that path, so
		// the request belongs to the screen that recreate replaces.
		try (AutoCloseable refused = refuse("/Teacher.aspx", "Detail"); AutoCloseable held = hold("/Teacher.aspx")) {
			tap(teachers, 0);
			screen.recreate();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The refusal reaches the page that asked, which is gone with the old screen.
		settle(500);
	}

	/** A blank search is refused at the field and sends nothing. */
	@Test
	public void blankSearchesAreRefused() throws Exception {
		final Education education = education();
		education.findViewById(R.id.education_fragment_layout_school_profile).performClick();
		final ListView schools = (ListView) education.findViewById(R.id.education_school_items);
		await(() -> rows(schools) == 10);
		EditText name = (EditText) education.findViewById(R.id.education_school_items_selcet_edit);
		// A field of two spaces is refused just like an empty one.
		name.setText("  ");
		// The dialog count is taken before the click, so any dialog the search showed would raise
		// it; an equal count afterwards shows that no request was started.
		int dialogs = ShadowDialog.getShownDialogs().size();
		education.findViewById(R.id.select_education_school_items).performClick();
		// getError returns a CharSequence, so String.valueOf turns it into a String for
		// assertEquals, or into "null" when no error was set.
		assertEquals("搜索条件不能为空", String.valueOf(name.getError()));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		education.findViewById(R.id.education_fragment_layout_training_institutions).performClick();
		final ListView institutions = (ListView) education.findViewById(R.id.training_institutions_item);
		await(() -> rows(institutions) == 10);
		EditText institution = (EditText) education.findViewById(R.id.education_training_institutions_selcet_edit);
		// The institution field is never filled here, so its unedited content is what gets
		// refused.
		dialogs = ShadowDialog.getShownDialogs().size();
		education.findViewById(R.id.select_education_training_institutions).performClick();
		assertEquals("搜索条件不能为空", String.valueOf(institution.getError()));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	/** Training institutions: paging by OrderId, search, the page; its phone dials and its site opens. */
	@Test
	public void trainingInstitutionsSearchPageAndContact() throws Exception {
		final Education education = education();
		education.findViewById(R.id.education_fragment_layout_training_institutions).performClick();
		final ListView institutions = (ListView) education.findViewById(R.id.training_institutions_item);
		// One loadMore gives twelve rows, so row 11 is the last one loaded.
		await(() -> rows(institutions) == 10);
		loadMore(institutions);
		await(() -> rows(institutions) == 12);
		assertEquals("张浦科学实验课堂\n张浦镇振新路20号\n", row(institutions, 11));

		((EditText) education.findViewById(R.id.education_training_institutions_selcet_edit)).setText("培训中心");
		education.findViewById(R.id.select_education_training_institutions).performClick();
		await(() -> rows(institutions) == 6);
		// Row 1 of the six search results opens that institution's page.
		tap(institutions, 1);
		await(() -> text(education, R.id.education_training_inst_name).length() > 0);
		assertEquals("昆曲艺术培训中心", text(education, R.id.education_training_inst_name));
		assertEquals("由专业演员授课，教授昆曲唱腔和身段。", text(education, R.id.education_training_inst_infomation));

		// Robolectric records started intents instead of launching them, and
		// getNextStartedActivity takes the oldest one off that queue, so the dial intent is read
		// here and the site intent is read after the next tap.
		education.findViewById(R.id.education_training_inst_phone).performClick();
		Intent dial = shadowOf(education).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0512-57500003", dial.getDataString());
		education.findViewById(R.id.education_training_inst_net).performClick();
		Intent site = shadowOf(education).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://training3.kunshan.example", site.getDataString());
	}

	/** A page the server refuses shows a toast, and the next pull loads it: one failure does not stop the list. */
	@Test
	public void aRefusedPageDoesNotStopTheList() throws Exception {
		final Education education = education();
		education.findViewById(R.id.education_fragment_layout_student_test).performClick();
		final ListView notices = (ListView) education.findViewById(R.id.students_test_item);
		await(() -> rows(notices) == 10);
		// Only the next-page request is refused, and the toast reports the failure; outside the
		// block the same loadMore brings in the two extra rows.
		try (AutoCloseable refused = refuse("/EntranceExam.aspx", null)) {
			loadMore(notices);
			await(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		loadMore(notices);
		await(() -> rows(notices) == 12);
		// The loading dialog of the successful request must be closed afterwards.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A first page of schools the server refuses leaves no list; a search then loads one. */
	@Test
	public void aSchoolSearchLoadsAfterARefusedFirstPage() throws Exception {
		final Education education = education();
		// The tab is opened while the list action is refused, so its first page fails with a toast
		// and the list gets no rows.
		try (AutoCloseable refused = refuse("/School.aspx", "List")) {
			education.findViewById(R.id.education_fragment_layout_school_profile).performClick();
			await(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		((EditText) education.findViewById(R.id.education_school_items_selcet_edit)).setText("周市");
		education.findViewById(R.id.select_education_school_items).performClick();
		final ListView schools = (ListView) education.findViewById(R.id.education_school_items);
		// This search gives two rows, unlike the same term in the filter test, which ran under
		// level choice 3 and matched one.
		await(() -> rows(schools) == 2);
	}

	/**
	 * Builds and sets up Education directly, skipping the home screen.
	 */
	private static Education education() {
		return Robolectric.buildActivity(Education.class).setup().get();
	}

	/** The data rows the list holds (its load-more footer left out). */
	static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet counts as zero rows, so await conditions can be evaluated
		// before the first page arrives; otherwise footer views are subtracted, e.g. ten rows plus
		// a load-more footer give 11 - 1 = 10.
		return adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
	}

	/** The texts a row shows when it is scrolled into view. */
	static String row(ListView list, int position) {
		// Passing null as convertView makes the adapter inflate a fresh row, so rows that are not
		// laid out on screen can still be read.
		return texts(list.getAdapter().getView(position, null, list));
	}

	static void tap(ListView list, int position) {
		// The row's own view is passed as the clicked view, and the position is also used as the
		// item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Idling the main looper runs the click's posted work before the test checks the page it
		// opened.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the view with this id on the page shown (hidden pages may hold the same id). */
	static String text(Activity activity, int id) {
		// The decor view is searched instead of using findViewById, which returns the first match
		// in tree order even inside a hidden page; a missing or hidden view yields an empty
		// string, so waiting on length() > 0 never throws.
		TextView view = (TextView) shown(activity.getWindow().getDecorView(), id);
		return view == null ? "" : view.getText().toString();
	}

	/**
	 * Depth-first search that prunes any subtree whose root is not VISIBLE, so a view is found
	 * only if it and all its ancestors are visible; the first match in child order wins.
	 */
	private static View shown(View view, int id) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		// A view that is not a ViewGroup skips the loop through the instanceof check in its
		// condition.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = shown(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
