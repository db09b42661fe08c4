/*
 * Runs a two-page bus lookup screen: page 0 searches stations by typed name and page 1 searches
 * lines, each through BusItemDao. Each query returns a list of row maps, and one requested column
 * is copied into a String array; the arrays of a search are filled in parallel and indexed by list
 * position. Row taps are passed to the host activity through ListBusItemsClickListener. onAttach
 * must run first so the listener exists. onCreateView inflates both pages, then init() finds their
 * widgets and sets up the pager, then click() attaches listeners to those widgets. Tab label taps
 * and page changes move a sliding indicator image and recolor the two labels.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.dao.BusItemDao;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公交查询总Fragment
 */
@SuppressLint("InflateParams")
public class BusFragment extends Fragment implements View.OnClickListener {
    /**
     * The two pager pages, inflated in onCreateView; init() looks up every search widget inside
     * these views rather than in the fragment root.
     */
    private View first, second;
    // viewPager装进泛型集合List里
    List<View> viewList = new ArrayList<View>();
    /**
     * Tab labels for the station and line pages; they act as buttons through onClick and are
     * recolored on every page change.
     */
    private TextView textView1, textView2;
    /**
     * Sliding indicator under the tabs; init() offsets it with a matrix, and MyPageListener moves
     * it with a TranslateAnimation.
     */
    private ImageView image;
    private FrameLayout busStationBackground, busLineBackground;
    // 图片的宽度
    int width;
    // 移动的宽度
    int moveX;
    // 获取身边站点资料
    private ListView listBusStationItems, listBusLineItems;
    // 站点和线路的输入框
    private EditText busStationEdit, busLineEdit;
    // 获取点击的LinearLayout
    private LinearLayout selectBusStation, selectBusLine;
    private ViewPager viewPager;
    // 查询结果
    private String[] station, lineId, lineName, lineFrom, lineTo, fromTime,
            toTime;
    // 数据装入的集合
    private List<Map<String, Object>> list;
    // 获取点击列表的监听
    private ListBusItemsClickListener listBusItemsClickListener;
    // 实例化图像读取类
    private ImageSaveMemory imageSaveMemory = new ImageSaveMemory();

    /**
     * 列表项点击的回调接口
     */
    public interface ListBusItemsClickListener {
        /**
         * 公交线路点击监听
         * 
         * @param lineId
         * @param lineName
         * @param lineFrom
         * @param lineTo
         * @param fromTime
         * @param toTime
         */
        public void listBusLineItemsClickListener(String lineId,
                String lineName, String lineFrom, String lineTo,
                String fromTime, String toTime);

        /**
         * 公交站点点击监听
         * 
         * @param busStation
         */
        public void listBusStationItemsClickListener(String busStation);
    }

    /**
     * The host activity must implement ListBusItemsClickListener, or the cast throws
     * ClassCastException. The listener is assigned only while null, so a later attach keeps the
     * first activity's reference.
     */
    public void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        // 建立列表项被点击时的监听
        if (listBusItemsClickListener == null) {
            listBusItemsClickListener = (BusFragment.ListBusItemsClickListener) activity;
        }
    }

    /**
     * 创建Fragment绑定xml文件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Everything init() touches (viewPager, first, second, both labels, image and the drawable
        // loaded below) is set up before init() is called, so this order has to stay.
        View view = inflater.inflate(R.layout.bus_fragment_layout, null);
        // 通过识别，减少内存加载背景图像
        drawable = imageSaveMemory.readDrawable(getActivity(),
                R.drawable.corners_bg);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_bus);
        first = inflater.inflate(R.layout.bus_station_viewpaper, null);
        second = inflater.inflate(R.layout.bus_line_viewpaper, null);
        textView1 = (TextView) view.findViewById(R.id.bus_station);
        textView2 = (TextView) view.findViewById(R.id.bus_line);
        image = (ImageView) view.findViewById(R.id.iamge_bus);
        // init() must come before click(), because click() sets listeners on the views that init()
        // looks up.
        init();
        click();
        return view;
    }

    /**
     * viewPager下的LinearLayout被点击
     */
    private void click() {
        // Tapping the search area of a page runs that page's query and replaces the list adapter.
        selectBusStation.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                adapterOnclick();
            }
        });
        selectBusLine.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                adapterOnclickBusLine();

            }
        });
        // position indexes station, which adapterOnclick filled from the same query that built
        // this list's adapter, so rows and array entries line up.
        listBusStationItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long id) {
                listBusItemsClickListener
                        .listBusStationItemsClickListener(station[position]);
            }
        });
        // The six arrays come from six separate queries on the same text and are read at one
        // shared position. They match row for row only if each query returns its rows in the same
        // order.
        listBusLineItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long id) {
                listBusItemsClickListener.listBusLineItemsClickListener(
                        lineId[position], lineName[position], lineFrom[position],
                        lineTo[position], fromTime[position], toTime[position]);
            }
        });
    }

    /**
     * When the trimmed input is empty, nothing happens and the previous adapter and station array
     * stay in place. Otherwise the untrimmed text is used as the station name, and one result
     * array backs both the adapter and later row taps.
     */
    public void adapterOnclick() {
        String busStation;
        busStation = busStationEdit.getText().toString();
        if (!busStationEdit.getText().toString().trim().isEmpty()) {
            station = getBusStationInfo("name", busStation);
            BusStationItemAdapter adapter = new BusStationItemAdapter(station,
                    getActivity());
            listBusStationItems.setAdapter(adapter);
        }
    }

    /**
     * Runs one DAO query per column, so one tap issues six queries. The list field ends up holding
     * the result of the last one, and the adapter shows only name, from and to.
     */
    public void adapterOnclickBusLine() {
        // 获取数据文本
        String busLine = null;
        if (!busLineEdit.getText().toString().trim().isEmpty()) {
            busLine = busLineEdit.getText().toString();
            lineId = getLineList("lineid", busLine);
            lineName = getLineList("name", busLine);
            lineFrom = getLineList("from", busLine);
            lineTo = getLineList("to", busLine);
            fromTime = getLineList("opentime", busLine);
            toTime = getLineList("endtime", busLine);
            busLineItemAdapter adapter2 = new busLineItemAdapter(lineName,
                    lineFrom, lineTo, getActivity());
            listBusLineItems.setAdapter(adapter2);
        }
    }

    /**
     * 获取数据库中所需数据的方法
     * 
     * @param station_id
     * @return
     */
    private String[] getBusStationInfo(String keyWork, String station_id) {
        // 利用map集合从数据库拿到数据
        list = getList(station_id);
        // The array length equals the number of rows, so an empty result gives an empty array and
        // an empty list. The value under keyWork is cast to String: a missing key yields null, and
        // a non-String value throws ClassCastException.
        String[] busStationInfo = new String[(list.size())];
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
            busStationInfo[i] = (String) map.get(keyWork);
        }
        return busStationInfo;
    }

    /**
     * 获取数据库中所需数据的方法(公交线路的获取)
     * 
     * @param lineName
     * @return
     */
    private String[] getLineList(String keyWork, String lineName) {
        // 利用map集合从数据库拿到数据
        list = getLineList(lineName);
        // This calls the one-argument getLineList overload, which does the DAO query. The column
        // extraction is the same as in getBusStationInfo.
        String[] busStationInfo = new String[(list.size())];
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);
            busStationInfo[i] = (String) map.get(keyWork);
        }
        return busStationInfo;
    }

    /**
     * 通过站点名从数据库获取数据
     */
    public List<Map<String, Object>> getList(String staionName) {
        // A new BusItemDao is built from the current activity on every call, and null is passed as
        // the first argument.
        BusItemDao busItemDao = new BusItemDao(getActivity());
        // 实例化map集合
        List<Map<String, Object>> list = busItemDao.listBusStationMaps(null,
                staionName);
        return list;
    }

    public List<Map<String, Object>> getLineList(String lineName) {
        // Same as getList, but it calls the line query of the DAO.
        BusItemDao busItemDao = new BusItemDao(getActivity());
        // 实例化map集合
        List<Map<String, Object>> list = busItemDao.listBusLineLineMaps(null,
                lineName);
        return list;
    }

    // 初始化控件等
    public void init() {
        // These ids are resolved inside the page views first and second, so they must exist in
        // those page layouts.
        listBusStationItems = (ListView) first
                .findViewById(R.id.bus_bus_station_items);
        busStationBackground = (FrameLayout) first
                .findViewById(R.id.bus_station_viewpaper_background);
        listBusLineItems = (ListView) second
                .findViewById(R.id.bus_bus_line_items);
        busLineBackground = (FrameLayout) second
                .findViewById(R.id.bus_line_viewpper_background);

        busStationEdit = (EditText) first
                .findViewById(R.id.bus_bus_station_edit);
        busLineEdit = (EditText) second.findViewById(R.id.bus_bus_line_edit);
        selectBusStation = (LinearLayout) first
                .findViewById(R.id.select_bus_station);
        selectBusLine = (LinearLayout) second.findViewById(R.id.select_bus_line);
        // 标签TextView设置点击监听
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        // viewPager里所有页面添加进父集合中
        viewList.add(first);
        viewList.add(second);
        // The pages are added in order, so index 0 is the station page and index 1 is the line
        // page, matching the setCurrentItem calls in onClick.
        viewPager.setAdapter(new MyPagerAdapter(viewList));
        viewPager.setOnPageChangeListener(new MyPageListener());

        // 获取手机分辨率,最终算出距离
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 屏幕宽度
        int screenW = dm.widthPixels;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mm);
        // The mm bitmap is decoded only to read its width, which the indicator offset is based on.
        width = bmp.getWidth();
        // Centers the indicator within the left half of the screen. For example, a 720 px screen
        // and a 120 px bitmap give (360 - 120) / 2 = 120.
        moveX = ((screenW / 2 - width)) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(moveX, 0);
        image.setImageMatrix(matrix);
        // 设置两张view的背景图片
        first.setBackgroundDrawable(drawable);
        second.setBackgroundDrawable(drawable);
        // 使用Drawable避免OOM
        Drawable drawbaleL = imageSaveMemory.readDrawable(getActivity(),
                R.drawable.bus_background);
        // The same Drawable instance backs both result-area backgrounds.
        busStationBackground.setBackgroundDrawable(drawbaleL);
        busLineBackground.setBackgroundDrawable(drawbaleL);
    }

    /**
     * 标记作为按钮监听 改变textView颜色
     * 
     * @param v
     */
    public void onClick(View v) {
        // A label tap selects its page and colors that label. If the page actually changes, the
        // ViewPager also calls onPageSelected, which recolors the labels again according to point.
        switch (v.getId()) {
        case R.id.bus_station:
            viewPager.setCurrentItem(0);
            textView1.setTextColor(0xff5bb0cc);
            textView2.setTextColor(0xff000000);
            break;
        case R.id.bus_line:
            viewPager.setCurrentItem(1);
            textView2.setTextColor(0xff5bb0cc);
            textView1.setTextColor(0xff000000);
            break;
        default:
            break;
        }
    }

    /**
     * The last selected page, used as the start of the next indicator animation; it starts at 0,
     * matching the initial page.
     */
    int index;
    /**
     * 标签颜色切换计数
     */
    private int point = 2;
    /**
     * Background loaded in onCreateView and shared by both pages in init().
     */
    private Drawable drawable;
    /**
     * 页卡切换监听
     */
    class MyPageListener implements ViewPager.OnPageChangeListener {
        /**
         * one is the distance between the indicator's positions in the two halves, for example 120
         * * 2 + 120 = 360 on a 720 px screen. The animation runs from one * index to one * arg0,
         * and setFillAfter keeps the image at the end point.
         */
        public void onPageSelected(int arg0) {
            // 得到一页划过的距离，将一页分成两份
            int one = moveX * 2 + width;
            Log.v("index的值为:", index + "");
            Log.v("arg0的值为:", arg0 + "");
            Animation animation = new TranslateAnimation(one * index, one * arg0, 0, 0);
            index = arg0;
            animation.setFillAfter(true);
            animation.setDuration(300);
            image.startAnimation(animation);
            // point starts at 2, which is even, so the first page change colors the line label.
            // Each change adds 1, so the colors alternate with every call rather than following
            // arg0.
            if (point % 2 != 0) {
                textView1.setTextColor(0xff5bb0cc);
                textView2.setTextColor(0xff000000);
                point = point + 1;
            } else {
                textView2.setTextColor(0xff5bb0cc);
                textView1.setTextColor(0xff000000);
                point = point + 1;
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageScrollStateChanged(int arg0) {

        }
    }

}
