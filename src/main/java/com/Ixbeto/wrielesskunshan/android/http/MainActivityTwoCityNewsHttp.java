/*
 * Fetches local text news from the server with an HTTP POST on a background thread and stores each
 * item's fields in six parallel string lists that list adapters read. The ListViewForScrollView
 * constructor asks for 3 items per request and the XListView constructor for 5.
 * getCityNewsForHomePage runs `runnable`, whose handler appends every item and binds a fresh
 * home-page adapter. getCityNews runs runnableCityNews, whose handler appends or prepends
 * depending on refreshMore and keeps the paged adapter in step. Each request posts lastIdCityNews,
 * count and direction, and a progress dialog stays up until the worker thread finishes.
 */
package com.Ixbeto.wrielesskunshan.android.http;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.adapter.MainActivityTwoCityNewsAdapter;
import com.Ixbeto.wrielesskunshan.android.adapter.MainActivityTwoCityNewsHomePageAdapter;
import com.Ixbeto.wrielesskunshan.android.modle.CityNewsItem;
import com.Ixbeto.wrielesskunshan.util.ListViewForScrollView;
import com.Ixbeto.wrielesskunshan.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 城事的http请求
 */
public class MainActivityTwoCityNewsHttp {
    /**
     * Message codes shared by both worker threads and both handlers; any other code is ignored by
     * the handlers.
     */
    private static final int MSG_SUCCESS = 0;// 获取目标数据成功的标志
    private static final int MSG_FAILURE = 1;// 获取目标数据失败的标志
    private ListViewForScrollView cityNewsItems;
    private XListView cityNewsListView;
    private Context context;
    /**
     * Sent as last_identify on every request. It is null until set by the setter or by the first
     * successful response, and afterwards holds the id at the tail of cityNewsId.
     */
    private String lastIdCityNews;// 城事的最后一个id
    /**
     * Written by the worker thread and then read by the handlers from this field rather than from
     * msg.obj, so each handler sees the most recently parsed response.
     */
    private JSONObject mJsonObject;
    private KSApplication ksApplication = new KSApplication();
    /**
     * The six lists are parallel: index i in each describes the same news item, so every add must
     * go into all six at the same position.
     */
    private List<String> cityNewsTitle;// 城事标题
    private List<String> cityNewsSource;// 城事来源
    private List<String> cityNewsTime;// 城事时间
    private List<String> cityNewsId;// 城事id
    private List<String> cityNewsDetailUrl;// 城事详情地址
    private List<String> cityNewsCommentCount;// 城事评论数量
    /**
     * Sent as require_count and direction on every request; both constructors set them, and
     * direction can be changed with the setter before the next call.
     */
    private String count;
    private String direction;
    private String urlCityNews = "/news.aspx?interface=get_local_text_news_list";
    /**
     * True means the response is appended at the end. False means it is prepended. It is reset to
     * true after every prepend.
     */
    private Boolean refreshMore = true;//定义一个是否刷新的标志
    /**
     * Shown by getCityNews or getCityNewsForHomePage and dismissed by the worker thread once its
     * request ends, whether it succeeded or failed.
     */
    private ProgressDialog progressDialog;
    private Thread mThread;
    /**
     * Stays null until the first appending response on the news page binds it; later responses
     * notify it and push items into its getPostItem list.
     */
    private MainActivityTwoCityNewsAdapter mainActivityTwoCityNewsAdapter;
    /**
     * False until the paged adapter is bound. Once true, each new item is also mirrored into the
     * adapter's own item list, because the adapter no longer reads only the string lists.
     */
    private Boolean tagCityNewsMore = false;//定义一个刷新更多的标志
    /**
     * Per the handler check, false means the request comes from the news page, which is the only
     * case where mHandlerCityNews binds an adapter.
     */
    private Boolean flag;//定义一个请求标志

    public MainActivityTwoCityNewsHttp() {
    }

    //获取滚动城事数据
    /***
     * 初始化
     *
     * @param cityNewsItems
     * @param context
     * @param flag          判断是那个页面的城事请求
     */
    public MainActivityTwoCityNewsHttp(ListViewForScrollView cityNewsItems, Context context, Boolean flag) {
        this.cityNewsItems = cityNewsItems;
        this.context = context;
        this.flag = flag;
        // The home-page variant requests three items at a time.
        this.count = "3";
        this.direction = "1";
        this.refreshMore = true;
        this.tagCityNewsMore = false;

        // The lists must exist before any response arrives, because both handlers add to them
        // without null checks.
        initList();
    }

    /***
     * 初始化
     *
     * @param cityNewsListView
     * @param context
     * @param flag             判断是那个页面的城事请求
     */
    public MainActivityTwoCityNewsHttp(XListView cityNewsListView,
                                       Context context, Boolean flag) {
        this.cityNewsListView = cityNewsListView;
        this.context = context;
        this.flag = flag;
        // The news-page variant requests five items per page.
        this.count = "5";
        this.direction = "1";
        this.refreshMore = true;
        initList();

    }

    /***
     * 得到城事评论数量
     *
     * @return
     */
    public List<String> getCityNewsCommentCount() {
        return cityNewsCommentCount;
    }


    /***
     * 设置城事评论数量
     *
     * @param cityNewsCommentCount
     */
    public void setCityNewsCommentCount(List<String> cityNewsCommentCount) {
        this.cityNewsCommentCount = cityNewsCommentCount;
    }

    /***
     * 返回最后城事id
     *
     * @return
     */
    public String getLastIdCityNews() {
        return lastIdCityNews;
    }

    /***
     * 设置最后城事id
     *
     * @param lastIdCityNews
     */
    public void setLastIdCityNews(String lastIdCityNews) {
        this.lastIdCityNews = lastIdCityNews;
    }

    /***
     * 返回城事id
     *
     * @return
     */
    public List<String> getCityNewsId() {
        return cityNewsId;
    }

    /***
     * 设置城事id
     *
     * @param cityNewsId
     */
    public void setCityNewsId(List<String> cityNewsId) {
        this.cityNewsId = cityNewsId;
    }

    /***
     * 返回城事的url
     *
     * @return
     */
    public List<String> getCityNewsDetailUrl() {
        return cityNewsDetailUrl;
    }


    /***
     * 设置城事的url
     *
     * @param cityNewsDetailUrl
     */
    public void setCityNewsDetailUrl(List<String> cityNewsDetailUrl) {
        this.cityNewsDetailUrl = cityNewsDetailUrl;
    }

    /***
     * 返回获取方向
     *
     * @return
     */
    public String getDirection() {
        return direction;
    }

    /***
     * 设置获取方向
     *
     * @param direction
     */
    public void setDirection(String direction) {
        this.direction = direction;
    }

    /***
     * 返回刷新更多标志
     *
     * @return
     */
    public Boolean getRefreshMore() {
        return refreshMore;
    }

    /***
     * 设置城事刷新更多
     *
     * @param refreshMore
     */
    public void setRefreshMore(Boolean refreshMore) {
        this.refreshMore = refreshMore;
    }

    /***
     * 从城事请求中得到城事列表
     *
     * @return
     */
    public List<String> getCityNewsTitle() {
        return cityNewsTitle;
    }

    /***
     * 设置城事标题列表
     *
     * @param cityNewsTitle
     */
    public void setCityNewsTitle(List<String> cityNewsTitle) {
        this.cityNewsTitle = cityNewsTitle;
    }

    //新建城事List
    private void initList() {
        // Called only from the constructors, so lists passed to the setters afterwards are kept,
        // while anything set before construction does not exist.
        cityNewsTitle = new ArrayList<String>();
        cityNewsSource = new ArrayList<String>();
        cityNewsTime = new ArrayList<String>();
        cityNewsId = new ArrayList<String>();
        cityNewsDetailUrl = new ArrayList<String>();
        cityNewsCommentCount = new ArrayList<String>();
    }

    //关联数据适配器
    private void adapter() {
        // Builds a new adapter over the shared title, source and time lists each time a home-page
        // response succeeds; the adapter is not kept in a field.
        MainActivityTwoCityNewsHomePageAdapter mainActivityTwoCityNewsAdapter = new MainActivityTwoCityNewsHomePageAdapter(cityNewsTitle,
                cityNewsSource, cityNewsTime, context);
        cityNewsItems.setAdapter(mainActivityTwoCityNewsAdapter);
    }

    //关联数据适配器
    private void adapterNewsPager() {
        // Kept in a field so that later responses can call notifyDataSetChanged and add to
        // getPostItem instead of rebinding the list.
        mainActivityTwoCityNewsAdapter = new MainActivityTwoCityNewsAdapter(cityNewsTitle,
                cityNewsSource, cityNewsTime, context);
        cityNewsListView.setAdapter(mainActivityTwoCityNewsAdapter);
    }


    /***
     * 加载城事
     */
    public void getCityNews() {
        // The dialog is indeterminate (true) and is dismissed from the worker thread. Each call
        // starts a new Thread around the same Runnable instance.
        progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中", true);
        mThread = new Thread(runnableCityNews);
        mThread.start();
    }


    /***
     * 加载城事
     */
    public void getCityNewsForHomePage() {
        // Same as getCityNews, but it uses the runnable whose handler rebuilds the home-page
        // adapter after every success.
        progressDialog = ProgressDialog.show(context, "数据获取中请等待...", "获取数据中", true);
        mThread = new Thread(runnable);
        mThread.start();
    }

    //定义线程获取城事列表
    Runnable runnableCityNews = new Runnable() {
        // The client and the request object are created once per Runnable and reused on every run;
        // each run replaces only the request body.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlCityNews);
        HttpResponse httpResponse = null;
        Boolean tag = true;

        @Override
        public void run() {
            // Reset on each run so that a failure in an earlier run does not block the success
            // message of a later one.
            tag = true;
            try {
                // Form parameters: last_identify marks where paging continues, require_count sets
                // the page size and direction is passed through as set.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        3);
                nameValuePairs.add(new BasicNameValuePair("last_identify",
                        lastIdCityNews));
                nameValuePairs.add(new BasicNameValuePair("require_count", count));
                nameValuePairs.add(new BasicNameValuePair("direction", direction));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        HTTP.UTF_8));
                // Connection timeout of 10000 ms, that is 10 seconds, set again on the shared
                // client params each run.
                httpClient.getParams().setIntParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
                httpResponse = httpClient.execute(httppost);
                String reuslt = EntityUtils.toString(httpResponse.getEntity());
                // A response that is not valid JSON throws here and takes the failure path, as
                // does a network error.
                mJsonObject = new JSONObject(reuslt);
            } catch (Exception e) {
                // On any exception a MSG_FAILURE is posted and tag is cleared, so the success
                // message below is skipped; the dismiss after the try runs on both paths.
                progressDialog.dismiss();
                mHandlerCityNews.obtainMessage(MSG_FAILURE).sendToTarget();
                tag = false;
            }
            progressDialog.dismiss();
            if (tag) {
                mHandlerCityNews.obtainMessage(MSG_SUCCESS, mJsonObject)
                        .sendToTarget();
            }
        }
    };


    //定义一个handler传递线程的内容
    @SuppressLint("HandlerLeak")
    private Handler mHandlerCityNews = new Handler() {
        // Runs on the thread that built this object, because the no-argument Handler binds to that
        // thread's Looper. That is why the lists and adapter are changed here and not in the
        // worker.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    try {
                        // When result is false the response is dropped with no toast and no change
                        // to the lists.
                        if (mJsonObject.getBoolean("result")) {
                            JSONArray jsonArray = mJsonObject.getJSONArray("localTextNewsList");
                            // Append mode. For example, ids [a, b] followed by a response [c, d]
                            // become [a, b, c, d], and lastIdCityNews ends as d.
                            if (refreshMore) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject temp = (JSONObject) jsonArray.get(i);
                                    cityNewsTitle.add(temp.getString("title"));
                                    cityNewsSource.add(temp.getString("source"));
                                    cityNewsTime.add(temp.getString("publishTime"));
                                    cityNewsId.add(temp.getString("identify"));
                                    cityNewsDetailUrl.add(temp.getString("detailUrl"));
                                    cityNewsCommentCount.add(temp.getString("commentCount"));
                                    lastIdCityNews = cityNewsId.get(cityNewsId.size() - 1);

                                    // On the first response this is false, and the adapter built
                                    // below reads the string lists directly. Later responses also
                                    // push a CityNewsItem so that the adapter's own list grows.
                                    if (tagCityNewsMore) {
                                        if (jsonArray.length() > 0) {
                                            CityNewsItem picture = new CityNewsItem(temp.getString("title"), temp.getString("source"), temp.getString("publishTime"));
                                            mainActivityTwoCityNewsAdapter.getPostItem()
                                                    .add(picture);
                                        }

                                    }
                                }
                                // With flag true the lists are filled but no adapter is bound or
                                // notified.
                                if (!flag) {//flag为false时是城事页面的
                                    if (!tagCityNewsMore) {
                                        adapterNewsPager();
                                        tagCityNewsMore = true;
                                    } else {
                                        mainActivityTwoCityNewsAdapter
                                                .notifyDataSetChanged();
                                    }
                                }
                            } else {
                                // Prepend mode inserts each item at index 0, so the response order
                                // is reversed at the head. For example, response [x, y] onto [a,
                                // b] gives [y, x, a, b].
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject temp = (JSONObject) jsonArray.get(i);
                                    cityNewsTitle.add(0, temp.getString("title"));
                                    cityNewsSource.add(0, temp.getString("source"));
                                    cityNewsTime.add(0, temp.getString("publishTime"));
                                    cityNewsId.add(0, temp.getString("identify"));
                                    cityNewsDetailUrl.add(0, temp.getString("detailUrl"));
                                    cityNewsCommentCount.add(0, temp.getString("commentCount"));

                                    if (tagCityNewsMore) {
                                        if (jsonArray.length() > 0) {
                                            CityNewsItem picture = new CityNewsItem(temp.getString("title"), temp.getString("source"), temp.getString("publishTime"));
                                            mainActivityTwoCityNewsAdapter.getPostItem()
                                                    .add(0, picture);
                                        }
                                    }
                                    // Prepending leaves the tail alone unless the list began
                                    // empty. For example, from [] with response [x, y] the list
                                    // becomes [y, x] and the last id is x.
                                    lastIdCityNews = cityNewsId.get(cityNewsId.size() - 1);
                                }
                                // The flag goes back to append after each prepend, so a caller has
                                // to set false again before every prepend request.
                                refreshMore = true;
                                // Relies on an earlier append response having bound the paged
                                // adapter, because prepend mode never creates it.
                                mainActivityTwoCityNewsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_FAILURE:
                    // Shown for network, timeout or JSON parse errors raised in the worker thread.
                    Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    //定义城事线程
    Runnable runnable = new Runnable() {
        // Same request as runnableCityNews, including the shared client and request object, but it
        // posts its results to mHandler.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlCityNews);
        HttpResponse httpResponse = null;
        Boolean tag = true;

        @Override
        public void run() {
            tag = true;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        3);
                nameValuePairs.add(new BasicNameValuePair("last_identify",
                        lastIdCityNews));
                nameValuePairs.add(new BasicNameValuePair("require_count", count));
                nameValuePairs.add(new BasicNameValuePair("direction", direction));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
                        HTTP.UTF_8));
                httpClient.getParams().setIntParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
                httpResponse = httpClient.execute(httppost);
                String reuslt = EntityUtils.toString(httpResponse.getEntity());
                mJsonObject = new JSONObject(reuslt);
            } catch (Exception e) {
                progressDialog.dismiss();
                mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                tag = false;
            }
            progressDialog.dismiss();
            if (tag) {
                mHandler.obtainMessage(MSG_SUCCESS, mJsonObject)
                        .sendToTarget();
            }

        }
    };

    //定义一个handler传递线程的内容
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    try {
                        // Home-page handling always appends and then rebinds, so repeated calls
                        // add to the existing lists and replace the adapter each time.
                        if (mJsonObject.getBoolean("result")) {
                            JSONArray jsonArray = mJsonObject.getJSONArray("localTextNewsList");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject temp = (JSONObject) jsonArray.get(i);
                                cityNewsTitle.add(temp.getString("title"));
                                cityNewsSource.add(temp.getString("source"));
                                cityNewsTime.add(temp.getString("publishTime"));
                                cityNewsId.add(temp.getString("identify"));
                                cityNewsDetailUrl.add(temp.getString("detailUrl"));
                                cityNewsCommentCount.add(temp.getString("commentCount"));
                            }
                            // Binds a new home-page adapter to cityNewsItems over the lists that
                            // now hold both the old and the new items.
                            adapter();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_FAILURE:
                    Toast.makeText(context, "获取失败", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

    };


}
