/*
 * Shows four education lists (campus news, entrance exams, schools, training institutions) as
 * pages of a ViewPager, each filled from a paged HTTP POST that returns JSON. A fetch shows a
 * progress dialog, runs one of four Runnables on a new Thread, stores the parsed reply in the
 * shared field result, and posts a success or failure Message to that list's Handler. The Handler
 * appends rows to parallel string lists, then either builds the list adapter or refreshes it. Only
 * the news page loads in onCreateView; the other three load the first time their tab is clicked or
 * swiped to. Row clicks pass the row's Id to the hosting Activity through the nested interface.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView.INListViewListener;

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

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class EducationFragment extends Fragment implements OnClickListener,INListViewListener{
	//interface
	public interface EducationFragmentClickListener{
		/**
		 * Each callback receives the server Id stored at the clicked row's position in the
		 * matching Id list, so those lists must stay in the same order as the rows the adapter
		 * shows.
		 */
		public void schoolNewsItemsClickListener(String id); //整理过的校园图文新闻列表传出，按“位置”拿到目标“id”
		public void studentsTestItemsClickListener(String id);
		public void schoolMessageItemsClickListener(String id);
		public void trainingInstitutionsItemsClickListener(String id);
	}
	
	//接口
	private EducationFragmentClickListener educationFragmentClickListener;
	//存储多个ViewPager部件的LIST array,四个子元件View
	private List<View> viewList = new ArrayList<View>(); 
	//导航栏四个button
	private TextView schoolNewsButton,studentsTestButton,schoolMessageButton,trainingInstitutionsButton;

	// Holds the four inflated pages in viewList order: 0 news, 1 entrance exams, 2 schools, 3
	// training institutions. The tab field and onPageSelected rely on this order.
	private ViewPager educationViewpager;
	private View schoolNews,studentsTest,schoolMessage,trainingInstitutions;
	// Each list here is the paging list used for one page; all four share this fragment as the
	// load-more listener.
	private NoHeaderListView listSchoolNews,listStudentsTest,schoolItems,listTrainingInstitutions;
	private EditText selectSchoolItemsEdit,selectTrainingInstitutionsEdit;
	private LinearLayout selectSchoolButton,selectTrainingInstitutionsButton;
	
	// Stays null until the first entrance-exam reply reaches adapterStudentsTest().
	private StudentsTestItemAdapter adapterStudentsTest;
	private JSONArray jsonArrayStudentsTest;
	private List<String> titleStudentsTest;
	private List<String> publishDateStudentsTest;
	// Holds row Ids in row order so that a click at position n looks up the Id at n.
	private List<String> IDStudentsTest;
	
	// Holds the array from the most recent news reply; each new reply replaces it.
	private JSONArray jsonArray;
    private SchoolNewsItemAdapter adapterSchoolNews;
	//请求得到学校新闻返回结果,校园新闻list<title,content,date,photo>
	private List<String> titleSchoolNews,contentSchoolNews,dateSchoolNews,IDSchoolNews,photoSchoolNews;
    //向服务器请求，需要的参数
	private String IdSchoolNews = "0",countSchoolNews = "10",directionSchoolNews = "0",urlSchoolNews = "/school.aspx?flag=School";
	// Shared by all four Runnables and Handlers: each worker thread writes the parsed reply here,
	// and the Handler reads it when the message arrives. Because a Handler reads this field and
	// not msg.obj, the handler sees whatever reply was stored last.
	private JSONObject result;
	// The news, exam and training Runnables build their POST URLs from getUrl() on this instance
	// when they are created, so the URL is fixed from then on.
	private KSApplication ksApplication                  =   new KSApplication();
	// 0 means the news adapter has not been built yet. The first successful reply builds it and
	// sets this to 1, and later replies also add item objects to the adapter.
	private int tagSchoolNews= 0;
	//线程
	private Thread mThread;
	// Replaced by every fetch, so dismiss() in a Runnable acts on the dialog from the most recent
	// fetch.
	private ProgressDialog progressDialog;

	// Paging parameters for training institutions. IdTrainingInstitutions is sent as OrderId and
	// is set from the OrderId of the last row received. Direction is "0" for a fresh list and "2"
	// after a load-more.
	private String IdTrainingInstitutions = "0",countTrainingInstitutions = "10",
			directionTrainingInstitutions = "0",urlTrainingInstitutions = "/Training.aspx?flag=List";
	// Stays null until the search button passes validation, so unsearched requests send it as it
	// stands.
	private String queryTrainingInstitutionsName;
	//请求得到体训机构返回结果
	private List<String> nameTrainingInstitutions,addressTrainingInstitutions,
			IDTrainingInstitutions,photoUrlTrainingInstitutions;
	private JSONArray jsonArrayTrainingInstitutions;
	private JSONArray jsonArraySchool;
	private SchoolsItemAdapter adapterSchool;
	private TrainInstItemAdapter adapterTrainingInstitutions;
	// Same build-once marker as tagSchoolNews, for the training-institution adapter. The search
	// button does not reset it, so search results take the notifyDataSetChanged path.
	private int tagTrainingInstitutions = 0;
	
	// Set only by the school search button and sent as query_name in later school requests,
	// including load-more and spinner changes.
	private String querySchoolName;
	private Spinner schoolType;
	// level is the spinner position as a string. For example, picking the fifth entry (index 4)
	// sends Level "4", and the first entry sends "0".
	private String  level = "0",IdSchool = "0",
			countSchool = "10",directionSchool = "0",
			urlSchool = "/School.aspx?flag=List";
	// A second KSApplication instance. runnableSchool uses it for its base URL, while the other
	// Runnables use ksApplication.
	private KSApplication app                = new KSApplication();
	private List<String> nameSchool,addressSchool,IDSchool,imageUrlSchool;
	//辅助
	private int tagSchool = 0;
	// Built only in initType(), so the spinner has no entries until the schools page first opens.
	private ArrayAdapter<CharSequence> adapterType = null;
	private List<CharSequence> dataType = null;
	//辅助
	private int tagSpinnrtType = 0;

	// Keeps the first Activity it sees. The cast throws ClassCastException if the Activity does
	// not implement EducationFragmentClickListener, and every row click relies on this field.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// On a later attach the existing listener is kept and not replaced.
		if(educationFragmentClickListener == null){
			educationFragmentClickListener = (EducationFragmentClickListener) activity;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The four tab headers and the ViewPager come from the fragment layout. Each page is
		// inflated separately with no parent and handed to the pager adapter.
		View view                   =   inflater.inflate(R.layout.education_fragment_layout, null);
	    //导航部件
 		schoolNewsButton            =   (TextView)view.findViewById(R.id.education_fragment_layout_campus_news);
 		studentsTestButton          =   (TextView)view.findViewById(R.id.education_fragment_layout_student_test);
		schoolMessageButton         =   (TextView)view.findViewById(R.id.education_fragment_layout_school_profile);
		trainingInstitutionsButton  =   (TextView)view.findViewById(R.id.education_fragment_layout_training_institutions);

		//找viewpager
		educationViewpager          =   (ViewPager)view.findViewById(R.id.education_fragment_layout_viewpager);
		//创建要填充viewpager的件，子元件的使用同时创建
		schoolNews                  =   inflater.inflate(R.layout.education_fragment_layout_campus_news_layout, null);
		listSchoolNews              =   (NoHeaderListView)schoolNews.findViewById(R.id.school_news_item);

		studentsTest                =   inflater.inflate(R.layout.education_fragment_layout_student_test_layout, null);
		listStudentsTest            =   (NoHeaderListView)studentsTest.findViewById(R.id.students_test_item);

		schoolMessage               =   inflater.inflate(R.layout.education_fragment_layout_school_profile_layout, null);
		schoolItems                 =   (NoHeaderListView)schoolMessage.findViewById(R.id.education_school_items);
		selectSchoolItemsEdit       =   (EditText)schoolMessage.findViewById(R.id.education_school_items_selcet_edit);
		selectSchoolButton          =   (LinearLayout)schoolMessage.findViewById(R.id.select_education_school_items);
		schoolType                  =   (Spinner)schoolMessage.findViewById(R.id.school_type);

		trainingInstitutions        =   inflater.inflate(R.layout.education_fragment_layout_training_institutions_layout, null);
		listTrainingInstitutions    =   (NoHeaderListView)trainingInstitutions.findViewById(R.id.training_institutions_item);
		selectTrainingInstitutionsEdit = (EditText)trainingInstitutions.findViewById(R.id.education_training_institutions_selcet_edit);
		selectTrainingInstitutionsButton   =   (LinearLayout)trainingInstitutions.findViewById(R.id.select_education_training_institutions);
		
        // Order matters here. init() must create the data lists before initListView() starts the
        // first news fetch and before click() installs listeners that clear those lists.
        // initListView() also creates mListHandler, which onLoadMore() needs.
        this.viewpagerAdapter();
		this.init();
		this.initListView();
		this.click();
		return view;
	}

	// viewList grows on every call, so this must run once per view creation. The page indexes 0 to
	// 3 here match the tab numbers used throughout.
	private void viewpagerAdapter() {
		//将4个view填充至viewpagerarray
		viewList.add(schoolNews);
		viewList.add(studentsTest);
		viewList.add(schoolMessage);
		viewList.add(trainingInstitutions);
		//适配器将array填充viewpager
		educationViewpager.setAdapter(new MyPagerAdapter(viewList));
		educationViewpager.setOnPageChangeListener(new MyPageListener());
	}

	// Handles the four tab headers. Each case records the tab, loads that page's data the first
	// time (through its Boolean flag), jumps the pager to that page, and gives only the chosen
	// header the pressed background and highlight colour.
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		  case R.id.education_fragment_layout_campus_news:
		     educationViewpager.setCurrentItem(0);
		    // The news tab has no lazy flag because its first fetch already started in
		    // onCreateView.
		    tab = 0;
		    schoolNewsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
		    studentsTestButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
		    schoolMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
		    trainingInstitutionsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
		    schoolNewsButton.setTextColor(0xFF53BDBD);		   
		    studentsTestButton.setTextColor(0xFF767676);
		    schoolMessageButton.setTextColor(0xFF767676);
		    trainingInstitutionsButton.setTextColor(0xFF767676);
			break;
		  case R.id.education_fragment_layout_student_test:
		   	tab = 1;
		    // The flag goes false before loading, so a later click or swipe only switches pages
		    // and does not start the initial fetch again.
		    if (studentTestFlag) {
				studentTestFlag = false;
				initStudentsTestListView();
			}
	        educationViewpager.setCurrentItem(1);
			schoolNewsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			studentsTestButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			schoolMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
		    trainingInstitutionsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			schoolNewsButton.setTextColor(0xFF767676);
			studentsTestButton.setTextColor(0xFF53BDBD);
			schoolMessageButton.setTextColor(0xFF767676);
			trainingInstitutionsButton.setTextColor(0xFF767676);
			break;
		  case R.id.education_fragment_layout_school_profile:
			// initType() sets the spinner adapter. The spinner then fires one selection callback
			// on its own, and tagSpinnrtType makes that first callback do nothing.
			if (schoolItemsFlag) {
				schoolItemsFlag = false;
				initSchoolListView();
				initType();
			}
		    tab = 2;
		    educationViewpager.setCurrentItem(2);
			schoolNewsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			studentsTestButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			schoolMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			trainingInstitutionsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			schoolNewsButton.setTextColor(0xFF767676);
			studentsTestButton.setTextColor(0xFF767676);
			schoolMessageButton.setTextColor(0xFF53BDBD);
			trainingInstitutionsButton.setTextColor(0xFF767676);
		    break;
		  case R.id.education_fragment_layout_training_institutions:
			tab = 3;
		    if (trainingInstitutionsFlag) {
				trainingInstitutionsFlag = false;
			    initTrainingInstitutionsListView();
			}
		    educationViewpager.setCurrentItem(3);
			schoolNewsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			studentsTestButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			schoolMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			trainingInstitutionsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			schoolNewsButton.setTextColor(0xFF767676);
			studentsTestButton.setTextColor(0xFF767676);
			schoolMessageButton.setTextColor(0xFF767676);
			trainingInstitutionsButton.setTextColor(0xFF53BDBD);
			break;
		}
		
	}
	
	
	// Registers this fragment for the tab headers and adds anonymous listeners for row clicks, the
	// school-type spinner and both search buttons.
	private void click() {
		schoolNewsButton.setOnClickListener(this);
		studentsTestButton.setOnClickListener(this);
	    schoolMessageButton.setOnClickListener(this);
	    trainingInstitutionsButton.setOnClickListener(this);
	    
	    listSchoolNews.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView,
					View view, int position, long id) {
				//单个校园图文新闻id
				educationFragmentClickListener.schoolNewsItemsClickListener(IDSchoolNews.get(position));
			}
	    	
	    });
	    
	    listStudentsTest.setOnItemClickListener(new OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			//单个招生考试信息id
			educationFragmentClickListener.studentsTestItemsClickListener(IDStudentsTest.get(position));
		}
	    	
	    });
	    
	    schoolItems.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				//学校信息id
				educationFragmentClickListener.schoolMessageItemsClickListener(IDSchool.get(position));
			}
	    });
	    
	    schoolType.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// tagSpinnrtType is 0 only for the first callback, the one caused by setting the
				// adapter in initType(). Every later pick starts a new school query at the chosen
				// level.
				if (tagSpinnrtType!=0) {
					level =String.valueOf(arg2);
					// This resets the cursor, direction and tagSchool to 0 and empties the lists
					// and the adapter's items. The reply then builds a new adapter instead of
					// adding to the old list.
					IdSchool = "0";
					tagSchool = 0;
					directionSchool = "0";
					nameSchool.clear();
					addressSchool.clear();
					IDSchool.clear();
					imageUrlSchool.clear();
					if (adapterSchool != null) {
						adapterSchool.getSchoolsItem().clear();
					}
					getSchoolInfo();
				}
				tagSpinnrtType++;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}  
	    });
	    
	    selectSchoolButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Searches only when the box holds more than whitespace. On success the cursor is
				// reset and the lists are cleared before the query text is captured and sent.
				if (checkSchoolAccount()) {
					directionSchool = "0";
					IdSchool = "0";
					nameSchool.clear();
					addressSchool.clear();
					IDSchool.clear();
					imageUrlSchool.clear();
					// adapterSchool may still be null if no school reply has arrived yet.
					if (adapterSchool != null) {
						adapterSchool.getSchoolsItem().clear();
					}
					querySchoolName = selectSchoolItemsEdit.getText().toString();
					getSchoolInfo();
				}
			}
	    	
	    });
	    
        listTrainingInstitutions.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				//培训机构信息id
				educationFragmentClickListener.trainingInstitutionsItemsClickListener(IDTrainingInstitutions.get(position));
			}
	    });
        
        selectTrainingInstitutionsButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same flow as the school search. The typed name is sent as query_name, and the
				// list restarts from OrderId "0".
				if (checkTrainingInstitutionsAccount()) {
					IdTrainingInstitutions = "0";
					directionTrainingInstitutions = "0";
					queryTrainingInstitutionsName = selectTrainingInstitutionsEdit.getText().toString();
					nameTrainingInstitutions.clear();
					addressTrainingInstitutions.clear();
					IDTrainingInstitutions.clear();
					photoUrlTrainingInstitutions.clear();
					if (adapterTrainingInstitutions != null) {
						adapterTrainingInstitutions.getTrainInstItem().clear();
					}
					getTrainingInstitutionsInfo();
				 }
			}
        	
        });
	}
	
    //viewpager滑动的监听
	 class MyPageListener implements OnPageChangeListener{
		    @Override
			public void onPageScrollStateChanged(int arg0) {
		    }
		    @Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
		    }
		    @Override
			public void onPageSelected(int arg0) {
			// arg0 is the index of the selected page, matching the viewList order.
			if (arg0 == 0) {
				 tab = 0;
				    schoolNewsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				    studentsTestButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				    schoolMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				    trainingInstitutionsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				    schoolNewsButton.setTextColor(0xFF53BDBD);		   
				    studentsTestButton.setTextColor(0xFF767676);
				    schoolMessageButton.setTextColor(0xFF767676);
				    trainingInstitutionsButton.setTextColor(0xFF767676);
			}else if (arg0 == 1) {
			   	tab = 1;
			    if (studentTestFlag) {
					studentTestFlag = false;
					initStudentsTestListView();
				}
			    schoolNewsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				studentsTestButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				schoolMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			    trainingInstitutionsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				schoolNewsButton.setTextColor(0xFF767676);
				studentsTestButton.setTextColor(0xFF53BDBD);
				schoolMessageButton.setTextColor(0xFF767676);
				trainingInstitutionsButton.setTextColor(0xFF767676);
			}else if (arg0 == 2) {
				 tab = 2;
				if (schoolItemsFlag) {
					schoolItemsFlag = false;
					initSchoolListView();
					initType();
				}
				schoolNewsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				studentsTestButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				schoolMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				trainingInstitutionsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				schoolNewsButton.setTextColor(0xFF767676);
				studentsTestButton.setTextColor(0xFF767676);
				schoolMessageButton.setTextColor(0xFF53BDBD);
				trainingInstitutionsButton.setTextColor(0xFF767676);
			}else if (arg0 == 3) {
				 tab = 3;
				if (trainingInstitutionsFlag) {
					trainingInstitutionsFlag = false;
				    initTrainingInstitutionsListView();
				}
				schoolNewsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				studentsTestButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				schoolMessageButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				trainingInstitutionsButton.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				schoolNewsButton.setTextColor(0xFF767676);
				studentsTestButton.setTextColor(0xFF767676);
				schoolMessageButton.setTextColor(0xFF767676);
				trainingInstitutionsButton.setTextColor(0xFF53BDBD);
			}
		   }
		 }
	 
	 
	// Creates every parallel list. The Handlers and the clear() calls in the listeners assume
	// these lists exist, so this must run before any fetch completes.
	private void init() {
		titleSchoolNews          =  new ArrayList<String>();
		contentSchoolNews        =  new ArrayList<String>();
		dateSchoolNews           =  new ArrayList<String>();
		photoSchoolNews          =  new ArrayList<String>();
		IDSchoolNews             =  new ArrayList<String>();
		titleStudentsTest        =  new ArrayList<String>();
		publishDateStudentsTest  =  new ArrayList<String>();
		IDStudentsTest           =  new ArrayList<String>();
		nameSchool               =  new ArrayList<String>();
		addressSchool            =  new ArrayList<String>();
		IDSchool                 =  new ArrayList<String>();
		imageUrlSchool           =  new ArrayList<String>();
		// dataType starts empty and gets its entries in initType().
		dataType                 =  new ArrayList<CharSequence>();
		nameTrainingInstitutions    =  new ArrayList<String>();
		addressTrainingInstitutions =  new ArrayList<String>();
		IDTrainingInstitutions      =  new ArrayList<String>();
		photoUrlTrainingInstitutions = new ArrayList<String>();
	}
	
	// Turns on pull-to-load for the news list, starts the first news fetch, and creates
	// mListHandler on the calling thread so that onLoadMore can post to it.
	private void initListView(){
		listSchoolNews.setPullLoadEnable(true);
		getSchoolNewsInfo();
		listSchoolNews.setNListViewListener(this);
		mListHandler = new Handler();
	}
	
	// The adapter is given the four news lists. IDSchoolNews is kept apart and used only for row
	// clicks.
	private void adapterSchoolNews() {
		adapterSchoolNews = new SchoolNewsItemAdapter(titleSchoolNews, contentSchoolNews, 
				dateSchoolNews,photoSchoolNews,getActivity());
		listSchoolNews.setAdapter(adapterSchoolNews);
	}
	
	// Stops the load-more indicator on the list for the current tab. Here 2 is the school list and
	// 3 the training list, following the pager order.
	private void onLoad(){
		if (tab == 0) {
			listSchoolNews .stopLoadMore();
		}else if (tab == 1) {
			listStudentsTest.stopLoadMore();
		}else if (tab == 3) {
			listTrainingInstitutions.stopLoadMore();
		}else if (tab == 2) {
			schoolItems.stopLoadMore();
		}
	}
	
	// Shows a spinner-style, non-cancelable dialog with empty title and text, then runs
	// runnableSchoolNews on a new Thread. The same Runnable object is reused by every news fetch.
	private void getSchoolNewsInfo(){
		//启动线程，加入runnable，等待结果
		progressDialog = ProgressDialog.show(getActivity(), "", "", true);
		mThread              =      new Thread(runnableSchoolNews);
		mThread.start(); 
	}
	
	//处理校园新闻请求的结果
	private Handler mHandlerSchoolNews = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				if (result!=null) {
					try {
						if (result.getString("Result").equals("Success")) {
								jsonArray                =  result.getJSONArray("SchoolNewsInfo");
								// Each entry adds one value to each parallel list. IdSchoolNews
								// becomes the last entry's Id, which the next load-more sends as
								// the paging point. For example, if the last of 10 rows has Id
								// "57", the next request sends Id "57" with Direction "2".
								for(int i=0;i<jsonArray.length();i++){			
									JSONObject temp  = (JSONObject) jsonArray.get(i);
								    titleSchoolNews.add(temp.getString("Title"));
						            contentSchoolNews.add(temp.getString("SubTitle"));
						    		dateSchoolNews.add(temp.getString("PublishDate"));
						    		IDSchoolNews.add(temp.getString("Id"));
						    		photoSchoolNews.add(temp.getString("SmallImage"));
						            IdSchoolNews = temp.getString("Id");
						            // On the first reply (tag 0) only the lists are filled, and
						            // the new adapter reads them. On later replies matching item
						            // objects are also added to the adapter's own list. A missing
						            // key throws JSONException, which stops the loop partway and
						            // leaves earlier rows already added.
						            if ((tagSchoolNews!=0)&&(jsonArray.length()>0)) {
										SchoolNewsItem picture = new SchoolNewsItem(temp.getString("Title"), 
										temp.getString("SubTitle"),temp.getString("PublishDate"), 
										temp.getString("SmallImage"));
										adapterSchoolNews.getSchoolNewsItem().add(picture);
						            }
					     }					
							// The adapter is built once. After that only notifyDataSetChanged()
							// runs, so new rows show up at the end.
							if (tagSchoolNews == 0) {
							    adapterSchoolNews();
							    tagSchoolNews++;
							}else {
								adapterSchoolNews.notifyDataSetChanged();
						     }
					     }
					    }
					catch (JSONException e) {
						e.printStackTrace();
					   }
				   }
				else {
		    		// A null result means no reply has been parsed yet.
		    		Toast.makeText(getActivity().getApplication(), 
		    				"获取失败", Toast.LENGTH_LONG).show();
			       }
				  break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
		     	break;
		   }
	  }
  };
  
  // Created with the fragment, so the POST URL is fixed at that point. The same HttpClient and
  // HttpPost are reused each run, and only the form entity is replaced.
  Runnable runnableSchoolNews                   =      new Runnable() {
		HttpClient httpClient        =      new DefaultHttpClient();
		HttpPost httppost            =      new HttpPost(ksApplication.getUrl()
				+ urlSchoolNews);
		HttpResponse httpResponse                   =      null;
		int tag                =      0;
			@Override
			public void run() {
				// tag is cleared on each run. If the catch block sets it to 1, the success message
				// below is skipped, so each run posts exactly one message.
				tag = 0;
				try {
					List<NameValuePair> nameValuePairs = 
							new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair(
							"Id",IdSchoolNews));
					nameValuePairs.add(new BasicNameValuePair(
							"Count", countSchoolNews));
					nameValuePairs.add(new BasicNameValuePair(
							"Direction", directionSchoolNews));
					// Sends Id, Count and Direction as a UTF-8 form body. Count stays "10".
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							HTTP.UTF_8));
					httpClient.getParams().setIntParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
					httpResponse              = httpClient.execute(httppost);
					String reuslt1               =    EntityUtils
							.toString(httpResponse.getEntity());
			        result                    =      new JSONObject(reuslt1);
				    System.out.println(result);
			   } catch (Exception e) {
				   // The dialog is dismissed on both paths before the message is posted.
				   progressDialog.dismiss();
				   mHandlerSchoolNews.obtainMessage(MSG_FAILURE).sendToTarget();
				   tag = 1;
			   }
			  if (tag == 0) {
				  	progressDialog.dismiss();
					mHandlerSchoolNews.obtainMessage(MSG_SUCCESS, result)
							.sendToTarget();
				}
		}
	};
		
	//static
    private static final int MSG_SUCCESS = 0;
	// MSG_SUCCESS (0) and MSG_FAILURE (1) are the what codes that all four Runnables post and all
	// four Handlers switch on.
	private static final int MSG_FAILURE = 1;
	// Assigned again by each init method that runs. onLoadMore posts to whichever Handler was
	// assigned last.
	private Handler mListHandler;
    //根据是哪个list被滑到底部，请求不同的网络信息，加载。
	@Override
	public void onLoadMore() {
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (tab==0) {
					directionSchoolNews = "2";
				    getSchoolNewsInfo();
				}else if (tab == 1) {
					directionStudentsTest = "2";
					getStudentsTestInfo();
				}else if (tab == 3) {
					directionTrainingInstitutions = "2";
					getTrainingInstitutionsInfo();
				}else if (tab == 2) {
					directionSchool = "2";
					getSchoolInfo();
				}
				// This runs right after the fetch thread starts, not when its reply arrives.
				onLoad();
			}
		}, 0);
	}
	
	// Paging state for entrance exams, the same as for news. IdStudentsTest becomes the last Id
	// received, and Direction becomes "2" after the first load-more.
	private String IdStudentsTest = "0",countStudentsTest = "10",directionStudentsTest = "0",
			urlStudentsTest = "/EntranceExam.aspx";
	private int tagStudentsTest= 0;
	// The current page index, set by onClick and onPageSelected. onLoad and onLoadMore use it to
	// choose a list.
	private int tab = 0;
	// Each flag is true until its page first loads. onClick and onPageSelected clear it so the
	// first-load method runs only once.
	private Boolean studentTestFlag     =   true;
	private Boolean trainingInstitutionsFlag     =   true;
	private Boolean schoolItemsFlag     =   true;
	
	// Called only from the first visit to the exam page. It starts the first fetch and points
	// mListHandler at a new Handler.
	private void initStudentsTestListView() {
		listStudentsTest.setPullLoadEnable(true);
		getStudentsTestInfo();
		listStudentsTest.setNListViewListener(this);
		//创建handler对象
		mListHandler = new Handler();
	}
	
	// Same flow as getSchoolNewsInfo but runs runnableStudentsTest.
	private void getStudentsTestInfo() {
		//启动线程，加入runnable，等待结果
		progressDialog = ProgressDialog.show(getActivity(), "", "", true);
		mThread              =      new Thread(runnableStudentsTest);
		mThread.start(); 
	}
	
	//懒加载客户端接受服务器到的数据
	private Handler mHandlerStudentsTest = new Handler() {
		public void handleMessage(Message msg) {
			String result1 =null;
			switch (msg.what) {
			case MSG_SUCCESS:
				if (result!=null) {
					try {
						result1 = result.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("Success".equals(result1)) {
						try {
							jsonArrayStudentsTest = result.getJSONArray("EntranceExamInfo");
							for(int i=0;i<jsonArrayStudentsTest.length();i++){
					    		JSONObject temp = (JSONObject) jsonArrayStudentsTest.get(i);
					            titleStudentsTest.add(temp.getString("Title"));
					            publishDateStudentsTest.add(temp.getString("PublishDate"));
					            IDStudentsTest.add(temp.getString("Id"));
					            IdStudentsTest = temp.getString("Id");
					            // Adds item objects to the adapter only after it exists
					            // (tagStudentsTest is not 0). On the first reply the adapter reads
					            // the lists directly.
					            if ((tagStudentsTest!=0)&&(jsonArrayStudentsTest.length()>0)) {
									StudentsTestItem picture = new StudentsTestItem(temp.getString("Title"), 
											temp.getString("PublishDate"));
									adapterStudentsTest.getStudentsTestItem().add(picture);
					            }
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(), "数据解析错误", Toast.LENGTH_LONG).show();
						}
						if (tagStudentsTest == 0) {
							adapterStudentsTest();
							tagStudentsTest++;							
						}else {
							adapterStudentsTest.notifyDataSetChanged();
							// Only this Handler stops the load-more indicator itself, and only on
							// replies after the first.
							onLoad();
						}
			        }
				}
				else {
		    		Toast.makeText(getActivity().getApplication(), 
		    				"获取失败", Toast.LENGTH_LONG).show();
		    		}	
				  break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
		     	break;
		     }
	    	}
		};

	  // The same pattern as runnableSchoolNews, posting to mHandlerStudentsTest with the exam
	  // paging fields.
	  Runnable runnableStudentsTest                   =      new Runnable() {
			HttpClient httpClient        =      new DefaultHttpClient();
			HttpPost httppost            =      new HttpPost(ksApplication.getUrl()
					+ urlStudentsTest);
			HttpResponse httpResponse                   =      null;
			int tag                =      0;
				@Override
				public void run() {
					tag = 0;
					try {
						List<NameValuePair> nameValuePairs = 
								new ArrayList<NameValuePair>(3);
						nameValuePairs.add(new BasicNameValuePair(
								"Id",IdStudentsTest));
						nameValuePairs.add(new BasicNameValuePair(
								"Count", countStudentsTest));
						nameValuePairs.add(new BasicNameValuePair(
								"Direction", directionStudentsTest));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
								HTTP.UTF_8));
						httpClient.getParams().setIntParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
						httpResponse              = httpClient.execute(httppost);
						String reuslt1               =    EntityUtils
								.toString(httpResponse.getEntity());
				        result                    =      new JSONObject(reuslt1);
				   } catch (Exception e) {
					   progressDialog.dismiss();
					   mHandlerStudentsTest.obtainMessage(MSG_FAILURE).sendToTarget();
					   tag = 1;
				   }
				  if (tag == 0) {
					  	progressDialog.dismiss();
						mHandlerStudentsTest.obtainMessage(MSG_SUCCESS, result)
								.sendToTarget();
					}
			}
		};
		
  // The adapter gets titles and dates. IDStudentsTest serves only row clicks.
  private void adapterStudentsTest() {
		adapterStudentsTest = new StudentsTestItemAdapter(titleStudentsTest, 
				publishDateStudentsTest, getActivity());
		listStudentsTest.setAdapter(adapterStudentsTest);
	}
  
  // Called only from the first visit to the training page. It starts the first fetch and replaces
  // mListHandler.
  private void initTrainingInstitutionsListView() {
		listTrainingInstitutions.setPullLoadEnable(true);
		getTrainingInstitutionsInfo();
		listTrainingInstitutions.setNListViewListener(this);
		//创建handler对象
		mListHandler = new Handler();
  }
  
  // The adapter gets names, addresses and image URLs. IDTrainingInstitutions serves only row
  // clicks.
  private void adapterTrainingInstitutions() {
	  adapterTrainingInstitutions = new TrainInstItemAdapter(nameTrainingInstitutions, 
			   addressTrainingInstitutions,photoUrlTrainingInstitutions,getActivity());
	  listTrainingInstitutions.setAdapter(adapterTrainingInstitutions);
  }

  // Runs runnableTrainingInstitutions on a new Thread behind a progress dialog.
  private void getTrainingInstitutionsInfo() {
		//启动线程，加入runnable，等待结果
		progressDialog = ProgressDialog.show(getActivity(), "", "", true);
		mThread              =      new Thread(runnableTrainingInstitutions);
		mThread.start(); 
	}

 // Sends OrderId, Count, query_name and Direction. It otherwise matches the other Runnables: the
 // request is fixed at creation, the timeout is 10000 ms, and it posts one message per run.
 Runnable runnableTrainingInstitutions                 =             new Runnable() {
		HttpClient httpClient        =      new DefaultHttpClient();
		HttpPost httppost            =      new HttpPost(ksApplication.getUrl()
				+ urlTrainingInstitutions);
		HttpResponse httpResponse                    =      null;
		int tag                =      0;
			@Override
			public void run() {
				tag = 0;
				try {
					List<NameValuePair> nameValuePairs = 
							new ArrayList<NameValuePair>(4);
					nameValuePairs.add(new BasicNameValuePair(
							"OrderId",IdTrainingInstitutions));
					nameValuePairs.add(new BasicNameValuePair(
							"Count", countTrainingInstitutions));
					nameValuePairs.add(new BasicNameValuePair(
							"query_name", queryTrainingInstitutionsName));
					nameValuePairs.add(new BasicNameValuePair(
							"Direction", directionTrainingInstitutions));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							HTTP.UTF_8));
					httpClient.getParams().setIntParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
					httpResponse              = httpClient.execute(httppost);
					String reuslt1               =    EntityUtils
							.toString(httpResponse.getEntity());
			        result                    =      new JSONObject(reuslt1);
			   } catch (Exception e) {
				    progressDialog.dismiss();
				    mHandlerTrainingInstitutions.obtainMessage(MSG_FAILURE).sendToTarget();
				    tag = 1;
			   }
			  if (tag == 0) {
				    progressDialog.dismiss();
					mHandlerTrainingInstitutions.obtainMessage(MSG_SUCCESS, result)
							.sendToTarget();
				}
		}
	};
		//懒加载客户端接受服务器到的数据
		private Handler mHandlerTrainingInstitutions = new Handler() {
			public void handleMessage(Message msg) {
				String result1 = null;
				switch (msg.what) {
				case MSG_SUCCESS:
					if (result!=null) {
						try {
							result1 = result.getString("Result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if ("Success".equals(result1)) {
							try {
								jsonArrayTrainingInstitutions = result.getJSONArray("TrainingInfo");
								for(int i=0;i<jsonArrayTrainingInstitutions.length();i++){
									JSONObject temp = (JSONObject) jsonArrayTrainingInstitutions.get(i);
						            nameTrainingInstitutions.add(temp.getString("Name"));
						            addressTrainingInstitutions.add(temp.getString("Address"));
						            // The row-click Id comes from the Id field, while the paging
						            // cursor comes from OrderId, so the two can differ for the
						            // same row.
						            IDTrainingInstitutions.add(temp.getString("Id"));
						            photoUrlTrainingInstitutions.add(temp.getString("SmallImage"));
						            IdTrainingInstitutions = temp.getString("OrderId");
						            if ((tagTrainingInstitutions!=0)&&(jsonArrayTrainingInstitutions.length()>0)) {
						            	TrainInstItem picture = new TrainInstItem(temp.getString("Name"), 
						            			temp.getString("Address"),temp.getString("SmallImage"));
						            	adapterTrainingInstitutions.getTrainInstItem().add(picture);
						            }
						        }
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getActivity().getApplication(), "数据解析错误", Toast.LENGTH_LONG).show();
							}
							// After a search the lists and the adapter's items have been cleared
							// but this tag stays 1, so the results are added to the existing
							// adapter and notifyDataSetChanged() refreshes it.
							if (tagTrainingInstitutions == 0) {
								adapterTrainingInstitutions();
								tagTrainingInstitutions++;							

							}else {
								adapterTrainingInstitutions.notifyDataSetChanged();
							}
						}
					}
					else {
			    		Toast.makeText(getActivity().getApplication(), 
			    				"获取失败", Toast.LENGTH_LONG).show();
			    		}					
					break;
				case MSG_FAILURE:
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
			     	break;
			     }
		    	}
			};

	// Called on the first visit to the schools page. It does not replace mListHandler, so
	// load-more there uses whichever Handler was created last.
	private void initSchoolListView() {
		schoolItems.setPullLoadEnable(true);
		getSchoolInfo();
		schoolItems.setNListViewListener(this);
	}
	
	// Built from the school lists. IDSchool serves only row clicks.
	private void adapterSchool() {
		adapterSchool = new SchoolsItemAdapter(nameSchool,
				addressSchool, imageUrlSchool,getActivity());
		schoolItems.setAdapter(adapterSchool);
	}
	
	// Runs runnableSchool on a new Thread behind a progress dialog. The spinner, the search button
	// and load-more all use it.
	private void getSchoolInfo() {
		//启动线程，加入runnable，等待结果
		progressDialog = ProgressDialog.show(getActivity(), "", "", true);
		mThread              =      new Thread(runnableSchool);
		mThread.start(); 
	}
	
	// The spinner positions are 0 to 4 in this order, and the selected position becomes the Level
	// parameter. Because dataType is appended to, this must run only once, which schoolItemsFlag
	// ensures.
	private void initType(){
	    // 添加Spinner显示的数据
		dataType.add("全部");
		dataType.add("幼儿园");
		dataType.add("小学");
		dataType.add("中学");
		dataType.add("大学");
		// 绑定适配器和值
		schoolType.setPrompt("请选择类型:");
		adapterType = new ArrayAdapter<CharSequence>(getActivity(), 
				android.R.layout.simple_spinner_item, 
				dataType);
		adapterType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		schoolType.setAdapter(adapterType); 
	}
	
	//懒加载客户端接受服务器到的数据
	private Handler mHandlerSchool = new Handler() {
		public void handleMessage(Message msg) {
			String result1 = null;
			switch (msg.what) {
			case MSG_SUCCESS:
				if (result!=null) {
					try {
						result1 = result.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
		
					if ("Success".equals(result1)) {
						try {
							jsonArraySchool = result.getJSONArray("SchoolInfo");
							for(int i=0;i<jsonArraySchool.length();i++){
								JSONObject temp = (JSONObject) jsonArraySchool.get(i);
					            nameSchool.add(temp.getString("Name"));
					    		addressSchool.add(temp.getString("Address"));
					    		IDSchool.add(temp.getString("Id"));
					    		imageUrlSchool.add(temp.getString("SmallImage"));
					    		IdSchool = temp.getString("Id");
					    		if ((tagSchool!=0)&&(jsonArraySchool.length()>0)) {
								SchoolsItem picture = new SchoolsItem(temp.getString("Name"), 
										temp.getString("Address"),temp.getString("SmallImage"));
								adapterSchool.getSchoolsItem().add(picture);
					    		}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(), "数据解析错误", Toast.LENGTH_LONG).show();
						}
						// tagSchool is 0 on the first reply and after a spinner change, and both
						// cases build a new adapter. A search keeps the current adapter and
						// refreshes it.
						if (tagSchool == 0) {
							adapterSchool();
							tagSchool++;							
						}else {
							adapterSchool.notifyDataSetChanged();
						}
			        }
				}
				else {
		    		Toast.makeText(getActivity().getApplication(), 
		    				"获取失败", Toast.LENGTH_LONG).show();
		    		}				  
			  break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
		     	break;
		     }
	    	}
		};


	 // Its URL comes from app, not ksApplication. It sends five fields, including Level and the
	 // current query_name.
	 Runnable runnableSchool                     =            new Runnable() {
			HttpClient httpClient        =      new DefaultHttpClient();
			HttpPost httppost            =      new HttpPost(app.getUrl()+ urlSchool);
			HttpResponse httpResponse                    =      null;
			int tag                =      0;
				@Override
				public void run() {
					tag = 0;
					try {
						List<NameValuePair> nameValuePairs = 
								new ArrayList<NameValuePair>(5);
						nameValuePairs.add(new BasicNameValuePair(
								"Id",IdSchool));
						nameValuePairs.add(new BasicNameValuePair(
								"Level", level));
						nameValuePairs.add(new BasicNameValuePair(
								"Count", countSchool));
						nameValuePairs.add(new BasicNameValuePair(
								"query_name", querySchoolName));
						nameValuePairs.add(new BasicNameValuePair(
								"Direction", directionSchool));
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
								HTTP.UTF_8));
						httpClient.getParams().setIntParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
						httpResponse              = httpClient.execute(httppost);
						String reuslt1               =    EntityUtils
								.toString(httpResponse.getEntity());
				        result                    =      new JSONObject(reuslt1);
				        System.out.print(result);
				   } catch (Exception e) {
				    	progressDialog.dismiss();
					   mHandlerSchool.obtainMessage(MSG_FAILURE).sendToTarget();
					   tag = 1;
				   }
				  if (tag == 0) {
				    	progressDialog.dismiss();
						mHandlerSchool.obtainMessage(MSG_SUCCESS, result)
								.sendToTarget();
					}
			}
		};
		
		// Returns false when the school search box is empty after trimming. For example, "  "
		// fails: the box shows an error and takes focus.
		@SuppressLint("NewApi") public boolean checkSchoolAccount() {

			boolean valid                = true;
			if (this.selectSchoolItemsEdit.getText().toString().trim().isEmpty()) {
				selectSchoolItemsEdit.setError("搜索条件不能为空");
				selectSchoolItemsEdit.requestFocus();
				valid                =    false;
			 }
			return valid;
		}
		
		// The same check as checkSchoolAccount, applied to the training-institution search box.
		@SuppressLint("NewApi") public boolean checkTrainingInstitutionsAccount() {
			boolean valid                = true;
			if (this.selectTrainingInstitutionsEdit.getText().toString().trim().isEmpty()) {
				selectTrainingInstitutionsEdit.setError("搜索条件不能为空");
				selectTrainingInstitutionsEdit.requestFocus();
				valid                =    false;
			 }
			return valid;
		}
	
}
