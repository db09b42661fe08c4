/*
 * Shows a four-page legal services screen: a news list with an image carousel on top, a legal
 * advice Q&A list, a grid of volunteer lawyers with a keyword search, and a list of law firms
 * fetched around the device's location or by name. Tab buttons and swipes both switch pages
 * through the same ViewPager, and each of the last three pages starts its first fetch only on its
 * first visit. Every fetch follows one path: a getX method shows a progress dialog and starts a
 * thread on a Runnable that posts a form to the server and parses the JSON reply. A Handler on the
 * fragment's thread then appends the rows to parallel lists, and either builds the adapter on the
 * first page or extends and refreshes it. Paging works by remembering the last row's identify and
 * sending it back as last_identify, and taps turn a row index into an id or link that is passed to
 * the hosting activity.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.ListViewViewPager;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;
import com.Ixbeto.wrielesskunshan.util.PullToRefreshView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the load-more listener for the three NoHeaderListViews and as the footer and header
 * listener for the volunteer grid's PullToRefreshView, so a single onLoadMore must work out from
 * tab which list asked.
 */
@SuppressLint("InflateParams")
public class LegalServicesFragment extends Fragment implements View.OnClickListener,
		NoHeaderListView.INListViewListener,
		com.Ixbeto.wrielesskunshan.util.PullToRefreshView.OnFooterRefreshListener,
		com.Ixbeto.wrielesskunshan.util.PullToRefreshView.OnHeaderRefreshListener {

	private TextView lawyerVolunteersButton;
	/**
	 * The four page views in pager order; these indexes are the ones passed to setCurrentItem and
	 * received by onPageSelected.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * One inflated view per carousel image, kept so the pager adapter can add and remove the same
	 * view object for a position; filled by initViewpager.
	 */
	private List<View> viewListLegalAidService = new ArrayList<View>();
	private ListViewViewPager dynamicWorkViewpager;
	private RadioGroup dynamicWorkRadiogroup;
	private NoHeaderListView dynamicWorkItems;
	private NoHeaderListView legalAdviceItems;
	private NoHeaderListView legalFirmItems;
	private LinearLayout header;
	private TextView legalServiceButton;
	private TextView legalAdviceButton;
	private TextView lawFirmButton;
	private View legalService;
	private View legalAdvice;
	private View lawyerVolunteers;
	private View lawFirm;
	private EditText lawyerVolunteersEdit;
	private LinearLayout selectLawyerVolunteers;
	private GridView lawyerVolunteersItems;
	private PullToRefreshView mPullToRefreshView;
	private ViewPager legalServiceViewpager;
	/**
	 * Set from the hosting activity in onAttach; every row or carousel tap hands its id or link to
	 * it instead of opening anything here.
	 */
	private LegalServicesFragmentClickListener legalServicesFragmentClickListener;
	private LawyerVolunteersAdapter lawyerVolunteersAdapter;
	private DynamicWorkItemAdapter dynamicWorkAdapter;
	private LegalAdviceItemAdapter legalAdviceAdapter;
	/**
	 * Shared by every fetch: each getX method replaces it with a new dialog, and the running
	 * Runnable dismisses whichever dialog the field holds at that moment.
	 */
	private ProgressDialog progressDialog;
	private ImageLoader mImageLoader = new ImageLoader(getActivity(), 500);
	/**
	 * Supplies the server base URL; each Runnable joins it with its path once, when the Runnable
	 * field is built along with the fragment, so its HttpPost keeps that address for every later
	 * request.
	 */
	private KSApplication ksApplication = new KSApplication();
	/**
	 * caseTitle, caseNumber (filled with publish dates), caseId and detailUrl are parallel: index
	 * i of each describes the same news row, and detailUrl at that index is what a tap on the row
	 * sends out.
	 */
	private List<String> caseTitle;
	private List<String> caseNumber;
	/**
	 * Carousel image URLs, parallel to imageNewsDetailUrl; its size sets both the number of
	 * carousel pages and the number of indicator dots.
	 */
	private List<String> dynamicWorkImageUrl;
	private List<String> detailUrl;
	private List<String> imageNewsDetailUrl;
	/**
	 * Path for browsing volunteers; the search uses the next path and adds a condition parameter.
	 */
	private String urlLawyerVolunteers = "/Law.aspx?interface=get_law_volunteer_list";
	private String selectawyerVolunteersUrl = "/Law.aspx?interface=query_law_volunteer_by_condition";
	/**
	 * Sent as require_count by both volunteer requests; kept as a string because it goes straight
	 * into a form field.
	 */
	private String countLawyerVolunteers = "10";
	/**
	 * lawyerImage, lawyerName, lawyerSpecialty, lawyerPhoneNumber and lawyerId are parallel per
	 * grid cell; lawyerId at the tapped position is what the activity receives.
	 */
	private List<String> lawyerImage;
	private List<String> lawyerName;
	private List<String> lawyerSpecialty;
	private List<String> lawyerPhoneNumber;
	private List<String> caseId;
	private List<String> lawyerId;
	private LegalFirmItemAdapter legalFirmAdapter;
	/**
	 * Advice rows as parallel lists; legalAdviceId and legalAdviceLastId are both read from each
	 * row's identify field.
	 */
	private List<String> legalAdviceSubmitter;
	private List<String> legalAdviceTime;
	private List<String> legalAdviceQuestion;
	private List<String> legalAdviceAnswer;
	private List<String> legalAdviceId;
	/**
	 * Law firm rows as parallel lists, appended to by both the location-based list and the name
	 * search; lawFiemID holds the ids that row taps send out.
	 */
	private List<String> lawFirmName;
	private List<String> lawFirmDistance;
	private List<String> lawFirmAddress;
	private List<String> lawFirmPhoneNumber;
	private List<String> lawFiemID;
	/**
	 * Becomes true once a volunteer search has been run; from then on footer refresh pages the
	 * search query instead of the plain list. Nothing in this class sets it back to false.
	 */
	private Boolean selectFlagLawyerVolunteers = false;
	private Bitmap bitmap;
	private ImageSaveMemory imageSaveMemory;
	/**
	 * identify of the last news row received; sent as last_identify so the next load-more request
	 * continues after it. It has no value before the first news response arrives.
	 */
	private String lastId;
	/**
	 * Created in initListView; onLoadMore posts through it, so load-more has to come after that
	 * call.
	 */
	private Handler mListHandler;
	private String legalAdviceurl = "/Law.aspx?interface=get_legal_service_consult";
	private String imageNewsUrl = "/Law.aspx?interface=get_legal_service_image_news";
	private String newsUrl = "/Law.aspx?interface=get_legal_service_text_news";
	/**
	 * require_count for the carousel request, which carries no last_identify and so is a single
	 * batch.
	 */
	private String count = "5";
	/**
	 * require_count for each page of text news.
	 */
	private String newsCount = "10";
	/**
	 * require_count for each page of the advice list.
	 */
	private String legalAdviceCount = "8";
	/**
	 * Advice paging cursor, same role as lastId: the identify of the last advice row received.
	 */
	private String legalAdviceLastId;
	/**
	 * flagNews, flaglegalAdvice and flagLawyerVolunteers record whether the matching adapter has
	 * been built: false makes the handler build it from the parallel lists, true makes it append
	 * to the adapter's own item list and notify.
	 */
	private Boolean flagNews = false;
	private Boolean flaglegalAdvice = false;
	private Boolean flagLawyerVolunteers = false;
	/**
	 * legalAdviceFlag, lawyerVolunteersFlag and leaglFirmFlag start true and are cleared on the
	 * first visit to their page, so each page's initial fetch runs once whether that visit came
	 * from a button or a swipe.
	 */
	private Boolean legalAdviceFlag = true;
	private Boolean lawyerVolunteersFlag = true;
	/**
	 * Paging cursor shared by the volunteer browse and search requests; a new search resets it to
	 * an empty string so results start from the top.
	 */
	private String lastIdLawyerVolunteers;
	/**
	 * Search text captured when the search button is pressed, so later edits to the field do not
	 * change the query used when paging further.
	 */
	private String conditionLawyerVolunteers;
	private String url = "/Law.aspx?interface=get_law_firm_list";
	private String urlByName = "/Law.aspx?interface=query_law_firm_list_by_name";
	private String countLegalFirm = "10";
	/**
	 * Paging cursor shared by the location-based and name-based firm requests; a new name search
	 * resets it to an empty string.
	 */
	private String lastIdLegalFirm;
	private String queryNameLegalFirm;// 查询的律所名称
	// mapdescription 定位 圖層
	BitmapDescriptor mCurrentMarker;
	/**
	 * Filled from the first location result; both firm requests turn them into text by string
	 * concatenation, so before any location arrives they are sent as the text null.
	 */
	private Double longitude;
	private Double latitude;
	/**
	 * Created on the first visit to the law firm page and stopped by the listener once a location
	 * arrives.
	 */
	LocationClient mLocClient;
	/**
	 * Receives location results; the first one triggers the initial law firm fetch.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private EditText selectEditLegalFirm;
	private LinearLayout selectLegalFirm;
	/**
	 * Same role as flagNews for the law firm adapter, shared by the location-based and name-search
	 * handlers.
	 */
	private Boolean flagLegalFirm = false;
	/**
	 * 0 makes load-more page the location-based firm list, 1 makes it page the name search; only
	 * the search button changes it, to 1.
	 */
	private int tagLegalFirm = 0;
	private Boolean leaglFirmFlag = true;
	/**
	 * Which list load-more serves: 0 news, 1 advice, 3 law firms; set by the tab buttons and by
	 * page swipes.
	 */
	private int tab = 0;
	/**
	 * Holds the most recently started fetch thread; each getX overwrites it, and earlier threads
	 * keep running to the end.
	 */
	private Thread mThread;
	private static final int MSG_SUCCESS = 0;// 獲取目標成功的標識
	private static final int MSG_FAILURE = 1;// 獲取目標失敗的標識

	// 接口
	public interface LegalServicesFragmentClickListener {
		// 動態中新聞點擊事件
		public void dynamicWorkItemsClickListener(String detailUrl);

		// 點擊志願律師進入律師信息詳情
		public void lawyerVolunteersItemsClickListener(String lawyerId);

		// 點擊律師事務所進入律師事務所詳情
		public void legalFirmItemsClickListener(String firmID);
	}

	/**
	 * Casts the attaching activity to the click interface, so the host must implement it or this
	 * cast throws; the null check keeps the first listener if the fragment is attached again.
	 */
	public void onAttach(Activity paramActivity) {
		super.onAttach(paramActivity);
		if (legalServicesFragmentClickListener == null) {
			this.legalServicesFragmentClickListener = ((LegalServicesFragmentClickListener) paramActivity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root's layout params from the XML are not applied; the
		// four pages below are inflated the same way and handed to the pager adapter.
		View view = inflater.inflate(R.layout.legal_service_fragment_layout,
				null);

		legalServiceButton = (TextView) view
				.findViewById(R.id.legal_service_layout_legal_services);
		legalAdviceButton = (TextView) view
				.findViewById(R.id.legal_service_layout_attorney);
		lawyerVolunteersButton = (TextView) view
				.findViewById(R.id.legal_service_layout_legal_lawyer_volunteers);
		lawFirmButton = (TextView) view
				.findViewById(R.id.legal_service_layout_law_firm);

		legalServiceViewpager = (ViewPager) view
				.findViewById(R.id.legal_service_layout_viewpager);

		// 法律服務頁面動態頁面
		legalService = inflater.inflate(
				R.layout.legal_service_layout_legal_services_fragment_layout,
				null);
		header = (LinearLayout) inflater.inflate(
				R.layout.dynamic_work_items_header, null);
		dynamicWorkViewpager = (ListViewViewPager) header
				.findViewById(R.id.dynamic_work_items_header_viewpager);
		dynamicWorkRadiogroup = (RadioGroup) header
				.findViewById(R.id.dotGroupButton_dynamic_work_items_header);
		dynamicWorkItems = (NoHeaderListView) legalService
				.findViewById(R.id.legal_aid_secices_center_dynamic_work_items);
		// The carousel header is added before any adapter is set in dynamicWorkAdapter, as older
		// ListView versions require; it also shifts every news row down by one position.
		dynamicWorkItems.addHeaderView(header);

		// 法律咨询頁面
		legalAdvice = inflater.inflate(
				R.layout.legal_service_layout_attorney_fragment_layout, null);
		legalAdviceItems = (NoHeaderListView) legalAdvice
				.findViewById(R.id.legal_aid_secices_center_legal_advice_items);

		// 法律志願律师頁面
		lawyerVolunteers = inflater
				.inflate(
						R.layout.legal_service_layout_legal_lawyer_volunteers_fragment_layout,
						null);
		lawyerVolunteersEdit = (EditText) lawyerVolunteers
				.findViewById(R.id.legal_lawyer_volunteers_select_edit);
		selectLawyerVolunteers = (LinearLayout) lawyerVolunteers
				.findViewById(R.id.legal_lawyer_volunteers_select);
		mPullToRefreshView = (PullToRefreshView) lawyerVolunteers
				.findViewById(R.id.legal_lawyer_volunteers_pull_refresh_view);
		lawyerVolunteersItems = (GridView) lawyerVolunteers
				.findViewById(R.id.legal_lawyer_volunteers_gridview);

		// 律師事務所頁面
		lawFirm = inflater.inflate(
				R.layout.legal_service_layout_law_firm_fragment_layout, null);
		legalFirmItems = (NoHeaderListView) lawFirm
				.findViewById(R.id.legal_firm_items);
		selectEditLegalFirm = (EditText) lawFirm
				.findViewById(R.id.legal_firm_select_edit);
		selectLegalFirm = (LinearLayout) lawFirm
				.findViewById(R.id.legal_firm_select);

		// Order matters: the pager needs the four page views inflated above, initList must
		// allocate the lists before any result or tap reads them, and initListView creates
		// mListHandler before load-more can be posted. Only the news page is fetched here; the
		// other pages wait for their first visit.
		viewpagerAdapter();

		initList();
		initListView();
		getNews();

		// Listeners are attached last, after the lists they index into have been allocated.
		click();
		return view;
	}

	/**
	 * Puts the pages in the fixed order news, advice, volunteers, firms; the tab buttons and
	 * MyPageListener rely on these indexes.
	 */
	private void viewpagerAdapter() {
		viewList.add(legalService);
		viewList.add(legalAdvice);
		viewList.add(lawyerVolunteers);
		viewList.add(lawFirm);

		legalServiceViewpager.setAdapter(new MyPagerAdapter(viewList));

		legalServiceViewpager.setOnPageChangeListener(new MyPageListener());
	}

	/**
	 * Wires the four tab buttons to onClick, plus the row taps, search buttons and pull callbacks
	 * of each page.
	 */
	private void click() {
		legalServiceButton.setOnClickListener(this);
		legalAdviceButton.setOnClickListener(this);
		lawyerVolunteersButton.setOnClickListener(this);
		lawFirmButton.setOnClickListener(this);
		// 動態中新聞點擊事件（列表含頭部，位置減一）
		dynamicWorkItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list carries the image carousel as header row 0, so row 1 is the first news
				// item at detailUrl index 0. Dropping the "- 1" would open the link of the row
				// below. A tap on the header itself opens nothing.
				if (position > 0) {
					legalServicesFragmentClickListener
							.dynamicWorkItemsClickListener(detailUrl
									.get(position - 1));
				}
			}
		});
		// 志愿律师点击事件
		lawyerVolunteersItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {
				// No header row is added to the grid here, so the position is used unshifted;
				// lawyerId stays in step with the cells because both are filled from the same
				// responses and cleared together on a new search.
				legalServicesFragmentClickListener
						.lawyerVolunteersItemsClickListener(lawyerId
								.get(paramInt));

			}
		});
		selectLawyerVolunteers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs only with non-empty text. Resetting flagLawyerVolunteers makes the handler
				// build a fresh adapter for the results, and clearing both the parallel lists and
				// the adapter's own list keeps earlier rows from mixing with the search results.
				if (checkAccount()) {
					flagLawyerVolunteers = false;
					selectFlagLawyerVolunteers = true;
					lastIdLawyerVolunteers = "";
					conditionLawyerVolunteers = lawyerVolunteersEdit.getText()
							.toString();
					lawyerImage.clear();
					lawyerName.clear();
					lawyerSpecialty.clear();
					lawyerPhoneNumber.clear();
					lawyerId.clear();
					if (lawyerVolunteersAdapter != null) {
						lawyerVolunteersAdapter.getLawyerVolunteers().clear();
					}
					getLawyerVolunteersSelect();
				}

			}
		});
		// Footer pull loads more volunteers; header pull only closes its own indicator.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// 律師事務所點擊事件
		legalFirmItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {
				// Unlike the news list, this list gets no header row here, so the tapped position
				// indexes lawFiemID without shifting.
				legalServicesFragmentClickListener
						.legalFirmItemsClickListener(lawFiemID.get(paramInt));

			}
		});
		selectLegalFirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查詢
				if (checkAccountLegalFirm()) {
					// tagLegalFirm 1 switches load-more to the by-name query. flagLegalFirm stays
					// true when an adapter exists, so the handler appends to its list and notifies;
					// otherwise the handler creates the adapter.
					tagLegalFirm = 1;
					flagLegalFirm = legalFirmAdapter != null;
					lastIdLegalFirm = "";
					queryNameLegalFirm = selectEditLegalFirm.getText().toString();
					lawFirmName.clear();
					lawFirmDistance.clear();
					lawFirmAddress.clear();
					lawFirmPhoneNumber.clear();
					lawFiemID.clear();
					if (legalFirmAdapter != null) {
						legalFirmAdapter.getLegalFirmItem().clear();
					}
					getLeaglFirmInfoByName();
				}
			}
		});
	}

	/**
	 * Handles the four tab buttons: moves the pager, records tab for load-more, starts a page's
	 * first fetch once, and highlights the chosen button with the pressed background and
	 * 0xff53bdbd text while the others get the plain background and 0xff767676.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.legal_service_layout_legal_services:
			// setCurrentItem can itself call MyPageListener.onPageSelected, which repeats the
			// highlight and the first-visit check; because each path clears the flag before
			// fetching, only one of them starts the request.
			legalServiceViewpager.setCurrentItem(0);
			tab = 0;
			legalServiceButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			legalAdviceButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			lawyerVolunteersButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			lawFirmButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			legalServiceButton.setTextColor(0xff53bdbd);
			legalAdviceButton.setTextColor(0xff767676);
			lawyerVolunteersButton.setTextColor(0xff767676);
			lawFirmButton.setTextColor(0xff767676);
			break;
		case R.id.legal_service_layout_attorney:
			legalServiceViewpager.setCurrentItem(1);
			tab = 1;
			if (legalAdviceFlag) {
				legalAdviceFlag = false;
				getLegalAdvice();
			}
			legalServiceButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			legalAdviceButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			lawyerVolunteersButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			lawFirmButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			legalServiceButton.setTextColor(0xff767676);
			legalAdviceButton.setTextColor(0xff53bdbd);
			lawyerVolunteersButton.setTextColor(0xff767676);
			lawFirmButton.setTextColor(0xff767676);
			break;
		case R.id.legal_service_layout_legal_lawyer_volunteers:
			legalServiceViewpager.setCurrentItem(2);
			if (lawyerVolunteersFlag) {
				lawyerVolunteersFlag = false;
				getLawyerVolunteersInfo();
			}
			legalServiceButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			legalAdviceButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			lawyerVolunteersButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			lawFirmButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			legalServiceButton.setTextColor(0xff767676);
			legalAdviceButton.setTextColor(0xff767676);
			lawyerVolunteersButton.setTextColor(0xff53bdbd);
			lawFirmButton.setTextColor(0xff767676);
			break;
		case R.id.legal_service_layout_law_firm:
			legalServiceViewpager.setCurrentItem(3);
			tab = 3;
			// The firm list needs coordinates first, so the first visit only starts location; the
			// fetch follows from the location listener.
			if (leaglFirmFlag) {
				leaglFirmFlag = false;
				// 獲取定位信息
				myLocation();
			}

			legalServiceButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			legalAdviceButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			lawyerVolunteersButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			lawFirmButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			legalServiceButton.setTextColor(0xff767676);
			legalAdviceButton.setTextColor(0xff767676);
			lawyerVolunteersButton.setTextColor(0xff767676);
			lawFirmButton.setTextColor(0xff53bdbd);
			break;
		default:
			break;
		}

	}

	/**
	 * Stops the load-more indicator of the list that tab names. It is called straight after a
	 * fetch is started, not when its result arrives, so the indicator closes before the new rows
	 * appear.
	 */
	private void onLoad() {
		if (tab == 0) {
			dynamicWorkItems.stopLoadMore();
		} else if (tab == 1) {
			legalAdviceItems.stopLoadMore();
		} else if (tab == 3) {
			legalFirmItems.stopLoadMore();
		}

	}

	/**
	 * Posted with zero delay through mListHandler, so the fetch starts after the list's current
	 * callback returns; tab picks the request, and for firms tagLegalFirm picks between the
	 * location list and the name search.
	 */
	@Override
	public void onLoadMore() {
		mListHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (tab == 0) {
					getNews();
				} else if (tab == 1) {
					getLegalAdvice();
				} else if (tab == 3) {
					// 如果是定位獲取律師事務所列表
					if (tagLegalFirm == 0) {
						getInfoLeaglFirm();
					} else {
						getLeaglFirmInfoByName();
					}

				}
				onLoad();
			}
		}, 0);

	}

	/**
	 * Turns on pull-to-load for the three lists with this fragment as their listener, and creates
	 * the Handler that onLoadMore posts through.
	 */
	private void initListView() {
		legalAdviceItems.setPullLoadEnable(true);
		legalAdviceItems.setNListViewListener(this);
		dynamicWorkItems.setPullLoadEnable(true);
		dynamicWorkItems.setNListViewListener(this);
		legalFirmItems.setPullLoadEnable(true);
		legalFirmItems.setNListViewListener(this);
		mListHandler = new Handler();
	}

	/**
	 * Every parallel list starts empty; handlers append to them and adapters are built on them, so
	 * they must exist before any fetch result or tap arrives.
	 */
	private void initList() {
		imageSaveMemory = new ImageSaveMemory();
		caseTitle = new ArrayList<String>();
		caseNumber = new ArrayList<String>();
		caseId = new ArrayList<String>();
		// 法律咨询 list
		legalAdviceSubmitter = new ArrayList<String>();
		legalAdviceTime = new ArrayList<String>();
		legalAdviceQuestion = new ArrayList<String>();
		legalAdviceAnswer = new ArrayList<String>();
		legalAdviceId = new ArrayList<String>();
		// 動態中圖形新聞集合
		dynamicWorkImageUrl = new ArrayList<String>();
		detailUrl = new ArrayList<String>();
		// 動態中圖像集合内容
		imageNewsDetailUrl = new ArrayList<String>();
		// 志愿律师集合
		lawyerImage = new ArrayList<String>();
		lawyerName = new ArrayList<String>();
		lawyerSpecialty = new ArrayList<String>();
		lawyerPhoneNumber = new ArrayList<String>();
		lawyerId = new ArrayList<String>();
		// 律师事务所集合
		lawFirmName = new ArrayList<String>();
		lawFirmDistance = new ArrayList<String>();
		lawFirmAddress = new ArrayList<String>();
		lawFirmPhoneNumber = new ArrayList<String>();
		lawFiemID = new ArrayList<String>();

	}

	// listview的Adapter（法律服务中心动态信息）
	private void dynamicWorkAdapter() {
		// The adapter is built on caseTitle and caseNumber; later pages also add DynamicWorkItem
		// objects to the adapter's own list, so both grow together.
		dynamicWorkAdapter = new DynamicWorkItemAdapter(caseTitle, caseNumber,
				getActivity());
		dynamicWorkItems.setAdapter(dynamicWorkAdapter);
	}

	// 法律服务中心 律师答疑解惑
	private void legalAdviceAdapter() {
		// Built on the four advice display lists; later pages add LegalAdviceItem objects to the
		// adapter's own list as well.
		legalAdviceAdapter = new LegalAdviceItemAdapter(legalAdviceSubmitter,
				legalAdviceTime, legalAdviceQuestion, legalAdviceAnswer,
				getActivity());
		legalAdviceItems.setAdapter(legalAdviceAdapter);
	}

	// 獲取數據
	private void getNews() {
		// Shows an indeterminate dialog, then runs runnableNews on a new thread; the result comes
		// back through mHandlerNews.
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnableNews);
		mThread.start();
	}

	/**
	 * The client and the POST request are built once with the Runnable and reused on every run;
	 * each run replaces the form body with the current page size and lastId.
	 */
	Runnable runnableNews = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + newsUrl);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			JSONObject jsonObject = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("require_count",
						newsCount));
				nameValuePairs
						.add(new BasicNameValuePair("last_identify", lastId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// Sets a 10000 ms connection timeout; any failure in sending, reading or parsing
				// lands in the catch and is reported as MSG_FAILURE.
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);

				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				// 把服务端响应回来的 JSON字符串转为 JSONObject对象
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerNews.obtainMessage(MSG_FAILURE).sendToTarget();
				// tag chooses between the failure and success messages. It is a field of this
				// Runnable, which every new Thread on it reuses, so each run starts it at 0.
				tag = 1;
			}
			// Reached on both paths, so the dialog is dismissed after a failure too; the success
			// message is sent only when tag stayed 0, which means jsonObject was parsed.
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerNews.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerNews = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS: {
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					try {
						// Rows are added only when result is the string true; otherwise nothing is
						// appended, but the adapter step below still runs, so a first page with
						// any other result still creates an empty adapter.
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("lawTextNewsInfoList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								// 案件編號
								caseId.add(temp.getString("identify"));
								// 發布日期
								caseNumber.add(temp.getString("publishDate"));
								// 案件内容
								caseTitle.add(temp.getString("title"));
								// 详情除新闻链接
								detailUrl.add(temp.getString("detailUrl"));
								// Overwritten for each row, so after the loop it holds the
								// identify of the last row in this page; an empty array leaves it
								// unchanged.
								lastId = temp.getString("identify");
								// 当请求第二页数据时把数据放入集合中
								if (flagNews && jsonArray.length() > 0) {
									DynamicWorkItem picture = new DynamicWorkItem(
											temp.getString("title"),
											temp.getString("publishDate"));
									dynamicWorkAdapter.getDynamicWorkItem()
											.add(picture);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The carousel fetch is started from here only on the first successful page,
					// after the adapter is built; flagNews then switches later pages to append and
					// notify.
					if (flagNews == false) {
						dynamicWorkAdapter();
						getImageNews();
						flagNews = true;
					} else {
						dynamicWorkAdapter.notifyDataSetChanged();
					}

				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
			}
				break;
			case MSG_FAILURE:
				// 获取圖像信息
				if (!flagNews) {
					getImageNews();
				}
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	// 圖像新聞獲取
	private void getImageNews() {
		// Same dialog-and-thread pattern for the carousel; the result goes to mHandlerImageNews.
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnableImageNews);
		mThread.start();
	}

	/**
	 * Sends only require_count, so the carousel is a single batch of count items with no paging
	 * cursor.
	 */
	Runnable runnableImageNews = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + imageNewsUrl);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			JSONObject jsonObject = null;
			try {
				List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(1);
				nameValuePairs1.add(new BasicNameValuePair("require_count",
						count));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs1,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);

				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// 把服务端响应回来的 JSON字符串转为 JSONObject对象
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerImageNews.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerImageNews.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerImageNews = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS: {
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					try {
						// Both carousel lists are filled, then initViewpager builds one page and
						// one dot per image URL; it runs only when result is true.
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("lawImageNewsInfoList");
							for (int i = 0; i < jsonArray.length(); i++) {
								// 解析每个对象
								JSONObject temp = (JSONObject) jsonArray.get(i);
								dynamicWorkImageUrl
										.add(temp.getString("imageUrl"));
								// 详情除新闻链接
								imageNewsDetailUrl.add(temp
										.getString("detailUrl"));

							}
							initViewpager();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
			}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	// 獲取法律咨询數據
	private void getLegalAdvice() {
		// Same pattern for the advice list; the result goes to mHandlerLegalAdvice.
		progressDialog = ProgressDialog.show(getActivity(), "数据获取中请等待...",
				"获取数据中", true);
		mThread = new Thread(runnableLegalAdvice);
		mThread.start();
	}

	/**
	 * Pages the advice list by legalAdviceCount rows, continuing from legalAdviceLastId.
	 */
	Runnable runnableLegalAdvice = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ legalAdviceurl);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			JSONObject jsonObject = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("require_count",
						legalAdviceCount));
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						legalAdviceLastId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);

				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// 把服务端响应回来的 JSON字符串转为 JSONObject对象
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerLegalAdvice.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerLegalAdvice.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerLegalAdvice = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS: {
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("legalServiceConsultResult");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								// 提交人
								legalAdviceSubmitter.add(temp.getString("name"));
								// 提交時間
								legalAdviceTime.add(temp.getString("datetime"));
								// 提交内容
								legalAdviceQuestion.add(temp
										.getString("question"));
								// 回复内容
								legalAdviceAnswer.add(temp.getString("answer"));
								// id
								legalAdviceId.add(temp.getString("identify"));
								// After the loop this holds the identify of the page's last row,
								// which the next load-more sends back.
								legalAdviceLastId = temp.getString("identify");
								// 当请求下一页的时候把内容放入集合
								if (flaglegalAdvice && jsonArray.length() > 0) {
									LegalAdviceItem picture = new LegalAdviceItem(
											temp.getString("name"),
											temp.getString("datetime"),
											temp.getString("question"),
											temp.getString("answer"));
									legalAdviceAdapter.getLegalAdviceItem()
											.add(picture);

								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 判斷 當前頁面是否為第一頁 如果不是則把數據追加值adapter
					if (!flaglegalAdvice) {
						legalAdviceAdapter();
						flaglegalAdvice = true;
					} else {
						legalAdviceAdapter.notifyDataSetChanged();
					}

				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
			}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Builds the carousel once the image list is known: each URL gets a page showing the default
	 * image first with the real image loaded into it by ImageLoader, plus a RadioButton dot whose
	 * id and tag are its index.
	 */
	private void initViewpager() {
		bitmap = imageSaveMemory.readBitMap(getActivity(),
				R.drawable.law_default_image);
		for (int i = 0; i < dynamicWorkImageUrl.size(); i++) {
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.legal_services_news, null);
			ImageView image = (ImageView) itemView
					.findViewById(R.id.legal_services_news_image);
			// The same placeholder bitmap is set on every page until DisplayImage replaces it.
			image.setImageBitmap(bitmap);
			mImageLoader.DisplayImage(dynamicWorkImageUrl.get(i), image, false);
			RadioButton dotButton = new RadioButton(getActivity());
			dotButton.setId(i);
			dotButton.setLayoutParams(new RadioGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			dotButton.setPadding(3, 3, 3, 3);
			dotButton.setButtonDrawable(R.drawable.sports_dot_bg);
			dotButton.setTag(i);
			dynamicWorkRadiogroup.addView(dotButton);
			// Dot ids equal page indexes, so check(0) selects the first dot; it runs on every pass
			// and each time selects id 0.
			dynamicWorkRadiogroup.check(0);
			viewListLegalAidService.add(itemView);
		}
		// Pages are the views prepared above; the same view object is added and removed for a
		// position, which is why isViewFromObject compares by identity.
		dynamicWorkViewpager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewListLegalAidService
						.get(position));

			}

			@Override
			public Object instantiateItem(View container, final int position) {
				((ViewPager) container).addView(viewListLegalAidService
						.get(position));
				// The tap listener is attached each time the page is instantiated and captures its
				// position, so a tap on page 2 sends imageNewsDetailUrl at index 2.
				viewListLegalAidService.get(position).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								legalServicesFragmentClickListener
										.dynamicWorkItemsClickListener(imageNewsDetailUrl
												.get(position));

							}
						});

				return viewListLegalAidService.get(position);
			}

			@Override
			public int getCount() {
				// Matches the number of prepared views because the loop adds exactly one view per
				// URL.
				return dynamicWorkImageUrl.size();
			}
		});

		dynamicWorkViewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Keeps the dots in step with swipes: dots were added in page order, so the
					// child at the page's index is the one to check.
					@Override
					public void onPageSelected(int position) {
						((RadioButton) dynamicWorkRadiogroup.getChildAt(
								position)).setChecked(true);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	/**
	 * Mirrors onClick for swipes, doing the same highlighting and first-visit fetches for the page
	 * that became current.
	 */
	class MyPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			if (index == 0) {
				tab = 0;
				legalServiceButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				legalAdviceButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				lawyerVolunteersButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				lawFirmButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				legalServiceButton.setTextColor(0xff53bdbd);
				legalAdviceButton.setTextColor(0xff767676);
				lawyerVolunteersButton.setTextColor(0xff767676);
				lawFirmButton.setTextColor(0xff767676);
			} else if (index == 1) {
				tab = 1;
				if (legalAdviceFlag) {
					legalAdviceFlag = false;
					getLegalAdvice();
				}
				legalServiceButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				legalAdviceButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				lawyerVolunteersButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				lawFirmButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				legalServiceButton.setTextColor(0xff767676);
				legalAdviceButton.setTextColor(0xff53bdbd);
				lawyerVolunteersButton.setTextColor(0xff767676);
				lawFirmButton.setTextColor(0xff767676);
			} else if (index == 2) {
				if (lawyerVolunteersFlag) {
					lawyerVolunteersFlag = false;
					getLawyerVolunteersInfo();
				}
				legalServiceButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				legalAdviceButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				lawyerVolunteersButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				lawFirmButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				legalServiceButton.setTextColor(0xff767676);
				legalAdviceButton.setTextColor(0xff767676);
				lawyerVolunteersButton.setTextColor(0xff53bdbd);
				lawFirmButton.setTextColor(0xff767676);
			} else if (index == 3) {
				tab = 3;
				if (leaglFirmFlag) {
					leaglFirmFlag = false;
					// 獲取定位信息
					myLocation();
				}

				legalServiceButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				legalAdviceButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				lawyerVolunteersButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				lawFirmButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				legalServiceButton.setTextColor(0xff767676);
				legalAdviceButton.setTextColor(0xff767676);
				lawyerVolunteersButton.setTextColor(0xff767676);
				lawFirmButton.setTextColor(0xff53bdbd);
			}

		}

	}

	/**
	 * Builds a fresh grid adapter from the four display lists; used for the first browse page and
	 * again for the first page after each new search, which clears the lists beforehand.
	 */
	private void lawyerVolunteersAdapter() {
		lawyerVolunteersAdapter = new LawyerVolunteersAdapter(lawyerImage,
				lawyerName, lawyerSpecialty, lawyerPhoneNumber, getActivity());
		lawyerVolunteersItems.setAdapter(lawyerVolunteersAdapter);
	}

	/**
	 * Same dialog-and-thread pattern for browsing volunteers; the result goes to
	 * mHandlerLawyerVolunteers.
	 */
	private void getLawyerVolunteersInfo() {
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnableLawyerVolunteers);
		mThread.start();
	}

	/**
	 * Browse request with require_count and last_identify only; it shares lastIdLawyerVolunteers
	 * with the search request.
	 */
	Runnable runnableLawyerVolunteers = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ urlLawyerVolunteers);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			JSONObject jsonObject = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("require_count",
						countLawyerVolunteers));
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						lastIdLawyerVolunteers));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);

				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// 把服务端响应回来的 JSON字符串转为 JSONObject对象
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerLawyerVolunteers.obtainMessage(MSG_FAILURE)
						.sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerLawyerVolunteers.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerLawyerVolunteers = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS: {
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("volunteerList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								// 圖片 URL
								lawyerImage.add(temp.getString("photoUrl"));
								// 电话
								lawyerPhoneNumber.add(temp.getString("phone"));
								// ID
								lawyerId.add(temp.getString("identify"));
								// 律师姓名
								lawyerName.add(temp.getString("name"));
								// 特长所有特长拼装成字符串
								JSONArray jsonArray2 = temp
										.getJSONArray("skillList");
								// Joins skillList with 、 between entries and none after the last:
								// three entries a, b, c give a、b、c, a single entry gives just that
								// entry, and an empty array gives an empty string.
								String specialty = "";
								for (int j = 0; j < jsonArray2.length(); j++) {
									if (j == jsonArray2.length() - 1) {
										specialty += jsonArray2.getString(j);
									} else {
										specialty += jsonArray2.getString(j)
												+ "、";
									}

								}
								lawyerSpecialty.add(specialty);
								lastIdLawyerVolunteers = temp
										.getString("identify");
								// Only once the adapter exists is the row also added to its own
								// list; before that, the adapter is built from the lists when the
								// loop ends.
								if (flagLawyerVolunteers && jsonArray.length() > 0) {
									LawyerVolunteers picture = new LawyerVolunteers(
											temp.getString("photoUrl"),
											temp.getString("name"), specialty,
											temp.getString("phone"));
									lawyerVolunteersAdapter
											.getLawyerVolunteers()
											.add(picture);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (flagLawyerVolunteers == false) {
						lawyerVolunteersAdapter();
						flagLawyerVolunteers = true;
					} else {
						lawyerVolunteersAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
			}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Same pattern for the volunteer search; the result goes to mHandlerSelectLawyerVolunteers.
	 */
	private void getLawyerVolunteersSelect() {
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnableSelectLawyerVolunteers);
		mThread.start();
	}

	/**
	 * Search request: the browse fields plus condition, the text captured when search was pressed.
	 */
	Runnable runnableSelectLawyerVolunteers = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ selectawyerVolunteersUrl);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			JSONObject jsonObject = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("require_count",
						countLawyerVolunteers));
				nameValuePairs.add(new BasicNameValuePair("condition",
						conditionLawyerVolunteers));
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						lastIdLawyerVolunteers));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);

				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// 把服务端响应回来的 JSON字符串转为 JSONObject对象
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerSelectLawyerVolunteers.obtainMessage(MSG_FAILURE)
						.sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerSelectLawyerVolunteers.obtainMessage(MSG_SUCCESS,
						jsonObject).sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerSelectLawyerVolunteers = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS: {
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("volunteerList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								// 圖片 URL
								lawyerImage.add(temp.getString("photoUrl"));
								// 电话
								lawyerPhoneNumber.add(temp.getString("phone"));
								// ID
								lawyerId.add(temp.getString("identify"));
								// 律师姓名
								lawyerName.add(temp.getString("name"));
								// 特长所有特长拼装成字符串
								JSONArray jsonArray2 = temp
										.getJSONArray("skillList");
								String specialty = "";
								for (int j = 0; j < jsonArray2.length(); j++) {
									if (j == jsonArray2.length() - 1) {
										specialty += jsonArray2.getString(j);
									} else {
										specialty += jsonArray2.getString(j)
												+ "、";
									}
								}
								lawyerSpecialty.add(specialty);
								lastIdLawyerVolunteers = temp
										.getString("identify");
								if (flagLawyerVolunteers && jsonArray.length() > 0) {
									LawyerVolunteers picture = new LawyerVolunteers(
											temp.getString("photoUrl"),
											temp.getString("name"), specialty,
											temp.getString("phone"));
									lawyerVolunteersAdapter
											.getLawyerVolunteers()
											.add(picture);
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// After a new search flagLawyerVolunteers is false, so the first result page
					// replaces the grid's adapter and further pages append to it.
					if (flagLawyerVolunteers == false) {
						lawyerVolunteersAdapter();
						flagLawyerVolunteers = true;
					} else {
						lawyerVolunteersAdapter.notifyDataSetChanged();
					}

				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
			}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Pulling up on the grid loads the next volunteer page, from the search once one has been run,
	 * otherwise from the plain list; the indicator is closed right after the request starts.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (selectFlagLawyerVolunteers) {
					getLawyerVolunteersSelect();
				} else {
					getLawyerVolunteersInfo();
				}

				mPullToRefreshView.onFooterRefreshComplete();
			}

		}, 0L);

	}

	/**
	 * Pulling down only closes the header indicator; no data is reloaded.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}

		}, 0L);

	}
	/**
	 * Guards the volunteer search: text that is empty after trimming shows an inline error, moves
	 * focus to the field and returns false. For example "  " is rejected, while " a " passes and
	 * is sent untrimmed.
	 */
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		boolean bool = true;

		// edittext 檢查
		// edittext 是否為空
		if (lawyerVolunteersEdit.getText().toString().trim().isEmpty()) {
			lawyerVolunteersEdit.setError("请输入内容后查询");
			lawyerVolunteersEdit.requestFocus();
			bool = false;
		}

		return bool;
	}

	// 获取律师事务所列表
	private void getInfoLeaglFirm() {
		// Same dialog-and-thread pattern for the location-based firm list; the result goes to
		// mHandlerLeaglFirm.
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnableLeaglFirm);
		mThread.start();
	}

	/**
	 * Location-based firm request: sends the map type, the coordinates as text, the page size and
	 * the shared cursor.
	 */
	Runnable runnableLeaglFirm = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + url);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			JSONObject jsonObject = null;
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
				// The coordinates come from a Baidu location client set to bd09ll, and map_type
				// names that source.
				nameValuePairs.add(new BasicNameValuePair("map_type",
						"baidu_map"));
				nameValuePairs.add(new BasicNameValuePair("latitude", latitude
						+ ""));
				nameValuePairs.add(new BasicNameValuePair("longitude", longitude
						+ ""));
				nameValuePairs.add(new BasicNameValuePair("require_count",
						countLegalFirm));
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						lastIdLegalFirm));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);

				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils.toString(httpResponse.getEntity());
				// 把服务端响应回来的 JSON字符串转为 JSONObject对象
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerLeaglFirm.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerLeaglFirm.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerLeaglFirm = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS: {
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("lawFirmList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								lawFirmName.add(temp.getString("name"));
								lawFirmDistance.add(temp.getString("distance"));
								lawFirmAddress.add(temp.getString("address"));
								lawFirmPhoneNumber.add(temp.getString("phone"));
								lawFiemID.add(temp.getString("identify"));
								lastIdLegalFirm = temp.getString("identify");
								if (flagLegalFirm && jsonArray.length() > 0) {
									LegalFirmItem picture = new LegalFirmItem(
													temp.getString("name"),
													temp.getString("distance"),
													temp.getString("address"),
													temp.getString("phone"));
									legalFirmAdapter.getLegalFirmItem().add(
											picture);

								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (flagLegalFirm == false) {
						legalFirmAdapter();
						flagLegalFirm = true;
					} else {
						legalFirmAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
			}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	// 通过名称查询律师事务所列表
	private void getLeaglFirmInfoByName() {
		// Same pattern for the name search; the result goes to mHandlerLeaglFirmByName.
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnableLeaglFirmByName);
		mThread.start();
	}

	/**
	 * Name search: the location fields plus query_name, so the request still includes the last
	 * known coordinates.
	 */
	Runnable runnableLeaglFirmByName = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlByName);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			tag = 0;
			JSONObject jsonObject = null;
			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
				nameValuePairs.add(new BasicNameValuePair("map_type",
						"baidu_map"));
				nameValuePairs.add(new BasicNameValuePair("latitude", latitude
						+ ""));
				nameValuePairs.add(new BasicNameValuePair("longitude", longitude
						+ ""));
				nameValuePairs.add(new BasicNameValuePair("require_count",
						countLegalFirm));
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						lastIdLegalFirm));
				nameValuePairs.add(new BasicNameValuePair("query_name",
						queryNameLegalFirm));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				httpClient.getParams().setIntParameter(
						"http.connection.timeout", 10000);

				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				// 把服务端响应回来的 JSON字符串转为 JSONObject对象
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerLeaglFirmByName.obtainMessage(MSG_FAILURE)
						.sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerLeaglFirmByName.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerLeaglFirmByName = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS: {
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("true")) {
							JSONArray jsonArray = jsonObject
									.getJSONArray("lawFirmList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								lawFirmName.add(temp.getString("name"));
								lawFirmDistance.add(temp.getString("distance"));
								lawFirmAddress.add(temp.getString("address"));
								lawFirmPhoneNumber.add(temp.getString("phone"));
								lawFiemID.add(temp.getString("identify"));
								lastIdLegalFirm = temp.getString("identify");
								if (flagLegalFirm && jsonArray.length() > 0) {
									LegalFirmItem picture = new LegalFirmItem(
													temp.getString("name"),
													temp.getString("distance"),
													temp.getString("address"),
													temp.getString("phone"));
									legalFirmAdapter.getLegalFirmItem().add(
											picture);

								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (flagLegalFirm == false) {
						legalFirmAdapter();
						flagLegalFirm = true;
					} else {
						legalFirmAdapter.notifyDataSetChanged();
					}

				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
			}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the firm adapter from the four display lists; used only while flagLegalFirm is false.
	 */
	private void legalFirmAdapter() {
		legalFirmAdapter = new LegalFirmItemAdapter(lawFirmName,
				lawFirmDistance, lawFirmAddress, lawFirmPhoneNumber,
				getActivity());
		legalFirmItems.setAdapter(legalFirmAdapter);

	}

	// 獲取定位信息
	private void myLocation() {
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		// 定位服务的参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * Each location result stores the coordinates, stops the client and fetches the firm list;
	 * stopping ends the 1000 ms scan, so the periodic results do not each start another fetch.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			// 停止
			mLocClient.stop();
			getInfoLeaglFirm();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Guards the firm search the same way checkAccount guards the volunteer search: blank text
	 * after trimming shows the error and returns false, while any other text is sent untrimmed.
	 */
	@SuppressLint("NewApi")
	public boolean checkAccountLegalFirm() {
		boolean bool = true;

		// edittext 檢查
		// edittext 是否為空
		if (selectEditLegalFirm.getText().toString().trim().isEmpty()) {
			selectEditLegalFirm.setError("请输入内容后查询");
			selectEditLegalFirm.requestFocus();
			bool = false;
		}

		return bool;
	}
}
