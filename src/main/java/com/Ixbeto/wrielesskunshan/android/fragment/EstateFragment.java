/*
 * Drives a three-page real-estate screen inside a ViewPager: a paged building list with area, type
 * and price filters plus a name search, a provident-fund query form, and a list of laws read from
 * local static data. Creating the view starts a fixed chain on worker threads: area options, then
 * type, then price, then the first page of buildings. Each step is started by the previous step's
 * Handler, whether that step succeeded or failed. Worker threads store the parsed reply in the
 * shared jsonObject field and post a message; the matching Handler reads that field on the main
 * thread and fills parallel string lists that back the list adapter. Paging sends the last loaded
 * Id and a count of 10, while filter changes and searches clear the lists and reset Id to "0". Row
 * taps go to the host activity through EstateFragmentClickListener, which is also passed to the
 * fund-query helper.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.dao.StaticDataDao;
import com.Ixbeto.wrielesskunshan.android.http.AccumulationFundQueryFragmentHttp;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the three tab buttons and as the list's load-more listener. The
 * two counters tag and tagSelect decide whether the next list reply builds a new adapter or
 * appends to the existing one, and whether a load-more continues a search or the filtered list.
 */
@SuppressLint("InflateParams")
public class EstateFragment extends Fragment implements View.OnClickListener,NoHeaderListView.INListViewListener  {

	/**
	 * Set once in onAttach from the host activity; used for list row taps and handed to the
	 * fund-query helper in initQuery.
	 */
	private EstateFragmentClickListener estateFragmentClickListener;                            //碎片回调接口
	private TextView buildingIntroductionButton,accumulationFundQueryButton,lawsAndRegulationsButton;//代表选择视图对应的按钮
	private ViewPager estateViewpager;                                              //对应activity的ViewPager
	private View buildingIntroduction,accumulationFundQuery,lawsAndRegulations;     //代表3个视图对象
	/**
	 * The order of adding in viewpagerAdapter fixes the page indices (0 buildings, 1 fund query, 2
	 * laws), which onClick and MyPageListener rely on.
	 */
	private List<View> viewList = new ArrayList<View>();							//存储视图对象的集合
	private LinearLayout selectButton,queryAccumulationund;                         //搜索按钮、查询公积金信息按钮
	/**
	 * Created on the main thread in initBuilding, so onLoadMore can post its fetch back onto the
	 * main thread.
	 */
	private Handler mListHandler;													//延时刷新
	private EditText editSelectInfo;                                            	//搜索框
	private EditText IDNumber,AccumulationFundAccount,verificationCode;             //身份证编号、公积金账号、验证码
	private ImageView imageCode;                                                    //验证code图片
	private NoHeaderListView buildingList;                                          //楼盘列表
	private BuildingIntroItemAdapter adapter;                                       //楼盘列表适配器
	private AccumulationFundQueryFragmentHttp accumulationFundQueryFragmentHttp;    //公积金查询请求
	private Spinner area,type,price;                                            	//搜索条件
	private ListView LawsAndRegulationsItems;                                       //法律法规列表
	/**
	 * True until page 1 is first shown, by tab or by swipe; then initQuery runs once and the flag
	 * is cleared.
	 */
	private Boolean queryFlag = true;                                               //查询界面是否第一次展现标志
	/**
	 * Parallel lists: index i of every building list describes the same building, in the order
	 * rows arrived. The list view's row position is used to look up IDL. Each handler adds to all
	 * seven together, and every reset clears all seven.
	 */
	private List<String> IDL, //楼盘ID列表
			imageL,    //图片路径列表
			nameL,     //楼盘名列表
			addressL,  //楼盘地址列表
			priceL,	   //楼盘价格列表
			areaL,     //楼盘区域列表
			stateL,	   //楼盘状态列表
			lawsId,    //法律法规ID列表
			titlesLaws;//法律法规标题列表
	
	private ArrayAdapter<CharSequence> adapterArea = null,adapterType = null,adapterPrice = null ;  

	/**
	 * Option texts for the three spinners, filled by their handlers. Position i in a spinner is
	 * index i here, which the selection listeners use to read the chosen text.
	 */
	private List<CharSequence> dataArea = null,dataType = null,dataPrice = null;
	
	/**
	 * Relative paths appended to ksApplication.getUrl(). The three group paths are fetched with
	 * GET, and the list and search paths with POST.
	 */
	private String urlArea = "/group.aspx?flag=Area",                        		// 8.获取查房区域列表
            urlType = "/group.aspx?flag=BuildingType",                     		// 9.获取查房类型列表
            urlPrice = "/group.aspx?flag=PriceType",                       		// 10.获取查房最低价格列表 
            urlList = "/house.aspx?flag=list1",                            		// 1.获取楼盘信息列表 
            urlSelect = "/house.aspx?flag=list2";                          		// 2.楼盘信息搜索列表
	
	/**
	 * Id is the paging cursor: after each reply it holds the Id of the last row and is sent on the
	 * next request. It is null until a filter change or search sets it to "0". The filter values
	 * hold the chosen spinner text, or "不限" when a spinner returns to its first entry, and are
	 * null until then.
	 */
	private String Id,                                          		   		//已加载的最后一项id
	    mPrice,                                     			   //价格筛选条件
	    mType,                                     			   //类型筛选条件
	    mArea;                                    			   //区域筛选条件
	/**
	 * Used only for getUrl(). It must stay declared above runnable and runnableSelect, because
	 * their HttpPost fields are built during field initialization, which runs in declaration
	 * order.
	 */
	private KSApplication ksApplication = new KSApplication();      		   //上下文环境
	/**
	 * Hand-off between worker threads and Handlers: each runnable overwrites it with the parsed
	 * reply, and each handler reads this field rather than msg.obj.
	 */
	private JSONObject jsonObject;                              		   //Json对象
	private JSONArray jsonArray = null;                         		   //josn数组
	/**
	 * The what codes shared by every runnable and handler pair. The success message also carries
	 * jsonObject as obj, though the handlers read the field instead.
	 */
	private final static int MSG_SUCCESS = 0;                    		   //获取目标数据成功的标志
	private final static int MSG_FAILURE = 1;                   		   //获取目标数据失败的标志	
	private Thread mThread;                                     		   //开启线程
	/**
	 * One field shared by every fetch: getArea, getItems and getSelct each replace it with a new
	 * dialog, and the runnables dismiss whichever dialog it holds when they finish.
	 */
	private ProgressDialog  progressDialog;                     		   //进度条
	/**
	 * Sent as Count on list and search requests, so each page asks for up to 10 rows.
	 */
	private String count = "10";                                		   //每次请求加载个数
	/**
	 * A value of 0 means the next list reply is the first page for the current filters, so
	 * mHandler builds a fresh adapter. Any other value makes it append to the existing adapter.
	 * Filter changes set it back to 0.
	 */
	private int tag = 0;
	/**
	 * Stays 0 until the first search reply is bound; while it is nonzero, onLoadMore continues the
	 * search instead of the filtered list. getItems sets it back to 0.
	 */
	private int tagSelect = 0;
	/**
	 * Each flag is false until its spinner's first onItemSelected call, which is skipped so that
	 * setting the spinner's adapter does not trigger a reload.
	 */
	private Boolean areaFlag = false,typeFlag = false,priceFlag = false;
	/**
	 * Preferences holding the last ID number and fund account; opened in initQuery.
	 */
	private SharedPreferences sp = null;
	private RadioGroup radioGroup; 
	//区域列表获取结果处理
	private Handler mHandlerArea = new Handler(){
		@Override
		public void handleMessage(Message msg){		
			// Replies that arrive after the fragment has left its activity are dropped, because
			// the toasts and adapters need getActivity(). The option fetch chain also stops here
			// in that case.
			if(getActivity() == null) return;
			switch (msg.what) {
			
			case MSG_SUCCESS:                                              //获取数据成功		
				if(jsonObject != null){
					JSONArray jsonArray = new JSONArray();
	        		 try {
							// Only a Result of Success fills the options. The first GroupText
							// entry gets a label prefix so the spinner shows what it filters; for
							// example, GroupText ["A","B"] gives dataArea ["区域A","B"]. If Result
							// differs, the spinner is left without an adapter.
							if(jsonObject.getString("Result").equals("Success")){
								jsonArray = jsonObject.getJSONArray("GroupText");
								for (int i = 0; i < jsonArray.length(); i++) {
								if(i == 0){
									dataArea.add("区域" + jsonArray.getString(i));
								}else
									dataArea.add(jsonArray.getString(i));
								}
								initArea();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}else{
					 Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG).show();	
				}
				// Runs after both the success and the null-object paths so that the type, price
				// and list fetches still happen.
				getType();
				break;	
			// A network or parse failure also continues the chain with getType.
			case MSG_FAILURE: 
				Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG).show();	
				getType();
				break;
			default:
				break;
			}		
		};
	};
	/**
	 * Runs on the worker thread started by getArea. It GETs the area group, decodes the body and
	 * parses it into jsonObject. Any exception, including a JSON parse error, posts MSG_FAILURE,
	 * and the local tag keeps the success message from also being sent.
	 */
	Runnable runnableArea = new Runnable() {
	    HttpResponse httpResponse = null;
	    int tag = 0;

	    @Override
	    public void run() {
	        try {

	            HttpGet httpGet = new HttpGet(ksApplication.getUrl()
	                    + urlArea);
	            HttpClient httpClient = new DefaultHttpClient();
	            // Sets only a 10000 ms connection timeout; no read timeout is set here.
	            httpClient.getParams().setIntParameter(
	                    "http.connection.timeout", 10000);
	            httpResponse = httpClient.execute(httpGet);
	            // The body is decoded as UTF-8 when the response names no charset.
	            String reuslt = EntityUtils.toString(
	                    httpResponse.getEntity(), "utf-8");
	            jsonObject = new JSONObject(reuslt);

	        } catch (Exception e) {
	            mHandlerArea.obtainMessage(
	                    MSG_FAILURE).sendToTarget();
	            tag = 1;
	        }
	        if (tag == 0) {
	            mHandlerArea.obtainMessage(MSG_SUCCESS,
	                    jsonObject).sendToTarget();
	        }
	    }
	};
	
	/**
	 * Parses like mHandlerArea but uses the type label prefix. Every outcome moves on to getPrice.
	 */
	private Handler mHandlerType = new Handler(){
		@Override
		public void handleMessage(Message msg){		
			if(getActivity() == null) return;
			switch (msg.what) {
			
			case MSG_SUCCESS:                                              //获取数据成功		
				if(jsonObject != null){
					JSONArray jsonArray = new JSONArray();
	        		 try {
							if(jsonObject.getString("Result").equals("Success")){
								jsonArray = jsonObject.getJSONArray("GroupText");
								for (int i = 0; i < jsonArray.length(); i++) {
								if(i == 0){
									dataType.add("类型" + jsonArray.getString(i));
								}else
									dataType.add(jsonArray.getString(i));
								}
								initType();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}else{
					 Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG).show();	
				}
				getPrice();
				break;	
			case MSG_FAILURE: 
				getPrice();
				Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG).show();	
				break;
			default:
				break;
			}		
		};
	};
	/**
	 * Follows the same GET-and-parse steps as runnableArea for the building-type group, reporting
	 * to mHandlerType.
	 */
	Runnable runnableType = new Runnable() {
	    HttpResponse httpResponse = null;
	    int tag = 0;

	    @Override
	    public void run() {
	        try {

	            HttpGet httpGet = new HttpGet(ksApplication.getUrl()
	                    + urlType);
	            HttpClient httpClient = new DefaultHttpClient();
	            httpClient.getParams().setIntParameter(
	                    "http.connection.timeout", 10000);
	            httpResponse = httpClient.execute(httpGet);
	            String reuslt = EntityUtils.toString(
	                    httpResponse.getEntity(), "utf-8");
	            jsonObject = new JSONObject(reuslt);

	        } catch (Exception e) {
	            mHandlerType.obtainMessage(
	                    MSG_FAILURE).sendToTarget();
	            tag = 1;
	        }
	        if (tag == 0) {
	            mHandlerType.obtainMessage(MSG_SUCCESS,
	                    jsonObject).sendToTarget();
	        }
	    }
	};
	
	/**
	 * Last step of the option chain: after filling the price spinner it calls getItems, which
	 * loads the first page of buildings with whatever filters are set (null before any choice).
	 */
	private Handler mHandlerPrice = new Handler(){
		@Override
		public void handleMessage(Message msg){		
			if(getActivity() == null) return;
			switch (msg.what) {
			
			case MSG_SUCCESS:                                              //获取数据成功		
				if(jsonObject != null){
					JSONArray jsonArray = new JSONArray();
	        		 try {
							if(jsonObject.getString("Result").equals("Success")){
								jsonArray = jsonObject.getJSONArray("GroupText");
								for (int i = 0; i < jsonArray.length(); i++) {
								if(i == 0){
									dataPrice.add("价格" + jsonArray.getString(i));
								}else
									dataPrice.add(jsonArray.getString(i));
								}
								initPrice();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}else{
					 Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG).show();	
				}
				getItems();
				break;	
			case MSG_FAILURE: 
				getItems();
				Toast.makeText(getActivity().getApplication(), "获取失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}		
		};
	};
	/**
	 * Follows the same steps as the other group fetches, but also dismisses the progress dialog
	 * that getArea opened, because it is the last of the three option requests.
	 */
	Runnable runnablePrice = new Runnable() {
	    HttpResponse httpResponse = null;
	    int tag = 0;

	    @Override
	    public void run() {
	        try {

	            HttpGet httpGet = new HttpGet(ksApplication.getUrl()
	                    + urlPrice);
	            HttpClient httpClient = new DefaultHttpClient();
	            httpClient.getParams().setIntParameter(
	                    "http.connection.timeout", 10000);
	            httpResponse = httpClient.execute(httpGet);
	            String reuslt = EntityUtils.toString(
	                    httpResponse.getEntity(), "utf-8");
	            jsonObject = new JSONObject(reuslt);

	        } catch (Exception e) {
	        	progressDialog.dismiss();
	            mHandlerPrice.obtainMessage(
	                    MSG_FAILURE).sendToTarget();
	            tag = 1;
	        }
	        if (tag == 0) {
	        	progressDialog.dismiss();
	            mHandlerPrice.obtainMessage(MSG_SUCCESS,
	                    jsonObject).sendToTarget();
	        }
	    }
	};
	/**
	 * Loads one page of the filtered list by POSTing PriceType, Count, Area, BuildingType and Id
	 * as a UTF-8 form. The same client and HttpPost object are reused on every run, with the
	 * entity replaced each time. The local tag is reset at the start so one failure does not
	 * silence later successes.
	 */
	Runnable runnable = new Runnable() {
	    HttpClient httpClient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(ksApplication.getUrl()
                    + urlList);
	    HttpResponse httpResponse = null;
	    int tag = 0;

	    @Override
	    public void run() {
	        tag = 0;
	        try {
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
	                    6);
	        	nameValuePairs.add(new BasicNameValuePair("PriceType", mPrice)); 
	            nameValuePairs.add(new BasicNameValuePair("Count", count));
	            nameValuePairs.add(new BasicNameValuePair("Area", mArea)); 
	            nameValuePairs.add(new BasicNameValuePair("BuildingType", mType));
	            nameValuePairs.add(new BasicNameValuePair("Id", Id));   
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
	                    "UTF-8"));
	            
	            httpClient.getParams().setIntParameter(
	                    "http.connection.timeout", 10000);
	            httpResponse = httpClient.execute(httppost);
	            // No default charset is passed here, unlike the group fetches.
	            String reuslt1 = EntityUtils.toString(httpResponse
	                    .getEntity());
	            jsonObject = new JSONObject(reuslt1);

	        } catch (Exception e) {
	        	progressDialog.dismiss();
	            mHandler.obtainMessage(MSG_FAILURE)
	                    .sendToTarget();
	            tag = 1;
	        }
	        // Dismisses the dialog shown by getItems on both outcomes before the result is posted.
	        progressDialog.dismiss();
	        if (tag == 0) {
	            mHandler.obtainMessage(MSG_SUCCESS, jsonObject)
	                    .sendToTarget();
	        }
	    }
	};
	@SuppressLint("HandlerLeak") 
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if(getActivity() == null) return;
            String result2 = null;  
            switch (msg.what) {
                case MSG_SUCCESS:
                	if(jsonObject != null){
                	try {
						result2 = jsonObject.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
                	// A Result other than Success is ignored without a message; only a null
                	// jsonObject shows the failure toast.
                	if(result2.equals("Success")){        
                	try {                                                                     //解析楼盘列表
                        
                        jsonArray = jsonObject.getJSONArray("HouseInfos");
                        for (int i = 0; i < jsonArray.length(); i++) {
                        	
                        	 // Each row is appended to all seven parallel lists, keeping them
                        	 // aligned by index.
                        	 JSONObject temp = (JSONObject)jsonArray.get(i);
                        	 
                        	 nameL.add(temp.getString("Name"));
                        	 priceL.add(temp.getString("AvgPrice"));
                        	 
                        	 addressL.add(temp.getString("Address"));
                        	 imageL.add(temp.getString("Image"));
                        	 IDL.add(temp.getString("Id"));
                        	 areaL.add(temp.getString("Area"));
                        	 stateL.add(temp.getString("State"));
                        	 
                        	 // Rows are also copied into the adapter's own item list, but only
                        	 // after the first page, because on the first page adapter() builds
                        	 // the adapter straight from the parallel lists. The BuildingIntroItem
                        	 // arguments follow the adapter constructor's order: name, area,
                        	 // address, price, image, state.
                        	 if((tag != 0) && jsonArray.length() > 0){
                        		 BuildingIntroItem picture = new BuildingIntroItem(temp.getString("Name"),
                        				 temp.getString("Area"),temp.getString("Address"),temp.getString("AvgPrice"),
                     	                temp.getString("Image"),temp.getString("State"));
                                                       
                        		adapter.getBuildingIntroItem().add(picture); 
                        	 }
                            // Moving the cursor after every row leaves Id equal to the last row's
                            // Id. For example, rows with Ids 31 to 40 make the next request send
                            // Id 40. An empty page leaves Id unchanged.
                            Id = IDL.get(IDL.size()-1);
                                			
                        }
						
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity().getApplication(), "数据解析错误",
                                Toast.LENGTH_LONG).show();
                    }
                    // On the first page for these filters, tag becomes nonzero so later pages
                    // append, and then the adapter is built. Later pages refresh the adapter and
                    // stop the load-more animation.
                    if(tag == 0){
                    	tag++;
                    	adapter();
                    	
                    }else{
                    
                    adapter.notifyDataSetChanged();
                    onLoad();
                    }
                	}
                }else{
                	Toast.makeText(getActivity().getApplication(), "获取失败",
                            Toast.LENGTH_LONG).show();
                }
                    break;
                // A failure stops the load-more animation and keeps the rows already shown.
                case MSG_FAILURE:
                    onLoad();
                    Toast.makeText(getActivity().getApplication(), "获取数据失败",
                            Toast.LENGTH_LONG).show();
                    break;
            }
            
        }
    };
    /**
     * Search counterpart of runnable: POSTs the current search text, Count and the Id cursor to
     * the search path, so load-more continues the same search. The text is read from the EditText
     * on each run.
     */
    Runnable runnableSelect = new Runnable() {
	    HttpClient httpClient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(ksApplication.getUrl()
                    + urlSelect);
	    HttpResponse httpResponse = null;
	    int tag = 0;

	    @Override
	    public void run() {
	        tag = 0;
	        try {
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
	                    6);
	            nameValuePairs.add(new BasicNameValuePair("Name", editSelectInfo.getText().toString())); 
	            nameValuePairs.add(new BasicNameValuePair("Count", count));
	            nameValuePairs.add(new BasicNameValuePair("Id", Id));   
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
	                    "UTF-8"));
	            
	            httpClient.getParams().setIntParameter(
	                    "http.connection.timeout", 10000);
	            httpResponse = httpClient.execute(httppost);
	            String reuslt1 = EntityUtils.toString(httpResponse
	                    .getEntity());
	            jsonObject = new JSONObject(reuslt1);

	        } catch (Exception e) {
	        	progressDialog.dismiss();
	            mHandlerSelect.obtainMessage(MSG_FAILURE)
	                    .sendToTarget();
	            tag = 1;
	        }
	        progressDialog.dismiss();
	        if (tag == 0) {
	            mHandlerSelect.obtainMessage(MSG_SUCCESS, jsonObject)
	                    .sendToTarget();
	        }
	    }
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandlerSelect = new Handler() {
	    public void handleMessage(Message msg) {
	        if(getActivity() == null) return;
	        String result2 = null;
	        switch (msg.what) {
	        case MSG_SUCCESS:
	        	if(jsonObject != null){
	        		try {
						result2 = jsonObject.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        		if(result2.equals("Success")){
	        			try {                                                                     //解析搜索到的楼盘列表
	                        
	                        jsonArray = jsonObject.getJSONArray("HouseInfos");
	                        for (int i = 0; i < jsonArray.length(); i++) {
	                        	
	                        	 JSONObject temp = (JSONObject)jsonArray.get(i);
	                        	 
	                        	 nameL.add(temp.getString("Name"));
	                        	 priceL.add(temp.getString("AvgPrice"));
	                        	 addressL.add(temp.getString("Address"));
	                        	 imageL.add(temp.getString("Image"));
	                        	 IDL.add(temp.getString("Id"));
	                        	 areaL.add(temp.getString("Area"));
	                        	 stateL.add(temp.getString("State"));
	                        	 
	                        	 if((tagSelect != 0) && jsonArray.length() > 0){
	                        		 BuildingIntroItem picture = new BuildingIntroItem(temp.getString("Name"),
	                        				 temp.getString("Area"),temp.getString("Address"),temp.getString("AvgPrice"),
	                     	                temp.getString("Image"),temp.getString("State"));
	                                                       
	                        		adapter.getBuildingIntroItem().add(picture); 
	                        	 }
	                            Id = IDL.get(IDL.size()-1);
	                                    			
	                        }
	  						
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                        Toast.makeText(getActivity().getApplication(), "数据解析错误",
	                                Toast.LENGTH_LONG).show();
	                    }
	                    if(tagSelect == 0){
	                    	adapter();
	                    	tagSelect++;
	                    }else{
	                    
	                    adapter.notifyDataSetChanged();
	                    onLoad();
	                    }
	        	}
	        }else{
            	Toast.makeText(getActivity().getApplication(), "获取失败",
                        Toast.LENGTH_LONG).show();
            }
            break;
        case MSG_FAILURE:
            onLoad();
            Toast.makeText(getActivity().getApplication(), "获取数据失败",
                    Toast.LENGTH_LONG).show();
            break;
        }
	    }
	};
	/**
	 * Takes the host activity as the callback. An activity that does not implement
	 * EstateFragmentClickListener fails here with a ClassCastException. The null check keeps the
	 * first listener if the fragment is attached again.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(estateFragmentClickListener == null){  
			estateFragmentClickListener = (EstateFragmentClickListener) activity;
		}
	}
	
	/**
	 * Inflates the tab bar and the three page layouts and finds their widgets. It then sets up the
	 * pager, creates the lists the handlers fill, starts the building option chain, loads the laws
	 * and finally attaches listeners to the widgets found above.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//公有
		View view = inflater.inflate(R.layout.estate_fragment_layout, null);
		 buildingIntroductionButton = (TextView) view.findViewById(R.id.estate_fragment_layout_build_introduction);
		 accumulationFundQueryButton = (TextView) view.findViewById(R.id.estate_fragment_layout_accumulation_fund_query);
		 lawsAndRegulationsButton = (TextView) view.findViewById(R.id.estate_fragment_layout_laws_and_regulations);
		 
		 estateViewpager = (ViewPager) view.findViewById(R.id.estate_fragment_layout_viewpager);		 
		 
		//楼盘介绍布局
		 buildingIntroduction = inflater.inflate(R.layout.activity_building_introduction, null);
		 editSelectInfo = (EditText) buildingIntroduction.findViewById(R.id.building_introduction_edit);
		 area = (Spinner) buildingIntroduction.findViewById(R.id.buliding_introduction_area);	
		 type = (Spinner) buildingIntroduction.findViewById(R.id.buliding_introduction_type);	
		 price= (Spinner) buildingIntroduction.findViewById(R.id.buliding_introduction_price);	
		 buildingList = (NoHeaderListView) buildingIntroduction.findViewById(R.id.building_introduction_items);
		 selectButton = (LinearLayout) buildingIntroduction.findViewById(R.id.select_building_introduction);
		 
		//公积金查询布局
		 accumulationFundQuery = inflater.inflate(R.layout.activity_accumulationund_query, null);
		 queryAccumulationund = (LinearLayout) accumulationFundQuery.findViewById(R.id.query_accumulationund_query);
		 radioGroup = (RadioGroup) accumulationFundQuery.findViewById(R.id.radio_group_accumulationund_table);
		 IDNumber = (EditText) accumulationFundQuery.findViewById(R.id.ID_Number_edit);
		 AccumulationFundAccount = (EditText) accumulationFundQuery.findViewById(R.id.Accumulation_fund_account_edit);
		 verificationCode = (EditText) accumulationFundQuery.findViewById(R.id.accumulationund_query_verification_code);
		 imageCode = (ImageView) accumulationFundQuery.findViewById(R.id.image_accumulationund_query_code);
		 
		//法律法规布局
		lawsAndRegulations = inflater.inflate(R.layout.activity_laws_and_regulations, null);
		 LawsAndRegulationsItems = (ListView) lawsAndRegulations.findViewById(R.id.laws_and_regulations_items);
		
		 viewpagerAdapter();
		 
		initList();
		
		initBuilding();
				
		initLaws();
		 
		 click();      //点击事件
		
		return view;
	}
	
	/**
	 * MyPageListener keeps the tab highlight in step when the user swipes instead of tapping a
	 * tab.
	 */
	private void viewpagerAdapter(){
		//讲视图添加到ViewPager
		viewList.add(buildingIntroduction);
		viewList.add(accumulationFundQuery);
		viewList.add(lawsAndRegulations);
		estateViewpager.setAdapter(new MyPagerAdapter(viewList));
		estateViewpager.setOnPageChangeListener(new MyPageListener());
	}
	
	/**
	 * Creates empty lists so the handlers and listeners can add and clear without null checks;
	 * lawsId and titlesLaws are replaced by initLaws right afterwards.
	 */
	private void initList(){
		//List初始化
		IDL = new ArrayList<String>();
		imageL = new ArrayList<String>();
		nameL = new ArrayList<String>();
		addressL = new ArrayList<String>();
		priceL = new ArrayList<String>();
		areaL = new ArrayList<String>();
		stateL = new ArrayList<String>();
		
		dataArea = new ArrayList<CharSequence>();
		dataType = new ArrayList<CharSequence>();
		dataPrice = new ArrayList<CharSequence>(); 
		
		titlesLaws = new ArrayList<String>();
		lawsId = new ArrayList<String>();
	}
	
	/**
	 * Starts the option fetch chain, which opens a progress dialog, and enables pull-to-load-more
	 * with this fragment receiving onLoadMore.
	 */
	private void initBuilding(){
		//楼盘视图初始化
		mListHandler = new Handler();
		getArea();
		buildingList.setPullLoadEnable(true);
		buildingList.setNListViewListener(this);
	}
	
	/**
	 * Prepares the fund-query page. When an ID number is stored, it restores the ID number and
	 * account saved by the last query (mode 0 is the private preferences mode). It then builds a
	 * new AccumulationFundQueryFragmentHttp around the form widgets and calls its getImage. Runs
	 * on the first visit to page 1 and again on every tap of imageCode, replacing the helper each
	 * time.
	 */
	private void initQuery(){    
		//查询视图初始化
		sp = getActivity().getSharedPreferences("AccumulationundInfo", 0);
		
		if(sp.getString("IDNumber", null) != null){
			IDNumber.setText(sp.getString("IDNumber", null));
			AccumulationFundAccount.setText(sp.getString("accumulationFundAccount", null));
		}
				
		accumulationFundQueryFragmentHttp = 
				new AccumulationFundQueryFragmentHttp(imageCode, radioGroup, IDNumber, AccumulationFundAccount, 
				verificationCode, estateFragmentClickListener, getActivity());
		
		accumulationFundQueryFragmentHttp.getImage();
	}
	
	/**
	 * Reads the laws from local static data twice, once for the ID column and once for the Title
	 * column. Row taps index lawsId by position, so both reads must return rows in the same order.
	 */
	private void initLaws(){
		lawsId = getImages("ID");
		titlesLaws = getImages("Title");
		LawsAndRegulationsItemAdapter adapter = new LawsAndRegulationsItemAdapter(titlesLaws, getActivity());
		LawsAndRegulationsItems.setAdapter(adapter);
	}
	
	private void click(){
		//点击事件
		buildingIntroductionButton.setOnClickListener(this);
		accumulationFundQueryButton.setOnClickListener(this);
		lawsAndRegulationsButton.setOnClickListener(this);
		
		// Tapping the code image reruns initQuery, which rebuilds the helper and calls getImage
		// again.
		imageCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initQuery();
			}
		});
		
		queryAccumulationund.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks connectivity first, then validates the three fields. Only a valid form
				// saves the ID number and account to sp and starts the query. sp is opened by
				// initQuery, which runs when page 1 is first shown.
				if(network()){
				if(checkAccountQuery()){
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("IDNumber", IDNumber.getText().toString());
					editor.putString("accumulationFundAccount", AccumulationFundAccount.getText().toString());
					editor.commit();
					accumulationFundQueryFragmentHttp.queryAccumulation();
				}
				}else{
					Toast.makeText(getActivity().getApplication(), "网络不可使用，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		buildingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id){        						
				// The tapped position indexes IDL, so the list view's row order must match the
				// parallel lists.
				estateFragmentClickListener.buildingIntroductionItemClickListener(IDL.get(position));
			}
		});
		

		LawsAndRegulationsItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				estateFragmentClickListener.lawsAndRegulationsItemClickListener(lawsId.get(position));
			}
		});
		
		selectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Nothing is cleared unless a network is available and the trimmed search text is
				// non-empty.
				if(network()){
					if(checkAccount()){
						// A new search drops all loaded rows and restarts paging from Id "0". The
						// adapter's item list is cleared here when the adapter exists.
						IDL.clear();
						imageL.clear();
						nameL.clear();
						addressL.clear();
						priceL.clear();
						areaL.clear();
						stateL.clear();
						Id = "0";
						if(adapter != null) adapter.getBuildingIntroItem().clear();
						// If an earlier search left tagSelect nonzero, the reply appends to the
						// adapter's just-cleared item list instead of building a new adapter.
						getSelct();
					}
				}else{
					Toast.makeText(getActivity().getApplication(), "网络不可使用，请检查网络", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// areaFlag skips the first callback, which the spinner delivers once its adapter
				// is set, so loading the options does not reload the list.
				if(areaFlag){
					// Position 0 is the prefixed first option. Returning to it clears the lists
					// and resets Id, but refetches only when a page has already been bound (tag
					// nonzero), and then with Area "不限".
					if(area.getSelectedItemId() == 0){
						IDL.clear();
						imageL.clear();
						nameL.clear();
						addressL.clear();
						priceL.clear();
						areaL.clear();
						stateL.clear();
						Id = "0";
						if(tag != 0){
							tag = 0;
							mArea = "不限";
							if(adapter != null) adapter.getBuildingIntroItem().clear();	
							getItems();
						}
					}else{
						// Any other option sends its displayed text as the Area filter, resets
						// paging and reloads from the first page; tag 0 makes mHandler build a new
						// adapter.
						mArea = dataArea.get(position).toString(); 
						IDL.clear();
						imageL.clear();
						nameL.clear();
						addressL.clear();
						priceL.clear();
						areaL.clear();
						stateL.clear();
						Id = "0";
						tag = 0;
						if(adapter != null) adapter.getBuildingIntroItem().clear();	
						getItems();
					}
				}				
					areaFlag = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}

		});
		
		type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
				// Applies the same rules as the area spinner to the BuildingType filter, with
				// typeFlag skipping the first callback.
				if(typeFlag){
					if(type.getSelectedItemId() == 0){
						IDL.clear();
						imageL.clear();
						nameL.clear();
						addressL.clear();
						priceL.clear();
						areaL.clear();
						stateL.clear();
						Id = "0";
						if(tag != 0){
							tag = 0;
							mType = "不限";
							if(adapter != null) adapter.getBuildingIntroItem().clear();	
							getItems();
						}
					}else{
						mType = dataType.get(position).toString(); 						
						IDL.clear();
						imageL.clear();
						nameL.clear();
						addressL.clear();
						priceL.clear();
						areaL.clear();
						stateL.clear();
						Id = "0";
						tag = 0;
						if(adapter != null) adapter.getBuildingIntroItem().clear();	
						getItems();
					}
				}
					typeFlag = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
		
		price.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
				// Applies the same rules again to the PriceType filter, with priceFlag skipping
				// the first callback.
				if(priceFlag){
					if(price.getSelectedItemId() == 0){
						IDL.clear();
						imageL.clear();
						nameL.clear();
						addressL.clear();
						priceL.clear();
						areaL.clear();
						stateL.clear();
						Id = "0";
						if(tag != 0){
							tag = 0;
							mPrice = "不限";
							if(adapter != null) adapter.getBuildingIntroItem().clear();	
							getItems();
						}
					}else{
						mPrice = dataPrice.get(position).toString(); 								
						IDL.clear();
						imageL.clear();
						nameL.clear();
						addressL.clear();
						priceL.clear();
						areaL.clear();
						stateL.clear();
						Id = "0";
						tag = 0;	
						if(adapter != null) adapter.getBuildingIntroItem().clear();	
						getItems();
					}
				}
					priceFlag = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
	}
	
	//选择按钮
	public void onClick(View v) {
		// Switches the page for the tapped tab and gives that tab the pressed background and
		// highlight color, resetting the other two. The fund-query tab also runs initQuery on its
		// first visit.
		switch (v.getId()) {
		// 楼盘介绍选择按钮
		case R.id.estate_fragment_layout_build_introduction:
			estateViewpager.setCurrentItem(0);
			buildingIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			accumulationFundQueryButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			lawsAndRegulationsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			
			buildingIntroductionButton.setTextColor(0xff53bdbd);
			accumulationFundQueryButton.setTextColor(0xff767676);
			lawsAndRegulationsButton.setTextColor(0xff767676);
			break;
		// 公积金查询按钮
		case R.id.estate_fragment_layout_accumulation_fund_query:
			estateViewpager.setCurrentItem(1);
			if(queryFlag){
				initQuery();
				queryFlag = false;
			}
			buildingIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			accumulationFundQueryButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			lawsAndRegulationsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			
			buildingIntroductionButton.setTextColor(0xff767676);
			accumulationFundQueryButton.setTextColor(0xff53bdbd);
			lawsAndRegulationsButton.setTextColor(0xff767676);
			break;
		// 法律法规按钮
		case R.id.estate_fragment_layout_laws_and_regulations:
			estateViewpager.setCurrentItem(2);
			buildingIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			accumulationFundQueryButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			lawsAndRegulationsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			
			buildingIntroductionButton.setTextColor(0xff767676);
			accumulationFundQueryButton.setTextColor(0xff767676);
			lawsAndRegulationsButton.setTextColor(0xff53bdbd);
			break;
		default:
			break;
		}
	}

	//viewPager滑动监听
	class MyPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Mirrors onClick's styling for swipes, including the one-time initQuery for page 1,
			// so the fund form is prepared whichever way the page is reached.
			if (0 == position) {
				//查询楼盘信息界面的事件处理
				buildingIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				accumulationFundQueryButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				lawsAndRegulationsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				
				buildingIntroductionButton.setTextColor(0xff53bdbd);
				accumulationFundQueryButton.setTextColor(0xff767676);
				lawsAndRegulationsButton.setTextColor(0xff767676);
			} else if (1 == position) {
				//查询公积金信息界面的事件处理
				if(queryFlag){
					initQuery();
					queryFlag = false;
				}
				
				buildingIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				accumulationFundQueryButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				lawsAndRegulationsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				
				buildingIntroductionButton.setTextColor(0xff767676);
				accumulationFundQueryButton.setTextColor(0xff53bdbd);
				lawsAndRegulationsButton.setTextColor(0xff767676);
			} else if(2 == position){
				//查询法律法规界面的事件处理
				buildingIntroductionButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				accumulationFundQueryButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				lawsAndRegulationsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				
				buildingIntroductionButton.setTextColor(0xff767676);
				accumulationFundQueryButton.setTextColor(0xff767676);
				lawsAndRegulationsButton.setTextColor(0xff53bdbd);
			}
		}
	}
	
	//数据源设置
	private void initArea(){
		// Binds dataArea to the area spinner. It is called only after a successful area reply, so
		// the spinner stays empty otherwise; initType and initPrice do the same for their lists.
		area.setPrompt("请选择区域:");
		adapterArea = new ArrayAdapter<CharSequence>(getActivity(),android.R.layout.simple_spinner_item,dataArea );
		adapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		area.setAdapter(adapterArea);
	}
	
	private void initType(){
		type.setPrompt("请选择类型:");
		adapterType = new ArrayAdapter<CharSequence>(getActivity(),android.R.layout.simple_spinner_item,dataType );
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type.setAdapter(adapterType);
	}
	
	private void initPrice(){
		price.setPrompt("请选择价格:");
		adapterPrice = new ArrayAdapter<CharSequence>(getActivity(),android.R.layout.simple_spinner_item,dataPrice );
		adapterPrice.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		price.setAdapter(adapterPrice);
	}
	
	//列表适配器设置
	private void adapter(){

		// Builds a new adapter over the parallel lists only when at least one row is loaded. With
		// an empty first page, no new adapter is set and whatever was bound before stays.
		if(IDL.size() > 0){
			adapter = new BuildingIntroItemAdapter(nameL,areaL,addressL,priceL,imageL,stateL,getActivity());
			buildingList.setAdapter(adapter);
		}
	}
	
	//获取筛选条件数据
	private void getArea(){	
		// Opens the progress dialog that runnablePrice later dismisses, then starts the first
		// fetch; getType and getPrice are started by the handlers in turn.
		progressDialog = ProgressDialog.show(getActivity(),"数据获取中请等待...","获取数据中",true);
		mThread = new Thread(runnableArea);
        mThread.start();
	}
	
	private void getType(){
		mThread = new Thread(runnableType);
        mThread.start();
	}
private void getPrice(){
    	
    	mThread = new Thread(runnablePrice);
        mThread.start();
	}
	
  private void getSelct(){
    	
	    // Each search page gets its own dialog, which runnableSelect dismisses.
	    progressDialog = ProgressDialog.show(getActivity(),"获取数据中请稍后","获取中...",true);
    	mThread = new Thread(runnableSelect);
        mThread.start();
	}
  
  private void onLoad(){
    	//上拉加载完毕，停止加载动画
		buildingList.stopLoadMore();
    
  }
  
	//上拉刷新
	@Override
	public void onLoadMore() {
		//延时处理
				mListHandler.postDelayed(new Runnable(){
		    		
		    		@Override
		    		public void run() {
		    			// Posting with zero delay runs the fetch on the main thread after the
		    			// current callback returns. A nonzero tagSelect means the last bound
		    			// result was a search, so the search continues from the same Id cursor.
		    			if(tagSelect != 0){
		    				getSelct();
		    			}else
		    			getItems();
		    		}
		    	}, 0);		      
		    
	}
	
  private void getItems(){
  	
	     // Clearing tagSelect makes later load-more calls continue the filtered list rather than a
	     // search.
	     tagSelect = 0;
	     progressDialog = ProgressDialog.show(getActivity(),"获取数据中请稍后","获取中...",true);
		 mThread = new Thread(runnable);
      mThread.start();
	}

	/**
	 * Implemented by the host activity. Building row taps pass the tapped building Id, and law row
	 * taps pass the tapped law ID.
	 */
	public interface EstateFragmentClickListener {
		void accumulationFundQueryClickListener(String content);

		void buildingIntroductionItemClickListener(String content);
		
		void lawsAndRegulationsItemClickListener(String content);
	}
	
	//网络判断
	private Boolean network(){
		// Returns true only when an active network exists and reports itself available; no active
		// network gives false.
		ConnectivityManager cManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}else{
			return false;	
		}
	}
	
	//空值处理
	@SuppressLint("NewApi")
	public boolean checkAccount() {
		// Trims the search text. Blank or whitespace-only input marks the field with an error,
		// focuses it and returns false.
		boolean valid = true;

		String select = editSelectInfo.getText().toString().trim();

		if (select.isEmpty()) {
			editSelectInfo.setError("请输入检索内容");
			editSelectInfo.requestFocus();
			valid = false;
		} 
		return valid;
	}
	
	//获取法律法规条例
	private List<String> getImages(String key) {
        // Returns one column of the static laws data: for each row map it adds map.get(key) in row
        // order, so "ID" yields the IDs and "Title" the titles. Each call queries the DAO again
        // through getList and stores the rows in the list field.
        list = getList();
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String value = map.get(key);
            values.add(value);
        }
        return values;
    }
	
	private List<Map<String, String>> list;
    public List<Map<String, String>> getList() {
        // Opens a new StaticDataDao over the activity and returns its laws rows; the local
        // variable shadows the list field.
        StaticDataDao dao = new StaticDataDao(getActivity());
        List<Map<String, String>> list = dao.listLawsAndReMaps(null);
        return list;
    }
    
  //空值处理
  	@SuppressLint("NewApi")
  	public boolean checkAccountQuery() {
  		// Checks the ID number, fund account and verification code in that order, all trimmed.
  		// Only the first empty field gets the error and the focus; for example, an empty account
  		// and code flags just the account.
  		boolean valid = true;

  		String id = IDNumber.getText().toString().trim();
  		String account = AccumulationFundAccount.getText().toString().trim();
  		String code = verificationCode.getText().toString().trim();
  		

  		if (id.isEmpty()) {
  			IDNumber.setError("请输入证件号码");
  			IDNumber.requestFocus();
  			valid = false;
  		} else if (account.isEmpty()) {
  			AccumulationFundAccount.setError("请输入公积金账号");
  			AccumulationFundAccount.requestFocus();
  			valid = false;
  	  		} else if (code.isEmpty()) {
  	  			verificationCode.setError("请输入验证码");
  	  		verificationCode.requestFocus();
  			valid = false;
  	  		} 
  		return valid;
  	}

}
