/*
 * Shows a recharge form for phone number, amount and operator code, and sends it as a background
 * POST once connectivity and input checks pass. The validate button runs checkInternet and then
 * validateData, and only when both succeed does it start ProcessRequest. validateData keeps the
 * parsed amount in rechargeAmount. onPostExecute subtracts that amount from the balance read in
 * onViewCreated and saves the result to the activity's preferences. makeHttpRequest returns the
 * response body or null, and doInBackground turns null into a failure message. The uuid and token
 * sent with the request come from Storage.
 */
package com.belnotix.credit.mobile.recharge;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class RechargeView extends Fragment {

	
	EditText phoneEdit,amountEdit,operatorEdit;
	Storage store;
	ProcessRequest processreq ;
	MainActivity activity;
	Typeface normal,heading;
	/**
	 * Read from the activity's "balance" preference when the view is created; it is the upper
	 * bound for the amount and the base that a successful recharge is subtracted from.
	 */
	float balance = 0.0f;
	/**
	 * Set only by validateData, and only when every check passes.
	 */
	float rechargeAmount = 0.0f;
	TextView rechargehint;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.recharge_view, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = (MainActivity) getActivity();
		normal = Typeface.createFromAsset(getActivity().getAssets(),"normal.ttf");
		heading = Typeface.createFromAsset(getActivity().getAssets(),"heading.ttf");
		store = new Storage(getActivity());
		// Built once per created view; only the validate button starts it.
		processreq = new ProcessRequest();
		rechargehint = (TextView) view.findViewById(R.id.recharge_user_hint);
		phoneEdit = (EditText) view.findViewById(R.id.phone_number);
		amountEdit = (EditText) view.findViewById(R.id.amount);
		operatorEdit = (EditText) view.findViewById(R.id.operator_code);
		phoneEdit.setTypeface(normal);operatorEdit.setTypeface(normal);amountEdit.setTypeface(normal);
		rechargehint.setTypeface(heading);
		balance = activity.preferences.getFloat("balance", 0.0f);
		rechargehint.setText("Enter recharge amount min Rs. 50 otherwise recharge request will be declined");
		view.findViewById(R.id.recharge_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		});
		
		view.findViewById(R.id.validate_recharge).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The && short-circuits, so validateData and its toasts run only when a connection
				// is present.
				if(checkInternet(getActivity()) && validateData()){
					processreq.execute();
				}
			}
		});
		
	}
	
	public boolean checkInternet(Context ctx) {
		boolean connected = false;
		  ConnectivityManager cm = (ConnectivityManager) ctx
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (cm.getActiveNetworkInfo() != null
	                && cm.getActiveNetworkInfo().isAvailable()
	                && cm.getActiveNetworkInfo().isConnected()) {
	        	connected = true;
	        } else {
	        	Toast.makeText(ctx, "No Internet connection found.Try again later", Toast.LENGTH_SHORT).show();
	        }
	     return connected;
	}
	
	public boolean validateData(){
		boolean validated = false;
		// Checks minimum length only, so any text of 10 or more characters passes.
		if(phoneEdit.getText().toString().length() <10){
			Toast.makeText(getActivity(), "please re-check your entered phone number.it seems to be wrong", Toast.LENGTH_SHORT).show();
		}else{
			try{
				// Example with balance 200: "40" fails the minimum of 50, "250" exceeds the
				// balance, and "120" passes. Non-numeric text makes parseFloat throw, which the
				// catch below handles with the same message.
				if(amountEdit.getText().toString() == null || (amountEdit.getText().toString().length()<1)  || (Float.parseFloat(amountEdit.getText().toString()) >  balance )|| (Float.parseFloat(amountEdit.getText().toString()) <50)  ){
					Toast.makeText(getActivity(), "please re-check your entered amount.it seems to be wrong", Toast.LENGTH_SHORT).show();	
					return validated;
				}
			}catch(Exception e){
				Toast.makeText(getActivity(), "please re-check your entered amount.it seems to be wrong", Toast.LENGTH_SHORT).show();
				return validated;
			}
			if(operatorEdit.getText().toString().length() <3){
				Toast.makeText(getActivity(), "please re-check your entered operator.it seems to be wrong", Toast.LENGTH_SHORT).show();
			}else{
				// Parsed again here; the try block above has already shown that this text parses.
				rechargeAmount = Float.parseFloat(amountEdit.getText().toString());
				validated = true;
			}
		}
		return validated;
	}
	
	
	/**
	 * Sends params as a URL-encoded form POST through a new AndroidHttpClient. It returns the body
	 * only for HTTP 200. A non-200 status throws an IOException that the catch below absorbs, so
	 * non-200 responses, protocol errors and I/O errors all return null. The client is closed
	 * before returning in each of these cases.
	 */
	static String makeHttpRequest(String url, List<NameValuePair> params){
		 AndroidHttpClient httpclient = AndroidHttpClient.newInstance("Android");
		 HttpPost postRequest = new HttpPost(url);
		 try {
		     postRequest.setEntity(new UrlEncodedFormEntity(params));
		 } catch (UnsupportedEncodingException e1) {
		     e1.printStackTrace();
		 }
		 String responseString = null;
		 try {
			HttpResponse response = httpclient.execute(postRequest);
			StatusLine statusLine = response.getStatusLine();
			if(statusLine.getStatusCode() == HttpStatus.SC_OK){
			    ByteArrayOutputStream out = new ByteArrayOutputStream();
			    response.getEntity().writeTo(out);
			    out.close();
			    // ByteArrayOutputStream.toString() decodes the bytes with the platform default
			    // charset.
			    responseString = out.toString();
			} else{
				//Closes the connection.
				response.getEntity().getContent().close();
			    throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (ClientProtocolException e) {
			
		} catch (IOException e) {
			
		}
		httpclient.close();
		return responseString;
	}
	
	
	/**
	 * Returns null when the request succeeds and a user-facing message when it fails. The dialog
	 * is built in the constructor, which calls getActivity(), so the task must be created while
	 * the fragment is attached.
	 */
	class ProcessRequest extends AsyncTask<Void, Void, String>{
		ProgressDialog progressDialog;
		public ProcessRequest(){
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("Requesting for recharge.Do'nt reload the page untill request being processing");
			// Not cancelable, so the user cannot dismiss it while the request is in flight.
			progressDialog.setCancelable(false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> reqParam = new ArrayList<>();
			String failure = null;
			try{
				reqParam.add(new BasicNameValuePair("uuid", store.getUUID()));
				reqParam.add(new BasicNameValuePair("amount", amountEdit.getText().toString().trim()));
				reqParam.add(new BasicNameValuePair("token", store.getToken()));
				reqParam.add(new BasicNameValuePair("phone_number", phoneEdit.getText().toString().trim()));
				reqParam.add(new BasicNameValuePair("operator_code", operatorEdit.getText().toString().trim()));
				// Only a null result counts as failure; the content of the response body is never
				// inspected.
				if(makeHttpRequest("http://api.example/MoneyPlant/summary/request.php", reqParam) == null){
					failure = "Request Failed..Please try again later";
				}

		    }catch(Exception e){
		    	e.printStackTrace();
		    	failure = "Request Failed..Please try again later";
		    }
			return failure;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if(result == null){
				// Example: a balance of 200 and a rechargeAmount of 120 store 80. The value uses
				// the balance read in onViewCreated, not a fresh read of the preference.
				activity.preferences.edit().putFloat("balance", (balance - rechargeAmount)).commit();
			}else{
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
			}
			// The fragment is popped from the back stack after both success and failure.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			});
		}
		
	}
	
}
