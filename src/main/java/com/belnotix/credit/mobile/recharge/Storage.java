/*
 * Wraps a private SharedPreferences file that stores string values under fixed keys. Each setter
 * commits synchronously, so the value is on disk before the setter returns. RechargeView reads the
 * uuid and token from here to build its request.
 */
package com.belnotix.credit.mobile.recharge;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {

    private String storageName = "storage_name";
    private String json 	   = "json";
    private String credit 	   = "credit";
    private String securityToken = "token";
    private String uuidToken = "uuid";

    SharedPreferences preferences;

    public Storage(Context context) {
        preferences = context.getSharedPreferences(storageName,Context.MODE_PRIVATE);
    }


    public void setJsonSting(String jsob) {
        preferences.edit().putString(json, jsob).commit();
    }
    
    public void setCreditSting(String money) {
        preferences.edit().putString(credit, money).commit();
    }

    public void setToken(String token) {
        preferences.edit().putString(securityToken, token).commit();
    }
    
	 public void setUUID(String uuid) {
	     preferences.edit().putString(uuidToken, uuid).commit();
	 }

    /**
     * Credit is stored as a string and parsed on read. A missing key parses the default "0", and
     * text that cannot be parsed also yields 0.
     */
    public float getCredit() {
    	float amount = 0;
        try{
        	amount = Float.parseFloat(preferences.getString(credit, "0"));
        }catch(Exception e){
        	
        }
        return amount;
    }

    public String getJsonString() {
        // This getter and the two below return null when their key has never been set.
        return preferences.getString(json, null);
    }

    public String getToken() {
        return preferences.getString(securityToken, null);
    }

    public String getUUID() {
		return preferences.getString(uuidToken, null);
	 }
}
