/*
 * Lists offers parsed from a JSON string held by Storage, shows the stored balance, and lets the
 * user open the account screen or redeem an offer. loadFromCache has to run before the adapter is
 * set, because AffiliateAdapter reads allAffiliateItems directly. Every redeem button shares
 * clickListener, which takes the AffiliateItem tagged on the button and passes it to openOffer.
 * openOffer loads the tracking URL in a WebView and routes each navigation itself until a store or
 * .apk link appears.
 */
package com.belnotix.credit.mobile.recharge;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AffiliteView extends Fragment {

	ListView affiliateList;
	MainActivity activity;
	TextView balanceBox;
	ImageButton settingScreen;
	ImageLoader imageLoader; 
	DisplayImageOptions option;
	Typeface normal,heading;
	/**
	 * Refilled in place by loadFromCache, so the adapter always reads the same list object.
	 */
	ArrayList<AffiliateItem> allAffiliateItems = new ArrayList<AffiliateItem>();
	Storage storage;

	/**
	 * One listener for all rows. It depends on getView having set the row's AffiliateItem as the
	 * button tag, and a tag of another type would fail the cast.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			AffiliateItem affiliateItem = (AffiliateItem) v.getTag();
			openOffer(affiliateItem);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.affiliate_view, container, false);
	}

	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = (MainActivity) getActivity();
		normal = Typeface.createFromAsset(getActivity().getAssets(), "normal.ttf");
		heading = Typeface.createFromAsset(getActivity().getAssets(), "heading.ttf");
		imageLoader = ImageLoader.getInstance(); 
		// Rows show the launcher icon while an image loads and when its URL is empty; loaded
		// images are cached in memory and on disk.
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory()
				.cacheOnDisc().build();
		storage = new Storage(getActivity());
		settingScreen = (ImageButton) view.findViewById(R.id.setting_screen);
		affiliateList = (ListView) view.findViewById(R.id.affiliate_list);
		balanceBox = (TextView) view.findViewById(R.id.balance_box);
		// Shows "Rs. " plus the float: 12.5 gives "Rs. 12.5", and no stored balance gives "Rs.
		// 0.0".
		balanceBox.setText("Rs. " + activity.preferences.getFloat("balance", 0.0f));
		loadFromCache();
		affiliateList.setAdapter(new AffiliateAdapter());
		affiliateList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        affiliateList.setDividerHeight(10);
		settingScreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, new AccountSetting(), "AccountSetting")
						.addToBackStack("AffiliteView").commit();
			}
		});
	}

	public void loadFromCache() {
		try {
			// Clearing first stops a repeated call from duplicating rows.
			allAffiliateItems.clear();
			JSONArray offerObj = new JSONArray(storage.getJsonString());			
			for (int i = 0; i < offerObj.length(); i++) {
				JSONObject indexObj = offerObj.getJSONObject(i);
				AffiliateItem affiliateItem = new AffiliateItem();
				// getString throws for a missing key and turns non-string values into text, so a
				// payout of 10 becomes "10". On the first failure the catch finishes the activity;
				// items parsed before it stay in the list, so if the second of three objects lacks
				// "size", only the first is kept.
				affiliateItem.setAffiliateIcon(indexObj
						.getString("affiliate_url"));
				
				affiliateItem.setAffiliateTrackUrl(indexObj
						.getString("affiliate_track"));
				
				affiliateItem.setAffiliateName(indexObj
						.getString("affiliate_name"));
				
				affiliateItem.setAffiliatePayout(indexObj
						.getString("payout"));
				
				affiliateItem.setAffiliateSemafore(indexObj
						.getString("semafore"));
				
				affiliateItem.setAffiliateSize(indexObj
						.getString("size"));
				
				affiliateItem.setAffiliateDescription(indexObj
						.getString("description"));
				
				
				allAffiliateItems.add(affiliateItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "Crash Found.!! Try to relaunch",Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
	}

	
	
	/**
	 * The progress dialog is shown before the first load and dismissed only in the store and .apk
	 * branches, so intermediate pages keep it visible. The WebView reaches the screen only through
	 * dialog, which is shown only in the .apk case.
	 */
	public void openOffer(final AffiliateItem affiliateItem) {
		final ProgressDialog progressDialog = new ProgressDialog(
				getActivity());
		progressDialog.setProgress(0);
		progressDialog.setMessage("Generating track url...");
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		final WebView browser = new WebView(getActivity());
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(browser);
		progressDialog.show();
		browser.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.startsWith("market://") || url.contains("https://play.google.com/store/apps")) {
					
					if(affiliateItem.getAffiliateSemafore().equalsIgnoreCase("1")){
			
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}else{
						Toast.makeText(getActivity(), "Overload on offer.Try again later",Toast.LENGTH_SHORT).show();
					}
					progressDialog.dismiss();
				} else if (url.endsWith(".apk")) {

					progressDialog.dismiss();
					if(affiliateItem.getAffiliateSemafore().equalsIgnoreCase("1")){
					dialog.show();
					browser.setVisibility(View.VISIBLE);
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
					}else{
					Toast.makeText(getActivity(),"Overload on offer.Try again later",Toast.LENGTH_SHORT).show();
					}
				} else {
					browser.loadUrl(url);
				}

				

				return true;
			}
		});
		
		browser.setWebChromeClient(new WebChromeClient());
		// Starts the chain at the offer's tracking URL.
		browser.loadUrl(affiliateItem.getAffiliateTrackUrl());
	}

	class AffiliateAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return allAffiliateItems.size();
		}

		@Override
		public Object getItem(int position) {
			return allAffiliateItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text, tag and listener below is set on each call;
			// otherwise a reused row would keep the previous offer's data.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.affiliate_item, null);
			}
			
			ImageView affiliateIcon = (ImageView) convertView.findViewById(R.id.affiliate_icon);
			TextView affiliateName = (TextView) convertView.findViewById(R.id.affiliate_name);
			TextView affiliatePayout = (TextView) convertView.findViewById(R.id.affiliate_payout);
			TextView affiliateSize = (TextView) convertView.findViewById(R.id.affiliate_size);
			TextView affiliateDescription = (TextView) convertView.findViewById(R.id.affiliate_description);
			
			Button redeemOffer = (Button) convertView.findViewById(R.id.redeem_offer);
			
			AffiliateItem affiliateItem = allAffiliateItems.get(position);
			affiliateName.setText(affiliateItem.getAffiliateName());
			// The payout is shown as stored after "Rs. ", so "10" becomes "Rs. 10".
			affiliatePayout.setText("Rs. "+affiliateItem.getAffiliatePayout());
			affiliateSize.setText(affiliateItem.getAffiliateSize());
			affiliateDescription.setText(affiliateItem.getAffiliateDescription());
			
			convertView.setTag(affiliateItem);
			redeemOffer.setTag(affiliateItem);
			redeemOffer.setOnClickListener(clickListener);
			
			affiliateName.setTypeface(heading);
			affiliatePayout.setTypeface(normal);
			affiliateDescription.setTypeface(normal);
			imageLoader.displayImage(affiliateItem.getAffiliateIcon(),affiliateIcon,option);
			
			return convertView;
		}
	}

}
