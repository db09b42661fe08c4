/*
 * Shows one food shop's detail page. onCreateView puts a separately inflated header above a
 * comment list, then starts a worker thread that posts the shop id to the detail interface.
 * mHandler, on the UI thread, fills in the name, price, address and phone and builds two carousels
 * that show three images per page. Only after that handler runs, whether the request succeeded or
 * failed, does it start the comment request, whose handler adds member comments to the list. Later
 * pages come from pull-to-load-more, and a "刷新" result restarts from the first page. Both worker
 * threads store their reply in the shared jsonObject field, and the handlers read that field
 * rather than the message payload, so the two requests run one after the other.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.util.ListViewViewPager;
import com.Ixbeto.wrielesskunshan.util.NoHeaderListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 美食详情页
 *
 */
@SuppressLint("InflateParams")
public class FoodInfoFragment extends Fragment implements NoHeaderListView.INListViewListener {
	private static final int MSG_SUCCESS = 0; // 获取目标成功的标识符
	private static final int MSG_FAILURE = 1; // 获取目标失败的标识符
	private NoHeaderListView memberEvaluationItems; // 会员评价的item
	private LinearLayout header;
	private LayoutInflater inflater;
	private ListViewViewPager viewPagerRecommend; // 推荐菜
	private ListViewViewPager viewPagerEnvironment; // 店铺环境
	private RadioGroup dotRecommend; // ViewPager下面小圆点
	private RadioGroup dotEnvironment; // ViewPager下面小圆点
	private TextView shopName; // 店铺名称
	private ImageView shopPhoto; // 店铺图片
	private TextView shopPrice; // 人均
	private TextView shopAddress; // 地址
	private TextView shopPhone; // 电话
	private ImageButton comments; // 评论
	/**
	 * Paths appended to KSApplication's base URL when each request is built.
	 */
	private String urlInfo = "/Food.aspx?interface=get_food_detail_info";
	private String urlEvaluation = "/Food.aspx?interface=get_food_comment_list";
	private KSApplication ksApplication = new KSApplication();

	/**
	 * Holds the identify of the last comment received and is sent as last_identify, so the server
	 * returns the page that follows it; it is set back to "0" on refresh.
	 */
	private String lastId = "0"; // 第一次进来为0
	/**
	 * Sent as require_count with every comment request.
	 */
	private String count = "10"; // 请求数目

	private List<String> listRecommendName; // 图片描述信息
	private List<String> listRecommendImage; // 图片URL
	private List<String> listEvironmentName; // 图片描述信息
	private List<String> listEvironmentImage; // 图片URL
	private List<String> nickname; // 会员评价昵称
	private List<String> grade; // 会员评价分数
	private List<String> info; // 评论内容

	/**
	 * One inflated page view per carousel page, indexed by page position; the pager adapters read
	 * from these lists by position.
	 */
	private List<View> viewListRecommend = new ArrayList<View>(); // 放要使用的viewPager数据集合
	private List<View> viewListEnvironment = new ArrayList<View>(); // 放要使用的viewPager数据集合
	private Thread mThread;

	private MemberEvaluationItemAdapter adapter;

	private Handler mListHandler; // 加载更多使用
	private String foodId; // 美食Id
	private JSONArray jsonArray;
	private JSONObject jsonObject;

	private ProgressDialog progressDialog;
	private ImageLoader mImageLoader;

	private String phoneNumber;

	/**
	 * Page counts returned by the carousel adapters' getCount; tagComment is 0 until the comment
	 * adapter exists and 1 afterwards. Each runnable declares its own field with the same name,
	 * which hides these fields inside it.
	 */
	private int tag = 0; // viewpager的item个数
	private int tagEvironment = 0;
	private int tagComment = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The header is inflated on its own and added to the list as a header view, so it scrolls
		// together with the comments.
		View view = inflater.inflate(R.layout.food_info_fragment_layout, null);
		header = (LinearLayout) inflater.inflate(R.layout.food_info_header,
				null);
		viewPagerRecommend = (ListViewViewPager) header
				.findViewById(R.id.food_info_shop_recommend_viewpager);
		viewPagerEnvironment = (ListViewViewPager) header
				.findViewById(R.id.food_info_shop_environment_viewpager);
		dotRecommend = (RadioGroup) header
				.findViewById(R.id.dotGroupButton_recommend);
		dotEnvironment = (RadioGroup) header
				.findViewById(R.id.dotGroupButton_environment);
		// shopName and comments are looked up in the hosting activity's views, not in this
		// fragment's layout, so the activity's layout must contain those ids when this runs.
		shopName = (TextView) getActivity().findViewById(R.id.food_shop_name);
		shopPhoto = (ImageView) header.findViewById(R.id.foodInfo_shop_photo);
		shopPrice = (TextView) header.findViewById(R.id.foodinfo_price);
		shopAddress = (TextView) header.findViewById(R.id.foodinfo_address);
		shopPhone = (TextView) header.findViewById(R.id.foodinfo_phone);
		comments = (ImageButton) getActivity().findViewById(
				R.id.food_info_comments);
		memberEvaluationItems = (NoHeaderListView) view
				.findViewById(R.id.food_info_member_evaluation_items);
		// The header is added here, and the adapter is only set later by adapter(), after the
		// first comment page arrives.
		memberEvaluationItems.addHeaderView(header);
		// Order matters: init creates the image loader the detail handler uses, initList creates
		// the lists before any reply can fill them, and initListView creates mListHandler before
		// onLoadMore can fire.
		init();
		initList();
		getFoodItems();
		initListView();
		click();

		return view;
	}

	private void click() {

		shopPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call. phoneNumber is set by the detail handler.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phoneNumber));
				startActivity(intent);
			}
		});
	}

	/**
	 * 返回结果要求刷新时重新加载评论列表
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are ignored; only the "result" extra decides whether to
		// reload.
		if (data != null) {
			if (data.getExtras().getString("result").equals("刷新")) {
				// Resetting lastId and clearing all four lists makes the next reply become the new
				// first page instead of being appended to the old ones.
				lastId = "0";
				nickname.clear();
				grade.clear();
				info.clear();
				adapter.getMemberEvaluationItem().clear();
				getCommentItems();
			}
		}
	}

	private void initListView() {
		memberEvaluationItems.setPullLoadEnable(true);
		memberEvaluationItems.setNListViewListener(this);
		// Created on the UI thread during onCreateView, so the runnables posted by onLoadMore run
		// on the UI thread.
		mListHandler = new Handler();
	}

	private void init() {
		mImageLoader = new ImageLoader(getActivity(), 250);
		shopPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 使电话号码带下划线
		comments.setBackgroundResource(R.drawable.community_feedback);
	}

	/**
	 * Must be called before the view is created, because onCreateView sends foodId right away.
	 */
	public void setFoodId(String foodId) {

		this.foodId = foodId;
	}

	private void initList() {
		listRecommendName = new ArrayList<String>();
		listRecommendImage = new ArrayList<String>();
		listEvironmentImage = new ArrayList<String>();
		listEvironmentName = new ArrayList<String>();
		nickname = new ArrayList<String>();
		grade = new ArrayList<String>();
		info = new ArrayList<String>();

	}

	/**
	 * Each call starts a new thread that runs the same runnableComment instance, so its HttpClient
	 * and HttpPost are reused for every page. The dialog field is overwritten, and the runnable
	 * dismisses whichever dialog is current when it finishes.
	 */
	private void getCommentItems() {
		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnableComment);
		mThread.start();
	}

	private void getFoodItems() {

		progressDialog = ProgressDialog.show(getActivity(), "获取数据中请稍后",
				"获取中...", true);
		mThread = new Thread(runnable);
		mThread.start();
	}

	/**
	 * Binds the three comment lists to the list view; the comment handler calls this once, on the
	 * first successful page.
	 */
	private void adapter() {
		adapter = new MemberEvaluationItemAdapter(nickname, grade, info,
				getActivity());
		memberEvaluationItems.setAdapter(adapter);
	}

	private void onLoad() {

		memberEvaluationItems.stopLoadMore();

	}

	@Override
	public void onLoadMore() {
		// A zero delay still defers the work to a later pass of the UI thread's loop. onLoad stops
		// the footer right after the request starts, not when the reply arrives.
		mListHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getCommentItems();
				onLoad();
			}
		}, 0);
	}

	/**
	 * A single instance is created when the fragment is built, with the base URL read at that
	 * time. Its own tag is set to 1 by any exception (network error or a reply that is not JSON),
	 * and then only the failure message is sent.
	 */
	Runnable runnable = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlInfo);
		HttpResponse httpResponse = null;
		int tag = 0;

		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("food_identify",
						foodId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				// The 10000 ms limit applies to opening the connection only, not to reading the
				// reply.
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				// Stored in the shared field, which mHandler reads instead of msg.obj.
				jsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			// Reached on both paths, so the dialog is dismissed even after a failure.
			progressDialog.dismiss();
			if (tag == 0) {
				mHandler.obtainMessage(MSG_SUCCESS, jsonObject).sendToTarget();

			}

		}
	};

	/**
	 * Built in an instance initializer, so it is bound to the Looper of the thread that constructs
	 * the fragment. The getActivity check drops replies that arrive after the fragment is
	 * detached.
	 */
	private Handler mHandler;
	{
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				if (getActivity() == null) {
					return;
				}

				switch (msg.what) {
				case MSG_SUCCESS:
					if (jsonObject != null) {
						try {
							if (jsonObject.getString("result").equals("true")) {
								// This object is replaced on the next line before it is used.
								JSONObject json = new JSONObject();

								json = jsonObject.getJSONObject("foodDetailInfo");
								shopName.setText(json.getString("name"));
								// The default drawable stays visible until the image loader
								// delivers the real image.
								shopPhoto
										.setImageResource(R.drawable.food_default_image);
								mImageLoader.DisplayImage(
										json.getString("shortcutImageUrl"),
										shopPhoto, false);
								shopPrice.setText("人均消费: "
										+ json.getString("averageConsume")
										+ "元");
								shopAddress
										.setText("地址: " + json.getString("address"));
								shopPhone.setText("电话: " + json.getString("phone"));
								phoneNumber = json.getString("phone");

								JSONArray jsonArray = json
										.getJSONArray("recommandFoodList");
								// Names and URLs are added in pairs, so the same index refers to
								// the same dish in both lists; initRecommend counts by the image
								// list and reads names at the same indices.
								for (int i = 0; i < jsonArray.length(); i++) {
									listRecommendName.add(jsonArray
											.getJSONObject(i).getString("name"));
									listRecommendImage.add(jsonArray
											.getJSONObject(i).getString("imageUrl"));

								}
								// Builds the pages from the lists just filled. The environment
								// section is parsed only if this step throws nothing.
								initRecommend();

								JSONArray jsonArrayEvironment = json
										.getJSONArray("foodEnvironmentList");
								for (int i = 0; i < jsonArrayEvironment.length(); i++) {
									listEvironmentName
											.add(jsonArrayEvironment
													.getJSONObject(i).getString("name"));
									listEvironmentImage
											.add(jsonArrayEvironment
													.getJSONObject(i).getString("imageUrl"));

								}
								initEnvironment();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(),
									"数据解析错误", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getActivity().getApplication(), "获取失败",
								Toast.LENGTH_LONG).show();
					}
					// The comment request starts here on both branches, so it never overlaps the
					// detail request and cannot overwrite jsonObject before this handler has read
					// it.
					getCommentItems();
					break;
				case MSG_FAILURE:
					getCommentItems();
					Toast.makeText(getActivity().getApplication(), "获取数据失败",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}

	Runnable runnableComment = new Runnable() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl()
				+ urlEvaluation);
		HttpResponse httpResponse = null;
		// Reset at the start of every run, so a failed page does not block the next one.
		int tagComment = 0;

		public void run() {
			// 每次请求前重置失败标识
			tagComment = 0;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						3);
				nameValuePairs.add(new BasicNameValuePair("food_identify",
						foodId));
				nameValuePairs.add(new BasicNameValuePair("last_identify",
						lastId));
				nameValuePairs.add(new BasicNameValuePair("require_count",
						count));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt);

			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerComment.obtainMessage(MSG_FAILURE).sendToTarget();
				tagComment = 1;
			}
			// The dialog is dismissed on both paths: in the catch block on failure, here on
			// success.
			if (tagComment == 0) {
				progressDialog.dismiss();
				mHandlerComment.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();

			}

		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerComment = new Handler() {

		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}

			switch (msg.what) {
			case MSG_SUCCESS:
				// Reads the shared field written by runnableComment.
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("true")) {
							jsonArray = jsonObject
									.getJSONArray("foodCommentList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								nickname.add(temp.getString("nickName"));

								Float scoreFlavor = Float.parseFloat(temp
										.getString("flavorScore"));
								Float scoreEnvir = Float.parseFloat(temp
										.getString("environmentScore"));
								Float scoreService = Float.parseFloat(temp
										.getString("serviceScore"));

								// The three scores are averaged and cut to three characters. For
								// example, flavor 4, environment 4 and service 5 give 13/3 =
								// 4.3333335, which becomes "4.3"; scores 4, 5 and 3 give "4.0".
								grade.add(String
										.valueOf(
												(scoreFlavor + scoreEnvir + scoreService) / 3)
										.substring(0, 3));

								info.add(temp.getString("comment"));
								// Overwritten on each iteration, so after the loop it holds the
								// last comment's identify. An empty array leaves it unchanged, and
								// the next load sends the same value again.
								lastId = temp.getString("identify");
								// This tagComment is the fragment field. On the first page it is
								// 0, so comments go only into the three lists. From the second
								// page on, each comment is also added to the adapter's own item
								// list as a MemberEvaluationItem.
								if (tagComment != 0
										&& jsonArray.length() > 0) {
									MemberEvaluationItem picture = new MemberEvaluationItem(
											temp.getString("nickName"),
											String.valueOf(
													(scoreFlavor + scoreEnvir + scoreService) / 3)
													.substring(0, 3),
											temp.getString("comment"));
									adapter.getMemberEvaluationItem().add(
											picture);
								}
							}
							// The first successful page creates and sets the adapter and sets the
							// flag to 1; later pages only call notifyDataSetChanged.
							if (tagComment == 0) {
								adapter();
								tagComment++;
							} else {
								adapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity().getApplication(), "获取失败",
							Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_FAILURE:
				Toast.makeText(getActivity().getApplication(), "获取失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * The page count is size/3 rounded up: 6 images give 2 pages and 7 give 7/3+1 = 3. An empty
	 * list leaves tag at 0, so no pages or dots are built.
	 */
	private void initRecommend() {
		if (listRecommendImage.size() != 0
				&& listRecommendImage.size() % 3 == 0) {
			tag = listRecommendImage.size() / 3;
		} else if (listRecommendImage.size() != 0) {
			tag = listRecommendImage.size() / 3 + 1;
		}
		for (int i = 0; i < tag; i++) {
			View itemView = inflater.inflate(
					R.layout.food_info_recommend_food_items, null);
			ImageView image1 = (ImageView) itemView
					.findViewById(R.id.recommend_food_gridview_items_food_photo_1);
			ImageView image2 = (ImageView) itemView
					.findViewById(R.id.recommend_food_gridview_items_food_photo_2);
			ImageView image3 = (ImageView) itemView
					.findViewById(R.id.recommend_food_gridview_items_food_photo_3);
			TextView text1 = (TextView) itemView
					.findViewById(R.id.recommend_food_gridview_items_food_name_1);
			TextView text2 = (TextView) itemView
					.findViewById(R.id.recommend_food_gridview_items_food_name_2);
			TextView text3 = (TextView) itemView
					.findViewById(R.id.recommend_food_gridview_items_food_name_3);
			// Every page except the last holds three items. The last page fills size%3 slots, or
			// all three when the remainder is 0. With 7 images, page 2 has a remainder of 1, so
			// only image1 is filled, from index 6. With 6 images, page 1 uses indices 3, 4 and 5.
			if (i + 1 < tag) {
				image1.setImageResource(R.drawable.food_default_image);
				image2.setImageResource(R.drawable.food_default_image);
				image3.setImageResource(R.drawable.food_default_image);
				setViewpagerImage(image1, listRecommendImage.get(i * 3 + 0));
				setViewpagerImage(image2, listRecommendImage.get(i * 3 + 1));
				setViewpagerImage(image3, listRecommendImage.get(i * 3 + 2));
				text1.setText(listRecommendName.get(i * 3 + 0));
				text2.setText(listRecommendName.get(i * 3 + 1));
				text3.setText(listRecommendName.get(i * 3 + 2));
			} else {
				if (listRecommendImage.size() % 3 == 1) {
					image1.setImageResource(R.drawable.food_default_image);
					setViewpagerImage(image1, listRecommendImage.get(i * 3 + 0));
					text1.setText(listRecommendName.get(i * 3 + 0));
				} else if (listRecommendImage.size() % 3 == 2) {
					image1.setImageResource(R.drawable.food_default_image);
					image2.setImageResource(R.drawable.food_default_image);
					setViewpagerImage(image1, listRecommendImage.get(i * 3 + 0));
					setViewpagerImage(image2, listRecommendImage.get(i * 3 + 1));
					text1.setText(listRecommendName.get(i * 3 + 0));
					text2.setText(listRecommendName.get(i * 3 + 1));

				} else {
					image1.setImageResource(R.drawable.food_default_image);
					image2.setImageResource(R.drawable.food_default_image);
					image3.setImageResource(R.drawable.food_default_image);
					setViewpagerImage(image1, listRecommendImage.get(i * 3 + 0));
					setViewpagerImage(image2, listRecommendImage.get(i * 3 + 1));
					setViewpagerImage(image3, listRecommendImage.get(i * 3 + 2));
					text1.setText(listRecommendName.get(i * 3 + 0));
					text2.setText(listRecommendName.get(i * 3 + 1));
					text3.setText(listRecommendName.get(i * 3 + 2));
				}
			}
			// ViewPager下面的小圆点
			RadioButton dotButton = new RadioButton(getActivity());
			// The dot's id and tag both equal the page index. Checking a dot moves the pager to
			// that page, and onPageSelected checks the matching dot, so the two stay in step.
			dotButton.setId(i);
			dotButton.setLayoutParams(new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dotButton.setPadding(3, 3, 3, 3);
			dotButton.setButtonDrawable(R.drawable.food_info_dot_bg);
			dotButton.setTag(i);
			dotButton
					.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							if (isChecked) {
								viewPagerRecommend.setCurrentItem((Integer) dotButton
										.getTag());
							}
						}
					});
			dotRecommend.addView(dotButton);
			// Called on every pass, so the first dot stays checked while the dots are being added.
			dotRecommend.check(0);
			viewListRecommend.add(itemView);
		}
		// Serves the prebuilt views by position. instantiateItem returns the view itself as the
		// page key, so isViewFromObject is an identity check. destroyItem only detaches the view
		// and keeps it in the list, so it can be added again later.
		viewPagerRecommend.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewListRecommend
						.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewListRecommend.get(position));
				return viewListRecommend.get(position);
			}

			@Override
			public int getCount() {
				return tag;
			}
		});
		viewPagerRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 改变小圆点的状态
				((RadioButton) dotRecommend.getChildAt(position))
						.setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void setViewpagerImage(ImageView image, String url) {

		mImageLoader.DisplayImage(url, image, false);

	}

	/**
	 * Builds the same three-per-page layout from the environment lists, with its own count, dots
	 * and view list. For example, 5 images give 5/3+1 = 2 pages, and the second page shows indices
	 * 3 and 4.
	 */
	private void initEnvironment() {
		if (listEvironmentImage.size() != 0
				&& listEvironmentImage.size() % 3 == 0) {
			tagEvironment = listEvironmentImage.size() / 3;
		} else if (listEvironmentImage.size() != 0) {
			tagEvironment = listEvironmentImage.size() / 3 + 1;
		}
		for (int i = 0; i < tagEvironment; i++) {
			View itemView = inflater.inflate(
					R.layout.food_info_environment_items, null);
			ImageView image1 = (ImageView) itemView
					.findViewById(R.id.recommend_food_gridview_items_environment_photo_1);
			ImageView image2 = (ImageView) itemView
					.findViewById(R.id.recommend_food_gridview_items_environment_photo_2);
			ImageView image3 = (ImageView) itemView
					.findViewById(R.id.recommend_food_gridview_items_environment_photo_3);
			TextView text1 = (TextView) itemView
					.findViewById(R.id.recommend_food_gridview_items_environment_name_1);
			TextView text2 = (TextView) itemView
					.findViewById(R.id.recommend_food_gridview_items_environment_name_2);
			TextView text3 = (TextView) itemView
					.findViewById(R.id.recommend_food_gridview_items_environment_name_3);
			// Same rule as the recommend pages: full pages until the last one, which fills size%3
			// slots, or all three when the remainder is 0.
			if (i + 1 < tagEvironment) {
				image1.setImageResource(R.drawable.food_default_image);
				image2.setImageResource(R.drawable.food_default_image);
				image3.setImageResource(R.drawable.food_default_image);
				setViewpagerImage(image1, listEvironmentImage.get(i * 3 + 0));
				setViewpagerImage(image2, listEvironmentImage.get(i * 3 + 1));
				setViewpagerImage(image3, listEvironmentImage.get(i * 3 + 2));
				text1.setText(listEvironmentName.get(i * 3 + 0));
				text2.setText(listEvironmentName.get(i * 3 + 1));
				text3.setText(listEvironmentName.get(i * 3 + 2));
			} else {
				if (listEvironmentImage.size() % 3 == 1) {
					image1.setImageResource(R.drawable.food_default_image);
					setViewpagerImage(image1, listEvironmentImage.get(i * 3 + 0));
					text1.setText(listEvironmentName.get(i * 3 + 0));
				} else if (listEvironmentImage.size() % 3 == 2) {
					image1.setImageResource(R.drawable.food_default_image);
					image2.setImageResource(R.drawable.food_default_image);
					setViewpagerImage(image1, listEvironmentImage.get(i * 3 + 0));
					setViewpagerImage(image2, listEvironmentImage.get(i * 3 + 1));
					text1.setText(listEvironmentName.get(i * 3 + 0));
					text2.setText(listEvironmentName.get(i * 3 + 1));

				} else {
					image1.setImageResource(R.drawable.food_default_image);
					image2.setImageResource(R.drawable.food_default_image);
					image3.setImageResource(R.drawable.food_default_image);
					setViewpagerImage(image1, listEvironmentImage.get(i * 3 + 0));
					setViewpagerImage(image2, listEvironmentImage.get(i * 3 + 1));
					setViewpagerImage(image3, listEvironmentImage.get(i * 3 + 2));
					text1.setText(listEvironmentName.get(i * 3 + 0));
					text2.setText(listEvironmentName.get(i * 3 + 1));
					text3.setText(listEvironmentName.get(i * 3 + 2));
				}
			}

			// Dot ids and tags match the page index, as in the recommend carousel.
			RadioButton dotButton = new RadioButton(getActivity());
			dotButton.setId(i);
			dotButton.setLayoutParams(new RadioGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dotButton.setPadding(3, 3, 3, 3);
			dotButton.setButtonDrawable(R.drawable.food_info_dot_bg);
			dotButton.setTag(i);
			dotButton
					.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							if (isChecked) {
								viewPagerEnvironment.setCurrentItem((Integer) dotButton
										.getTag());
							}
						}
					});
			dotEnvironment.addView(dotButton);
			dotEnvironment.check(0);
			viewListEnvironment.add(itemView);
		}
		// getCount returns tagEvironment, which stays 0 when the environment list is empty.
		viewPagerEnvironment.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(viewListEnvironment
						.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(viewListEnvironment
						.get(position));
				return viewListEnvironment.get(position);
			}

			@Override
			public int getCount() {
				return tagEvironment;
			}
		});
		// Keeps the environment dots in step with swipes; the child index equals the page index
		// because dots were added in page order.
		viewPagerEnvironment
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// 改变小圆点的状态
						((RadioButton) dotEnvironment.getChildAt(position))
								.setChecked(true);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
	}

}
