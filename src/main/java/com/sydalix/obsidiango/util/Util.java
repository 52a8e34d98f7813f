/*
 * Process-wide static helpers and shared state: an application Context stored by init() backs the
 * resource, string, colour, density and package-version lookups, plus one reused styled Toast.
 * Static fields carry state between screens, such as the current activity, the selected camera's
 * PIN and the last disconnect time. Pure formatters turn storage sizes, seconds, ISO indices and
 * the default locale into display strings. init() must run first, because most methods dereference
 * the stored context.
 */
package com.sydalix.obsidiango.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalix.obsidiango.R;

import java.util.Locale;

public class Util {
    /**
     * The camera list ignores taps until more than 5000 ms have passed since this
     * System.currentTimeMillis() value.
     */
    public static long mLastDisConnectTime;
    public static boolean gEnterMainActivity=false; /* flag for enter mainActivity */
    public static boolean EnterPreview=false;
    /**
     * PIN for the selected camera, shared across classes: it is reset to empty on each selection,
     * filled from the saved PIN or the password dialog, and stored with the serial number once the
     * camera accepts it.
     */
    public static String BuletoothPassword="";
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    public static final int ExposureTimeMode=0x00;
    public static final int PhotoExposureTimeMode=0x01;
    public static final int LapseExposureTimeMode=0x02;
    /**
     * A single Toast is reused, so a new message replaces the text of the one on screen rather
     * than stacking another.
     */
    private static Toast mToast=null;
    /**
     * Set by init(); every resource, density and package lookup here goes through it, so each one
     * throws NullPointerException if called before init().
     */
    private static Context mContext;
    private static Activity mCurActivity=null;
    /**
     * Loaded once in init(); getShutterArray() reads the same resource again on every call
     * instead.
     */
    public static String[] LapseShutter;


    public static Context getmContext() {
        return mContext;
    }

    public static Activity getCurActivity() {
        return mCurActivity;
    }

    public static void setCurActivity(Activity mCurActivity) {
        Util.mCurActivity = mCurActivity;
    }

    /**
     * Checks if the app has the storage and coarse location permissions
     *
     * If the app does not have them then the user will be prompted to grant permissions
     */


    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Requests all three permissions together under REQUEST_EXTERNAL_STORAGE when any one is
     * missing, and does nothing when all are granted; the user's answer arrives later in the
     * activity's onRequestPermissionsResult.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write, read and location permissions
        int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionAccess = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED
                || read_permission != PackageManager.PERMISSION_GRANTED
                || permissionAccess !=PackageManager.PERMISSION_GRANTED ) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }

    }

    public static String getAppVersion() {
        // Stays empty if the package lookup fails; otherwise it is the version name with a "v"
        // prefix.
        String versionName = "";
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = "v" + pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getAppVersionCode() {
        // Left at 0 when any exception occurs during the lookup.
        int versionCode = 0;
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    /**
     * Must run before any other method here that touches mContext; ObsidianGoApp calls it from
     * onCreate.
     */
    public static void init(Context mContext) {
        Util.mContext = mContext;
        LapseShutter=getStringArrayById(R.array.shutter);
    }
    public static String[] getStringArrayById(int id){
        return mContext.getResources().getStringArray(id);
    }
    /**
     * Divides by screen density and rounds half up: 75 px at density 2.0 gives 37.5 + 0.5,
     * truncated to 38 dp.
     */
    public static int px2dip(int pxValue){
        final float scale= mContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue/scale+0.5f);
    }

    /**
     * 格式化sd卡容量 ， 容量单位为M
     */
    public static  String FormatSdCapacity(int capacity , int remainder){
        // Divides the megabyte counts by 1024 and keeps two decimals, so capacity 2048 and
        // remainder 512 give "2.00G/0.50G"; the default locale decides the decimal separator.
        float size = 1024;
        return String.format("%.2fG/%.2fG" , capacity/size ,remainder/size);
    }


    @SuppressLint("WrongConstant")
    public  static  void showToast(String msg){
        // The first call builds and styles the toast (padding, background, text colour, centred 50
        // px down); later calls only swap its text.
        if(mToast==null){
            mToast=Toast.makeText(mContext,msg,Toast.LENGTH_LONG);
            LinearLayout layout  = (LinearLayout)mToast.getView();
            layout.setPadding(dip2px(10) , dip2px(5) , dip2px(10) , dip2px(5));
            layout.setBackground(mContext.getResources().getDrawable(R.drawable.toast_background));
            TextView textView = (TextView)mToast.getView().findViewById(android.R.id.message);
            textView.setTextColor(getColorById(R.color.warning_text_color));
            mToast.setGravity(Gravity.CENTER,0,50);
        }
        else{
            mToast.setText(msg);
        }
        mToast.setDuration(2000);
        mToast.show();
    }

    public  static  void showToast(int resId){
        showToast(getStringById(resId));
    }

    public static String getStringById(int resId){
        return mContext.getResources().getString(resId);
    }

    /**
     * Multiplies by density and rounds half up: 10 dp at density 3.0 gives 30.5, truncated to 30
     * px.
     */
    public static int dip2px(int dipValue){
        final float scale= mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue*scale+0.5f);
    }

    public static int getColorById(int resId){
        return mContext.getResources().getColor(resId);
    }

    public static String[] getShutterArray(){
        return getStringArrayById(R.array.shutter);
    }
    public static String[]  getVideoShutterArray(){
        return getStringArrayById(R.array.video_shutter);

    }

    public static String getIsoValue(int index) {
        // Computes 2^index × 100, so index 0 gives "100" and index 3 gives "800".
        return String.valueOf((int) (Math.pow(2, index)) * 100);
    }


    public static String FormatTime(int second){
       // Splits seconds into hours, minutes and seconds: 3725 gives "01:02:05". Hours are not
       // wrapped, so 360000 gives "100:00:00".
       return String.format("%02d:%02d:%02d" , second/3600 , (second /60) %60 , second%60);
    }



    /**
     * 判断当前手机是否为平板
     * @return true 平板， false 手机
     */
    public static boolean isPad(){
        // Compares the masked size bits, so both large and xlarge screen size classes count as
        // tablets.
        return (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)>= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getLanguageCode(){
         String locale = Locale.getDefault().toString();
         LogU.d("abcd===strLanguageCode=====" +locale);
        // Matches any Chinese default locale such as zh_CN or zh_TW, case-insensitively; every
        // other locale maps to "US".
        if(locale.toLowerCase().contains("zh_") || locale.toLowerCase().contains("zh-")){
            return "CN";
        }
        return "US";
    }

}
