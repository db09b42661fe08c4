/*
 * Hosts a five-page news screen: a row of text tabs over a ViewPager whose pages are city news,
 * hot news, hot topics, government affairs and a Kunshan introduction, in that index order.
 * onCreateView inflates every page and starts the city-news list and its banner at once. Each
 * other list is set up the first time its tab is reached, guarded by one-time flags. The field
 * newsTab records the visible page, and the pull-to-refresh and load-more callbacks read it to
 * choose which request object to reconfigure and rerun. Item taps build an Intent from the request
 * object's parallel lists, while the introduction page is a nested pager filled through
 * StaticDataDao lookups with six indicator dots.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.NewsInfo;
import com.Ixbeto.wrielesskunshan.android.activity.PublicWebActivity;
import com.Ixbeto.wrielesskunshan.android.dao.StaticDataDao;
import com.Ixbeto.wrielesskunshan.android.http.GovernmentAffairsHttp;
import com.Ixbeto.wrielesskunshan.android.http.MainActivityTwoCityNewsHttp;
import com.Ixbeto.wrielesskunshan.android.http.MainActivityTwoHotImageNewsHttp;
import com.Ixbeto.wrielesskunshan.android.http.MainActivityTwoHotNewsHttp;
import com.Ixbeto.wrielesskunshan.android.http.MainActivityTwoHotTopicHttp;
import com.Ixbeto.wrielesskunshan.android.http.MainActivityTwoImageCityNewsHttp;
import com.Ixbeto.wrielesskunshan.android.service.StaticDataService;
import com.Ixbeto.wrielesskunshan.util.ListViewViewPager;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView.INListViewListener;
import com.Ixbeto.wrielesskunshan.util.XListView;
import com.Ixbeto.wrielesskunshan.util.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every inflate call in this class passes a null parent, which is the case this lint suppression
 * covers.
 */
@SuppressLint("InflateParams")
public class MianActivityNewsFragment extends Fragment implements
		OnClickListener, IXListViewListener, INListViewListener {
	/**
	 * Tab labels; each tab click and each page swipe restyles all five, giving only the chosen one
	 * the pressed background and the highlight text color.
	 */
	private TextView cityNewsButton, hotNewsButton, hotTopicNewsButton,
			governmentAffairsButton, aboutKunshanButton;
	/**
	 * Outer pager; the order of pages added in viewpagerAdapter fixes the indices 0 to 4 that
	 * newsTab, onClick and onPageSelected all use.
	 */
	private ViewPager newsViewpager;
	private XListView cityNewsListView;
	private XListView hotNewsListView;
	private NoHeaderListView hotTopicListView;
	private XListView governmentAffairsListView;

	/**
	 * Banner pager inside cityNewsHeader, handed to the city-news image request.
	 */
	private ListViewViewPager cityNewsviewPager;
	private ViewPager viewPagerKunshanintroduction;
	private LinearLayout introductionDot;
	/**
	 * Banner pager inside hotNewsHeader, handed to the hot-news image request.
	 */
	private ListViewViewPager viewPagerHotNews;

	/**
	 * The five outer pages, each inflated without a parent.
	 */
	private View cityNews, hotNews, hotTopic, governmentAffairs, aboutKunshan;

	private LayoutInflater inflater;

	/**
	 * Header rows holding the banner pagers, added to the top of the city-news and hot-news lists.
	 */
	private LinearLayout cityNewsHeader, hotNewsHeader;
	/**
	 * Outer pager pages, kept in tab order.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Index of the highlighted introduction dot; it starts at 0 to match the dot that
	 * initAboutKunshan marks first.
	 */
	private int current = 0;

	/**
	 * The six introduction pages, in the same order as their dots.
	 */
	private List<View> viewListForAboutKunshan = new ArrayList<View>();

	private TextView kunshanTravelTitle, kunshanSpecialtyTitle,
			kunshanEconomicTitle, kunshanCultureTitle, kunshanAddressTitle,
			kunshanSurveyTitle;

	private TextView kunshanTravelInfo, kunshanSpecialtyInfo,
			kunshanEconomicInfo, kunshanCultureInfo, kunshanAddressInfo,
			kunshanSurveyInfo;
	private View kunshanSurvey, kunshanAddress, kunshanEconomic,
			kunshanCulture, kunshanTravel, kunshanSpecialty;

	/**
	 * Created while onCreateView runs, so it is bound to that thread's Looper and the posted
	 * refresh and load-more work runs on the same thread.
	 */
	private Handler mListHandler;
	/**
	 * Visible tab index (0 city news, 1 hot news, 2 hot topic, 3 government affairs, 4
	 * introduction); onRefresh, onLoadMore and onLoad branch on it.
	 */
	private int newsTab;

	/**
	 * Request objects are kept after creation and reused, with their direction and anchor id
	 * changed before each refresh or load-more.
	 */
	private GovernmentAffairsHttp governmentAffairsHttp;
	private MainActivityTwoImageCityNewsHttp mainActivityTwoImageCityNewsHttp;
	private MainActivityTwoHotImageNewsHttp mainActivityTwoHotImageNewsHttp;
	private MainActivityTwoHotNewsHttp mainActivityTwoHotNewsHttp;
	private MainActivityTwoHotTopicHttp mainActivityTwoHotTopicHttp;
	private MainActivityTwoCityNewsHttp mainActivityTwoCityNewsHttp;
	/**
	 * Set to this in onCreateView and passed to the two banner requests as their fragment.
	 */
	private static MianActivityNewsFragment mianActivityNewsFragment;
	/**
	 * One-time guards: a tab's list setup and first request run only while its flag is still true.
	 * Both onClick and MyPageListener check them, because setCurrentItem to a different page also
	 * notifies the page-change listener, and the flag keeps the first load from running twice.
	 */
	private Boolean hotTopicFlag = true, hotNewsFlag = true,
			governmentAffairsFlag = true;

	/**
	 * Inflates the layout and five pages, attaches the banner headers to the city-news and
	 * hot-news lists, then builds the pager, starts the city-news requests, fills the introduction
	 * and attaches listeners last. viewpagerAdapter must run before the refresh callbacks can
	 * fire, since it also creates mListHandler, which they post to.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored before any request object is built, because the banner requests receive this
		// static field rather than this.
		mianActivityNewsFragment = this;
		// Kept for initAboutKunshan, which inflates the six introduction pages later in this call.
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.main_activity_news_fragment_layout, null);
		cityNewsButton = (TextView) view
				.findViewById(R.id.main_activity_information_city_news);
		hotNewsButton = (TextView) view
				.findViewById(R.id.main_activity_information_hot_news);
		hotTopicNewsButton = (TextView) view
				.findViewById(R.id.main_activity_information_hot_topic);
		governmentAffairsButton = (TextView) view
				.findViewById(R.id.main_activity_information_government_affairs);
		aboutKunshanButton = (TextView) view
				.findViewById(R.id.main_activity_information_about_kunshan);
		newsViewpager = (ViewPager) view
				.findViewById(R.id.main_activity_information_news);
		cityNews = inflater.inflate(R.layout.main_activity_two_city_news, null);
		hotNews = inflater.inflate(R.layout.main_activity_two_hot_news, null);
		hotTopic = inflater.inflate(R.layout.main_activity_two_hot_topic, null);
		governmentAffairs = inflater.inflate(R.layout.main_activity_information_government_affairs_layout, null);
		governmentAffairsListView = (XListView) governmentAffairs.findViewById(R.id.main_activity_infomation_government_affairs_listview);
		aboutKunshan = inflater.inflate(R.layout.main_activity_two_about_kunshan, null);

		cityNewsHeader = (LinearLayout) inflater.inflate(R.layout.news_city_news_title, null);
		cityNewsviewPager = (ListViewViewPager) cityNewsHeader.findViewById(R.id.news_of_the_city_image);
		cityNewsListView = (XListView) cityNews.findViewById(R.id.main_activity_two_news_of_the_city_list);
		// With this header in place, the click handler treats positions below 2 as non-data rows
		// and maps position 2 to index 0 of the request's lists.
		cityNewsListView.addHeaderView(cityNewsHeader);

		hotNewsHeader = (LinearLayout) inflater.inflate(R.layout.news_hot_news_title, null);
		viewPagerHotNews = (ListViewViewPager) hotNewsHeader.findViewById(R.id.news_of_the_hot_news_image_news);
		hotNewsListView = (XListView) hotNews.findViewById(R.id.main_activity_tow_hot_news_list);
		// Same arrangement as the city-news list, and the hot-news click handler uses the same
		// offset of 2.
		hotNewsListView.addHeaderView(hotNewsHeader);

		// No header is added to the topic list, and its click handler indexes the topic lists with
		// the position unchanged.
		hotTopicListView = (NoHeaderListView) hotTopic.findViewById(R.id.activity_main_two_hot_topic_list);

		viewPagerKunshanintroduction = (ViewPager) aboutKunshan
				.findViewById(R.id.main_activity_two_kunshan_introduction_info);
		introductionDot = (LinearLayout) aboutKunshan
				.findViewById(R.id.main_activity_two_kunshan_introduction_view_dot);

		viewpagerAdapter();

		// The city-news request is built before initNewsListView makes this fragment the list
		// listener, so a pull gesture always finds mainActivityTwoCityNewsHttp already set.
		getCityNewsForNewsPager();
		initNewsListView();
		getImageCityNewsForNewsPage();
		initAboutKunshan();
		click();

		return view;
	}

	/**
	 * Registers this fragment for all five tabs and attaches one item listener per list. Each
	 * listener looks an item up by row position in parallel lists held by its request object, so
	 * those lists must stay index-aligned with the rows shown.
	 */
	private void click() {
		cityNewsButton.setOnClickListener(this);
		hotNewsButton.setOnClickListener(this);
		hotTopicNewsButton.setOnClickListener(this);
		governmentAffairsButton.setOnClickListener(this);
		aboutKunshanButton.setOnClickListener(this);
		cityNewsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The banner header row opens nothing.
				if (position < 2) {
					return;
				}
				// Position 2 reads index 0 of each list; for example, tapping position 5 sends the
				// id, detail URL, comment count and title stored at index 3.
				Intent intent = new Intent();
				intent.setClass(getActivity(), NewsInfo.class);
				intent.putExtra("Id",
						mainActivityTwoCityNewsHttp.getCityNewsId().get(
								position - 2));
				intent.putExtra(
						"detailUrl",
						mainActivityTwoCityNewsHttp.getCityNewsDetailUrl().get(
								position - 2));
				intent.putExtra(
						"commentCount",
						mainActivityTwoCityNewsHttp.getCityNewsCommentCount()
								.get(position - 2));
				intent.putExtra("title",
						mainActivityTwoCityNewsHttp.getCityNewsTitle().get(
								position - 2));
				// NewsInfo receives newsType "1" from this list and "3" from the hot-news list.
				intent.putExtra("newsType", "1");
				// Started for a result with request code 2, like the other news lists.
				getActivity().startActivityForResult(intent, 2);
			}
		});

				hotNewsListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < 2) {
							return;
						}
						// Same offset as the city-news list: position 2 reads index 0 of each
						// hot-news list.
						Intent intent = new Intent();
						intent.setClass(getActivity(), NewsInfo.class);
						intent.putExtra("Id", mainActivityTwoHotNewsHttp
								.getHotNewsId().get(position - 2));
						intent.putExtra("detailUrl",
								mainActivityTwoHotNewsHttp.getHotNewsdetail()
										.get(position - 2));
						intent.putExtra("commentCount",
								mainActivityTwoHotNewsHttp.getHotNewsSource().get(
										position - 2));
						intent.putExtra("title",
								mainActivityTwoHotNewsHttp.getHotNewsTitle().get(
										position - 2));
						intent.putExtra("newsType", "3");
						getActivity().startActivityForResult(intent, 2);
					}

				});

				hotTopicListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// No offset here: position 0 reads index 0 of the topic id, image and
						// title lists, and no newsType extra is sent.
						Intent intent = new Intent();
						intent.setClass(getActivity(), NewsInfo.class);
						intent.putExtra("Id", mainActivityTwoHotTopicHttp
								.getHotTopicId().get(position));
						intent.putExtra("titleImageUrl",
								mainActivityTwoHotTopicHttp.getHotTopicImage().get(
										position));
						intent.putExtra("titleName",
								mainActivityTwoHotTopicHttp.getHotTopicTile().get(
										position));
						// Activity.startActivityForResult delivers the result to the hosting
						// activity's onActivityResult, not to this fragment's.
						getActivity().startActivityForResult(intent, 2);
					}
				});

				governmentAffairsListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// Government items open in PublicWebActivity with a fixed page title
						// instead of NewsInfo.
						Intent intent = new Intent();
						intent.setClass(getActivity(), PublicWebActivity.class);
						// One leading row comes before the data here, so position 1 reads index 0
						// of the detail URL list.
						intent.putExtra("webUrl",governmentAffairsHttp.getGovernmentAddairsDetailUrl().get(position - 1)
								);
						intent.putExtra("title", "政务动态");
						getActivity().startActivityForResult(intent, 2);
					}
				});
	}

	/**
	 * Each tab id moves the outer pager to its page, records newsTab, runs the tab's one-time
	 * setup if its flag is still set, and restyles all five labels. An unknown id falls to default
	 * and changes nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_activity_information_city_news:

			// City news has no one-time block because its list and banner were already started in
			// onCreateView.
			newsViewpager.setCurrentItem(0);
			newsTab = 0;
			cityNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			hotNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			hotTopicNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			governmentAffairsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			aboutKunshanButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			
			cityNewsButton.setTextColor(0xff53bdbd);
			hotNewsButton.setTextColor(0xff767676);
			hotTopicNewsButton.setTextColor(0xff767676);
			governmentAffairsButton.setTextColor(0xff767676);
			aboutKunshanButton.setTextColor(0xff767676);
			
			break;
		case R.id.main_activity_information_hot_news:
			newsViewpager.setCurrentItem(1);
			newsTab = 1;
			// First visit enables pull-up loading on the hot-news list and fetches its items.
			if (hotNewsFlag) {
				hotNewsFlag = false;
				initListViewHotNews();
				getHotNewForNewsPage();
			}
			cityNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			hotNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			hotTopicNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			governmentAffairsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			aboutKunshanButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			
			cityNewsButton.setTextColor(0xff767676);
			hotNewsButton.setTextColor(0xff53bdbd);
			hotTopicNewsButton.setTextColor(0xff767676);
			governmentAffairsButton.setTextColor(0xff767676);
			aboutKunshanButton.setTextColor(0xff767676);
			
			break;
		case R.id.main_activity_information_hot_topic:
			newsViewpager.setCurrentItem(2);
			newsTab = 2;
			// First visit sets up the topic list and fetches both the hot-news banner images and
			// the topic list.
			if (hotTopicFlag) {
				hotTopicFlag = false;
				initListViewHotTopic();
				getHotImageNews();
				getHotTopic();
			}
			cityNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			hotNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			hotTopicNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			governmentAffairsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			aboutKunshanButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			
			cityNewsButton.setTextColor(0xff767676);
			hotNewsButton.setTextColor(0xff767676);
			hotTopicNewsButton.setTextColor(0xff53bdbd);
			governmentAffairsButton.setTextColor(0xff767676);
			aboutKunshanButton.setTextColor(0xff767676);
			
			break;
		case R.id.main_activity_information_government_affairs:
			newsViewpager.setCurrentItem(3);
			newsTab = 3;
			// The request object is created before initGovernmentAffairsListView makes this
			// fragment the list listener, so no refresh callback can find governmentAffairsHttp
			// unset.
			if (governmentAffairsFlag) {
				governmentAffairsFlag = false;
				getGovernmentAffairs();
				initGovernmentAffairsListView();
			}
			cityNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			hotNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			hotTopicNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			governmentAffairsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			aboutKunshanButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			
			cityNewsButton.setTextColor(0xff767676);
			hotNewsButton.setTextColor(0xff767676);
			hotTopicNewsButton.setTextColor(0xff767676);
			governmentAffairsButton.setTextColor(0xff53bdbd);
			aboutKunshanButton.setTextColor(0xff767676);
			
			break;
		// The introduction tab has no list or request, so it only switches page and restyles.
		case R.id.main_activity_information_about_kunshan:
			newsViewpager.setCurrentItem(4);
			newsTab = 4;
			cityNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			hotNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			hotTopicNewsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			governmentAffairsButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			aboutKunshanButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			
			cityNewsButton.setTextColor(0xff767676);
			hotNewsButton.setTextColor(0xff767676);
			hotTopicNewsButton.setTextColor(0xff767676);
			governmentAffairsButton.setTextColor(0xff767676);
			aboutKunshanButton.setTextColor(0xff53bdbd);
			
			break;
		default:
			break;
		}
	}

	/**
	 * Creates mListHandler and fills viewList in the order that defines page indices 0 to 4;
	 * reordering these adds would break every index used by onClick, onPageSelected and the
	 * newsTab branches.
	 */
	private void viewpagerAdapter() {
		mListHandler = new Handler();
		viewList.add(cityNews);
		viewList.add(hotNews);
		viewList.add(hotTopic);
		viewList.add(governmentAffairs);
		viewList.add(aboutKunshan);

		newsViewpager.setAdapter(new MyPagerAdapter(viewList));
		newsViewpager.setOnPageChangeListener(new MyPageListener());
	}

	/**
	 * Creates the city-news request with the list it fills and starts the first load right away.
	 */
	private void getCityNewsForNewsPager() {
		mainActivityTwoCityNewsHttp = new MainActivityTwoCityNewsHttp(
				cityNewsListView, this.getActivity(), false);
		mainActivityTwoCityNewsHttp.getCityNews();
	}

	// 获取城市要闻的轮播图
	private void getImageCityNewsForNewsPage() {
		mainActivityTwoImageCityNewsHttp = new MainActivityTwoImageCityNewsHttp(
				mianActivityNewsFragment, cityNewsviewPager, cityNewsHeader,
				this.getActivity());
		mainActivityTwoImageCityNewsHttp.getImageCityNews();
	}

	// 获取政务动态的数据
	private void getGovernmentAffairs() {
		// A new GovernmentAffairsHttp replaces any earlier one, and with it the id list that
		// refresh and load-more read their anchors from.
		governmentAffairsHttp = new GovernmentAffairsHttp(
				governmentAffairsListView, this.getActivity());
		governmentAffairsHttp.getGovernmentAffairs();

	}

	/**
	 * Turns on pull-up loading and routes this list's refresh and load-more callbacks to this
	 * fragment.
	 */
	private void initNewsListView() {
		cityNewsListView.setPullLoadEnable(true);
		cityNewsListView.setXListViewListener(this);
	}

	/**
	 * Same wiring as the city-news list, run only on the first visit to the hot-news tab.
	 */
	private void initListViewHotNews() {
		hotNewsListView.setPullLoadEnable(true);
		hotNewsListView.setXListViewListener(this);
	}

	/**
	 * Same wiring for the government list, run after its request object exists.
	 */
	private void initGovernmentAffairsListView() {
		governmentAffairsListView.setPullLoadEnable(true);
		governmentAffairsListView.setXListViewListener(this);
	}

	// 在新闻页获得热点新闻
	private void getHotNewForNewsPage() {
		mainActivityTwoHotNewsHttp = new MainActivityTwoHotNewsHttp(
				hotNewsListView, this.getActivity());
		mainActivityTwoHotNewsHttp.getHotNewsForNewsPage();
	}

	/**
	 * The topic list reports to this fragment through INListViewListener rather than
	 * IXListViewListener.
	 */
	private void initListViewHotTopic() {
		hotTopicListView.setPullLoadEnable(true);
		hotTopicListView.setNListViewListener(this);
	}

	// 获取话题的数据
	private void getHotTopic() {
		mainActivityTwoHotTopicHttp = new MainActivityTwoHotTopicHttp(
				hotTopicListView, this.getActivity());
		mainActivityTwoHotTopicHttp.getHotTopic();
	}

	// 获取热点新闻头部的图片轮播
	private void getHotImageNews() {
		// Gives the request the static fragment reference together with the hot-news header and
		// its pager, then starts the image fetch.
		mainActivityTwoHotImageNewsHttp = new MainActivityTwoHotImageNewsHttp(
				mianActivityNewsFragment, viewPagerHotNews, hotNewsHeader,
				this.getActivity());
		mainActivityTwoHotImageNewsHttp.getImageHotNews();
	}

	/**
	 * Ends the pull indicators of the list for the current newsTab and sets its refresh-time label
	 * to 刚刚 ("just now"). Any other tab only stops load-more on the topic list.
	 */
	private void onLoad() {
		if (newsTab == 0) {
			cityNewsListView.stopRefresh();
			cityNewsListView.stopLoadMore();
			cityNewsListView.setRefreshTime("刚刚");
		} else if (newsTab == 1) {
			hotNewsListView.stopRefresh();
			hotNewsListView.stopLoadMore();
			hotNewsListView.setRefreshTime("刚刚");
		} else if (newsTab == 3) {
			governmentAffairsListView.stopRefresh();
			governmentAffairsListView.stopLoadMore();
			governmentAffairsListView.setRefreshTime("刚刚");
		} else {

			hotTopicListView.stopLoadMore();

		}
	}

	@Override
	public void onRefresh() {
		// Posted with zero delay, so the work runs as a separate message on the handler's thread
		// after the current callback has returned.
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (newsTab == 0) {
					// The newest loaded id, at index 0, is the anchor for direction "1". With an
					// empty list nothing was loaded yet, so the first page is asked for again.
					if (mainActivityTwoCityNewsHttp.getCityNewsId().size() > 0) {
						mainActivityTwoCityNewsHttp
								.setLastIdCityNews(mainActivityTwoCityNewsHttp
										.getCityNewsId().get(0));
						mainActivityTwoCityNewsHttp.setDirection("1");
						mainActivityTwoCityNewsHttp.setRefreshMore(false);
						mainActivityTwoCityNewsHttp.getCityNews();
					} else {
						mainActivityTwoCityNewsHttp.setDirection("1");
						mainActivityTwoCityNewsHttp.getCityNews();
					}
				} else if (newsTab == 3) {
					// Government refresh also sets refresh mode 2; with no loaded ids, setLastId
					// is skipped and the request keeps whatever anchor it already has.
					governmentAffairsHttp.setDirection("1");
					governmentAffairsHttp.setRefresh(2);
					if (governmentAffairsHttp.getGovernmentAddairsId().size() > 0) {
						governmentAffairsHttp.setLastId(governmentAffairsHttp
								.getGovernmentAddairsId().get(0));
					}
					governmentAffairsHttp.getGovernmentAffairs();
				} else {
					// Hot-news refresh resets the tag to 0 and the refresh mode to 2, sends
					// direction "1" and anchors on index 0; for loaded ids a, b, c the anchor is
					// a.
					mainActivityTwoHotNewsHttp.setRefresh(2);
					mainActivityTwoHotNewsHttp.setTagHotNews(0);
					mainActivityTwoHotNewsHttp.setDirection("1");
					if (mainActivityTwoHotNewsHttp.getHotNewsId().size() > 0) {
						mainActivityTwoHotNewsHttp
								.setLastIdHotNews(mainActivityTwoHotNewsHttp
										.getHotNewsId().get(0));
					}
					mainActivityTwoHotNewsHttp.getHotNewsForNewsPage();
				}
				// Called right after the request method returns, so the pull indicators are ended
				// within the same posted task.
				onLoad();
			}
		}, 0);

	}

	/**
	 * Mirrors onRefresh with direction "2" and the last loaded id as anchor; with three ids at
	 * indices 0 to 2, load-more anchors on index 2 while refresh uses index 0. City news also sets
	 * refreshMore to true, which refresh sets to false.
	 */
	@Override
	public void onLoadMore() {
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (newsTab == 0) {
					// An empty list skips the anchor update, yet direction "2" is still sent with
					// the previous anchor.
					if (mainActivityTwoCityNewsHttp.getCityNewsId().size() > 0) {
						mainActivityTwoCityNewsHttp
								.setLastIdCityNews(mainActivityTwoCityNewsHttp
										.getCityNewsId()
										.get(mainActivityTwoCityNewsHttp
												.getCityNewsId().size() - 1));
					}
					mainActivityTwoCityNewsHttp.setDirection("2");
					mainActivityTwoCityNewsHttp.setRefreshMore(true);
					mainActivityTwoCityNewsHttp.getCityNews();
				} else if (newsTab == 1) {
					mainActivityTwoHotNewsHttp.setDirection("2");
					if (mainActivityTwoHotNewsHttp.getHotNewsId().size() > 0) {
						mainActivityTwoHotNewsHttp
								.setLastIdHotNews(mainActivityTwoHotNewsHttp
										.getHotNewsId()
										.get(mainActivityTwoHotNewsHttp
												.getHotNewsId().size() - 1));
					}
					mainActivityTwoHotNewsHttp.getHotNewsForNewsPage();
				} else if (newsTab == 3) {
					governmentAffairsHttp.setDirection("2");
					if (governmentAffairsHttp.getGovernmentAddairsId().size() > 0) {
						governmentAffairsHttp.setLastId(governmentAffairsHttp
								.getGovernmentAddairsId().get(
										governmentAffairsHttp
												.getGovernmentAddairsId().size() - 1));
					}
					governmentAffairsHttp.getGovernmentAffairs();
				} else {
					// The topic tab just reruns getHotTopic; no direction or anchor is set here.
					mainActivityTwoHotTopicHttp.getHotTopic();
				}
				onLoad();
			}
		}, 0);
	}

	/**
	 * Inflates six pages and fills each title and body through getValue for ids "1" to "6" with
	 * keys Name and Value. The pages are added in the order survey, address, economic, culture,
	 * travel, specialty, followed by six dots with the first marked current.
	 */
	private void initAboutKunshan() {
		kunshanSurvey = inflater.inflate(
				R.layout.view_kunshan_introduction_kunshan_survey, null);
		kunshanAddress = inflater.inflate(
				R.layout.view_kunshan_introduction_address, null);
		kunshanEconomic = inflater.inflate(
				R.layout.view_kunshan_introduction_kunshan_economic, null);
		kunshanCulture = inflater.inflate(
				R.layout.view_kunshan_introduction_kunshan_culture, null);
		kunshanTravel = inflater.inflate(
				R.layout.view_kunshan_introduction_kunshan_travel, null);
		kunshanSpecialty = inflater.inflate(
				R.layout.view_kunshan_introduction_kunshan_specialty, null);

		kunshanSurveyTitle = (TextView) kunshanSurvey
				.findViewById(R.id.view_kunshan_introduction_kunshan_survey_title);
		kunshanSurveyInfo = (TextView) kunshanSurvey
				.findViewById(R.id.view_kunshan_introduction_kunshan_survey_info);
		kunshanAddressTitle = (TextView) kunshanAddress
				.findViewById(R.id.view_kunshan_introduction_kunshan_address_title);
		kunshanAddressInfo = (TextView) kunshanAddress
				.findViewById(R.id.view_kunshan_introduction_kunshan_address_info);
		kunshanEconomicTitle = (TextView) kunshanEconomic
				.findViewById(R.id.view_kunshan_introduction_kunshan_economic_title);
		kunshanEconomicInfo = (TextView) kunshanEconomic
				.findViewById(R.id.view_kunshan_introduction_kunshan_economic_info);
		kunshanCultureTitle = (TextView) kunshanCulture
				.findViewById(R.id.view_kunshan_introduction_kunshan_culture_title);
		kunshanCultureInfo = (TextView) kunshanCulture
				.findViewById(R.id.view_kunshan_introduction_kunshan_culture_info);
		kunshanTravelTitle = (TextView) kunshanTravel
				.findViewById(R.id.view_kunshan_introduction_kunshan_travel_title);
		kunshanTravelInfo = (TextView) kunshanTravel
				.findViewById(R.id.view_kunshan_introduction_kunshan_travel_info);
		kunshanSpecialtyTitle = (TextView) kunshanSpecialty
				.findViewById(R.id.view_kunshan_introduction_kunshan_specialty_title);
		kunshanSpecialtyInfo = (TextView) kunshanSpecialty
				.findViewById(R.id.view_kunshan_introduction_kunshan_specialty_info);

		// Twelve lookups, each creating its own StaticDataDao inside getValue.
		kunshanSurveyTitle.setText(getValue("1", "Name"));
		kunshanSurveyInfo.setText(getValue("1", "Value"));
		kunshanAddressTitle.setText(getValue("2", "Name"));
		kunshanAddressInfo.setText(getValue("2", "Value"));
		kunshanEconomicTitle.setText(getValue("3", "Name"));
		kunshanEconomicInfo.setText(getValue("3", "Value"));
		kunshanCultureTitle.setText(getValue("4", "Name"));
		kunshanCultureInfo.setText(getValue("4", "Value"));
		kunshanTravelTitle.setText(getValue("5", "Name"));
		kunshanTravelInfo.setText(getValue("5", "Value"));
		kunshanSpecialtyTitle.setText(getValue("6", "Name"));
		kunshanSpecialtyInfo.setText(getValue("6", "Value"));

		viewListForAboutKunshan.add(kunshanSurvey);
		viewListForAboutKunshan.add(kunshanAddress);
		viewListForAboutKunshan.add(kunshanEconomic);
		viewListForAboutKunshan.add(kunshanCulture);
		viewListForAboutKunshan.add(kunshanTravel);
		viewListForAboutKunshan.add(kunshanSpecialty);

		// The bound of 6 must equal the number of pages added above, because the dot listener
		// finds dots with getChildAt using the page index; a page without a dot gets null there
		// and the highlight does not move.
		for (int i = 0; i < 6; i++) {
			ImageView point = new ImageView(this.getActivity());
			if (i == 0) {
				point.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				point.setBackgroundResource(R.drawable.feature_point);
			}
			introductionDot.addView(point);
		}

		viewPagerKunshanintroduction
				.setAdapter(new KunshanPagerAdapter(viewListForAboutKunshan));
		viewPagerKunshanintroduction
				.setOnPageChangeListener(new MyPageListenerForAboutKunshan());
	}

	/**
	 * Passes the page list to MyPagerAdapter and keeps its own reference to it, adding no other
	 * behavior.
	 */
	public class KunshanPagerAdapter extends MyPagerAdapter {
		List<View> viewListForAboutKunshan;

		public KunshanPagerAdapter(List<View> viewList) {
			super(viewList);
			viewListForAboutKunshan = viewList;
		}
	}

	/**
	 * Builds a one-element selection from ID, creates a StaticDataDao for the activity, asks it
	 * for the introduction row as a map and returns the entry under key; getValue("3", "Name")
	 * gives the economic page's title. A key the map lacks yields null from Map.get.
	 */
	public String getValue(String ID, String key) {
		String[] selectionArgs = { ID };
		StaticDataService service = new StaticDataDao(this.getActivity());
		Map<String, String> map = service.kunshanIntroductionMap(selectionArgs);
		String value = map.get(key);
		return value;
	}

	/**
	 * Handles swipes on the outer pager; only onPageSelected acts. Each index sets newsTab, runs
	 * the one-time setup for that tab if its flag allows and restyles the labels, and index 4 or
	 * any other value lands in the last branch.
	 */
	class MyPageListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				newsTab = 0;
				cityNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				hotNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hotTopicNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				governmentAffairsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				aboutKunshanButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				
				cityNewsButton.setTextColor(0xff53bdbd);
				hotNewsButton.setTextColor(0xff767676);
				hotTopicNewsButton.setTextColor(0xff767676);
				governmentAffairsButton.setTextColor(0xff767676);
				aboutKunshanButton.setTextColor(0xff767676);
				
			} else if (arg0 == 1) {
				newsTab = 1;
				// On the first swipe to hot news, this path also fetches the hot-news banner
				// images along with the list.
				if (hotNewsFlag) {
					hotNewsFlag = false;
					initListViewHotNews();
					getHotImageNews();
					getHotNewForNewsPage();
				}
				cityNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hotNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				hotTopicNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				governmentAffairsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				aboutKunshanButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				
				cityNewsButton.setTextColor(0xff767676);
				hotNewsButton.setTextColor(0xff53bdbd);
				hotTopicNewsButton.setTextColor(0xff767676);
				governmentAffairsButton.setTextColor(0xff767676);
				aboutKunshanButton.setTextColor(0xff767676);

			} else if (arg0 == 2) {
				newsTab = 2;
				// The first swipe here sets up and fetches the topic list only.
				if (hotTopicFlag) {
					hotTopicFlag = false;
					initListViewHotTopic();
					getHotTopic();
				}
				cityNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hotNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hotTopicNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				governmentAffairsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				aboutKunshanButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				
				cityNewsButton.setTextColor(0xff767676);
				hotNewsButton.setTextColor(0xff767676);
				hotTopicNewsButton.setTextColor(0xff53bdbd);
				governmentAffairsButton.setTextColor(0xff767676);
				aboutKunshanButton.setTextColor(0xff767676);

			} else if (arg0 == 3) {
				newsTab = 3;
				// Same order as in onClick: the request object is created before the list listener
				// is registered.
				if (governmentAffairsFlag) {
					governmentAffairsFlag = false;
					getGovernmentAffairs();
					initGovernmentAffairsListView();
				}
				cityNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hotNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hotTopicNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				governmentAffairsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				aboutKunshanButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				
				cityNewsButton.setTextColor(0xff767676);
				hotNewsButton.setTextColor(0xff767676);
				hotTopicNewsButton.setTextColor(0xff767676);
				governmentAffairsButton.setTextColor(0xff53bdbd);
				aboutKunshanButton.setTextColor(0xff767676);
				
			} else {
				newsTab = 4;
				cityNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hotNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				hotTopicNewsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				governmentAffairsButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				aboutKunshanButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				
				cityNewsButton.setTextColor(0xff767676);
				hotNewsButton.setTextColor(0xff767676);
				hotTopicNewsButton.setTextColor(0xff767676);
				governmentAffairsButton.setTextColor(0xff767676);
				aboutKunshanButton.setTextColor(0xff53bdbd);
			}
		}
	}

	// 关于昆山的圆点随着viewpager的移动而移动
	class MyPageListenerForAboutKunshan implements OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Moves the highlight between dots: going from current 0 to selected page 2, dot 0 gets
		 * feature_point, dot 2 gets feature_point_cur and current becomes 2. If either index has
		 * no dot, nothing changes and current stays as it was.
		 */
		public void onPageSelected(int arg0) {
			View view2 = introductionDot.getChildAt(arg0);
			View view1 = introductionDot.getChildAt(current);

			if (null != view1 && null != view2) {
				ImageView iv = (ImageView) view2;
				ImageView iv02 = ((ImageView) view1);
				iv02.setBackgroundResource(R.drawable.feature_point);
				iv.setBackgroundResource(R.drawable.feature_point_cur);
				current = arg0;
			}
		}
	}
}
