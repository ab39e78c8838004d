/*
 * Shows an account screen with the stored balance, explanation texts, and buttons that share an
 * invite link, send feedback by email, go back, or open the recharge screen. onViewCreated builds
 * the invite text once into shareString, and every share handler reads that field later. The
 * balance is read from activity.preferences for the summary text and again in moveToRecharge on
 * each tap, so the recharge gate uses the value current at tap time. The host must be a
 * MainActivity, because onViewCreated casts getActivity() to it.
 */
package com.belnotix.credit.mobile.recharge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class AccountSetting extends Fragment {

	/**
	 * Cast once in onViewCreated and used for its preferences, which hold the balance under the
	 * key "balance".
	 */
	MainActivity activity;
	/**
	 * Invite text used by every share button; it stays empty until onViewCreated fills it.
	 */
	String shareString = "";
	Storage storage;
	
	TextView accountSettingTitle, balanceSummary, balanceTitle,
			feedbackSummary, feedbackTitle;
	TextView earnTitle, earnSummary, socialTitle, socialSummary;
	Typeface normal, heading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.account_setting, container, false);
	}

	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = (MainActivity) getActivity();
		storage = new Storage(getActivity());

		// The referrer value is URL-encoded, with %3D for '=' and %26 for '&', so the store
		// receives utm_source=share&utm_medium=<uuid> as a single referrer parameter carrying the
		// UUID from Storage.
		shareString = "Hi,I am inviting you to install superb application https://play.google.com/store/apps/details?id="
				+ getActivity().getApplicationContext().getPackageName()
				+ "&referrer=utm_source%3Dshare%26utm_medium%3D"+storage.getUUID();

		// createFromAsset fails if the font file is missing from assets, so both fonts must ship
		// for this screen to open.
		normal = Typeface.createFromAsset(getActivity().getAssets(),
				"normal.ttf");
		heading = Typeface.createFromAsset(getActivity().getAssets(),
				"heading.ttf");

		accountSettingTitle = (TextView) view.findViewById(R.id.account_title);

		balanceTitle = (TextView) view.findViewById(R.id.balance_title);
		feedbackTitle = (TextView) view.findViewById(R.id.feedback_title);

		balanceSummary = (TextView) view.findViewById(R.id.balance_summary);
		feedbackSummary = (TextView) view.findViewById(R.id.feedback_summary);

		earnTitle = (TextView) view.findViewById(R.id.earn_title);
		earnSummary = (TextView) view.findViewById(R.id.earn_summary);

		socialTitle = (TextView) view.findViewById(R.id.social_title);
		socialSummary = (TextView) view.findViewById(R.id.social_summary);

		accountSettingTitle.setTypeface(heading);

		balanceTitle.setTypeface(heading);
		feedbackTitle.setTypeface(heading);
		earnTitle.setTypeface(heading);
		socialTitle.setTypeface(heading);

		balanceSummary.setTypeface(normal);
		feedbackSummary.setTypeface(normal);
		earnSummary.setTypeface(normal);
		socialSummary.setTypeface(normal);

		// Html.fromHtml turns the <b> tags into bold text. The float is joined as Java prints it,
		// so a balance of 12.5 reads "Rs 12.5" and a whole 50 reads "Rs 50.0".
		balanceSummary.setText(Html
				.fromHtml("Your account balance is Rs "
						+ activity.preferences.getFloat("balance", 0.0f)
						+ ".You can make recharge request if your balance is <b>above than Rs 50</b>"));

		feedbackSummary
				.setText(Html
						.fromHtml("Your Feeback is important for us.If you have any query regarding recharge,Please write to us on <b>support@app.example</b>."));

		earnSummary
				.setText(Html
						.fromHtml("You have chance of earn more by inving your friends to join Cash Credit.You will receive <b>3%</b> of your friend's money"));

		socialSummary
				.setText(Html
						.fromHtml("Share this application of social media and grab <b>2%</b> money earned by user money which installed application by your invitation"));

		// The four app-specific share buttons all take the same steps: check that the target
		// package is installed, pin the ACTION_SEND intent to it with setPackage, attach
		// shareString and open a chooser. A missing package goes to the catch and shows a toast,
		// and nothing is launched.
		view.findViewById(R.id.whatsapp_share).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						PackageManager pm = getActivity()
								.getPackageManager();
						try {

							Intent waIntent = new Intent(Intent.ACTION_SEND);
							waIntent.setType("text/plain");

							// throws NameNotFoundException when the app is not installed
							pm.getPackageInfo(
									"com.whatsapp", PackageManager.GET_META_DATA);
							waIntent.setPackage("com.whatsapp");
							waIntent.putExtra(Intent.EXTRA_TEXT, shareString);
							startActivity(Intent.createChooser(waIntent, "Share with"));

						} catch (NameNotFoundException e) {
							Toast.makeText(getActivity(),
									"WhatsApp not Found", Toast.LENGTH_SHORT)
									.show();

						}

					}
				});

		view.findViewById(R.id.fb_share).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						PackageManager pm = getActivity().getPackageManager();
						try {

							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");

							pm.getPackageInfo(
									"com.facebook.katana",
									PackageManager.GET_META_DATA);
							shareIntent.setPackage("com.facebook.katana");
							shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
							startActivity(Intent.createChooser(shareIntent, "Share with"));

						} catch (NameNotFoundException e) {
							Toast.makeText(getActivity(),
									"Facebook not Found", Toast.LENGTH_SHORT)
									.show();

						}

					}
				});

		view.findViewById(R.id.g_share).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						 
						 PackageManager pm = getActivity().getPackageManager();
							try {

								Intent shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");

								pm.getPackageInfo(
										"com.google.android.apps.plus",
										PackageManager.GET_META_DATA);
								shareIntent.setPackage("com.google.android.apps.plus");
								shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
								startActivity(Intent.createChooser(shareIntent, "Share with"));

							} catch (NameNotFoundException e) {
								Toast.makeText(getActivity(),
										"Googple+ not Found", Toast.LENGTH_SHORT)
										.show();

							}

					}
				});

		view.findViewById(R.id.twitter_share).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						 PackageManager pm = getActivity().getPackageManager();
							try {

								Intent shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");

								pm.getPackageInfo(
										"com.twitter.android",
										PackageManager.GET_META_DATA);
								shareIntent.setPackage("com.twitter.android");
								shareIntent.putExtra(Intent.EXTRA_TEXT, shareString);
								startActivity(Intent.createChooser(shareIntent, "Share with"));

							} catch (NameNotFoundException e) {
								Toast.makeText(getActivity(),
										"Twitter not Found", Toast.LENGTH_SHORT)
										.show();

							}

					}
				});

		// Leaves by popping the fragment back stack rather than finishing the activity, so the
		// screen underneath comes back.
		view.findViewById(R.id.account_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().getSupportFragmentManager()
								.popBackStack(null,
										FragmentManager.POP_BACK_STACK_INCLUSIVE);

					}
				});
		
		// This intent names no package, so the chooser lists every app that accepts text/plain;
		// the subject is set for apps that use one.
		view.findViewById(R.id.earn_request).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			     sharingIntent.setType("text/plain");
			     String shareBody = "Grab free mobile recharge";
			     sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
			     sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareString);
			     startActivity(Intent.createChooser(sharingIntent, "Choose One"));
				
			}
		});

		view.findViewById(R.id.feedback_request).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sent straight to startActivity without a chooser; the address goes in a
						// one-element array because EXTRA_EMAIL takes a String[].
						Intent Email = new Intent(Intent.ACTION_SEND);
						Email.setType("text/email");
						Email.putExtra(Intent.EXTRA_EMAIL,
								new String[] { "support@app.example" });
						Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
						Email.putExtra(Intent.EXTRA_TEXT, "Add your feedback here");
						startActivity(Email);

					}
				});

		view.findViewById(R.id.recharge_request).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						moveToRecharge();
					}
				});
	}

	/**
	 * Opens the recharge screen only when the balance is at least 50. A balance of 49.99 shows a
	 * toast and stays here, while exactly 50.0 passes because the test is a strict less-than. A
	 * missing balance falls back to 0.0 and is refused.
	 */
	public void moveToRecharge() {
		if (activity.preferences.getFloat("balance", 0.0f) < 50) {
			Toast.makeText(getActivity(),
					"You can'nt make recharge request untill your balance reaches to Rs.50",
					Toast.LENGTH_SHORT).show();
		} else {
			// RechargeView replaces the content of R.id.container, and the back-stack entry lets
			// Back return to this account screen.
			getActivity()
					.getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, new RechargeView(), "RechargeView")
					.addToBackStack("AccountSetting").commit();
		}
	}

}
