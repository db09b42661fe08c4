/*
 * Shows one enterprise's details on two swipeable pages, an introduction page and a product grid,
 * switched by two tab labels or by swiping. onCreateView inflates both pages, wires the pager and
 * listeners, and starts a background POST for the introduction using the id given earlier through
 * setEnterpriseId. The product list is requested only the first time the product page is shown,
 * guarded by productFlag. Each request runs on a new thread that stores the parsed reply in the
 * shared jsonObject field and posts a message to its Handler, which fills the views. Both handlers
 * return early once the fragment has no activity.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.KSApplication;
import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageLoader;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;
import com.Ixbeto.wrielesskunshan.util.MyPagerAdapter;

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

@SuppressLint("InflateParams")
public class ExcellentEnterpriseMessageFragment extends Fragment implements
		OnClickListener {
	private TextView messageButton;
	private TextView productButton;
	private ViewPager excellentEnterpriseViewPager;
	/**
	 * Holds exactly two pages, message then product, in that order. Page indices 0 and 1 in
	 * onClick and MyPageListener refer to this order.
	 */
	private List<View> viewList = new ArrayList<View>();
	private View message;
	private View product;
	private GridView productGrid;

	private ImageView enterpriseImage;
	private TextView enterpriseMessage;
	private TextView phoneNumber;
	/**
	 * Both paths are relative to the base address from KSApplication.getUrl(). The flag in the
	 * query selects which data the server returns.
	 */
	private String urlEnterprise = "/company.aspx?flag=Get_Image_Phone_Introduction";
	private String urlProduct = "/company.aspx?flag=Get_Product_Image";

	private KSApplication ksApplication = new KSApplication();
	private ProductAdapter adapter;
	private List<String> imageUrl;
	private List<String> imageName;

	/**
	 * Stays true until the product page is first reached. onClick and onPageSelected both clear it
	 * before calling getProduct, so each fragment instance sends the product request only once.
	 */
	private Boolean productFlag = true;

	private ProgressDialog progressDialog;

	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	/**
	 * Holds the most recently started request thread, and each getEnterprise or getProduct call
	 * replaces it.
	 */
	private Thread mThread;

	private ImageLoader mImageLoader;
	/**
	 * Placeholder image read in init. It is put on the enterprise image view before DisplayImage
	 * is asked for the remote image.
	 */
	private Bitmap bitmap;

	/**
	 * Raw phone number from the enterprise reply, used by the dial intent. It stays null until
	 * that reply is parsed.
	 */
	private String phone;

	private String enterpriseId;

	/**
	 * Shared by both request threads and both handlers. Each run overwrites it, and the handlers
	 * read this field rather than msg.obj.
	 */
	private JSONObject jsonObject;

	public ExcellentEnterpriseMessageFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.excellent_enterprise_message_fragment_layout, null);
		messageButton = (TextView) view
				.findViewById(R.id.excellent_enterprise_message_fragment_message);
		productButton = (TextView) view
				.findViewById(R.id.excellent_enterprise_message_fragment_product);
		excellentEnterpriseViewPager = (ViewPager) view
				.findViewById(R.id.excellent_enterprise_message_fragment);

		message = inflater.inflate(
				R.layout.excellent_enterprise_message_fragment_message_layout,
				null);
		product = inflater.inflate(
				R.layout.excellent_enterprise_message_fragment_product_layout,
				null);

		enterpriseImage = (ImageView) message
				.findViewById(R.id.excellent_enterprise_message_image);
		enterpriseMessage = (TextView) message
				.findViewById(R.id.excellent_enterprise_message_company_info);
		phoneNumber = (TextView) message
				.findViewById(R.id.excellent_enterprise_message_phone_number);

		productGrid = (GridView) product
				.findViewById(R.id.excellent_enterprise_message_product_items);
		// Order matters here: the lists must exist before any adapter is built, and both pages
		// must be in viewList before the pager adapter is set. Also, init creates the image loader
		// and placeholder that the enterprise handler uses once getEnterprise's reply arrives.
		initList();
		viewpagerAdapter();
		click();
		init();
		getEnterprise();
		return view;
	}

	private void click() {
		messageButton.setOnClickListener(this);
		productButton.setOnClickListener(this);
		// The ACTION_DIAL intent only opens the dialer with the number filled in; it does not
		// place the call.
		phoneNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Moving the pager here can also trigger MyPageListener.onPageSelected, which applies the
		// same styling, so the tabs end up consistent either way.
		case R.id.excellent_enterprise_message_fragment_message:
			excellentEnterpriseViewPager.setCurrentItem(0);

			messageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
			productButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);

			// The colors are ARGB values. The selected tab gets 0xFF53BDBD and the other gets
			// 0xFF767676, mirrored in onPageSelected.
			messageButton.setTextColor(0xFF53BDBD);
			productButton.setTextColor(0xFF767676);
			break;
		// Either this branch or onPageSelected(1) may reach the productFlag check first. Whichever
		// does clears the flag, so the product request is still made only once.
		case R.id.excellent_enterprise_message_fragment_product:
			excellentEnterpriseViewPager.setCurrentItem(1);
			if (productFlag) {
				productFlag = false;
				getProduct();
			}

			messageButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
			productButton
					.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);

			messageButton.setTextColor(0xFF767676);
			productButton.setTextColor(0xFF53BDBD);
			break;
		default:
			break;
		}
	}

	private void viewpagerAdapter() {
		viewList.add(message);
		viewList.add(product);
		excellentEnterpriseViewPager.setAdapter(new MyPagerAdapter(viewList));
		excellentEnterpriseViewPager.setOnPageChangeListener(new MyPageListener());
	}

	/**
	 * Keeps the tab styling in step when the user swipes instead of tapping. It also starts the
	 * product request the first time page 1 is reached.
	 */
	class MyPageListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int page) {
			if (page == 0) {
				messageButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);
				productButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);

				messageButton.setTextColor(0xFF53BDBD);
				productButton.setTextColor(0xFF767676);
			} else if (page == 1) {
				if (productFlag) {
					productFlag = false;
					getProduct();
				}
				messageButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background);
				productButton
						.setBackgroundResource(R.drawable.main_activity_two_news_title_background_press);

				messageButton.setTextColor(0xFF767676);
				productButton.setTextColor(0xFF53BDBD);
			}
		}

	}

	/**
	 * Must be called before onCreateView, which immediately starts the request thread that sends
	 * this id as the "Id" form field.
	 */
	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	private void initList() {
		imageUrl = new ArrayList<String>();
		imageName = new ArrayList<String>();
	}

	/**
	 * The ProductAdapter constructor pairs the two lists into its own list at this moment. Entries
	 * added to imageUrl or imageName afterwards are not seen until adapter() runs again.
	 */
	private void adapter() {
		adapter = new ProductAdapter(imageUrl, imageName, getActivity());
		productGrid.setAdapter(adapter);
	}

	private void init() {
		mImageLoader = new ImageLoader(getActivity(), 500);
		ImageSaveMemory imageSaveMemory = new ImageSaveMemory();
		bitmap = imageSaveMemory.readBitMap(getActivity(),
				R.drawable.company_default_image);
		// Underlines the phone number text; click() makes that text open the dialer when tapped.
		phoneNumber.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void getEnterprise() {
		// The dialog is indeterminate (last argument true) and stays up until the request thread
		// dismisses it. Each call replaces the progressDialog field.
		progressDialog = ProgressDialog.show(getActivity(),
				"数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnableEnterprise);
		mThread.start();
	}

	private void getProduct() {
		progressDialog = ProgressDialog.show(getActivity(),
				"数据获取中请等待...", "获取数据中", true);
		mThread = new Thread(runnableProduct);
		mThread.start();
	}

	/**
	 * The client, the POST object and tag are fields of this single Runnable instance, so they
	 * persist across every thread that runs it.
	 */
	Runnable runnableEnterprise = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				ksApplication.getUrl() + urlEnterprise);
		HttpResponse httpResponse = null;
		int tag = 0;

		// Posts the enterprise id as a UTF-8 form field with a 10000 ms connection timeout and
		// parses the body into the shared jsonObject. It then dismisses the dialog and sends
		// MSG_SUCCESS. Any exception instead sends MSG_FAILURE and sets tag to 1, so success is
		// not also sent.
		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				nameValuePairs.add(new BasicNameValuePair("Id", enterpriseId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils
						.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerEnterprise.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerEnterprise.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	/**
	 * Returns early when getActivity() is null, because every toast below needs the activity's
	 * application. On MSG_SUCCESS, a "Result" other than "Success", including a missing one,
	 * leaves the views unchanged and shows no message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerEnterprise = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			String result = null;
			switch (msg.what) {
			case MSG_SUCCESS:
				if (jsonObject != null) {
					try {
						result = jsonObject.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("Success".equals(result)) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONArray("CompanyInfoList");
							// Every entry of CompanyInfoList writes to the same three views, so
							// with several entries the last one is what stays on screen. An
							// exception partway leaves the fields set by earlier entries in place.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								enterpriseImage.setImageBitmap(bitmap);
								mImageLoader.DisplayImage(
										temp.getString("Image"), enterpriseImage, false);
								phoneNumber.setText("电话："
										+ temp.getString("Phone"));
								phone = temp.getString("Phone");
								enterpriseMessage.setText(temp
										.getString("Introduction"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(),
									"数据解析错误", Toast.LENGTH_LONG).show();
						}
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
			default:
				break;
			}
		}
	};

	/**
	 * Follows the same request flow as runnableEnterprise but posts to the product path. Its reply
	 * goes to mHandlerProduct, not the enterprise handler.
	 */
	Runnable runnableProduct = new Runnable() {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(ksApplication.getUrl() + urlProduct);
		HttpResponse httpResponse = null;
		int tag = 0;

		@Override
		public void run() {
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						6);
				nameValuePairs.add(new BasicNameValuePair("Id", enterpriseId));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				httpClient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
				httpResponse = httpClient.execute(httppost);
				String reuslt1 = EntityUtils
						.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(reuslt1);
			} catch (Exception e) {
				progressDialog.dismiss();
				mHandlerProduct.obtainMessage(MSG_FAILURE).sendToTarget();
				tag = 1;
			}
			progressDialog.dismiss();
			if (tag == 0) {
				mHandlerProduct.obtainMessage(MSG_SUCCESS, jsonObject)
						.sendToTarget();
			}
		}
	};

	/**
	 * On "Success", appends each entry's "Url" and "Name" to imageUrl and imageName as pairs, then
	 * builds a new adapter over them. If parsing fails partway, the entries already added stay in
	 * the lists, but no adapter is set.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerProduct = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			String result = null;
			switch (msg.what) {
			case MSG_SUCCESS:
				if (jsonObject != null) {
					try {
						result = jsonObject.getString("Result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if ("Success".equals(result)) {
						try {
							JSONArray jsonArray = jsonObject
									.getJSONArray("CompanyInfoList");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject temp = (JSONObject) jsonArray.get(i);
								imageUrl.add(temp.getString("Url"));
								imageName.add(temp.getString("Name"));
							}
							adapter();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity().getApplication(),
									"数据解析错误", Toast.LENGTH_LONG).show();
						}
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
			default:
				break;
			}
		}
	};

	/**
	 * Grid adapter over a private list of Product pairs built once in its constructor. It creates
	 * its own ImageLoader, separate from the fragment's mImageLoader.
	 */
	class ProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Product> product = new ArrayList<Product>();
		private ImageLoader mImageLoader;

		/**
		 * Reads imageName at imageUrl's positions, so imageName must be at least as long as
		 * imageUrl. The product handler keeps the two lengths equal by always adding to both lists
		 * together.
		 */
		public ProductAdapter(List<String> imageUrl, List<String> imageName,
				Context context) {
			inflater = LayoutInflater.from(context);
			for (int i = 0; i < imageUrl.size(); i++) {
				Product picture = new Product(imageUrl.get(i), imageName.get(i));
				product.add(picture);
			}
			mImageLoader = new ImageLoader(context, 200);
		}

		public ImageLoader getImageLoader() {
			return mImageLoader;
		}

		@Override
		public int getCount() {
			return product != null ? product.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return product.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView through the ViewHolder stored in its tag to avoid repeated
			// findViewById calls. The placeholder is set on every call, so a recycled cell does
			// not show the previous item's image before DisplayImage supplies the new one.
			ViewHolderProduct viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.excellent_enterprise_product_items, null);
				viewHolder = new ViewHolderProduct();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.excellent_enterprise_product_items_image);
				viewHolder.imageName = (TextView) convertView
						.findViewById(R.id.excellent_enterprise_product_items_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderProduct) convertView.getTag();
			}

			viewHolder.image.setImageResource(R.drawable.company_default_image);
			mImageLoader.DisplayImage(product.get(position).getImageUrl(),
					viewHolder.image, false);
			viewHolder.imageName
					.setText(product.get(position).getImageName());
			return convertView;
		}
	}
}
