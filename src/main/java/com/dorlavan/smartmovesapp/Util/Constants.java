/*
 * Holds the backend endpoint URLs and the form and JSON field names used in requests. Each URL is
 * the base address with a path appended. The base comes from the "smartmoves.url" system property
 * and falls back to a default when the property is unset.
 */
package com.dorlavan.smartmovesapp.Util;

public class Constants {
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Read once when the class loads. Every URL below is concatenated at that moment, so assigning
     * MainUrl later does not change them. The base must end in "/" because paths are appended
     * directly.
     */
    public static String MainUrl=System.getProperty("smartmoves.url", "https://api.example/");
    public static String Login=MainUrl+"userlogin";
    public static String Registration=MainUrl+"register";
    public static String OTP=MainUrl+"registerVerify";
    public static String GetBalance=MainUrl+"getBalance";
    /**
     * The trailing slash lets callers append an identifier directly.
     */
    public static String RealClickReport=MainUrl+"real_click_report/";
    public static String credit=MainUrl+"credit";
    public static String GetAllTask=MainUrl+"get_all_task";
    public static String EarningReport=MainUrl+"earning_report";
    public static String WalletCreate=MainUrl+"walletCreate";
    /**
     * Unlike GetAllWallet below, this one ends in "/". API.callAPITransfer uses GetAllWallet and
     * adds the "/" itself.
     */
    public static String GetAllWallets=MainUrl+"getAllWallets/";
    public static String GetAllWallet=MainUrl+"getAllWallet";
    public static String Notification=MainUrl+"admin/activeNotifications";
    public static String getDownLine=MainUrl+"getDownLine";
    public static String CheckTaskForBonus=MainUrl+"check_task_for_bonus";
    public static String AddBonus=MainUrl+"add_bonus";

    //GCM Sender id
    public static String Sender_ID="YOUR_GCM_SENDER_ID";

    /**
     * These values are field names sent to the server, not user data.
     */
    public static String user_name="user_name";
    public static String mobile_no="mobile_no";
    public static String password="password";
    public static String c_pass="c_pass";
    public static String mob_imei="mob_imei";
    public static String mob_imei2="mob_imei2";
    public static String refrell_code="refrell_code";
    public static String gcm_id="gcm_id";
    public static String mac_address="mac_address";
    public static String serial="serial";
    public static String hardware="hardware";
    public static String device_name="device_name";
    public static String device_id="device_id";
    public static String advertising_id="advertising_id";
    public static String otp="otp";

    /**
     * These four keys name the form fields posted by API.Credit.
     */
    public static String type="type";
    public static String packg="package";
    public static String timestamp="timestamp";
    public static String tab_id="tab_id";


    public static String amount="amount";
    public static String pending="pending";
    public static String transfer="transfer";
    public static String status="status";
    public static String user_id="user_id";


}
