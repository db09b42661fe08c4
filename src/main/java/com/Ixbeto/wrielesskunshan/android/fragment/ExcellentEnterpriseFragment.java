/*
 * Shows a searchable, filterable and pageable list of companies from the server, with area and
 * type spinners, a name search box and a dial button on each row. When the view is created, three
 * requests run in a fixed chain, each on its own worker thread: the area list, then the type list,
 * then the first page of companies. Each worker parses its response into the shared jsonObject
 * field and posts a message to a Handler, which fills the UI and starts the next request even if
 * the previous one failed. Company rows are appended to parallel lists, and companyId tracks the
 * last loaded id so that load-more asks for the following page. A spinner change or the search
 * control empties the lists and reloads from companyId "0", and a row tap hands the row's id and
 * name to the host activity.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class ExcellentEnterpriseFragment extends Fragment implements NoHeaderListView.INListViewListener {

	private EditText selectInfo;
	private LinearLayout select;
	private Spinner area;
	private Spinner type;
	private NoHeaderListView enterpriseItems;
	private ArrayAdapter<CharSequence> adapterArea = null;
	private ArrayAdapter<CharSequence> adapterType = null;
	private List<CharSequence> dataArea = null;
	private List<CharSequence> dataType = null;
	private EnterpriseItemsClickLisener enterpriseItemsClickLisener;
	
	private String companyName;
	// Page size, sent as the Count form field on every company request.
	private String count="10";
	// Id of the last loaded company, sent to the server for paging
	private String companyId="0";
	// Sent as AreaId and TypeId. They are null until a spinner selection sets them, and the search
	// control sets both to "0".
	private String areaID;
	private String typeID;
	// Last parsed response. Whichever worker ran last writes it, and the handlers read this field
	// rather than msg.obj.
	private JSONObject jsonObject;
	// Reassigned by each loader. The worker dismisses whichever dialog the field holds when that
	// worker finishes.
	private ProgressDialog progressDialog;
	private Thread mThread;
	// Paths appended to ksApplication.getUrl(). The area and type lists are fetched with GET, and
	// the company list with a form POST.
	private String urlArea = "/company.aspx?flag=AreaList";
	private String urlType = "/company.aspx?flag=TypeList";
	private String urlCompany = "/company.aspx?flag=GetList";
	// Parallel lists: index i in each one describes the same company row, so they must grow and
	// clear together.
	private List<String> enterpriseLogo;
	private List<String> enterpriseName;
	private List<String> enterprisePhoneNum;
	private List<String> enterpriseAddress;
	private List<String> enterpriseId;
	// Server ids parallel to dataArea and dataType, so a spinner position maps directly to its id.
	private List<String> areaId;
	private List<String> typeId;
	private KSApplication ksApplication = new KSApplication();
	// The instance from initList is never attached to the list view; adapter() replaces it after
	// the first successful company load.
	private EnterpriseItemAdapter adapter;
	private Handler mListHandler;
	// 0 until the list adapter has been created by the first company load
	private int tag = 0;
	// Spinner selections are ignored until the first company load has finished
	private int tagSpinnerArea=0;
	// Same guard for the type spinner. Both counters rise together after each company response.
	private int tagSpinnerFeatures=0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Keeps the first listener. The cast throws ClassCastException if the host activity does
		// not implement EnterpriseItemsClickLisener.
		if (enterpriseItemsClickLisener == null) {
			enterpriseItemsClickLisener = (EnterpriseItemsClickLisener) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.excellent_enterprise_fragment_layout, null);
		selectInfo=(EditText) view.findViewById(R.id.excellent_enterprise_edit);
		select=(LinearLayout) view.findViewById(R.id.excellent_enterprise_select);
		area = (Spinner) view.findViewById(R.id.excellent_enterprise_area);
		type = (Spinner) view.findViewById(R.id.excellent_enterprise_type);
		enterpriseItems = (NoHeaderListView) view.findViewById(R.id.excellent_enterprise_items);
		// initList must run before getArea, because every response handler appends to the lists it
		// creates.
		click();
		initList();
		getArea();
		initListView();
		return view;
	}

	private void click() {
		area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Ignores selections made before the first company response, including the one the
				// spinner reports when its adapter is set. Afterwards a selection restarts paging
				// from the first page, keeping the current search text and the type filter.
				if (tagSpinnerArea != 0) {
					companyName = selectInfo.getText().toString();
					areaID=areaId.get(position).toString();
					companyId="0";
					enterpriseLogo.clear();
					enterpriseName.clear();
					enterprisePhoneNum.clear();
					enterpriseAddress.clear();
					enterpriseId.clear();
					// The adapter's own item list must be cleared too, because once attached it no
					// longer reads the parallel lists.
					adapter.getEnterpriseItem().clear();
					getCompany();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Same restart as the area spinner, but it changes typeID and keeps areaID.
				if (tagSpinnerFeatures != 0) {
					companyName = selectInfo.getText().toString();
					typeID=typeId.get(position).toString();
					companyId="0";
					enterpriseLogo.clear();
					enterpriseName.clear();
					enterprisePhoneNum.clear();
					enterpriseAddress.clear();
					enterpriseId.clear();
					adapter.getEnterpriseItem().clear();
					getCompany();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Searching by name sends both filters as "0" and restarts from the first page.
				companyName = selectInfo.getText().toString();
				typeID="0";
				areaID="0";
				companyId="0";
				enterpriseLogo.clear();
				enterpriseName.clear();
				enterprisePhoneNum.clear();
				enterpriseAddress.clear();
				enterpriseId.clear();
				adapter.getEnterpriseItem().clear();
				getCompany();
			}
		});
		enterpriseItems.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The list has no header, so the position indexes the data lists directly.
				enterpriseItemsClickLisener.enterpriseItemsClickLisener(enterpriseId.get(position), enterpriseName.get(position));
			}
		});
	}

	private void initList() {
		enterpriseLogo=new ArrayList<String>();
		enterpriseName=new ArrayList<String>();
		enterprisePhoneNum=new ArrayList<String>();
		enterpriseAddress=new ArrayList<String>();
		enterpriseId=new ArrayList<String>();
		areaId = new ArrayList<String>();
		typeId = new ArrayList<String>();
		dataArea=new ArrayList<CharSequence>();
		dataType = new ArrayList<CharSequence>();
		// Placeholder that gives the listeners' clear() calls a target before the first company
		// load replaces it.
		adapter = new EnterpriseItemAdapter(enterpriseLogo, enterpriseName, enterprisePhoneNum, enterpriseAddress, getActivity());
	}

	// Each loader shows a blocking progress dialog and starts one worker thread. mThread keeps
	// only the latest thread.
	private void getArea() {
		progressDialog = ProgressDialog.show(getActivity(),"数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnableArea);
		mThread.start();
	}
	private void getType() {
		progressDialog = ProgressDialog.show(getActivity(),"数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnableType);
		mThread.start();
	}
	private void getCompany() {
		progressDialog = ProgressDialog.show(getActivity(),"数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnableCompany);
		mThread.start();
	}

	private void initArea() {
		// Runs only after the area list has been parsed, so the adapter is built over an already
		// filled dataArea.
		area.setPrompt("请选择区域:");
		adapterArea = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, dataArea);
		adapterArea.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		area.setAdapter(adapterArea);
	}
	private void initType() {
		type.setPrompt("请选择类型:");
		adapterType = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, dataType);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type.setAdapter(adapterType);
	}

	// Background GET of the area list. tag marks that the catch block has already reported
	// failure, so the success message is not also sent.
	Runnable runnableArea = new Runnable() {
		int tag=0;
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			try {
				HttpGet httpGet = new HttpGet(ksApplication.getUrl() +urlArea);
				HttpClient httpClient = new DefaultHttpClient();
				// 10-second connection timeout. Any exception, including a JSON parse failure, is
				// reported as message 1.
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httpGet);
				String reuslt = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerArea.obtainMessage(1).sendToTarget();  
				tag=1;
			}
			if (tag==0) {
				progressDialog.dismiss();
				mHandlerArea.obtainMessage(0, jsonObject).sendToTarget();
			}
		}
	};

	// Created on the thread that constructs the fragment, so handleMessage runs there and may
	// touch views. It returns early once the fragment is detached, which also ends the
	// area–type–company chain.
	private Handler mHandlerArea = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				case 0:
					// A reply whose Result is not Success leaves the area spinner without an
					// adapter, but the chain still continues.
					if (jsonObject != null) {
						try {
							if (jsonObject.getString("Result").equals("Success")) {
								JSONArray jsonArray = jsonObject.getJSONArray("CompanyInfoList");
								for(int i=0;i<jsonArray.length();i++){
									JSONObject temp = jsonArray.getJSONObject(i);
									dataArea.add(temp.getString("AreaName"));
									areaId.add(temp.getString("Id"));
								}
								initArea();
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity().getApplication(), "获取失败",Toast.LENGTH_LONG).show();
					}
					// The type request runs whatever the outcome here, so a failed area fetch does
					// not block the company list.
					getType();
					break;
				case 1:
					getType();
					Toast.makeText(getActivity().getApplication(), "获取失败",Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	// Same pattern as runnableArea, but for the type list, reporting to mHandlerType.
	Runnable runnableType = new Runnable() {
		int tag=0;
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			try {
				HttpGet httpGet = new HttpGet(ksApplication.getUrl() +urlType);
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httpGet);
				String reuslt = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerType.obtainMessage(1).sendToTarget();
				tag=1;
			}
			if (tag == 0) {
				progressDialog.dismiss();
				mHandlerType.obtainMessage(0, jsonObject).sendToTarget();
			}
		}
	};

	// Mirrors mHandlerArea: fills dataType and typeId, then always moves on to the company
	// request.
	private Handler mHandlerType = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				case 0:
					if (jsonObject != null) {
						try {
							if (jsonObject.getString("Result").equals("Success")) {
								JSONArray jsonArray = jsonObject.getJSONArray("CompanyInfoList");
								for(int i=0;i<jsonArray.length();i++){
									JSONObject temp = jsonArray.getJSONObject(i);
									dataType.add(temp.getString("TypeName"));
									typeId.add(temp.getString("Id"));
								}
									initType();
							}
						}catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity().getApplication(), "获取失败",Toast.LENGTH_LONG).show();
					}
					getCompany();
					break;
				case 1:
					getCompany();
					Toast.makeText(getActivity().getApplication(), "获取失败",Toast.LENGTH_LONG).show();
					break;
			}
		}
	};
	
	// The client and the POST request are built once with this runnable and reused by every
	// company load, so tag must be reset at the start of each run.
	Runnable runnableCompany = new Runnable() {
		int tag=0;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlCompany);
		HttpResponse httpResponse = null;

		@Override
		public void run() {
			tag = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
				// Example: a new search for "abc" sends Count=10, Id=0, Name=abc, AreaId=0,
				// TypeId=0. If that page's last row has Id 57, the next load-more sends Id=57.
				nameValuePairs.add(new BasicNameValuePair("Count",count));
				nameValuePairs.add(new BasicNameValuePair("Id",companyId));
				nameValuePairs.add(new BasicNameValuePair("Name",companyName));
				nameValuePairs.add(new BasicNameValuePair("AreaId",areaID));
				nameValuePairs.add(new BasicNameValuePair("TypeId",typeID));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				// No charset is passed here, unlike the GETs, which force UTF-8, so the text is
				// decoded with the charset the response declares or the library default.
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerCompany.obtainMessage(1).sendToTarget();
				tag=1;
			}
			// Runs on both paths, so the dialog is gone before the handler is notified.
			progressDialog.dismiss();
			if (tag==0) {
				mHandlerCompany.obtainMessage(0, jsonObject).sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerCompany = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			String result = null;
			switch (msg.what) {
				case 0:
					if (jsonObject != null) {
						try {
							result = jsonObject.getString("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (result.equals("Success")) {
							try {
								JSONArray jsonArray = jsonObject.getJSONArray("CompanyInfoList");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject temp = (JSONObject) jsonArray.get(i);
									enterpriseLogo.add(temp.getString("SmallImage"));
	                                enterpriseName.add(temp.getString("Name"));
	                                enterprisePhoneNum.add(temp.getString("Phone"));
	                                enterpriseAddress.add(temp.getString("Address"));
	                                enterpriseId.add(temp.getString("Id"));
	                                // Ends up holding the id of the page's last row, which becomes
	                                // the paging cursor for the next request.
	                                companyId=temp.getString("Id");
	                                // On later pages the attached adapter keeps its own item list,
	                                // so each row is copied into it as well as into the parallel
	                                // lists.
	                                if(tag!=0 && jsonArray.length() > 0){
	                                	EnterpriseItem picture=new EnterpriseItem(temp.getString("SmallImage"),temp.getString("Name"),temp.getString("Phone"),temp.getString("Address"));
	                                	adapter.getEnterpriseItem().add(picture);
	                                }
								}
							}catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getActivity().getApplication(), "数据解析错误",Toast.LENGTH_LONG).show();
							}
							// The first successful load builds and attaches the adapter from the
							// filled lists. Later loads only notify it and end the load-more
							// state.
							if(tag == 0){
								adapter();
								tag++;
							}else{
								adapter.notifyDataSetChanged();
								onLoad();
							}
						}
	                } else {
						Toast.makeText(getActivity().getApplication(), "获取失败",Toast.LENGTH_LONG).show();
					}
					// Any response, success or failure, unlocks the spinner listeners.
					tagSpinnerArea++;
					tagSpinnerFeatures++;
					break;
				case 1:
					tagSpinnerArea++;
					tagSpinnerFeatures++;
					Toast.makeText(getActivity().getApplication(), "获取失败",Toast.LENGTH_LONG).show();
					break;
			}
		}

	};

	// From here on, the adapter's item list is filled separately from the parallel lists.
	private void adapter() {
		adapter = new EnterpriseItemAdapter(enterpriseLogo, enterpriseName, enterprisePhoneNum, enterpriseAddress, getActivity());
		enterpriseItems.setAdapter(adapter);
	}

	private void initListView() {
        // Enables the list's load-more gesture and registers this fragment for its onLoadMore
        // callback.
        enterpriseItems.setPullLoadEnable(true);
        enterpriseItems.setNListViewListener(this);
        mListHandler = new Handler();
    }

	private void onLoad() {
		enterpriseItems.stopLoadMore();
    }

	@Override
	public void onLoadMore() {
		// Posted with zero delay. onLoad stops the footer immediately, before the request started
		// by getCompany finishes, and the company handler stops it again on success.
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getCompany();
				onLoad();
			}
		},0);
	}

	// Builds its rows once from the lists it is given; after that, rows change only through
	// getEnterpriseItem().
	class EnterpriseItemAdapter extends BaseAdapter {

	    private LayoutInflater inflater;
	    private List<EnterpriseItem> enterpriseItem = new ArrayList<EnterpriseItem>();
	    private ImageLoader mImageLoader;
	    private ImageSaveMemory imageSaveMemory;
	    private Bitmap bitmap;

		public List<EnterpriseItem> getEnterpriseItem() {
			return enterpriseItem;
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		public EnterpriseItemAdapter(List<String> enterpriseLogo, List<String> enterpriseName, List<String> enterprisePhoneNum, List<String> enterpriseAddress, Context context) {
			inflater=LayoutInflater.from(context);
	        // Loops over the logo list's size, so the other three lists must be at least as long.
	        for (int i=0;i<enterpriseLogo.size();i++) {
	            EnterpriseItem picture=new EnterpriseItem(enterpriseLogo.get(i),enterpriseName.get(i),enterprisePhoneNum.get(i),enterpriseAddress.get(i));
	            enterpriseItem.add(picture);
	        }
	        mImageLoader=new ImageLoader(context, 100);
	        imageSaveMemory=new ImageSaveMemory();
	        bitmap=imageSaveMemory.readBitMap(context, R.drawable.company_default_image);
	    }

	    @Override
		public int getCount() {
			return enterpriseItem !=null ? enterpriseItem.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return enterpriseItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderEnterprise viewHolder;
	        // Inflates and caches the child views only for new rows; recycled rows reuse the
	        // holder stored in their tag.
	        if (convertView == null) {
	            convertView=inflater.inflate(R.layout.excellent_enterprise_items, null);
	            viewHolder=new ViewHolderEnterprise();
	            viewHolder.enterpriseLogo=(ImageView) convertView.findViewById(R.id.excellent_enterprise_items_image);
	            viewHolder.enterpriseName=(TextView) convertView.findViewById(R.id.excellent_enterprise_items_name);
	            viewHolder.enterpriseNum=(TextView) convertView.findViewById(R.id.excellent_enterprise_items_phone_number);
	            viewHolder.enterpriseAddress=(TextView) convertView.findViewById(R.id.excellent_enterprise_items_address);
	            viewHolder.enterpriseCall=(ImageView) convertView.findViewById(R.id.excellent_enterprise_items_call);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder=(ViewHolderEnterprise) convertView.getTag();
	        }
	        // Resets a recycled row to the default image before the loader sets this position's
	        // logo.
	        viewHolder.enterpriseLogo.setImageBitmap(bitmap);
	        mImageLoader.DisplayImage(enterpriseItem.get(position).getEnterpriseLogo(),viewHolder.enterpriseLogo,false);
	        viewHolder.enterpriseName.setText(enterpriseItem.get(position).getEnterpriseName());
	        viewHolder.enterpriseNum.setText(enterpriseItem.get(position).getEnterpriseNum());
	        viewHolder.enterpriseAddress.setText(enterpriseItem.get(position).getEnterpriseAddress());
	        viewHolder.enterpriseCall.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only opens the dialer with the number filled in; it places no
					// call and needs no call permission. Each bind installs a fresh listener that
					// captures its own position.
					Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+enterpriseItem.get(position).getEnterpriseNum()));
					startActivity(intent);
				}	
	        });
	        return convertView;
		}
	}
	// The host activity must implement this. It receives the server id and the name of the tapped
	// row.
	public interface EnterpriseItemsClickLisener{
		void enterpriseItemsClickLisener(String enterpriseId, String enterpriseName);
	}
}
