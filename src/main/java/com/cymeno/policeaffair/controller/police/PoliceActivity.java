/*
 * Shows a map of two kinds of places, Jws drawn as red markers and Pcs as blue, with a keyword
 * search and a dropdown filter above the map. Data comes from PoliceViewModel in two ways: the
 * lists of names and objects it already holds, and requests registered with addFutureToMap whose
 * results arrive later in refreshData under the same field name. Every route, whether a search, a
 * suggestion, a dropdown row or a loaded result, ends in addMarkersToMap, which replaces the
 * markers kept in markerList. mCurrentPosition holds the chosen tab and decides which pair of
 * lists the search, the suggestions and the dropdown use. Tapping a marker builds its info window
 * from the object stored on the marker, and phone rows there open an action sheet that dials.
 */
package com.cymeno.policeaffair.controller.police;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lorvinix.framework.util.LogUtil;
import com.cymeno.policeaffair.R;
import com.cymeno.policeaffair.base.AmapLocation;
import com.cymeno.policeaffair.base.BaseFragmentActivity;
import com.cymeno.policeaffair.base.CommonConst;
import com.cymeno.policeaffair.base.PoliceAffairApplication;
import com.cymeno.policeaffair.base.UserCenter;
import com.cymeno.policeaffair.controller.viewmodel.PoliceViewModel;
import com.cymeno.policeaffair.service.models.Jws;
import com.cymeno.policeaffair.service.models.Pcs;
import com.cymeno.policeaffair.service.models.Sqmj;
import com.cymeno.policeaffair.util.AppUtil;
import com.cymeno.policeaffair.util.UiUtil;
import com.cymeno.policeaffair.util.VerifyUtils;

import common.widget.ClearEditText;
import common.widget.IOSActionSheet;
import common.widget.ListViewMaxHeight;
import common.widget.NoScrollListView;
import common.widget.TopTitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


/**
 * Map screen that is also the map's location source and its info window adapter, so the map calls
 * back into this activity for positions, marker taps and info window views.
 */
public class PoliceActivity extends BaseFragmentActivity implements LocationSource, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.InfoWindowAdapter {
    /**
     * Tab ids stored in mCurrentPosition. The value 0 means no tab has been chosen yet.
     */
    private static final int TAB_JWS = 1;
    private static final int TAB_PCS = 2;
    /**
     * Zoom level used for the first camera position and again when the device location arrives.
     */
    private static final int MAP_ZOOM = 11;
    private static final int MAP_ZOOM_CENTER = 13;
    private int mCurrentPosition = 0;
    private MapView mapView;
    private RadioButton homeRb;
    private RadioButton jwsRb;
    private RadioButton pcsRb;
    private TopTitleBar topTitleBar;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * First camera center, used before any device location is known.
     */
    private LatLng rootPoint;
    private LatLng locationPoint;
    private View rootView;
    private LocationSource.OnLocationChangedListener mListener;
    private LinearLayout searchLl;
    private PopupWindow popupWindow;
    /**
     * Markers now on the map. clearMarker empties it before each redraw, so it only ever holds the
     * latest set.
     */
    private ArrayList<Marker> markerList = new ArrayList<>();
    private PoliceViewModel viewModel;
    private ClearEditText keywordEt;
    private ListViewMaxHeight quickSearchLv;
    private TextView searchTv;
    /**
     * Suggestion list under the search box. Its backing list is swapped by the text watcher and by
     * refreshData.
     */
    private QuickSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData reads viewModel, so alreadyBindBaseViewModel must already have set it by the
        // time super.onCreate returns.
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_police, null);
        setContentView(rootView);
        setSwipeBackEnable(false);
        // initData runs before initView because initView hands the suggestion adapter built in
        // initData to the list view. initView must also run before initMap, since the map
        // listeners refer to views.
        initData();
        initView();
        initMap(savedInstanceState);
        // Starts the request for all Jws. The markers appear later, when refreshData gets
        // "allJwsList".
        loadAllJwsData();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // Casts the shared base view model once, so the rest of the activity can use the
        // police-specific lists and requests.
        viewModel = (PoliceViewModel) baseViewModel;
    }

    private void initData() {
        rootPoint = new LatLng(31.375602, 121.2653);
        // The Pcs list is cached on the application. If it is missing, the dictionary request is
        // started. If it is present, it is copied into the view model and setPcsmcList fills the
        // matching name list for the suggestions.
        if (PoliceAffairApplication.getInstance().pcsList == null) {
            loadData();
        } else {
            viewModel.pcsList = (ArrayList<Pcs>) PoliceAffairApplication.getInstance().pcsList;
            viewModel.setPcsmcList();
        }
        // The adapter starts on the Jws name list, the same list the Jws tab filters.
        adapter = new QuickSearchAdapter(this, viewModel.jwsmcList);
    }

    private void loadData() {
        String filedName = "dataDics";
        // futureIsExist keeps a second request under the same field name from starting while one
        // is already registered.
        if (!futureIsExist(filedName)) {
            showProgress();
            addFutureToMap(filedName, viewModel.dicList());
        }
    }

    private void loadAllJwsData() {
        String fieldName = "allJwsList";
        if (!futureIsExist(fieldName)) {
            showProgress();
            addFutureToMap(fieldName, viewModel.getAllJwsList());
        }
    }

    private void initView() {
        topTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        topTitleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back action finishes with RESULT_OK, the same as the system back
                // key.
                setResult(RESULT_OK);
                finish();
            }
        });

        popupWindow = new PopupWindow(this);
        searchLl = (LinearLayout) findViewById(R.id.ll_search);
        keywordEt = (ClearEditText) findViewById(R.id.et_keyword);
        keywordEt.addTextChangedListener(watcher);
        quickSearchLv = (ListViewMaxHeight) findViewById(R.id.lv_quick_search);
        quickSearchLv.setAdapter(adapter);
        quickSearchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped suggestion is looked up by name. indexOf finds its position in the
                // name list, and the object at that position is taken from the parallel object
                // list. This depends on jwsmcList and allJwsList being in the same order. If two
                // entries share a name, the first one is always picked.
                if (mCurrentPosition == TAB_JWS) {
                    final String selectItem = (String) adapter.getItem(position);
                    keywordEt.setText(selectItem);
                    quickSearchLv.setVisibility(View.GONE);
                    // The suggestion list is hidden and the keyboard closed before drawing, so the
                    // single chosen marker is not covered.
                    UiUtil.closeInput(PoliceActivity.this);
                    int index = viewModel.jwsmcList.indexOf(selectItem);
                    final Jws jws = viewModel.allJwsList.get(index);
                    // Wraps the one object in a list so the shared marker routine can draw it and
                    // pan to it.
                    addMarkersToMap(new ArrayList<Jws>(){{add(jws);}},true);
                } else if (mCurrentPosition == TAB_PCS) {
                    final String selectItem = (String) adapter.getItem(position);
                    keywordEt.setText(selectItem);
                    quickSearchLv.setVisibility(View.GONE);
                    UiUtil.closeInput(PoliceActivity.this);
                    // Same lookup as the Jws case, by matching position in pcsmcList and pcsList.
                    int index = viewModel.pcsmcList.indexOf(selectItem);
                    final Pcs pcs = viewModel.pcsList.get(index);
                    addMarkersToMap(new ArrayList<Pcs>(){{add(pcs);}},true);
                }
            }
        });

        searchTv = (TextView) findViewById(R.id.tv_search);
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickSearchLv.setVisibility(View.GONE);
                UiUtil.closeInput(PoliceActivity.this);
                // An empty keyword does nothing, so the markers already on the map stay.
                if (!TextUtils.isEmpty(keywordEt.getText().toString())) {
                    final String keyword = keywordEt.getText().toString();
                    // Keeps every Jws whose name contains the keyword as a case-sensitive
                    // substring. For example, a keyword of "东" keeps each name that has that
                    // character anywhere in it. Nothing is searched while allJwsList is still
                    // null.
                    if (mCurrentPosition == TAB_JWS && viewModel.allJwsList != null) {
                        ArrayList<Jws> jwsList = new ArrayList<>();
                        // The filter runs on the UI thread, so the progress dialog is shown and
                        // dismissed in the same call.
                        showProgress();
                        for (Jws jws : viewModel.allJwsList) {
                            if (jws.mc.contains(keyword)) {
                                jwsList.add(jws);
                            }
                        }
                        addMarkersToMap(jwsList,true);
                        dismissProgress();
                    } else if (mCurrentPosition == TAB_PCS && viewModel.pcsList != null) {
                        ArrayList<Pcs> pcsList = new ArrayList<>();
                        showProgress();
                        for (Pcs pcs : viewModel.pcsList) {
                            if (pcs.pcsmc.contains(keyword)) {
                                pcsList.add(pcs);
                            }
                        }
                        // If nothing matches, addMarkersToMap still clears the old markers, so the
                        // map is left empty and the camera does not move.
                        addMarkersToMap(pcsList,true);
                        dismissProgress();
                    }
                }
            }
        });

        RadioGroup group = (RadioGroup) findViewById(R.id.main_tab_group);
        homeRb = (RadioButton) findViewById(R.id.radio_home);
        homeRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home tab finishes with result code CommonConst.HOME, while back and the
                // title bar finish with RESULT_OK, so the caller can tell the two apart.
                homeRb.setChecked(true);
                // Each radio button sets all three checked states by hand rather than leaving that
                // to the RadioGroup.
                jwsRb.setChecked(false);
                pcsRb.setChecked(false);
                setResult(CommonConst.HOME);
                finish();
            }
        });

        jwsRb = (RadioButton) findViewById(R.id.radio_jws);
        jwsRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeRb.setChecked(false);
                jwsRb.setChecked(true);
                pcsRb.setChecked(false);
                // Switches to the Jws tab. From the second tab choice onward this also opens the
                // Pcs dropdown under this button.
                switchTab(TAB_JWS);
            }
        });

        pcsRb = (RadioButton) findViewById(R.id.radio_pcs);
        pcsRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeRb.setChecked(false);
                jwsRb.setChecked(false);
                pcsRb.setChecked(true);
                switchTab(TAB_PCS);
            }
        });

        // Selects the Jws tab on start. mCurrentPosition is still 0 here, so no popup opens.
        switchTab(TAB_JWS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must receive the activity's lifecycle calls to draw, pause, save its state and
        // free its resources.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The system back key finishes with RESULT_OK, the same as the title bar.
        setResult(RESULT_OK);
        finish();
    }

    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.mapview);
        // MapView.onCreate has to run with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        // The null check means the map is only fetched and set up once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setAmapConfig();
        }
    }

    private void setAmapConfig() {
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        // The location source must be set before my-location is enabled, because enabling it makes
        // the map call activate on this class.
        aMap.setLocationSource(this);
        mUiSettings.setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // Places the camera at rootPoint with MAP_ZOOM until a device location arrives.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(rootPoint, MAP_ZOOM));

        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        // This class supplies the info window view through getInfoWindow.
        aMap.setInfoWindowAdapter(this);

        aMap.setOnMapClickListener(this);
    }


    private void initLocation() {
        AmapLocation location = AmapLocation.sharedInstance();
        location.startLocation(getApplicationContext(), new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Stops location on the first callback, so each activate gets a single fix.
                location.stopLocation();
                if (mListener != null) {
                    // Hands the fix to the map's listener so the map can draw the my-location
                    // marker. This happens even when the fix carries an error code.
                    mListener.onLocationChanged(aMapLocation);
                }
                if (aMapLocation != null) {
                    // An error code of 0 means the fix succeeded. Only then does the camera move
                    // to the device position, at MAP_ZOOM.
                    if (aMapLocation.getErrorCode() == 0) {
                        aMapLocation.getLocationType();
                        aMapLocation.getLatitude();
                        aMapLocation.getLongitude();
                        aMapLocation.getAccuracy();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(aMapLocation.getTime());
                        df.format(date);
                        aMapLocation.getAddress();
                        aMapLocation.getCountry();
                        aMapLocation.getProvince();
                        aMapLocation.getCity();
                        aMapLocation.getDistrict();
                        aMapLocation.getStreet();
                        aMapLocation.getStreetNum();
                        aMapLocation.getCityCode();
                        aMapLocation.getAdCode();

                        LogUtil.d("AmapLocation", "latitude:" + aMapLocation.getLatitude() + ",longitude:" + aMapLocation.getLongitude());
                        locationPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationPoint,MAP_ZOOM));
                    } else {
                        // Failed fixes are only logged, so the camera stays where it was.
                        LogUtil.e("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box hides the suggestion list. Any other text shows it, filtered to the
            // names that contain the text.
            if (TextUtils.isEmpty(s.toString())) {
                quickSearchLv.setVisibility(View.GONE);
            } else {
                quickSearchLv.setVisibility(View.VISIBLE);
                ArrayList<String> data = new ArrayList<String>();
                ArrayList<String> srcData = viewModel.jwsmcList;
                // The source list follows the current tab: Jws names by default, Pcs names on the
                // Pcs tab.
                if(mCurrentPosition == TAB_PCS){
                    srcData = viewModel.pcsmcList;
                }
                for (String str : srcData) {
                    if (str.contains(s.toString()))
                        data.add(str);
                }
                // setData swaps in the new filtered list and redraws the suggestion list.
                adapter.setData(data);
            }
        }
    };

    private void switchTab(int pos) {
        // mCurrentPosition is 0 only before the first tab is chosen, so the initial
        // switchTab(TAB_JWS) opens no popup. Tapping the current tab again reopens the popup
        // but keeps the keyword.
        if (mCurrentPosition != 0) {
            showPopupList(pos);
        }
        // Changing tabs clears the keyword. The watcher then sees empty text and hides the
        // suggestions. After that the new tab is stored.
        if (mCurrentPosition != pos) {
            keywordEt.setText("");
            mCurrentPosition = pos;
            if (mCurrentPosition == TAB_PCS) {
            } else if (mCurrentPosition == TAB_JWS) {
            }
        }
    }

    private void showPopupList(int pos) {
        // The dropdown opens only after pcsList has loaded. Before that, tapping a tab only
        // switches tabs.
        if (viewModel.pcsList != null) {
            View contentView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_listview, null);
            // The popup object is reused, but its content view and listener are rebuilt each time
            // it opens.
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A focusable popup with a background and outside touch allowed is dismissed by a tap
            // outside it or by back.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);

            ListView popLv = (ListView) contentView.findViewById(R.id.lv_pop);
            ViewGroup.LayoutParams params = popLv.getLayoutParams();
            // The list is a third of the screen wide and half of it high. For example, on a 1080
            // by 1920 screen that is 360 by 960 pixels.
            params.width = UiUtil.getScreenWidth(this) / 3;
            params.height = UiUtil.getScreenHeight(this) / 2;
            popLv.setLayoutParams(params);
            PopAdapter adapter = new PopAdapter(this, viewModel.pcsList);
            popLv.setAdapter(adapter);
            popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 is the "全部" entry, so Pcs rows are shifted by one. On the Jws tab, row
                    // 0 asks for Jws with a null code, and any other row passes that Pcs's pcsbm.
                    // The result is drawn when refreshData gets "jwsList".
                    if (mCurrentPosition == TAB_JWS) {
                        String pcsdm = null;
                        if (position != 0) {
                            Pcs pcs = viewModel.pcsList.get(position - 1);
                            pcsdm = pcs.pcsbm;
                        }
                        String fieldName = "jwsList";
                        // Does nothing if a "jwsList" request is still registered, though the
                        // popup still closes.
                        if (!futureIsExist(fieldName)) {
                            showProgress();
                            addFutureToMap(fieldName, viewModel.getJwsList(pcsdm));
                        }
                    } else {
                        ArrayList<Pcs> pcs = new ArrayList<>();
                        // On the Pcs tab, row 0 draws every Pcs and any other row draws only the
                        // chosen one. No request is made, since pcsList is already in memory.
                        if (position == 0) {
                            pcs = viewModel.pcsList;
                        } else {
                            pcs.add(viewModel.pcsList.get(position - 1));
                        }
                        addMarkersToMap(pcs, true);
                    }
                    popupWindow.dismiss();
                }
            });

            View view = jwsRb;
            if (pos == TAB_PCS) {
                view = pcsRb;
            }
            // The popup opens under the tab button that was tapped, 5 pixels below it.
            popupWindow.showAsDropDown(view, 0, 5);
        }
    }

    /**
     * Accepts a raw list of Jws and Pcs objects. Any other element type is skipped.
     */
    private void addMarkersToMap(List objects, boolean moveToCenter) {
        // Removes the previous markers first, so each call replaces what is shown rather than
        // adding to it.
        clearMarker();
        for (Object obj : objects) {
            MarkerOptions markerOption = new MarkerOptions();
            if (obj instanceof Jws) {
                markerOption.icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_RED));
                // y is passed as latitude and x as longitude. An object with either one empty is
                // skipped and gets no marker.
                if (!TextUtils.isEmpty(((Jws) obj).y) && !TextUtils.isEmpty(((Jws) obj).x)) {
                    markerOption.position(new LatLng(Double.parseDouble(((Jws) obj).y), Double.parseDouble(((Jws) obj).x)));
                } else {
                    continue;
                }
            } else if (obj instanceof Pcs) {
                markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                if (!TextUtils.isEmpty(((Pcs) obj).y) && !TextUtils.isEmpty(((Pcs) obj).x)) {
                    markerOption.position(new LatLng(Double.parseDouble(((Pcs) obj).y), Double.parseDouble(((Pcs) obj).x)));
                } else {
                    continue;
                }
            } else {
                continue;
            }
            markerOption.title("title");
            Marker marker = aMap.addMarker(markerOption);
            // Stores the model on the marker. getInfoWindow and the render methods read it back
            // from there to fill the window.
            marker.setObject(obj);
            markerList.add(marker);
        }
        // Pans over 500 ms to the last marker that was added, keeping the current zoom. If every
        // object was skipped, the list is empty and the camera stays.
        if (!markerList.isEmpty()&&moveToCenter) {
            final Marker lastMarker = markerList.get(markerList.size() - 1);
            aMap.animateCamera(CameraUpdateFactory.changeLatLng(lastMarker.getPosition()), 500, null);
        }
    }

    private void clearMarker() {
        // Takes each marker off the map before emptying the list, so no marker stays drawn without
        // a reference.
        for (Marker marker : markerList) {
            marker.remove();
        }
        markerList.clear();
    }


    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map calls this once my-location is enabled. The listener is kept so initLocation can
        // pass fixes back to the map.
        mListener = onLocationChangedListener;
        initLocation();
    }

    @Override
    public void deactivate() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default handling in place, which opens the info window
        // built by getInfoWindow.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = null;
        // Opening a window also pans the camera to its marker.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()), 500, null);
        Object obj = marker.getObject();
        // The layout is picked by the stored object's type. Any other type returns null.
        if (obj instanceof Jws) {
            infoWindow = getLayoutInflater().inflate(R.layout.info_window_jws, null);
            renderJws(marker, infoWindow);
        } else if (obj instanceof Pcs) {
            infoWindow = getLayoutInflater().inflate(R.layout.info_window_pcs, null);
            renderPcs(marker, infoWindow);
        }
        return infoWindow;
    }

    private void renderJws(final Marker marker, View view) {
        TextView jwsmc = (TextView) view.findViewById(R.id.tv_jwsmc);
        TextView pcsmc = (TextView) view.findViewById(R.id.tv_pcsmc);
        TextView dz = (TextView) view.findViewById(R.id.tv_dz);
        NoScrollListView sqmjLv = (NoScrollListView) view.findViewById(R.id.lv_sqmj);
        LinearLayout sqmjLl = (LinearLayout) view.findViewById(R.id.ll_sqmj);
        Button gb = (Button) view.findViewById(R.id.btn_gb);

        final Jws jws = (Jws) marker.getObject();

        jwsmc.setText(jws.mc);
        // Builds the text as the fixed label, then the pcsmc value, then "派出所".
        pcsmc.setText("所属派出所：" + jws.pcsmc + "派出所");
        dz.setText("警务室地址：" + jws.dz);
        // Adds one row per Sqmj attached to this Jws to the linear layout.
        for (final Sqmj sqmj : jws.sqmjList) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.item_sqmj, null);
            ((TextView) contentView.findViewById(R.id.tv_name)).setText(sqmj.xm);
            ((TextView) contentView.findViewById(R.id.tv_status)).setText(sqmj.ztmc);
            // The label "联系电话：" is 5 characters, so the spans from index 5 to the end color and
            // underline only the number.
            String mjdh = "联系电话：" + sqmj.mjdh;
            SpannableStringBuilder builder = new SpannableStringBuilder(mjdh);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
            builder.setSpan(blueSpan, 5, mjdh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new UnderlineSpan(), 5, mjdh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) contentView.findViewById(R.id.tv_phone)).setText(builder);

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only numbers that VerifyUtils reports as "correct" open the action sheet. A
                    // tap on any other number does nothing.
                    if (VerifyUtils.checkPhoneNum(sqmj.mjdh).equals("correct")) {
                        IOSActionSheet actionSheet = new IOSActionSheet(PoliceActivity.this, null, "取消", null, new ArrayList<String>() {
                            {
                                add("拨打电话：" + sqmj.mjdh);
                            }
                        });
                        actionSheet.setMenuListener(new IOSActionSheet.MenuListener() {
                            @Override
                            public void onItemSelected(int position, Object item) {
                                // The sheet has a single entry, so position 0 is the only one that
                                // dials. Cancel does nothing.
                                switch (position) {
                                    case 0:
                                        AppUtil.dial(PoliceActivity.this, sqmj.mjdh);
                                        break;
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        actionSheet.show();
                    }
                }
            });
            sqmjLl.addView(contentView);
        }

        gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button hides this marker's info window.
                marker.hideInfoWindow();
            }
        });
    }

    private void renderPcs(final Marker marker, View view) {
        TextView pcsmc = (TextView) view.findViewById(R.id.tv_pcsmc);
        TextView dz = (TextView) view.findViewById(R.id.tv_dz);
        TextView lxdh = (TextView) view.findViewById(R.id.tv_lxdh);
        Button gb = (Button) view.findViewById(R.id.btn_gb);

        final Pcs pcs = (Pcs) marker.getObject();
        pcsmc.setText(pcs.pcsmc + "派出所");
        dz.setText("地址：" + pcs.dz);
        // The phone row is filled and made tappable only when lxdh is non-empty. Otherwise the
        // view keeps its layout text.
        if (!TextUtils.isEmpty(pcs.lxdh)) {
            String dh = "联系电话：" + pcs.lxdh;
            SpannableStringBuilder builder = new SpannableStringBuilder(dh);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
            // Same 5-character label offset as in renderJws, so only the number is blue and
            // underlined.
            builder.setSpan(blueSpan, 5, dh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new UnderlineSpan(), 5, dh.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lxdh.setText(builder);

            lxdh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As for Sqmj rows, a number that does not pass VerifyUtils makes the tap do
                    // nothing.
                    if (VerifyUtils.checkPhoneNum(pcs.lxdh).equals("correct")) {
                        IOSActionSheet actionSheet = new IOSActionSheet(PoliceActivity.this, null, "取消", null, new ArrayList<String>() {
                            {
                                add("拨打电话：" + pcs.lxdh);
                            }
                        });
                        actionSheet.setMenuListener(new IOSActionSheet.MenuListener() {
                            @Override
                            public void onItemSelected(int position, Object item) {
                                switch (position) {
                                    case 0:
                                        AppUtil.dial(PoliceActivity.this, pcs.lxdh);
                                        break;
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        actionSheet.show();
                    }
                }
            });
        }

        gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.hideInfoWindow();
            }
        });
    }

    @Override
    public void refreshData(String fieldName) {
        // Called when a registered request finishes. The progress dialog is dismissed for every
        // field name, including "dataDics", which draws nothing here.
        super.refreshData(fieldName);
        dismissProgress();
        if (fieldName.equals("jwsList")) {
            // Result of a dropdown choice on the Jws tab. The markers are redrawn and the camera
            // pans to them.
            addMarkersToMap(viewModel.jwsList, true);
        } else if (fieldName.equals("allJwsList")) {
            boolean moveToCenter = false;
            // The first load pans to the markers only for a logged-in user whose type is 1. For
            // anyone else the camera stays on rootPoint or the device location.
            if(UserCenter.instance().isLogin()&&UserCenter.instance().getUser().getUserType()==1){
                moveToCenter = true;
            }
            addMarkersToMap(viewModel.displayJwsList,moveToCenter);
            // The suggestions switch to the display name list so they match the markers just
            // drawn.
            adapter.setData(viewModel.displayJwsmcList);
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        super.alertMessage(fieldName, errorCode, errorMsg);
        // On failure only the progress dialog is dismissed. The markers already on the map stay.
        dismissProgress();
    }

    /**
     * Dropdown adapter. Its first row is "全部", followed by one row per Pcs.
     */
    class PopAdapter extends BaseAdapter {
        private List<Pcs> itemList;
        private LayoutInflater mInflater;

        public PopAdapter(Context context, List<Pcs> itemList) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.itemList = itemList;
        }

        @Override
        public int getCount() {
            // One more than the list size, to make room for the "全部" row. For example, 5 Pcs give
            // 6 rows.
            return itemList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Row 0 has no object and returns null. Row n returns the Pcs at index n minus 1.
            return position == 0 ? null : itemList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                // Views are inflated only when none is recycled. The holder saves repeated
                // findViewById calls for recycled rows.
                convertView = mInflater.inflate(R.layout.action_item, null);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (position == 0) {
                holder.title.setText("全部");
            } else {
                Pcs pcs = itemList.get(position - 1);
                holder.title.setText(pcs.pcsmc);
            }
            return convertView;
        }

        class Holder {
            TextView title;
            ImageView icon;
        }
    }

    /**
     * Suggestion adapter over a list of names. The list it holds is whichever one was handed to it
     * most recently.
     */
    class QuickSearchAdapter extends BaseAdapter {
        private List<String> itemList;
        private LayoutInflater mInflater;

        public QuickSearchAdapter(Context context, List<String> itemList) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.itemList = itemList;
        }

        public void setData(List<String> itemList) {
            // Keeps the given list rather than a copy and tells the ListView to redraw.
            this.itemList = itemList;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.action_item, null);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Each row shows the name string. The icon view is looked up but never set here.
            holder.title.setText(itemList.get(position));
            return convertView;
        }

        class Holder {
            TextView title;
            ImageView icon;
        }
    }
}
