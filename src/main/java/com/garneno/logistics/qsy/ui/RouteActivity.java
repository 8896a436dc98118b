/*
 * Plans and draws a walking delivery tour on an AMap map for up to four orders passed in the
 * intent, lets the courier change order status, and uploads the courier's position once a minute.
 * The first location fix after creation becomes the start point. startSchemeRoute then sends one
 * walk-route search for each pair of points, and insertToArray fills a symmetric result matrix.
 * Once every pair has answered, routeCounter totals each visiting order from the permutation
 * tables, and optimizeRoute picks the shortest, optionally forced to begin at the order on the
 * current pager page. When a status update succeeds, that order is removed and the whole plan is
 * rebuilt; the activity finishes once no order with coordinates is left.
 */
package com.garneno.logistics.qsy.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.garneno.logistics.qsy.QsyApplication;
import com.garneno.logistics.qsy.R;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.adapter.RouteOrderAdapter;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.RequestUpLatLon;
import com.garneno.logistics.qsy.listener.IPagerChange;
import com.garneno.logistics.qsy.listener.RouteOrderPagerChangeListener;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.route.QSYWalkRouteOverlay;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.ui.orderrecord.data.LogisticsDTO;
import com.garneno.logistics.qsy.ui.orderrecord.data.UpdateLogisticslReq;
import com.garneno.logistics.qsy.ui.orderrecord.data.UpdateLogisticslResp;
import com.garneno.logistics.qsy.utils.HttpUtils;
import com.github.kevinsawicki.wishlist.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own route-search listener, location listener and map location source, so every
 * search reply and location fix arrives in the methods below.
 */
public class RouteActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener,  AMapLocationListener, IPagerChange, LocationSource {
    private MapView mapView;
    private AMap aMap;
    private ViewPager mViewPager;
    private View action;
    private ImageView back, iv_return_position;
    private RadioGroup group;
    private RadioButton rb_route_all, rb_route_this;
    private RouteSearch routeSearch;
    /**
     * Walk results between pairs of points, indexed by position in latLonPoints, where 0 is the
     * start point. insertToArray stores each reply in both [a][b] and [b][a], so a cell may hold a
     * result whose start and target run opposite to the leg being drawn.
     */
    private WalkRouteResult[][] distance;
    private LatLonPoint startPoint;
    private RouteSearch.WalkRouteQuery query;
    public List<LogisticsDTO> list;
    private List<LogisticsDTO> allOrder;
    private boolean orderChanged;
    private List<LogisticsDTO> effectOrder;
    private int walkMode = 1;
    /**
     * Every visiting order for four stops. Each string starts with 0 (the start point), followed
     * by the stops as indexes into latLonPoints. The tables below do the same for three, two and
     * one stop, and getDeliveryPoint picks the one matching planPointNum.
     */
    private String[] four = {"01234", "01243", "01324", "01342", "01423", "01432", "02134",
            "02143", "02314", "02341", "02413", "02431", "03124", "03142", "03214", "03241",
            "03412", "03421", "04123", "04132", "04213", "04231", "04312", "04321"};
    private String[] three = {"0123", "0132", "0213", "0231", "0312", "0321"};
    private String[] two = {"012", "021"};
    private String[] one = {"01"};
    private String[] currentArray;
    /**
     * Replies stored in the current round; compared with maxQueryNum to tell when the matrix is
     * full.
     */
    int insertNum = 0;
    /**
     * Number of visiting orders to total, built by startSchemeRoute as a factorial: for four
     * stops, 1*2*3*4 = 24, the length of four.
     */
    int maxRouteNum = 1;
    /**
     * Number of pair searches in a round: for the start plus four stops, 1+2+3+4 = 10.
     */
    int maxQueryNum;
    /**
     * Stops after the start point, which is also the number of legs in each visiting order.
     */
    int planPointNum;
    /**
     * Marker icons by stop rank. Indexes 0 and 5 are transparent and 1 to 4 are the numbered pins,
     * so paintAllWalkRoute can leave a marker blank by picking 5.
     */
    private int[] imageRes = {R.drawable.trans, R.drawable.pin_01, R.drawable.pin_02,
            R.drawable.pin_03, R.drawable.pin_04, R.drawable.trans};
    /**
     * Index into currentArray of the shortest visiting order chosen by optimizeRoute.
     */
    int optimizationRoute;
    /**
     * Index in latLonPoints of the stop the tour must begin with; 0 means any. The pager shows
     * page firstRoute - 1.
     */
    int firstRoute;
    /**
     * Total walking length of each visiting order, parallel to currentArray.
     */
    float[] allDistance;
    private boolean isOnRoute;
    private RequestUpLatLon requestUpLatLon;
    private AlertDialog dialog;
    /**
     * When true, the next successful fix starts a planning round; onCreate sets it so that the
     * first fix plans.
     */
    private boolean clickLocation = false;
    /**
     * True until a plan has been chosen; optimizeRoute then puts the pager on the chosen first
     * stop and attaches the page listener.
     */
    private boolean isFirst = true;
    private RouteOrderPagerChangeListener listener;//设置pagerListener
    /**
     * false draws only the first leg; true draws the whole tour.
     */
    private boolean routeMode = false;
    /**
     * Set once a full round of replies is stored. The radio group does nothing before that,
     * because both drawing modes read the matrix.
     */
    private boolean isSuccess = false;
    private UpdateLogisticslReq req;   /*更新物流订单Request*/
    //请求轨迹数据定时器，每60秒请求一次轨迹数据并记录到服务器
    private MarkLnglatTimerCount markLnglatTimerCount;
    /**
     * Points of the current round: the start point at 0, then the stops in list order.
     * insertToArray matches replies against this list.
     */
    List<LatLonPoint> latLonPoints;
    public AMapLocationClientOption mLocationOption;
    private AMapLocation amapLocation;
    private Marker courierMK;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_route_main);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The unchecked cast expects a serializable list of LogisticsDTO under "orders".
            // Without it, allOrder stays null and effectOrder ends up empty.
            allOrder = (List<LogisticsDTO>) intent.getSerializableExtra("orders");
        }
        // Order matters: firstOrderDeal fills effectOrder before initData reads it, and initRoute
        // creates routeSearch before any fix can call startSchemeRoute. The fix itself only comes
        // after onResume turns location on.
        initView();//初始化View
        firstOrderDeal(); //初始化订单数据。
        initData(); //初始化viewpager数据---只有前四个
        initRoute(); //初始化路径规划器
        clickLocation = true;
        startCountDown();
        // The dialog stays up until the first round of searches finishes or one of them fails.
        dialog.show();
    }

    public void initView() {
        dialog = LightProgressDialog.create(this, R.string.dialog_location);
        mViewPager = (ViewPager) findViewById(R.id.fragment_content);
        iv_return_position = (ImageView) findViewById(R.id.iv_return_position);
        action = findViewById(R.id.action);
        //---------------------以下为标题栏动作---------------------------
        back = (ImageView) action.findViewById(R.id.back);
        group = (RadioGroup) action.findViewById(R.id.radio_group);
        rb_route_this = (RadioButton) action.findViewById(R.id.rb_route_this);
        rb_route_all = (RadioButton) action.findViewById(R.id.rb_route_all);
        //----------------默认显示单路径；----------------
        if (routeMode) {
            rb_route_all.setChecked(true);
            mViewPager.setVisibility(View.GONE);
        } else {
            rb_route_this.setChecked(true);
            mViewPager.setVisibility(View.VISIBLE);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // changeRouteMode runs only when the checked button differs from routeMode, so
                // checking the current mode again does not flip it.
                int checkId = group.getCheckedRadioButtonId();
                if (isSuccess) {
                    if (checkId == R.id.rb_route_this) {
                        rb_route_this.setChecked(true);
                        mViewPager.setVisibility(View.VISIBLE);
                        if (routeMode) {
                            changeRouteMode();
                        }
                    } else {
                        rb_route_all.setChecked(true);
                        mViewPager.setVisibility(View.GONE);
                        if (!routeMode) {
                            changeRouteMode();
                        }
                    }
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_return_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plans again from the latest location fix and clears the old overlays. The dialog
                // stays up until every pair has answered or a search fails.
                startSchemeRoute();
                aMap.clear();
                dialog.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // RESULT_OK asks the caller to reload only when at least one order status was changed
        // here.
        if (orderChanged) {
            setResult(RESULT_OK);
        }
        this.finish();
    }

    /**
     * Builds a fresh adapter over list and a new page listener, then moves to the page of
     * firstRoute. The listener is not attached here; optimizeRoute attaches it afterwards, so this
     * page move does not reach changePage and start another plan.
     */
    public void initViewPager() {
        mViewPager.setAdapter(new RouteOrderAdapter(getSupportFragmentManager(), list));
        listener = new RouteOrderPagerChangeListener(this);
        mViewPager.setCurrentItem(firstRoute - 1);
        // Three pages on each side keep all four possible order pages alive from any position.
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * 监听pager 改变状态
     */
    @Override
    public void changePage(int position, int lastPosition) {
        // Page p shows list item p, which is point p + 1 in latLonPoints when every listed order
        // gave a point, since index 0 is the start. The tour is then replanned to begin at that
        // stop.
        changeRoute(position + 1);
        Log.i("lzzzzzz", position + "change");
    }

    //对所有配送点两两发起步行路径规划
    public void startSchemeRoute() {
        latLonPoints = getDeliveryPoint();
        // A round that a failed search ended left its counts behind.
        insertNum = 0;
        maxQueryNum = 0;
        maxRouteNum = 1;
        Log.i("lzzzzzz", "latLonPoints.size()=" + latLonPoints.size());
        // One asynchronous search for each unordered pair (i < j), always from the lower index to
        // the higher. Replies reach onWalkRouteSearched in any order.
        for (int i = 0; i < latLonPoints.size() - 1; i++) {
            for (int j = i + 1; j < latLonPoints.size(); j++) {
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPoints.get(i), latLonPoints.get(j));
                query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
                Log.i("lzzzzzz", "i--->" + i + "j---->" + j);
                routeSearch.calculateWalkRouteAsyn(query);
            }
            // Both counts grow with the loop: pairs total 1 + 2 + ... + (n-1) and orderings
            // (n-1)!. For the start plus three stops, that is 6 searches and 6 orderings.
            maxQueryNum += i + 1;
            maxRouteNum *= i + 1;
        }
    }

    public void initRoute() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The activity is the search listener, so replies go to onWalkRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    //定位初始化
    public void initLocation() {
        // The location style has a transparent ring and fill, so only the icon marks the courier.
        // Setting this activity as location source and enabling my-location makes the map call
        // activate. This runs on each onResume because onPause tears the client down.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.consignee_location));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Rebuilds the point list from startPoint and list, replaces distance with a fresh square
     * matrix and picks the permutation table, so it must run at the start of every round. ordPos
     * is read as "longitude,latitude". An order whose text does not parse, or that gives a zero
     * latitude or longitude, adds no point.
     */
    public List<LatLonPoint> getDeliveryPoint() {
        List<LatLonPoint> latLonPoints = new ArrayList<LatLonPoint>();
        latLonPoints.add(startPoint);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).getOrdPos() != null) {
                String[] latlon = list.get(i).getOrdPos().split(",");
                double lat = 0, lon = 0;
                try {
                    lat = Double.valueOf(latlon[1]);
                    lon = Double.valueOf(latlon[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (lat != 0 && lon != 0) {
                    // (i + 1) nanodegrees of latitude (a tenth of a millimetre each) keep two orders at one
                    // address apart, from each other and from the start, as insertToArray finds a reply's
                    // cells by its points.
                    latLonPoints.add(new LatLonPoint(lat + (i + 1) * 1e-9, lon));

                }
            }
        }
        distance = new WalkRouteResult[latLonPoints.size()][latLonPoints.size()];
        planPointNum = latLonPoints.size() - 1;
        // planPointNum above 4 cannot occur from list, which initData caps at four orders.
        switch (planPointNum) {
            case 1:
                currentArray = one;
                break;
            case 2:
                currentArray = two;
                break;
            case 3:
                currentArray = three;
                break;
            case 4:
                currentArray = four;
                break;
        }
        return latLonPoints;
    }

    //定位回调函数
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                startPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                this.amapLocation = amapLocation;
                if (clickLocation) {
                    startSchemeRoute();
                    clickLocation = false;
                }
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                Toaster.showLong(this, "定位失败，请重试");
                this.finish();
            }
        }
    }

    /**
     * A 60-second countdown whose onFinish starts it again, giving a repeating one-minute upload
     * until onDestroy cancels it.
     */
    public void startCountDown() {
        markLnglatTimerCount = new MarkLnglatTimerCount(60000, 1000);
        markLnglatTimerCount.start();
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {

    }

    //路径出来的结果。
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {

        // Code 0 with at least one path is the only case that stores a reply; every other outcome
        // shows the same network toast.
        if (rCode == 0) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                insertToArray(result);
                return;
            } else {
                Toaster.showShort(this, "网络异常，请重试");
            }
        } else if (rCode == 27) {
            Toaster.showShort(this, "网络异常，请重试");
        } else if (rCode == 32) {
            Toaster.showShort(this, "网络异常，请重试");
        } else {
            Toaster.showShort(this, "网络异常，请重试");
        }
        // A failed pair never reaches insertToArray, so this round can't finish: the return-to-position
        // button plans again.
        dialog.dismiss();
    }

    //画唯一路线
    public void paintOneWalkRoute() {
        // Character 1 of the chosen order is the first stop, so the drawn leg runs from the start
        // to that stop. Searches always go from the lower index, so distance[0][stop] already runs
        // from the start point.
        int oneRoute = Integer.parseInt(currentArray[optimizationRoute].substring(1, 2));
        QSYWalkRouteOverlay walkRouteOverlay = new QSYWalkRouteOverlay(this, aMap, distance[0][oneRoute].getPaths().get(0),
                distance[0][oneRoute].getStartPos(),
                distance[0][oneRoute].getTargetPos());
        walkRouteOverlay.setWalkColor("#00a1e9");
        walkRouteOverlay.setStartBitmapDescriptor(R.drawable.trans);
        walkRouteOverlay.setEndBitmapDescriptor(R.drawable.pin_01);
        walkRouteOverlay.addToMap();
        walkRouteOverlay.zoomToSpan();
    }

    //画全部路线的
    public void paintAllWalkRoute() {
        // Leg i runs from character i to character i+1 of the chosen order. Legs are added from
        // last to first, so the blue first leg, which also sets the zoom, is added last.
        for (int i = planPointNum - 1; i >= 0; i--) {
            int startNum = Integer.parseInt(currentArray[optimizationRoute].substring(i, i + 1));
            int endNum = Integer.parseInt(currentArray[optimizationRoute].substring(i + 1, i + 2));
            QSYWalkRouteOverlay walkRouteOverlay = new QSYWalkRouteOverlay(this, aMap, distance[startNum][endNum].getPaths().get(0),
                    distance[startNum][endNum].getStartPos(),
                    distance[startNum][endNum].getTargetPos());
            if (i == 0) {
                walkRouteOverlay.setWalkColor("#00a1e9");
                walkRouteOverlay.zoomToSpan();
            } else {
                walkRouteOverlay.setWalkColor("#ee97c2");
            }
            // A cell holds the reply of a search from the lower index. When a leg walks from a
            // higher to a lower index, the overlay's start is the leg's destination, so the icons
            // are swapped to match. Each leg pins its origin with rank i and leaves its
            // destination transparent (index 5). The last leg is the exception: it also pins its
            // destination with rank i+1.
            if (endNum < startNum) {
                // For "0213": leg 2 (1 to 3) pins point 1 with pin_02 and point 3 with pin_03. Leg
                // 1 (2 to 1) is reversed, so its start (point 1) is blank and its end (point 2)
                // gets pin_01. Leg 0 (0 to 2) gets transparent icons at both ends.
                if (i == planPointNum - 1) {
                    walkRouteOverlay.setStartBitmapDescriptor(imageRes[i + 1]);
                    walkRouteOverlay.setEndBitmapDescriptor(imageRes[i]);
                } else {
                    walkRouteOverlay.setStartBitmapDescriptor(imageRes[5]);
                    walkRouteOverlay.setEndBitmapDescriptor(imageRes[i]);
                }
            } else {
                if (i == planPointNum - 1) {
                    walkRouteOverlay.setStartBitmapDescriptor(imageRes[i]);
                    walkRouteOverlay.setEndBitmapDescriptor(imageRes[i + 1]);
                } else {
                    walkRouteOverlay.setStartBitmapDescriptor(imageRes[i]);
                    walkRouteOverlay.setEndBitmapDescriptor(imageRes[5]);
                }
            }
            walkRouteOverlay.addToMap();
        }
    }

    //切换路线
    public void changeRoute(int checkRoute) {
        // Reuses the stored totals; no new searches are sent.
        aMap.clear();
        firstRoute = checkRoute;
        optimizeRoute(firstRoute); //根据选定的第一个点求最优路径
    }

    //切换路径显示模式
    public void changeRouteMode() {
        // Draws the mode opposite to routeMode and only then flips the flag, so after the call
        // routeMode names what is on the map.
        aMap.clear();
        if (!routeMode) {
            paintAllWalkRoute();
        } else {
            paintOneWalkRoute();
        }
        routeMode = !routeMode;
    }

    //从订单列表中删除指定position
    public void clearOrder(int position) {
        // position is a pager page, which matches an index in effectOrder because list holds its
        // first entries. initData runs next so that list is rebuilt from the shortened effectOrder
        // before the new round reads it.
        effectOrder.remove(position);
        orderChanged = true;
        if (effectOrder.size() > 0) {
            //结束当前pager。重新开启加载----------
            initData();
            aMap.clear();
            optimizationRoute = 0;
            insertNum = 0;
            // Resetting firstRoute to 0 lets the new plan pick any first stop.
            firstRoute = 0;
            // as on the first load, the new plan puts the card on its first stop before the page
            // listener comes back
            isFirst = true;
            // Detaching the old listener keeps the adapter change from calling changePage before
            // the new plan exists.
            mViewPager.removeOnPageChangeListener(listener);
            maxQueryNum = 0;
            maxRouteNum = 1;
            // The new round plans from the last fix kept in startPoint, not from a fresh one.
            startSchemeRoute();
            initViewPager();
            mViewPager.getAdapter().notifyDataSetChanged();
        } else { //订单已全部处理，
            try {
                mViewPager.getAdapter().notifyDataSetChanged();//有可能viewpager还没实例化，这个时候调用就有可能报错
            } catch (Exception e) {
                e.printStackTrace();
            }
            setResult(RESULT_OK);
            this.finish();
        }
    }

    public void routeCounter() {

        // Sums the legs of every visiting order, using the first path of each stored reply. For
        // "0213", the total is distance[0][2] + distance[2][1] + distance[1][3].
        allDistance = new float[maxRouteNum];
        for (int i = 0; i < maxRouteNum; i++) {
            allDistance[i] = 0;
            for (int j = 0; j < planPointNum; j++) {
                int startNum = Integer.parseInt(currentArray[i].substring(j, j + 1));
                int endNum = Integer.parseInt(currentArray[i].substring(j + 1, j + 2));
                allDistance[i] = allDistance[i] + distance[startNum][endNum].getPaths().get(0).getDistance();
            }
        }
        maxRouteNum = 1;
        maxQueryNum = 0;
        // firstRoute is 0 on the first round, so any first stop may win. On a round started by the
        // return button, it keeps the stop of the current page.
        optimizeRoute(firstRoute);//赋值：最优解，画路线
    }

    /**
     * Chooses the shortest order among those whose character 1 (the first stop) equals choseRoute,
     * or among all orders when choseRoute is 0. Ties keep the earlier string because the
     * comparison is strict. With one stop, the only order is "01" and index 0 is kept.
     */
    public void optimizeRoute(int choseRoute) {

        float minSpace = Float.MAX_VALUE;
        int min = 0;
        for (int i = 0; i < allDistance.length; i++) {
            if (planPointNum > 1) {
                if (choseRoute == 0 || Integer.parseInt(currentArray[i].substring(1, 2)) == choseRoute) {
                    if (allDistance[i] < minSpace) {
                        minSpace = allDistance[i];
                        min = i;
                    }
                } else {
                    Log.i("lzzzzzz", currentArray[i]);
                }
            } else {
                minSpace = allDistance[i];
            }
        }
        optimizationRoute = min;
        // On the first plan, the pager is built on the chosen first stop before the listener is
        // attached, so this page move does not call changePage.
        if (isFirst) {
            firstRoute = Integer.parseInt(currentArray[optimizationRoute].substring(1, 2));
            initViewPager();
            isFirst = false;
            mViewPager.addOnPageChangeListener(listener);
        }
        if (routeMode) {
            paintAllWalkRoute();
        } else {
            paintOneWalkRoute();
        }
    }

    /**
     * Finds the reply's two cells by comparing its from and to points with latLonPoints, which is
     * why getDeliveryPoint keeps those points distinct. A point that matches none leaves its index
     * at 0.
     */
    public void insertToArray(WalkRouteResult result) {
        int arrayX = 0;
        int arrayY = 0;
        RouteSearch.FromAndTo fromAndTo = result.getWalkQuery().getFromAndTo();
        for (int i = 0; i < latLonPoints.size(); i++) {
            if (fromAndTo.getFrom().equals(latLonPoints.get(i))) {
                arrayX = i;
            }
        }
        for (int i = 0; i < latLonPoints.size(); i++) {
            if (fromAndTo.getTo().equals(latLonPoints.get(i))) {
                arrayY = i;
            }
        }
        distance[arrayX][arrayY] = result;
        distance[arrayY][arrayX] = result;
        insertNum++;
        Log.i("lzzzzzz", insertNum + "");
        // Only the reply that completes the round totals the orders, draws, closes the dialog and
        // enables the radio group.
        if (insertNum == maxQueryNum) {
            routeCounter();
            insertNum = 0;
            dialog.dismiss();
            isSuccess = true;
        }
    }

    //第一次进来初始化订单信息，防止出现特殊情况
    public void firstOrderDeal() {
        // Keeps orders whose ordPos parses as "longitude,latitude" with at least one nonzero
        // value. A parse failure leaves both at 0, so the order is dropped after a toast. If a
        // list was passed but nothing is kept, the activity ends with RESULT_OK. The pager has no
        // adapter yet at this point in onCreate, hence the try.
        effectOrder = new ArrayList<LogisticsDTO>();
        if (allOrder != null) {
            for (int i = 0; i < allOrder.size(); i++) {
                if (allOrder.get(i) != null && allOrder.get(i).getOrdPos() != null) {
                    String[] latlon = allOrder.get(i).getOrdPos().split(",");
                    double lat = 0, lon = 0;
                    try {
                        lat = Double.valueOf(latlon[1]);
                        lon = Double.valueOf(latlon[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.showShort(this, "订单经纬度缺失");
                    }
                    if (lat != 0 || lon != 0) {
                        effectOrder.add(allOrder.get(i));
                    }
                }
            }
            if (effectOrder.size() == 0) {
                try {
                    mViewPager.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK);
                this.finish();
            }
        }
    }

    //初始化viewpager的订单信息
    public void initData() {
        // Only the first four orders are planned, matching the largest permutation table. When the
        // list is cut, list is a view over effectOrder; otherwise it is the same list object.
        if (effectOrder.size() > 4) {
            list = effectOrder.subList(0, 4);
        } else if (effectOrder.size() == 1) {
            isOnRoute = true;
            list = effectOrder;
        } else {
            list = effectOrder;
        }
    }

    //异常单处理，根据异常原因设置异常类型
    public void startChangeOrderYc(final LogisticsDTO order, String expMemo, final int position) {
        // Sends status "5" and derives the type from the memo. Customer refused gives "0",
        // customer not at home "1", customer unreachable "2", and anything else "1". The checks
        // run in that order, so a memo naming both refusal and absence gets "0".
        req = new UpdateLogisticslReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setLogsiticCode(order.getLogisticsCode());
        req.setOrdercode(order.getOrderCode());
        req.setStatus("5");
        req.setExpMemo(expMemo);      //异常原因
        if (expMemo.indexOf("客户拒收") >= 0)      //异常原因判断
        {
            req.setExpType("0");
        } else if (expMemo.indexOf("客户不在家") >= 0) {
            req.setExpType("1");
        } else if (expMemo.indexOf("无法联系客户") >= 0) {
            req.setExpType("2");
        } else {
            req.setExpType("1");                 //默认为客户不在家
        }

        new DataHandler(this, req, Urls.UPDATE_ORDER_STATUS, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String result) {
                if (result != null && result.length() > 0) {
                    try {
                        Gson gson = new Gson();
                        UpdateLogisticslResp resp = gson.fromJson(result, UpdateLogisticslResp.class);
                        // A SUCCESS header message removes the order at position and replans, even
                        // when failCodes lists codes that were not processed. Response codes
                        // 931002 and 980903 log the user out. Any other message is shown after
                        // subChinese, and a parse error shows the retry toast.
                        if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                            if (resp.getFailCodes() == null) {
                                Toaster.showShort(RouteActivity.this, "订单处理完成");
                            } else {
                                Toaster.showShort(RouteActivity.this, "订单" + resp.getFailCodes() + "处理失败");
                            }
                            clearOrder(position);
                        } else if (resp.getRespHeader().getRespCode() == 931002 || resp.getRespHeader().getRespCode() == 980903) {
                            QsyApplication.getInstance().loginOut();
                        } else {
                            Toaster.showShort(RouteActivity.this, QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                        }
                    } catch (Exception e) {
                        Toaster.showShort(RouteActivity.this, "服务器出小差，重试一下！");
                    }
                } else {
                    Toaster.showShort(RouteActivity.this, "服务器出小差，重试一下！");
                }
            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(RouteActivity.this, "服务器出小差，重试一下！");
            }

        }).start();

    }

    //终点状态修改，返回后请求列表更新
    public void startChangeOrders(LogisticsDTO order, String status, final int position) {
        // Sends the given status with no exception fields, reading the order's code fields
        // directly. The reply is handled as in startChangeOrderYc.
        UpdateLogisticslReq req = new UpdateLogisticslReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setLogsiticCode(order.logisticsCode);
        req.setOrdercode(order.orderCode);
        req.setStatus(status);

        new DataHandler(this, req, Urls.UPDATE_ORDER_STATUS, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String result) {
                if (result != null && result.length() > 0) {
                    try {
                        Gson gson = new Gson();
                        UpdateLogisticslResp resp = gson.fromJson(result, UpdateLogisticslResp.class);
                        if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                            if (resp.getFailCodes() == null) {
                                Toaster.showShort(RouteActivity.this, "订单处理完成");
                            } else {
                                Toaster.showShort(RouteActivity.this, "订单" + resp.getFailCodes() + "处理失败");
                            }
                            clearOrder(position);//从订单列表中删除指定position
                        } else if (resp.getRespHeader().getRespCode() == 931002 || resp.getRespHeader().getRespCode() == 980903) {
                            QsyApplication.getInstance().loginOut();
                        } else {
                            Toaster.showShort(RouteActivity.this, QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                        }
                    } catch (Exception e) {
                        Toaster.showShort(RouteActivity.this, "服务器出小差，重试一下！");
                    }
                } else {
                    Toaster.showShort(RouteActivity.this, "服务器出小差，重试一下！");
                }
            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(RouteActivity.this, "服务器出小差，重试一下！");
            }

        }).start();

    }

    //异常单处理
    public void startChangeOrderExp(LogisticsDTO order, final String expMemo, final String expTime, final int position) {

        // Also sends status "5", but the type comes from expTime: null gives "0" with no delay,
        // otherwise "1" with expTime as the delayed time. Failures show a plain request-failed
        // toast instead of the retry one.
        req = new UpdateLogisticslReq();
        RequestHeader requestHeader = new RequestHeader();
        HttpUtils.addHeader(requestHeader);
        req.setReqHeader(requestHeader);
        req.setSessionId(SettingsManager.sid());
        req.setLogsiticCode(order.getLogisticsCode());
        req.setOrdercode(order.getOrderCode());
        req.setStatus("5");
        req.setExpMemo(expMemo);
        if (expTime == null)            // 0：预计送达时间为空（拒收）
        {
            req.setExpType("0");
        } else                            // 1：预计送达时间不为空 （不在家）
        {
            req.setExpType("1");
            req.setDelayedTime(expTime);
        }
        new DataHandler(this, req, Urls.UPDATE_ORDER_STATUS, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String result) {
                if (result != null && result.length() > 0) {
                    try {
                        Gson gson = new Gson();
                        UpdateLogisticslResp resp = gson.fromJson(result, UpdateLogisticslResp.class);
                        if ("SUCCESS".equals(resp.getRespHeader().getRespMessage())) {
                            if (resp.getFailCodes() == null) {
                                Toaster.showShort(RouteActivity.this, "订单处理完成");
                            } else {
                                Toaster.showShort(RouteActivity.this, "订单" + resp.getFailCodes() + "处理失败");
                            }
                            clearOrder(position);
                        } else if (resp.getRespHeader().getRespCode() == 931002 || resp.getRespHeader().getRespCode() == 980903) {
                            QsyApplication.getInstance().loginOut();
                        } else {
                            Toaster.showShort(RouteActivity.this, QsyApplication.getInstance().subChinese(resp.getRespHeader().getRespMessage()));
                        }
                    } catch (Exception e) {
                        Toaster.showShort(RouteActivity.this, "请求失败");
                    }
                } else {
                    Toaster.showShort(RouteActivity.this, "请求失败");
                }
            }

            @Override
            public void getDataFailure() {
                Toaster.showShort(RouteActivity.this, "请求失败");
            }

        }).start();
    }

    //以下为短时间轨迹请求计时器处理；
    class MarkLnglatTimerCount extends CountDownTimer {
        public MarkLnglatTimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.i("lzzzz", "MarkLnglatTimerCount finish");
            // No location fix yet: nothing to upload until the next countdown.
            if (startPoint == null) {
                this.start();
                return;
            }

            // Sends the latest fix with the session id, using the DataHandler form without a
            // context; the reply is only logged.
            requestUpLatLon = new RequestUpLatLon();
            RequestHeader requestHeader = new RequestHeader();
            HttpUtils.addHeader(requestHeader);
            requestUpLatLon.setReqHeader(requestHeader);
            requestUpLatLon.setSessionId(SettingsManager.sid());
            requestUpLatLon.setLatitude(String.valueOf(startPoint.getLatitude()));
            requestUpLatLon.setLongitude(String.valueOf(startPoint.getLongitude()));

            new DataHandler(requestUpLatLon, Urls.UPDATA_MARK_LATLON, new DataHandler.DataListener() {
                @Override
                public void getDataStart() {
                }

                @Override
                public void getDataSuccess(String result) {
                    Log.i("lzzzz", result);
                }

                @Override
                public void getDataFailure() {
                }
            }).start();
            // Restarted whether or not the upload succeeds, because the request runs on its own.
            this.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

    }

    //以下只有重写方法;

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Location is switched on here and off in onPause, so fixes only arrive while the activity
        // is in the foreground.
        initLocation(); //初始化定位
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate(); //停止定位
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState); //保存地图当前的状态
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Cancelling keeps onFinish from re-arming the timer after the activity is gone.
        markLnglatTimerCount.cancel();
    }

    //以下为定位相关方法

    //定位资源激活
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this once my-location is enabled. A client is created only when none
        // exists, in high-accuracy mode. Its fixes go to onLocationChanged, which passes them on
        // to mListener to move the map's location dot.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    //关闭定位
    @Override
    public void deactivate() {
        // Clears mListener and destroys the client; setting it to null lets the next activate
        // build a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

}
