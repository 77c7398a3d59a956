/*
 * Stores the app's settings, identifiers and server-supplied values in one SharedPreferences file,
 * with a getter and a setter for each key. Each setter writes with apply(), which updates the
 * in-memory map at once and saves to disk in the background, so a getter called right after it
 * sees the new value. Other classes create their own instances freely, and all of them open the
 * same file, so a token saved through one instance is read through another. A key that was never
 * written comes back as a fixed default, either "0" or "".
 */
package com.gardatec.spinpolicy;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    /**
     * Opened once in the constructor; every getter and setter reads or edits this one handle.
     */
    SharedPreferences prefs;

    public AppPreferences(Context context) {
        // The file is named after the app's package name and opened with mode 0, which is
        // Context.MODE_PRIVATE, so only this app can read it. Any Context of the app gets the same
        // file back for that name.
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
    }

    /**
     * Returned as the raw string. Decryptor uses its bytes as the AES key, so their length must be
     * 16, 24 or 32 or cipher init fails.
     */
    public String getKey() {
        return prefs.getString("key", "0");
    }

    public void setReferral(String referral) {
        prefs.edit().putString("referral", referral).apply();
    }

    public String getMobileNo() {
        return prefs.getString("mobile_no", "");
    }

    public void setUniqueId(String unique_id) {
        prefs.edit().putString("unique_id", unique_id).apply();
    }

    public String getReferral() {
        return prefs.getString("referral", "");
    }

    public void setUsername(String username) {
        prefs.edit().putString("username", username).apply();
    }

    /**
     * Sent as a form parameter in every chat and notification request, together with getUserId,
     * getImei and getImei1.
     */
    public String getUniqueId() {
        return prefs.getString("unique_id", "");
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public String getAppId() {
        return prefs.getString("appid", "0");
    }

    /**
     * Stored as an int. Reading this key with getString, or writing it with putString, would throw
     * ClassCastException, because SharedPreferences keeps the stored type.
     */
    public void setNewAppInstalledInDevice(int newAppInstalledInDevice) {
        prefs.edit().putInt("newAppInstalledInDevice", newAppInstalledInDevice).apply();
    }

    /**
     * Takes a boxed Boolean. Passing null unboxes inside putBoolean and throws
     * NullPointerException.
     */
    public void setLogedIn(Boolean logedIn) {
        prefs.edit().putBoolean("logedin", logedIn).apply();
    }

    public void setAppId(String appId) {
        prefs.edit().putString("appid", appId).apply();
    }

    /**
     * ChatActivity and NotificationActivity use this value as the ad unit id of the view they add
     * to the screen.
     */
    public String getBanner1() {
        return prefs.getString("Banner1", "");
    }

    public void setTotalAppInstalledInDevice(int totalAppInstalledInDevice) {
        prefs.edit().putInt("totalAppInstalledInDevice", totalAppInstalledInDevice).apply();
    }

    public void setBanner1(String banner1) {
        prefs.edit().putString("Banner1", banner1).apply();
    }

    public String getBanner2() {
        return prefs.getString("Banner2", "");
    }

    public void setBanner2(String banner2) {
        prefs.edit().putString("Banner2", banner2).apply();
    }

    public String getDailySpinPoint() {
        return prefs.getString("dailySpinPoint", "");
    }

    public void setBanner3(String banner3) {
        prefs.edit().putString("Banner3", banner3).apply();
    }

    public String getDanza() {
        return prefs.getString("danza", "0");
    }

    public void setBarcode(String barcode) {
        prefs.edit().putString("Barcode", barcode).apply();
    }

    public String getDespacito() {
        return prefs.getString("despacito", "0");
    }

    public void setDailySpinPoint(String dailySpinPoint) {
        prefs.edit().putString("dailySpinPoint", dailySpinPoint).apply();
    }

    public String getEarnInstall() {
        return prefs.getString("earnInstall", "0");
    }

    public void setDanza(String danza) {
        prefs.edit().putString("danza", danza).apply();
    }

    public String getFbFullscreenId() {
        return prefs.getString("fb_fullscreenid", "0");
    }

    public void setDespacito(String despacito) {
        prefs.edit().putString("despacito", despacito).apply();
    }

    public String getFirebaseToken() {
        return prefs.getString("firebase_token", "");
    }

    public void setEarnInstall(String earnInstall) {
        prefs.edit().putString("earnInstall", earnInstall).apply();
    }

    public String getImei() {
        return prefs.getString("imei", "0");
    }

    public void setFbFullscreenId(String fb_fullscreenid) {
        prefs.edit().putString("fb_fullscreenid", fb_fullscreenid).apply();
    }

    public String getImei1() {
        return prefs.getString("imei1", "0");
    }

    public void setFirebaseToken(String firebase_token) {
        prefs.edit().putString("firebase_token", firebase_token).apply();
    }

    public String getTotalInstall() {
        return prefs.getString("total_install", "0");
    }

    public void setImei(String imei) {
        prefs.edit().putString("imei", imei).apply();
    }

    public String getInterstrial() {
        return prefs.getString("Interstrial", "");
    }

    public void setImei1(String imei1) {
        prefs.edit().putString("imei1", imei1).apply();
    }

    public String getKuzuro() {
        return prefs.getString("kuzuro", "0");
    }

    public void setTotalInstall(String total_install) {
        prefs.edit().putString("total_install", total_install).apply();
    }

    /**
     * Wraps the stored primitive, so the result is never null; it reads false until setLogedIn has
     * been called.
     */
    public Boolean getLogedIn() {
        return Boolean.valueOf(prefs.getBoolean("logedin", false));
    }

    public void setInterstrial(String interstrial) {
        prefs.edit().putString("Interstrial", interstrial).apply();
    }

    /**
     * Read with getInt to match setNewAppInstalledInDevice. Both int keys default to 0.
     */
    public int getNewAppInstalledInDevice() {
        return prefs.getInt("newAppInstalledInDevice", 0);
    }

    public void setPaytmAmount(String otmAmount) {
        prefs.edit().putString("PaytmAmount", otmAmount).apply();
    }

    public String getPaytmAmount() {
        return prefs.getString("PaytmAmount", "");
    }

    public void setRewardedVideoAd(String rewardedVideoAd) {
        prefs.edit().putString("rewardedVideoAd", rewardedVideoAd).apply();
    }

    public String getRewardedVideoAd() {
        return prefs.getString("rewardedVideoAd", "0");
    }

    public void setSpin(String spin) {
        prefs.edit().putString("Spin", spin).apply();
    }

    public String getSpin() {
        return prefs.getString("Spin", "");
    }

    public void setTask(String task) {
        prefs.edit().putString("task", task).apply();
    }

    public String getTask() {
        return prefs.getString("task", "0");
    }

    public String getTaskNo() {
        return prefs.getString("TaskNo", "0");
    }

    public void setTaskNo(String setTaskNo) {
        prefs.edit().putString("TaskNo", setTaskNo).apply();
    }

    /**
     * ChatActivity sends this as the Authorization header. It stays "0" until a token response has
     * been stored through setToken.
     */
    public String getToken() {
        return prefs.getString("token", "0");
    }

    /**
     * Called by TokenFetcher and ChatActivity after each token response. Each call overwrites the
     * one key, so the last write wins.
     */
    public void setToken(String token) {
        prefs.edit().putString("token", token).apply();
    }

    /**
     * Int key, paired with setTotalAppInstalledInDevice. The stored type must stay int for getInt
     * to work.
     */
    public int getTotalAppInstalledInDevice() {
        return prefs.getInt("totalAppInstalledInDevice", 0);
    }

    public void setUserId(String userId) {
        prefs.edit().putString("UserId", userId).apply();
    }

    public String getTotalInstallApi() {
        return prefs.getString("totalInstallApi", "0");
    }

    public void setBalance(String banalce) {
        prefs.edit().putString("balance", banalce).apply();
    }

    /**
     * The key is "UserId" with a capital U. Keys are case-sensitive, so the getter and setter must
     * use the same spelling.
     */
    public String getUserId() {
        return prefs.getString("UserId", "");
    }

    public void setIv(String iv) {
        prefs.edit().putString("iv", iv).apply();
    }

    public String getBalance() {
        return prefs.getString("balance", "");
    }

    public void setKey(String key) {
        prefs.edit().putString("key", key).apply();
    }

    /**
     * Decryptor uses these bytes as the CBC initialisation vector, which must be exactly 16 bytes
     * long or cipher init throws.
     */
    public String getIv() {
        return prefs.getString("iv", "0");
    }

    public void setMobileNo(String mobile_no) {
        prefs.edit().putString("mobile_no", mobile_no).apply();
    }
}
