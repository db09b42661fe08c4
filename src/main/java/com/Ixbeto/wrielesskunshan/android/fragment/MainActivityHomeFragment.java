/*
 * Builds the home tab: it inflates the layout, looks up its widgets and wires their clicks, then
 * starts seven Http helpers. Each helper receives the view it fills with banner, news or activity
 * content. A click does one of three things: it flips the host activity's bottom RadioButtons,
 * opens a detail or service activity with request code 2, or passes a URL and title to the host
 * through MainActivityHomeFragmentClickListener. The helper fields are state shared between
 * loading and clicking, because click handlers read the lists of whichever helper a field holds at
 * that moment. A header pull-to-refresh replaces every helper with a new one.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.activity.CarInformation;
import com.Ixbeto.wrielesskunshan.android.activity.Education;
import com.Ixbeto.wrielesskunshan.android.activity.ElectricityService;
import com.Ixbeto.wrielesskunshan.android.activity.EstateInformation;
import com.Ixbeto.wrielesskunshan.android.activity.Medical;
import com.Ixbeto.wrielesskunshan.android.activity.NewsInfo;
import com.Ixbeto.wrielesskunshan.android.activity.PublicWebActivity;
import com.Ixbeto.wrielesskunshan.android.activity.Sports;
import com.Ixbeto.wrielesskunshan.android.activity.ViolationQuery;
import com.Ixbeto.wrielesskunshan.android.activity.WaterService;
import com.Ixbeto.wrielesskunshan.android.http.MainActivityTwoAdvertisementHttp;
import com.Ixbeto.wrielesskunshan.android.http.MainActivityTwoCityNewsHttp;
import com.Ixbeto.wrielesskunshan.android.http.MainActivityTwoHotImageNewsHttp;
import com.Ixbeto.wrielesskunshan.android.http.MainActivityTwoHotNewsHttp;
import com.Ixbeto.wrielesskunshan.android.http.MainActivityTwoImageCityNewsHttp;
import com.Ixbeto.wrielesskunshan.android.http.MyKunshanActivityHttp;
import com.Ixbeto.wrielesskunshan.android.http.MyKunshanImageActivityHttp;
import com.Ixbeto.wrielesskunshan.util.ListViewForScrollView;
import com.Ixbeto.wrielesskunshan.util.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 首页Fragment
 */
public class MainActivityHomeFragment extends Fragment implements
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Root of the inflated layout; every lookup in findViewsHomePage searches it, so it must be
     * assigned before that method runs.
     */
    private View view;
    /* 首先声明一个类的实例变量 */
    private MainActivityHomeFragmentClickListener mainActivityHomeFragmentClickListener;
    /* 声明PullToRefreshView实例变量 */
    private PullToRefreshView mPullToRefreshView;
    /**
     * 声明控件变量
     */
    private ImageView homeNews;
    /**
     * homeNews, homeBBS and homeMore only change the checked bottom RadioButton, while homeIllegal
     * opens an activity instead.
     */
    private ImageView homeBBS;
    private ImageView homeIllegal;
    private ImageView homeMore;

    /**
     * Each of these three opens its own activity through the host with request code 2.
     */
    private ImageView homeHealth;
    private ImageView homeEducation;
    private ImageView homeSports;

    /**
     * homeBus opens PublicWebActivity with a fixed page address; the other four open dedicated
     * service activities.
     */
    private ImageView homeBus;
    private ImageView homeWater;
    private ImageView homeEletricity;
    private ImageView homeCar;
    private ImageView homeEstate;

    /**
     * The text typed here is URL-encoded by getBaidu before it is appended to the search address.
     */
    private EditText baiduEdit;
    private ImageView baiduSelectButton;
    /**
     * Shows the banner whose click reads index 0 of the banner lists held by
     * mainActivityTwoAdvertisementHttp.
     */
    private ImageView advertisementOne;

    /**
     * Image for the lead city story; its click reads index 0 of the image city-news helper's
     * lists.
     */
    private ImageView cityImageNews;
    /**
     * A row position indexes the city-news helper's parallel lists directly.
     */
    private ListViewForScrollView cityNewsItems;

    private ImageView hotImageNews;
    private ListViewForScrollView hotNewsItems;

    /* 生活页面控件变量 */
    private ListViewForScrollView myKunshanActivity;
    /**
     * Image for the lead activity; its click passes index 0 of myKunshanImageActivityHttp's URL
     * and title lists to the host.
     */
    private ImageView myKunshanImageActivity;
    //声明这7个Http
    private MainActivityTwoAdvertisementHttp mainActivityTwoAdvertisementHttp;
    /**
     * Each helper is built with the view it fills and is replaced on every header refresh, so
     * click handlers use whichever instance the field holds at click time.
     */
    private MainActivityTwoImageCityNewsHttp mainActivityTwoImageCityNewsHttp;
    private MainActivityTwoHotImageNewsHttp mainActivityTwoHotImageNewsHttp;
    private MainActivityTwoCityNewsHttp mainActivityTwoCityNewsHttp;
    private MainActivityTwoHotNewsHttp mainActivityTwoHotNewsHttp;

    private MyKunshanActivityHttp myKunshanActivityHttp;
    private MyKunshanImageActivityHttp myKunshanImageActivityHttp;

    /* 首页底部的四个Button */
    private RadioButton homePageRadioButton;
    /**
     * These four RadioButtons belong to the host activity's layout, not to this fragment's view.
     */
    private RadioButton newsPageRadioButton;
    private RadioButton bbsPageRadioButton;
    private RadioButton lifePageRadioButton;

    /*重写onAttach()*/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the first listener if the fragment is attached again. The cast throws
        // ClassCastException when the host activity does not implement
        // MainActivityHomeFragmentClickListener.
        if (mainActivityHomeFragmentClickListener == null) {
            mainActivityHomeFragmentClickListener = (MainActivityHomeFragmentClickListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not resolved
        // against a container here.
        view = inflater.inflate(R.layout.main_activity_home_fragment_layout,null);
        // Views must be found before clickHomePage registers listeners on them and before the
        // helpers are handed their target views.
        this.findViewsHomePage();
        this.clickHomePage();
        //首页的获取
        this.getAdvertisement();//广告的获取
        this.getImageCityNewsForHome();//图片滚动-最新新闻的获取
        this.getImageHotNewsForHome();//图片滚动-热点新闻
        this.getCityNews();//最新新闻的获取-ListViewForScrollView
        this.getHotNews();//热点新闻的获取-ListViewForScrollView
        //生活新闻的获取
        this.getKunshanImageActivity();
        this.getKunshanActivity();
        return view;
    }

    /**=================================控件的初始化=============================================**/
    private void findViewsHomePage() {
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_activity_home_page_pull_refresh_view);

        homeNews = (ImageView) view.findViewById(R.id.main_activity_news);
        homeBBS = (ImageView) view.findViewById(R.id.main_activity_bbs);
        homeIllegal = (ImageView) view.findViewById(R.id.main_activity_illegal);
        homeMore = (ImageView) view.findViewById(R.id.main_activity_more);
        homeHealth = (ImageView) view.findViewById(R.id.main_activity_health);
        homeEducation = (ImageView) view.findViewById(R.id.main_activity_education);
        homeSports = (ImageView) view.findViewById(R.id.main_activity_sports);
        homeBus = (ImageView) view.findViewById(R.id.main_activity_bus);
        homeWater = (ImageView) view.findViewById(R.id.main_activity_water);
        homeEletricity = (ImageView) view.findViewById(R.id.main_activity_electricity);
        homeCar = (ImageView) view.findViewById(R.id.main_activity_car);
        homeEstate = (ImageView) view.findViewById(R.id.main_activity_estate);
        advertisementOne = (ImageView) view.findViewById(R.id.main_activity_advertisement_one);
        baiduEdit = (EditText) view.findViewById(R.id.main_activity_two_baidu_edit);
        baiduSelectButton = (ImageView) view.findViewById(R.id.main_activity_two_baidu_select);
        cityImageNews = (ImageView) view.findViewById(R.id.main_activity_city_image_news);
        cityNewsItems = (ListViewForScrollView) view.findViewById(R.id.main_activity_city_news_items);
        hotImageNews = (ImageView) view.findViewById(R.id.main_activity_hot_image_news);
        hotNewsItems = (ListViewForScrollView) view.findViewById(R.id.main_activity_hot_news_items);

        /* 生活页面控件找到 */
        myKunshanImageActivity = (ImageView) view.findViewById(R.id.main_activity_activity_image);
        myKunshanActivity = (ListViewForScrollView) view.findViewById(R.id.main_activity_activity_items);
        /**底部button切换需要*/
        homePageRadioButton = (RadioButton) getActivity().findViewById(R.id.main_activity_radiobutton_home_page);
        newsPageRadioButton = (RadioButton) getActivity().findViewById(R.id.main_activity_radiobutton_news_page);
        bbsPageRadioButton = (RadioButton) getActivity().findViewById(R.id.main_activity_radiobutton_bbs_page);
        lifePageRadioButton = (RadioButton) getActivity().findViewById(R.id.main_activity_radiobutton_life_page);
    }

    /**=====================首页点击事件======================**/
    private void clickHomePage() {
        //PullToRefreshView方法start
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        // The fragment handles both pull directions; see onHeaderRefresh and onFooterRefresh
        // below.
        mPullToRefreshView.setOnFooterRefreshListener(this);
        //PullToRefreshView方法end
        /****底部的四个切换--start****/
        homeNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment only unchecks home and checks news; any page switch is left to
                // whatever listens on those buttons.
                homePageRadioButton.setChecked(false);
                newsPageRadioButton.setChecked(true);
            }
        });
        homeBBS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homePageRadioButton.setChecked(false);
                bbsPageRadioButton.setChecked(true);
            }
        });
        homeIllegal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ViolationQuery.class);
                // Launched through the host activity, so the result for request code 2 goes to the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 2);
            }
        });
        homeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homePageRadioButton.setChecked(false);
                // homeMore selects the life tab rather than opening a page.
                lifePageRadioButton.setChecked(true);
            }
        });
        /****底部的四个切换--end****/

        /****医疗教育体育start****/
        homeHealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Medical.class);
                getActivity().startActivityForResult(intent, 2);
            }
        });
        homeEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Education.class);
                getActivity().startActivityForResult(intent, 2);
            }
        });
        homeSports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Sports.class);
                getActivity().startActivityForResult(intent, 2);
            }
        });
        /**医疗教育体育end**/

        /**公交水电气等等start**/
        homeBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PublicWebActivity.class);
                // The page address and the screen title travel as the webUrl and title extras.
                intent.putExtra("webUrl", "http://wap.ksbus.com.cn");
                intent.putExtra("title", "公交");
                getActivity().startActivityForResult(intent, 2);
            }
        });
        homeWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WaterService.class);
                getActivity().startActivityForResult(intent, 2);

            }
        });
        homeEletricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ElectricityService.class);
                getActivity().startActivityForResult(intent, 2);
            }
        });
        homeCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CarInformation.class);
                getActivity().startActivityForResult(intent, 2);
            }
        });
        homeEstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), EstateInformation.class);
                getActivity().startActivityForResult(intent, 2);
            }
        });
        /**公交水电气等等end**/

        /**百度搜索start**/
        baiduSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaidu();
            }
        });
        /**百度搜索end**/
        /**广告点击**/
        advertisementOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads index 0 of both banner lists, so it relies on the helper having filled
                // them; on empty lists get(0) throws IndexOutOfBoundsException.
                mainActivityHomeFragmentClickListener.advertisementClickListener(
                        mainActivityTwoAdvertisementHttp.getBannerInfoUrl().get(0),
                        mainActivityTwoAdvertisementHttp.getBannerImageName().get(0));
            }
        });
        /**昆山活动图片点击**/
        myKunshanImageActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivityHomeFragmentClickListener.advertisementClickListener(
                        myKunshanImageActivityHttp.getActivityDetailUrl().get(0),
                        myKunshanImageActivityHttp.getActivityTitle().get(0));
            }
        });
        /**我的昆山活动点击**/
        myKunshanActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's position indexes both the detail-URL and the title list, which
                // must stay in step with the rows the adapter shows.
                mainActivityHomeFragmentClickListener.advertisementClickListener(
                        myKunshanActivityHttp.getActivityDetailUrl().get(position),
                        myKunshanActivityHttp.getActivityTitle().get(position));
            }
        });
        /**图片新闻的点击**/
        cityImageNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewsInfo.class);
                // The four extras come from the same index and describe one story. newsType 2 tags
                // the city image source, against 1 for city rows, 3 for hot rows and 4 for the hot
                // image.
                intent.putExtra("Id", mainActivityTwoImageCityNewsHttp.getImageNewsId().get(0));
                intent.putExtra("detailUrl", mainActivityTwoImageCityNewsHttp.getImageNewsDetailUrl().get(0));
                intent.putExtra("commentCount", mainActivityTwoImageCityNewsHttp.getImageNewsCommentcount().get(0));
                intent.putExtra("title", mainActivityTwoImageCityNewsHttp.getImageNewsTitle().get(0));
                intent.putExtra("newsType", "2");
                getActivity().startActivityForResult(intent, 2);
            }
        });
        hotImageNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewsInfo.class);
                intent.putExtra("Id", mainActivityTwoHotImageNewsHttp.getImageHotNewsId().get(0));
                intent.putExtra("detailUrl", mainActivityTwoHotImageNewsHttp.getImageHotNewsDetailUrl().get(0));
                intent.putExtra("commentCount", mainActivityTwoHotImageNewsHttp.getImageHotNewsCommentcount().get(0));
                intent.putExtra("title", mainActivityTwoHotImageNewsHttp.getImageHotNewsTitle().get(0));
                intent.putExtra("newsType", "4");
                getActivity().startActivityForResult(intent, 2);
            }
        });
        /**图片新闻的点击**/
        /**昆山新闻的点击**/
        cityNewsItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewsInfo.class);
                // position picks matching entries from four parallel lists; for example, row 3
                // sends getCityNewsId().get(3) together with the URL, count and title at index 3.
                intent.putExtra("Id", mainActivityTwoCityNewsHttp.getCityNewsId().get(position));
                intent.putExtra("detailUrl", mainActivityTwoCityNewsHttp.getCityNewsDetailUrl().get(position));
                intent.putExtra("commentCount", mainActivityTwoCityNewsHttp.getCityNewsCommentCount().get(position));
                intent.putExtra("title", mainActivityTwoCityNewsHttp.getCityNewsTitle().get(position));
                intent.putExtra("newsType", "1");
                getActivity().startActivityForResult(intent, 2);
            }
        });
        /**昆山新闻的点击**/
        /**热点新闻的点击**/
        hotNewsItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewsInfo.class);
                intent.putExtra("Id", mainActivityTwoHotNewsHttp.getHotNewsId().get(position));
                intent.putExtra("detailUrl", mainActivityTwoHotNewsHttp.getHotNewsdetail().get(position));
                intent.putExtra("commentCount", mainActivityTwoHotNewsHttp.getHotNewsSource().get(position));
                intent.putExtra("title", mainActivityTwoHotNewsHttp.getHotNewsTitle().get(position));
                // newsType 3 tags rows from the hot-news list.
                intent.putExtra("newsType", "3");
                getActivity().startActivityForResult(intent, 2);
            }
        });
        /**热点新闻的点击**/
    }

    /**=============================================首界面实现功能==============================**/
    /**百度搜索**/
    private void getBaidu(){
        String keyWord = baiduEdit.getText().toString();
        // URLEncoder turns a space into + and reserved characters into percent escapes, so typing
        // a b&c gives word=a+b%26c. If encoding fails, the raw text is appended unchanged.
        try {
            //关键字需编码后才能作为URL参数
            keyWord = URLEncoder.encode(keyWord, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            //UTF-8总是可用,此时保留原关键字
        }
        // The host receives the complete search URL, not the bare keyword, whatever the parameter
        // is called.
        mainActivityHomeFragmentClickListener.baiduClickListener(
                "http://m.baidu.com/from=0/s?word=" + keyWord);
    }
    /**广告的获取**/
    private void getAdvertisement(){
        // The new helper replaces any earlier one, so later banner clicks read the new helper's
        // lists.
        mainActivityTwoAdvertisementHttp = new MainActivityTwoAdvertisementHttp(advertisementOne,getActivity());
        mainActivityTwoAdvertisementHttp.getAdvertisementOne();
    }
    /**获取首页最新图片新闻**/
    private void getImageCityNewsForHome(){
        mainActivityTwoImageCityNewsHttp = new MainActivityTwoImageCityNewsHttp(cityImageNews,getActivity());
        mainActivityTwoImageCityNewsHttp.getImageCityNewsForHome();
    }
    /**获取首页热点图片**/
    private void getImageHotNewsForHome(){
        mainActivityTwoHotImageNewsHttp = new MainActivityTwoHotImageNewsHttp(hotImageNews,getActivity());
        mainActivityTwoHotImageNewsHttp.getImageHotNewsForHome();
    }
    /**新闻的获取**/
    private void getCityNews(){
        mainActivityTwoCityNewsHttp = new MainActivityTwoCityNewsHttp(cityNewsItems,getActivity(),true);
        mainActivityTwoCityNewsHttp.getCityNewsForHomePage();
    }
    /**热点新闻的获取**/
    private void getHotNews(){
        mainActivityTwoHotNewsHttp = new MainActivityTwoHotNewsHttp(hotNewsItems,getActivity());
        mainActivityTwoHotNewsHttp.getHotNews();
    }

    /**=============================生活页面实现功能===============================================**/
    /**昆山活动图片获取**/
    private void getKunshanImageActivity(){
        myKunshanImageActivityHttp = new MyKunshanImageActivityHttp(myKunshanImageActivity, getActivity());
        myKunshanImageActivityHttp.getKunshanImageActivity();
    }
    /**我的昆山活动获取**/
    private void getKunshanActivity(){
        // Unlike the other helpers, this constructor takes the context first and the list view
        // second.
        myKunshanActivityHttp = new MyKunshanActivityHttp(getActivity(),myKunshanActivity);
        myKunshanActivityHttp.getMyKunshanActvitiy();
    }

    /**=======================PullToRefreshView的刷新回调======================**/
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Posting with zero delay moves completion to a later pass of the UI thread's message
        // queue rather than finishing inside the pull callback; the footer loads no data.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 0);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Reruns the seven fetches from onCreateView, replacing every helper field. The header
        // refresh is then ended in the same posted run, right after those calls return.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //实现刷新算法,刷新数据源
                getAdvertisement();
                getImageCityNewsForHome();
                getImageHotNewsForHome();
                getCityNews();
                getHotNews();
                //生活
                getKunshanImageActivity();
                getKunshanActivity();
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 0);
    }

    /**由宿主Activity实现的回调接口**/
    public interface MainActivityHomeFragmentClickListener{
        /**
         * Receives the full search URL built by getBaidu.
         */
        void baiduClickListener(String keyWord);//百度搜索
        /**
         * Used for the banner and for both activity views: the first argument is a detail URL, the
         * second the item's title.
         */
        void advertisementClickListener(String detailUrl,String title3);//广告点击
    }
}
