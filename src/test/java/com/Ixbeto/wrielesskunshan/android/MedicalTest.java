/*
 * Exercises the medical screen under Robolectric: public hospitals reached from the home tab,
 * civil-military hospitals from the life tab, health knowledge, and how lists recover after the
 * backend refuses a request. Each list first shows ten rows; loadMore brings the next page, and
 * the expected totals follow from the records the backend holds. Steps within a test depend on
 * order: a hospital must be opened before its address or experts tab is clicked. Back steps then
 * return through the experts list to the hospital list.
 */
package com.Ixbeto.wrielesskunshan.android;

import static com.Ixbeto.wrielesskunshan.android.EducationTest.row;
import static com.Ixbeto.wrielesskunshan.android.EducationTest.rows;
import static com.Ixbeto.wrielesskunshan.android.EducationTest.tap;
import static com.Ixbeto.wrielesskunshan.android.EducationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.Ixbeto.wrielesskunshan.android.activity.MainActivity;
import com.Ixbeto.wrielesskunshan.android.activity.Medical;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Medical: public and civil-military hospitals with their experts and map, health knowledge. */
@RunWith(RobolectricTestRunner.class)
public class MedicalTest extends AppTest {

	/**
	 * From the home tab's health tile: public hospitals, a second page, a name search; a hospital's
	 * intro, its address on the map, its experts (two pages) and an expert's page.
	 */
	@Test
	public void publicHospitalsSearchAndOpenFromTheHomeTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home tab's health tile opens the medical screen, which starts on the public hospital
		// list.
		main.findViewById(R.id.main_activity_health).performClick();
		final Medical medical = follow(main);
		final ListView hospitals = (ListView) medical.findViewById(R.id.public_hosptial_item);
		await(() -> rows(hospitals) == 10);
		// A row reads the name, then the 地址 and 电话 labels, each followed by its value, one item
		// per line.
		assertEquals("昆山市第一人民医院\n地址：\n前进西路91号\n电话：\n0512-57990001\n", row(hospitals, 0));
		loadMore(hospitals);
		// The second page adds two hospitals, for twelve rows in all.
		await(() -> rows(hospitals) == 12);
		assertTrue(row(hospitals, 11).startsWith("花桥人民医院\n"));

		((EditText) medical.findViewById(R.id.public_hospital_items_selcet_edit)).setText("人民医院");
		medical.findViewById(R.id.select_public_hospital_items_selcet).performClick();
		// The name search for 人民医院 narrows the list to seven rows, and row 0 is then the first
		// hospital.
		await(() -> rows(hospitals) == 7);
		tap(hospitals, 0);
		// The name field fills only once the hospital detail has loaded, so the test waits for any
		// text before comparing.
		await(() -> text(medical, R.id.hospital_name_tab).length() > 0);
		assertEquals("昆山市第一人民医院", text(medical, R.id.hospital_name_tab));
		assertTrue(text(medical, R.id.hospital_information_tab).startsWith("昆山市第一人民医院位于"));

		medical.findViewById(R.id.hospital_info_fragment_layout_hospital_address).performClick();
		assertEquals("前进西路91号", text(medical, R.id.hospital_information_hospital_address));
		assertEquals("0512-57990001", text(medical, R.id.hospital_information_hospital_contact_number));
		BaiduMap map = ((MapView) medical.findViewById(R.id.bmapsView_hospital_information_map)).getMap();
		// The map must hold one marker at latitude 31.388 and longitude 120.956, centred on it at
		// zoom 14; coordinates are compared within 1e-9.
		assertEquals(1, map.getMarkers().size());
		assertEquals(31.388, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(120.956, map.getMarkers().get(0).getPosition().longitude, 1e-9);
		assertEquals(31.388, map.getCenter().latitude, 1e-9);
		assertEquals(14f, map.getZoom(), 0f);

		medical.findViewById(R.id.hospital_info_fragment_layout_expert_introduction).performClick();
		final ListView experts = (ListView) medical.findViewById(R.id.hosptial_specialistInfo_item);
		await(() -> rows(experts) == 10);
		loadMore(experts);
		// Ten rows plus one on the second page makes 11, so row 10 is the only expert on that
		// page.
		await(() -> rows(experts) == 11);
		assertEquals("陈国强\n科室：\n心血管内科\n职称：\n主任医师\n出诊时间：\n周一上午、周四上午\n", row(experts, 10));
		tap(experts, 10);
		await(() -> text(medical, R.id.doctor_introduction).length() > 0);
		assertEquals("陈国强", text(medical, R.id.doctor_name));
		assertEquals("心血管内科", text(medical, R.id.doctor_department));
		assertEquals("周一上午、周四上午", text(medical, R.id.doctor_visiting_time));

		// Each back press goes up one level (expert page to expert list, then hospital detail to
		// hospital list), with the looper idled before visibility is checked.
		medical.findViewById(R.id.btn_back_medical).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(experts.isShown());
		medical.findViewById(R.id.btn_back_medical).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(hospitals.isShown());
	}

	/**
	 * From the life tab's health tile: civil-military hospitals, their own list and paging; a blank
	 * search is refused at the field, a name search opens its hospital.
	 */
	@Test
	public void civilMilitaryHospitalsFromTheLifeTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_activity_radiobutton_life_page).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.main_activity_life_health).performClick();
		final Medical medical = follow(main);
		// The civil-military tab shows its own list, separate from the public one.
		medical.findViewById(R.id.medical_fragment_layout_civilian_battalion_hospital).performClick();
		final ListView hospitals = (ListView) medical.findViewById(R.id.civilian_battalion_hosptial_item);
		await(() -> rows(hospitals) == 10);
		assertTrue(row(hospitals, 0).startsWith("玉山军民共建医院\n"));
		loadMore(hospitals);
		await(() -> rows(hospitals) == 11);
		assertTrue(row(hospitals, 10).startsWith("开发区军民共建医院\n"));

		EditText name = (EditText) medical.findViewById(R.id.civilian_battalion_hospital_items_selcet_edit);
		// The dialog count is kept so that the test can show a blank search opens no dialog; only
		// the field's error refuses it.
		int dialogs = ShadowDialog.getShownDialogs().size();
		medical.findViewById(R.id.select_civilian_battalion_hospital_items_selcet).performClick();
		assertEquals("搜索条件不能为空", String.valueOf(name.getError()));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// The single character 周 matches two hospitals, and row 1 is 周庄军民共建医院.
		name.setText("周");
		medical.findViewById(R.id.select_civilian_battalion_hospital_items_selcet).performClick();
		await(() -> rows(hospitals) == 2);
		tap(hospitals, 1);
		await(() -> text(medical, R.id.hospital_name_tab).length() > 0);
		assertEquals("周庄军民共建医院", text(medical, R.id.hospital_name_tab));
	}

	/** An experts page the server refuses shows a toast, and the next pull loads it. */
	@Test
	public void aRefusedExpertsPageDoesNotStopTheList() throws Exception {
		final Medical medical = Robolectric.buildActivity(Medical.class).setup().get();
		final ListView hospitals = (ListView) medical.findViewById(R.id.public_hosptial_item);
		await(() -> rows(hospitals) == 10);
		tap(hospitals, 0);
		await(() -> text(medical, R.id.hospital_name_tab).length() > 0);
		medical.findViewById(R.id.hospital_info_fragment_layout_expert_introduction).performClick();
		final ListView experts = (ListView) medical.findViewById(R.id.hosptial_specialistInfo_item);
		await(() -> rows(experts) == 10);
		// The try block limits the refusal to one load, which must end in the failure toast; the
		// next loadMore must still bring row 11, so a failed page must not stop further paging.
		try (AutoCloseable refused = refuse("/Medical/Medical.aspx", "get_hospital_specialist_list")) {
			loadMore(experts);
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		loadMore(experts);
		await(() -> rows(experts) == 11);
	}

	/** A refused first civil-military page leaves its search working. */
	@Test
	public void aRefusedCivilMilitaryListStillSearches() throws Exception {
		final Medical medical = Robolectric.buildActivity(Medical.class).setup().get();
		// The test waits for the public list first, so its request has finished before the refusal
		// starts.
		await(() -> rows((ListView) medical.findViewById(R.id.public_hosptial_item)) == 10);
		// Only the first civil-military page is refused; the search that follows must still list
		// two hospitals.
		try (AutoCloseable refused = refuse("/Medical/Medical.aspx", "get_hospital_list")) {
			medical.findViewById(R.id.medical_fragment_layout_civilian_battalion_hospital).performClick();
			await(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		}
		((EditText) medical.findViewById(R.id.civilian_battalion_hospital_items_selcet_edit)).setText("周");
		medical.findViewById(R.id.select_civilian_battalion_hospital_items_selcet).performClick();
		final ListView hospitals = (ListView) medical.findViewById(R.id.civilian_battalion_hosptial_item);
		await(() -> rows(hospitals) == 2);
	}

	@Test
	public void healthKnowledgePagesAndOpens() throws Exception {
		final Medical medical = Robolectric.buildActivity(Medical.class).setup().get();
		// The health knowledge tab shows ten items, then twelve after the next page.
		medical.findViewById(R.id.medical_fragment_layout_health_knowledge_propaganda).performClick();
		final ListView knowledge = (ListView) medical.findViewById(R.id.health_knowledge_items);
		await(() -> rows(knowledge) == 10);
		// A row holds the title, the summary and the date, one per line.
		assertEquals("冬季如何预防流感\n勤洗手、常通风、适时接种疫苗\n2026-11-02\n", row(knowledge, 0));
		loadMore(knowledge);
		await(() -> rows(knowledge) == 12);
		// Row 11 is the last item; its detail fills the title, date, source and content fields.
		tap(knowledge, 11);
		await(() -> text(medical, R.id.health_knowledge_info_title).length() > 0);
		assertEquals("心理健康自我调节", text(medical, R.id.health_knowledge_info_title));
		assertEquals("2026-08-17", text(medical, R.id.health_knowledge_info_date));
		assertEquals("昆山市精神卫生中心", text(medical, R.id.health_knowledge_info_source));
		assertTrue(text(medical, R.id.health_knowledge_info_content).startsWith("心理健康自我调节："));
	}
}
