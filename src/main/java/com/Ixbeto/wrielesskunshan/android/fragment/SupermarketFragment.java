/*
 * Shows the supermarket store grid and a gallery of promotional posters, both filled by HTTP
 * helper classes started from init. Tapping a store passes its id to the host activity through
 * SupermarketFragmentClickListener. Tapping a poster opens the matching PDF from local storage
 * when a file named from the store name and valid date exists. Otherwise the PDF is downloaded,
 * after a prompt when the connection is mobile data, and a toast is shown instead when there is no
 * connection. Selecting a poster updates the slogan text from a title list, which is read from the
 * poster helper on the first selection.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.http.SupermarketDownloadPDFHttp;
import com.Ixbeto.wrielesskunshan.android.http.SupermarketPromotionalPosterAdapterHttp;
import com.Ixbeto.wrielesskunshan.android.http.SupermarketStoreListHttp;
import com.Ixbeto.wrielesskunshan.util.ScrollViewForGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.vudroid.pdfdroid.PdfViewerActivitys;

public class SupermarketFragment extends Fragment implements AdapterView.OnItemSelectedListener{

	private SupermarketStoreListHttp supermarketStoreListHttp;
	private SupermarketPromotionalPosterAdapterHttp supermarketPromotionalPosterAdapterHttp;
	private SupermarketDownloadPDFHttp supermarketDownloadPDFHttp;
	private ScrollViewForGridView storeList;
	private Gallery promotionalPoster;
	private TextView promotionalPosterTitleText;
	private List<String> promotionalPosterTitle;
	private SupermarketFragmentClickListener supermarketFragmentClickListener;
	private List<String> ID;
	/**
	 * Stays true until the first poster selection copies the title list reference from the poster
	 * helper.
	 */
	private Boolean flag=true;
    private String fileName;
    /**
     * Evaluated once, when the class loads, from the external storage directory.
     */
    private static String sdcard = Environment.getExternalStorageDirectory()+"/";//sdcard目录
    /**
     * The directory checked for poster PDFs that were already downloaded.
     */
    private static String filepath = sdcard + "mykunshan/pdf/";
    
    /**
     * Codes returned by getAPNType; -1 stands for no usable network.
     */
    private final int CMNET=3,CMWAP=2,WIFI=1;
    
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (supermarketFragmentClickListener==null) {
			supermarketFragmentClickListener=(SupermarketFragmentClickListener) activity;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.supermarket_fragment_layout, null);
		promotionalPosterTitleText=(TextView) view.findViewById(R.id.supermarket_promotional_poster_slogan);
		storeList=(ScrollViewForGridView) view.findViewById(R.id.supermarket_gridview_store_list);
		promotionalPoster=(Gallery) view.findViewById(R.id.supermarket_promotional_poster);
		click();
		// initList runs before init, so both lists exist before any helper result; init then
		// replaces ID with the store helper's list.
		initList();
		init();
		return view;
	}
	
	private void initList() {
		ID=new ArrayList<String>();
		promotionalPosterTitle=new ArrayList<String>();
	}

	@SuppressWarnings("unused")
	private void click() {
		promotionalPoster.setOnItemSelectedListener(this);
		storeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes ID, the list the store helper returned from getId, read at
				// the moment of the tap.
				supermarketFragmentClickListener.storeListClickListener(ID.get(position));
			}
		});
		
		promotionalPoster.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // The name is built as storeName_validDate.pdf for the tapped position; for
				 // example, store "A" valid until "B" gives "A_B.pdf". When the name list is
				 // empty, fileName keeps its previous value.
				 if(supermarketPromotionalPosterAdapterHttp.getStoreName().size()>0){
					 fileName=supermarketPromotionalPosterAdapterHttp.getStoreName().get(position)+"_"+supermarketPromotionalPosterAdapterHttp.getValidDate().get(position)+".pdf";
				 }
				// A local copy is opened directly; otherwise the detail path at the same position
				// is downloaded.
				if(!fileIsExists(filepath+fileName)){
					String url=supermarketPromotionalPosterAdapterHttp.getDetailPath().get(position);
					getPDF(url);
				}else{
					findPDF(filepath+fileName);
				}
			}
		});
	}
	
	/**
	 * Setting the intent's class explicitly routes the file to the bundled PdfViewerActivitys.
	 * Nothing happens when the file is missing.
	 */
	private void findPDF(String filepath){
        File file = new File(filepath);
    	if(file.exists()){
            Uri path = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW, path);
            intent.setClass(getActivity(), PdfViewerActivitys.class);
            startActivity(intent);
    	}
    }

	private void init() {
		WindowManager wm = getActivity().getWindowManager();
		// The screen height in pixels is passed to the poster helper.
		int h = wm.getDefaultDisplay().getHeight();
		supermarketStoreListHttp=new SupermarketStoreListHttp(getActivity(), storeList);
		supermarketStoreListHttp.getSupermarketStoreList();
		// Keeps the reference returned by getId right after the request is started; store taps
		// index into it later.
		ID=supermarketStoreListHttp.getId();
		supermarketPromotionalPosterAdapterHttp=new SupermarketPromotionalPosterAdapterHttp(promotionalPoster, promotionalPosterTitleText, h, getActivity());
		supermarketPromotionalPosterAdapterHttp.getPromotionalPoster();
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(flag){
			promotionalPosterTitle=supermarketPromotionalPosterAdapterHttp.getTitle();
			flag=false;
		}
		promotionalPosterTitleText.setText(promotionalPosterTitle.get(position));
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Returns true only when File.exists reports the path, and any exception thrown by the check
	 * yields false.
	 */
	public boolean fileIsExists(String fileName){  
		boolean flag=false;
		try{  
            File f=new File(fileName);
            if(f.exists()){
				flag=true;
			}
        }catch (Exception e) {  
            return flag;  
        }
        return flag;
	}
	
	/**
	 * Branches on getAPNType. -1 shows a no-network toast, 1 (WIFI) downloads at once, and 2 or 3
	 * (mobile data) ask for confirmation first. Each test queries the current network state again.
	 */
	private void getPDF(String url) {
	     if(getAPNType(getActivity())==-1){
			 Toast.makeText(getActivity().getApplication(), "网络没有连接",Toast.LENGTH_LONG).show();
		 }else if(getAPNType(getActivity())==1){
			 getPdf(url);
		 }else{
			whetherToDownload(url);
		 }
	}

	private void getPdf(String url) {
		supermarketDownloadPDFHttp=new SupermarketDownloadPDFHttp(url, getActivity());
		supermarketDownloadPDFHttp.getPDF();
	}
    
    /**
     * Confirming starts the download; the negative button starts none.
     */
    private void whetherToDownload(final String url){
		new AlertDialog.Builder(getActivity())  
		.setIcon(R.drawable.question_mark)
        .setTitle("当前网络为移动数据流量是否确定下载？")  
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        getPdf(url);
                    }  
                })  
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {
                    	AlertDialog alertDialog2 = new AlertDialog.Builder(getActivity()).create();  
                    }  
                })  
        .show(); 
    }
	
	 /**
	  * Maps the active network to the codes above. Mobile with extra info "cmnet" in any letter
	  * case gives 3, other mobile gives 2, and Wi-Fi gives 1. No active network, or any other
	  * network type, leaves -1.
	  */
	 public int getAPNType(Context context) {
		    int netType = -1;
		    ConnectivityManager connMgr = (ConnectivityManager) getActivity()
		      .getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		    if (networkInfo == null) {
		      return netType;
		    }
		    int nType = networkInfo.getType();
		    if (nType == ConnectivityManager.TYPE_MOBILE) {
		      String extraInfo = networkInfo.getExtraInfo();
		      if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
		        netType = CMNET;
		      } else {
		        netType = CMWAP;
		      }
		    } else if (nType == ConnectivityManager.TYPE_WIFI) {
		      netType = WIFI;
		    }
		    return netType;
		  }

	
	public interface SupermarketFragmentClickListener{
		/**
		 * Receives the id of the tapped store.
		 */
		void storeListClickListener(String ID);
	}
}
