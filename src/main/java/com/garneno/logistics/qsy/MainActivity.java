/*
 * Runs the courier's main screen after login. A side drawer swaps the home, pharmacy-choice and
 * settings fragments in one container, the toolbar shows and changes online state, and drawer
 * buttons sign the courier in or out for work. refresh() runs on every resume and on each
 * application announcement; it stores the order counts, signState and onlineState, then passes the
 * counts to the home fragment, which it finds by tag. Signing needs a recent address. changeSign()
 * starts a location fix when addr is empty, onLocationChanged() keeps the address for ten seconds
 * and shows signDialog, and while addr is set changeSign() calls onlineChange(1) or
 * onlineChange(4).
 */
package com.garneno.logistics.qsy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garneno.logistics.qsy.data.Pharmacy;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.RequestLogin;
import com.garneno.logistics.qsy.data.CommonReq;
import com.garneno.logistics.qsy.data.ResponseLogin;
import com.garneno.logistics.qsy.listener.OnKeywordsClickCallback;
import com.garneno.logistics.qsy.manager.AccountManager;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.service.HeartbeatService;
import com.garneno.logistics.qsy.scan.CaptureActivity;
import com.garneno.logistics.qsy.ui.BaseActivity;
import com.garneno.logistics.qsy.ui.LoginActivity;
import com.garneno.logistics.qsy.ui.MainNewFragment;
import com.garneno.logistics.qsy.ui.SelectPharmacyFragment;
import com.garneno.logistics.qsy.ui.SettingFragment;
import com.garneno.logistics.qsy.ui.SignDialog;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.dialog.LoadingDialog;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.garneno.logistics.qsy.utils.PermissionUtils;
import com.garneno.logistics.qsy.utils.UrlsType;
import com.garneno.logistics.qsy.utils.Utils;
import com.garneno.logistics.qsy.utils.VersionUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class MainActivity extends BaseActivity implements View.OnClickListener, OnKeywordsClickCallback, QsyApplication.AnnouncementCallBack, AMapLocationListener {

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private Toolbar mToolbar;
    private View mItemMain;
    private View mItemSelect;
    private View mItemSet;
    private TextView mLoginState;
    private ImageButton mToggle;
    private TextView mTitle;
    private Button mSign;
    private Button mUnSign;
    private TextView mName;
    private TextView mPharmacy;
    private ImageButton mScan;
    /**
     * Index of the drawer item on show; -1 until selectItem first runs. initView places the home
     * fragment without setting it, so the first back press still calls selectItem(0) and rebuilds
     * the home fragment instead of offering to exit.
     */
    private int mCurrentPosition = -1;
    /**
     * Fragment tags; refresh() and onClick(Pharmacy) find fragments by these, so selectItem must
     * commit with the same strings.
     */
    private final String MAINFRAGMENT = "MAINFRAGMENT";
    private final String SETTINGFRAGMENT = "SETTINGFRAGMENT";
    private final String SELECTPHARMACTFRAGMENT = "SELECTPHARMACTFRAGMENT";
    /**
     * Set to the tag of the drawer item last clicked.
     */
    private String FRAGMENT_TAG;
    /**
     * Rebuilt on each refresh() call.
     */
    private CommonReq requestSmsIndex;
    /**
     * 0 means not signed in for work; any other value means signed in. It comes from the server's
     * currStatus, and onlineChange sets it to 1 or 0 after a sign-in or sign-out succeeds.
     */
    private int signState;
    /**
     * 1 shows "在线" and 0 shows "离线" in the toolbar.
     */
    private int onlineState = 1;
    private RequestLogin requestOnlineChange;
    /**
     * Null until initLocation runs, which happens only after location permission is granted;
     * changeSign checks this before starting a fix.
     */
    public AMapLocationClient mLocationClient;
    public AMapLocationClientOption mLocationOption;
    /**
     * Shown by changeSign while a fix is pending and cancelled on the next location callback,
     * whatever its result.
     */
    private LoadingDialog locDialog;
    /**
     * Address from the last good fix; cleared ten seconds later. A non-null value lets changeSign
     * send the sign request at once and is attached to every onlineChange request.
     */
    private String addr;
    /**
     * One header object shared by both request kinds; HttpUtils.addHeader fills it before each
     * request is built.
     */
    private RequestHeader requestHeader;
    public SignDialog signDialog;
    /**
     * Makes the sign prompt in refresh() show only once per activity instance; set when that
     * prompt shows or a sign-in succeeds.
     */
    public boolean isShowed = false;
    /**
     * Order counts and earnings from the last good refresh(); a null from the server is stored as
     * "0".
     */
    public String recvAmount;
    public String completeCnt;
    public String todayFinishOrder;
    public String receivingCnt;
    public String waitingCnt;
    public String sendCnt;
    public String accessCnt;
    public String cancelCnt;

    /**
     * Not defaulted, so it may stay null and is passed to the home fragment as is.
     */
    public String stationPharmacyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Without a login the activity opens the login screen, finishes and sets up nothing more.
        if (!AccountManager.getInstance().hasLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Applies the immersive layout to the app bar; the setup below runs only for a logged-in
        // user.
        setImmerseLayout(findViewById(R.id.app_bar_layout));
        requestHeader = new RequestHeader();
        ((QsyApplication) getApplication()).announcementCallBack = this;
        if (AccountManager.getInstance().hasLogin()) {
            // The heartbeat service starts on every onCreate that gets this far.
            startService(new Intent(this, HeartbeatService.class));
        }
        signDialog = new SignDialog(this);

        // Only the ADMIN build type raises the media volume, so new-order sounds can be heard.
        if (QsyApplication.type == UrlsType.ADMIN) {
            openNotifyVoice();//开启音量
        }
        initView();

        // Runs the update check on every creation of this screen.
        VersionUtils.isNeedUpdate(this);


        String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                .ACCESS_COARSE_LOCATION};

        // If both location permissions are granted, initLocation builds the client but does not
        // start locating. If they are denied, a dialog offers the permission settings, and its
        // button finishes the activity.
        getPermissionUtils(new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {

                initLocation();

            }

            @Override
            public void onPermissionDenied() {
                PermissionUtils.showPermissionManagerDialog(MainActivity.this, "位置信息", Manifest.permission
                        .ACCESS_COARSE_LOCATION, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                        Toaster.showShort(MainActivity.this, "请打开定位权限");

                    }
                });

            }
        }).requestPermissions(this, 1, permission);
        // Logs device details at error level on each start.
        Log.e("pnoneInfo", Utils.getPhoneInfo());
        // isNotificationEnabled relies on AppOpsManager, which is why it only runs on KitKat and
        // later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // A false result, including one caused by a reflection failure, opens a dialog
            // pointing to the notification settings; its button only shows a toast.
            if (!isNotificationEnabled(MainActivity.this)) {
                PermissionUtils.showPermissionManagerDialog(MainActivity.this, new DialogInterface.OnClickListener
                        () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toaster.showShort(MainActivity.this, "请打开通知权限接收来单提醒");
                    }
                });
            }
        }
    }

    private void openNotifyVoice() {
        // Raises the media stream only when it is below a fifth of its maximum. For example, with
        // max 15 the threshold is 15/5 = 3, so a current value of 0–2 becomes 15*4/5 = 12; integer
        // division rounds both values down.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  //最大音量
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  //得到当前系统声音
        if (current < max / 5) {
            current = max * 4 / 5;
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager
                    .FLAG_SHOW_UI);  //升级系统声音为最大音量的80%
        }
    }

    /**
     * 通过反射判断是否开启了通知权限
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled(Context context) {
        // The method and field are looked up by name at run time, and any missing member ends in
        // the catch block.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String
                    .class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is ignored and the field's own int
            // is read.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // The app counts as allowed only for MODE_ALLOWED; every other mode and every
            // exception give false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager
                    .MODE_ALLOWED);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initView() {

        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mItemMain = mNavigationView.findViewById(R.id.item_main);
        mItemSelect = mNavigationView.findViewById(R.id.item_select_pharmacy);
        final LinearLayout bottom_button = (LinearLayout) mNavigationView.findViewById(R.id.bottom_button);//手机虚拟按键布局
        // When the device has on-screen navigation keys, the drawer's bottom layout is raised by
        // their height so the keys do not cover it.
        if (checkDeviceHasNavigationBar(this)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bottom_button.getLayoutParams());
            lp.setMargins(0, 0, 0, getNavigationBarHeight(this));
            bottom_button.setLayoutParams(lp);
        }

        mItemSet = mNavigationView.findViewById(R.id.item_setting);
        mSign = (Button) mNavigationView.findViewById(R.id.signed);
        mUnSign = (Button) mNavigationView.findViewById(R.id.unsigned);
        // Role 0 users get neither the pharmacy-choice item nor the bottom button layout;
        // refresh() also gives this role the waiting count.
        if (SettingsManager.getRole() == 0) {
            mItemSelect.setVisibility(View.GONE);
            bottom_button.setVisibility(View.GONE);
        }
        mName = (TextView) mNavigationView.findViewById(R.id.nick_name);
        mPharmacy = (TextView) mNavigationView.findViewById(R.id.pharmacy_name);

        mItemMain.setOnClickListener(this);
        mItemSelect.setOnClickListener(this);
        mItemSet.setOnClickListener(this);
        mSign.setOnClickListener(this);
        mUnSign.setOnClickListener(this);

        // The toolbar acts as the action bar, but its own toggle button opens the drawer instead
        // of the home-as-up arrow.
        setSupportActionBar(mToolbar);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);

        mLoginState = (TextView) mToolbar.findViewById(R.id.login_state);
        mScan = (ImageButton) mToolbar.findViewById(R.id.scan);
        // The scan button starts hidden; its click case still asks for the camera permission if it
        // is ever shown.
        mScan.setVisibility(View.GONE);

        mTitle = (TextView) mToolbar.findViewById(R.id.title);

        mToggle = (ImageButton) mToolbar.findViewById(R.id.toggle);

        mLoginState.setOnClickListener(this);
        mToggle.setOnClickListener(this);
        mScan.setOnClickListener(this);

        // The first home fragment is added under MAINFRAGMENT so refresh() can find it;
        // mCurrentPosition stays -1.
        FRAGMENT_TAG = MAINFRAGMENT;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, MainNewFragment.newInstance(),
                FRAGMENT_TAG)
                .commit();
        // Built here so changeSign and onLocationChanged can use it. It stays null if initView
        // never ran.
        locDialog = new LoadingDialog(this, "正在定位中……");

    }


    /**
     * <p>初始化定位</p>
     *
     */
    public void initLocation() {

        //初始化client
        mLocationClient = new AMapLocationClient(this.getApplicationContext());

        // 设置定位回调监听
        mLocationClient.setLocationListener(this);

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // Only configures the client; changeSign calls startLocation, and onLocationChanged stops
        // the client after its first callback.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        // Repeats every 2000 ms, but the stop in onLocationChanged means each startLocation yields
        // one callback.
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {

            case R.id.toggle:
                mDrawerLayout.openDrawer(Gravity.START);
                break;

            // The popup sends onlineChange(2) for "open" and onlineChange(3) for "close". The
            // toolbar text changes only after the server accepts.
            case R.id.login_state:

                PopupMenu popupMenu = new PopupMenu(this, v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_login_state, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {

                            case R.id.open:
                                onlineChange(2);
                                break;
                            case R.id.close:
                                onlineChange(3);
                                break;
                        }

                        return false;
                    }
                });

                break;


            case R.id.scan:
                // Request code 10 asks for the camera; only a grant opens the scanner, and a
                // denial shows the settings dialog.
                getPermissionUtils(new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {

                        Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                        startActivity(intent);

                    }

                    @Override
                    public void onPermissionDenied

                            () {
                        PermissionUtils.showPermissionManagerDialog(MainActivity.this, "相机", Manifest.permission.CAMERA,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Toaster.showShort(MainActivity.this, "请打开拍照权限");

                                    }
                                });
                    }
                }).requestPermissions(this, 10, Manifest.permission.CAMERA);
                break;

            // selectItem swaps the fragment; the tag field then records the item chosen.
            case R.id.item_main:

                selectItem(0);
                FRAGMENT_TAG = MAINFRAGMENT;

                break;
            case R.id.item_select_pharmacy:

                selectItem(1);
                FRAGMENT_TAG = SELECTPHARMACTFRAGMENT;

                break;
            case R.id.item_setting:

                selectItem(2);
                FRAGMENT_TAG = SETTINGFRAGMENT;


                break;
            // Both buttons call changeSign, which picks sign-in or sign-out from signState and not
            // from the button pressed.
            case R.id.signed:

                changeSign();


                break;
            case R.id.unsigned:
                changeSign();
                break;


        }
    }

    /**
     * <p>定位回调</p>
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Dismisses the loading dialog first, so a null or failed result does not leave it on
        // screen.
        locDialog.cancel();
        if (amapLocation != null) {
            // Error code 0 is success; any other code shows a retry toast and leaves addr as it
            // was.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息

                addr = amapLocation.getAddress();

                // 地址10秒后失效
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        addr = null;
                    }
                }, 10000);

                // The dialog text follows the current signState, so it offers sign-in when
                // signState is 0 and sign-out otherwise.
                signDialog.setSignTxt(signState != 0);
                signDialog.show();


            } else {
                //定位失败提示
                Toaster.showLong(this, "定位失败，请重试");

            }
        }
        // The client stops after every callback, good or bad, so each changeSign tap costs at most
        // one fix.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            // Frees the location client if permission was ever granted. Clearing the announcement
            // callback afterwards keeps the application from calling into a destroyed activity.
            mLocationClient.onDestroy();
        }
        ((QsyApplication) getApplication()).announcementCallBack = null;
    }

    public void selectItem(int position) {

        // Choosing the item already on show only closes the drawer and creates no new fragment.
        if (mCurrentPosition == position) {

            mDrawerLayout.closeDrawer(mNavigationView);

        } else {

            Fragment f = null;

            switch (position) {


                // Only the home item shows the online-state label; the other two hide it.
                case 0:

                    f = MainNewFragment.newInstance();
                    mTitle.setText("去送药");
                    mLoginState.setVisibility(View.VISIBLE);


                    break;
                case 1:

                    f = SelectPharmacyFragment.newInstance();
                    mTitle.setText("选择药店");
                    mLoginState.setVisibility(View.GONE);


                    break;
                case 2:
                    f = SettingFragment.newInstance();
                    mTitle.setText("设置");
                    mLoginState.setVisibility(View.GONE);

                    break;
            }

            // A position outside 0–2 leaves f null, so no fragment changes, but mCurrentPosition
            // is still set. For example, selectItem(5) stores 5, and the next back press then
            // calls selectItem(0).
            if (f != null) {

                // Each fragment is committed under the tag that refresh() or onClick(Pharmacy)
                // looks up.
                if (position == 0) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, f, MAINFRAGMENT)
                            .commit();
                } else if (position == 1) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, f, SELECTPHARMACTFRAGMENT)
                            .commit();
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, f, SETTINGFRAGMENT)
                            .commit();
                }


            }

            mCurrentPosition = position;
            mDrawerLayout.closeDrawer(mNavigationView);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Back from any other item returns to home; only on home does it ask to exit.
                // "再逛逛" just closes the dialog and "离开" finishes the activity.
                if (mCurrentPosition != 0) {
                    selectItem(0);
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("退出去送药App客户端吗？");
                    builder.setPositiveButton("再逛逛", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("离开", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.create().show();
                }


                break;
            default:
                // All other keys keep their default handling.
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onResume() {

        super.onResume();
        // The counts and sign state are fetched again each time the screen returns to the front.
        refresh();
    }

    public void refreshNavi() {
        // Only one of the two sign buttons is visible at a time: sign-in when signState is 0,
        // sign-out otherwise.
        if (signState == 0) {
            mUnSign.setVisibility(View.GONE);
            mSign.setVisibility(View.VISIBLE);

        } else {
            mSign.setVisibility(View.GONE);
            mUnSign.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(Pharmacy pharmacy) {

        // Passes the keyword choice to the pharmacy fragment, which selectItem(1) registered under
        // this tag.
        SelectPharmacyFragment fragment = (SelectPharmacyFragment) getSupportFragmentManager().findFragmentByTag
                (SELECTPHARMACTFRAGMENT);
        fragment.selectPharmacy(pharmacy);
    }

    public void onlineChange(final int type) {

        // Maps the action to a login type code: 1 → "01" (sign in), 2 → "02" (online), 3 → "03"
        // (offline), 4 → "06" (sign out). Any other value leaves the code unset.
        requestOnlineChange = new RequestLogin();
        HttpUtils.addHeader(requestHeader);
        requestOnlineChange.setRequestHeader(requestHeader);
        requestOnlineChange.setSessionId(SettingsManager.sid());
        switch (type) {
            case 1:
                requestOnlineChange.setLoginType("01");
                break;
            case 2:
                requestOnlineChange.setLoginType("02");
                break;
            case 3:
                requestOnlineChange.setLoginType("03");
                break;
            case 4:
                requestOnlineChange.setLoginType("06");
                break;
        }

        // The address goes only with requests made while a recent fix is held, including online
        // and offline changes.
        if (addr != null)
            requestOnlineChange.setAddr(addr);


        DataHandler dataHandler = new DataHandler(MainActivity.this, requestOnlineChange, Urls.ONLINE_CHANGE, new
                DataHandler.DataListener() {
                    @Override
                    public void getDataStart() {

                    }

                    @Override
                    public void getDataSuccess(String result) {
                        // getRawType gives the ResponseLogin class for Gson to build.
                        final Type type_ = new TypeToken<ResponseLogin>() {
                        }.getRawType();
                        try {
                            ResponseLogin responseLogin = new Gson().fromJson(result, type_);
                            // Local state changes only on code 0. A sign-in resumes push and sets
                            // isShowed, so refresh() will not prompt again. A sign-out stops push
                            // and resets signState to 0.
                            if (responseLogin.getResponseHeader().getRespCode() == 0) {


                                switch (type) {

                                    case 1:
                                        Toast.makeText(getApplicationContext(), "上班签到成功", Toast.LENGTH_SHORT).show();
                                        QsyApplication.getInstance().resumePush();
                                        signState = 1;
                                        isShowed = true;
                                        refreshNavi();
                                        break;
                                    case 2:
                                        mLoginState.setText("在线");
                                        onlineState = 1;
                                        break;
                                    case 3:
                                        mLoginState.setText("离线");
                                        onlineState = 0;
                                        break;
                                    case 4:
                                        Toast.makeText(getApplicationContext(), "下班签到成功", Toast.LENGTH_SHORT).show();
                                        QsyApplication.getInstance().stopPush();
                                        signState = 0;
                                        refreshNavi();
                                        break;

                                }

                            } else if (responseLogin.getResponseHeader().getRespCode() == 931002) {
                                QsyApplication.getInstance().loginOut();
                            } else {
                                Toaster.showShort(MainActivity.this, responseLogin.getResponseHeader()
                                        .getRespMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void getDataFailure() {

                    }

                });
        dataHandler.start();


    }

    public void changeSign() {

        // Double-tap guard. Without a held address, the tap only starts a fix, and this method
        // sends no sign request.
        if (!Utils.isFastDoubleClick()) {
            if (addr != null) {
                if (signState == 0)
                    onlineChange(1);
                else
                    onlineChange(4);
            } else if (mLocationClient == null) {
                // mLocationClient is created only in initLocation after the location permission is
                // granted; until then the user is asked to allow location.
                Toaster.showShort(MainActivity.this, "请打开定位权限");
            } else {
                mLocationClient.startLocation();
                locDialog.show();

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled child activity brings the drawer back to home.
        if (resultCode == Activity.RESULT_CANCELED)//取消操作回到首页
            selectItem(0);
    }

    @Override
    public void updateMainFragment() {
        // Runs when the application delivers an announcement while this activity is registered.
        refresh();
    }

    public void refresh() {

        // A new request is built on each call with the current session id and a refreshed shared
        // header.
        requestSmsIndex = new CommonReq();
        requestSmsIndex.setSessionId(SettingsManager.sid());
        HttpUtils.addHeader(requestHeader);
        requestSmsIndex.setReqHeader(requestHeader);

        DataHandler dataHandler = new DataHandler(requestSmsIndex, Urls.SMS_INDEX, new DataHandler.DataListener() {

            @Override
            public void getDataStart() {


            }

            @Override
            public void getDataSuccess(String result) {

                final Type type_ = new TypeToken<ResponseLogin>() {
                }.getRawType();

                try {
                    ResponseLogin responseLogin = new Gson().fromJson(result, type_);
                    // The counts are read only on code 0; code 931002 logs out, and other codes
                    // show the server's message passed through subChinese.
                    if (responseLogin.getResponseHeader().getRespCode() == 0) {


                        recvAmount = responseLogin.getRecvAmount();//收益
                        completeCnt = responseLogin.getCompleteCnt();//已完成
                        todayFinishOrder = responseLogin.getTodayCnt();//今日已完成
                        receivingCnt = responseLogin.getReceivingCnt();//正在投送
                        waitingCnt = responseLogin.getWaitingCnt();//等待投送
                        sendCnt = responseLogin.getSendCnt();
                        accessCnt = responseLogin.getAccessCnt();//待接单
                        cancelCnt = responseLogin.getCancelingCnt();//已终止
                        stationPharmacyName = responseLogin.getStationPharm();//站点药店

                        if (recvAmount == null)
                            recvAmount = "0";
                        if (completeCnt == null)
                            completeCnt = "0";
                        if (cancelCnt == null)
                            cancelCnt = "0";
                        if (waitingCnt == null)
                            waitingCnt = "0";
                        if (sendCnt == null)
                            sendCnt = "0";
                        if (accessCnt == null)
                            accessCnt = "0";
                        if (receivingCnt == null)
                            receivingCnt = "0";
                        if (todayFinishOrder == null)
                            todayFinishOrder = "0";
                        // currStatus is parsed as an int. A non-numeric value throws into the
                        // catch below and shows "服务器响应失败"; a missing value means not signed in.
                        if (responseLogin.getCurrStatus() != null)
                            signState = Integer.parseInt(responseLogin.getCurrStatus());
                        else
                            signState = 0;
                        // The sign prompt pops up at most once per activity instance for role 1
                        // users who are not signed in; isShowed is set once it is shown or a
                        // sign-in succeeds.
                        if (signState == 0 && !isShowed && SettingsManager.getRole() == 1) {
                            signDialog.dismiss();
                            signDialog.setSignTxt(signState != 0);
                            signDialog.show();
                            isShowed = true;
                        }

                        // "02" or "1" means online and any other non-null value offline; a null
                        // isOnline keeps the previous onlineState.
                        if (responseLogin.getIsOnline() != null)
                            onlineState = ("02".equals(responseLogin.getIsOnline()) || "1".equals(responseLogin
                                    .getIsOnline())) ? 1 : 0;
                        if (onlineState == 1)
                            mLoginState.setText("在线");
                        else
                            mLoginState.setText("离线");

                        mName.setText(responseLogin.getCourierName());
                        mPharmacy.setText(responseLogin.getPharmNames());

                        refreshNavi();


                        // The home fragment is absent while another drawer item is on show, so
                        // only the fields update until it is found again.
                        MainNewFragment fragment = (MainNewFragment) getSupportFragmentManager().findFragmentByTag
                                (MAINFRAGMENT);

                        if (fragment != null) {

                            // Role 0 gets the waiting count; other roles get an empty string in
                            // its place.
                            if (SettingsManager.getRole() == 0)
                                fragment.refreshUI(waitingCnt, receivingCnt, accessCnt, sendCnt, completeCnt,
                                        cancelCnt, recvAmount, todayFinishOrder, stationPharmacyName);
                            else
                                fragment.refreshUI("", receivingCnt, accessCnt, sendCnt, completeCnt,
                                        cancelCnt, recvAmount, todayFinishOrder, stationPharmacyName);
                        }

                    } else if (responseLogin.getResponseHeader().getRespCode() == 931002) {
                        QsyApplication.getInstance().loginOut();
                    } else {

                        String s = responseLogin.getResponseHeader().getRespMessage();
                        Toaster.showShort(MainActivity.this, QsyApplication.getInstance().subChinese(s));
                    }
                } catch (Exception e) {
                    // Any exception in parsing or UI updates, including a null response header,
                    // ends here with one generic toast.
                    Toaster.showShort(MainActivity.this, "服务器响应失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void getDataFailure() {


            }
        });
        dataHandler.start();
    }
}
