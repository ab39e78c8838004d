package com.belnotix.credit.mobile.recharge;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	SharedPreferences preferences;
	Storage storage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		storage = new Storage(this);
		if (storage.getUUID() == null) {
			storage.setUUID(UUID.randomUUID().toString());
		}
		if (savedInstanceState == null) {
			new SyncOffers().execute();
		}
	}

	class SyncOffers extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> reqParam = new ArrayList<>();
			reqParam.add(new BasicNameValuePair("uuid", storage.getUUID()));
			return RechargeView.makeHttpRequest("http://api.example/MoneyPlant/summary/offers.php", reqParam);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject reply = new JSONObject(result);
					storage.setToken(reply.getString("token"));
					storage.setCreditSting(reply.getString("credit"));
					storage.setJsonSting(reply.getJSONArray("offers").toString());
					preferences.edit().putFloat("balance", storage.getCredit()).commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (storage.getJsonString() == null) {
				Toast.makeText(MainActivity.this, "Server could not be reached. Try again later", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new AffiliteView(), "AffiliteView").commit();
		}
	}
}
