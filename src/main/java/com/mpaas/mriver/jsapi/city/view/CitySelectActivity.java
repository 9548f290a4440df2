/*
 * Shows a searchable city picker and reports the chosen city to ChooseCityProcessor under the
 * serviceId from the launching intent. onCreate reads intent flags and optional city and hot-city
 * JSON, loads the mr_cities.json asset, then buildAdapter groups cities by letter and wires the
 * adapter and the letter index. Typing filters through CityFilter and swaps the adapter data;
 * clearing the query restores the full lists. The located city is one shared City object filled by
 * a one-shot AMap location request or by a local broadcast, then redrawn with
 * notifyDataSetChanged. A successful fix may be rebroadcast locally, and back press reports
 * failure.
 */
package com.mpaas.mriver.jsapi.city.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.antui.basic.AUSearchInputBox;
import com.alipay.mobile.framework.app.ui.BaseFragmentActivity;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.city.ChooseCityProcessor;
import com.mpaas.mriver.jsapi.city.ChooseCityResponseModel;
import com.mpaas.mriver.jsapi.city.util.CityFilter;
import com.mpaas.mriver.jsapi.city.util.CityMultiPinyinStore;
import com.mpaas.mriver.jsapi.util.MRResStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CitySelectActivity extends BaseFragmentActivity implements TextWatcher {
    /**
     * Extras read on this action are locatedCityId, locatedCityName and locatedCityAdCode.
     */
    public static final String ACTION_SET_LOCATED_CITY = "com.mpaas.internal.setLocatedCity";

    private String serviceId;
    private CityDataAdapter adapter;
    private BladeView bladeView;
    private View noResultView;
    private ListView cityListView;
    private AUSearchInputBox searchBar;
    private AMapLocationClient locationClient;
    /**
     * The adapter is given this same instance, so the receiver, the location callback and the tap
     * handler change it in place and then refresh the adapter.
     */
    private City locatedCity = new City();
    /**
     * Only these keys, in this order, become lettered sections; other keys in the asset or intent
     * data are ignored.
     */
    private String[] sectionLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private String searchHint;
    /**
     * The full, unfiltered data is kept here so clearing the search can restore it.
     */
    private Map<String, List<City>> citiesBySection;
    private List<String> sectionKeys;
    private List<City> hotCities;
    private CityMultiPinyinStore pinyinStore = new CityMultiPinyinStore();
    private boolean showHotCities = true;
    private boolean showLocatedCity = true;
    /**
     * When false, a successful location fix is not rebroadcast.
     */
    private boolean setLocatedCity = false;
    private BroadcastReceiver locatedCityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RVLogger.d("CitySelectActivity", "received setLocatedCity event");
            if (ACTION_SET_LOCATED_CITY.equals(intent.getAction())) {
                String id = intent.getStringExtra("locatedCityId");
                // An event without an id is ignored. The name is taken as sent, while the adcode
                // is only replaced when non-empty, so an earlier adcode survives.
                if (id != null) {
                    getLocatedCity().name = intent.getStringExtra("locatedCityName");
                    String adcode = intent.getStringExtra("locatedCityAdCode");
                    if (!TextUtils.isEmpty(adcode)) {
                        getLocatedCity().adcode = adcode;
                    }
                    getAdapter().notifyDataSetChanged();
                } else {
                    RVLogger.d("CitySelectActivity", "invalid locatedCityId " + id);
                }
            }
        }
    };

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mr_activity_city_select);
        cityListView = (ListView) findViewById(R.id.list);
        searchBar = (AUSearchInputBox) findViewById(R.id.search_bar);
        noResultView = findViewById(R.id.search_no_result);

        // Placeholder shown until the location request replies.
        locatedCity.name = getString(R.string.mr_locate_in_progress);
        searchHint = getString(R.string.city_search_box_hint);

        // this calculation is used only to determine the size of hot city cells
        cityListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Acts only when the list width changes, since cellWidth holds the last
                        // width seen.
                        int width = getListView().getWidth();
                        if (width != getCellWidth()) {
                            setCellWidth(width);
                            int padding = 6 * DimensionUtil.dip2px(getApplicationContext(), 6);
                            // Example: if dip2px gives 6 for 2 px-per-dp as 12, padding is 72 and
                            // 16 dp is 32, so a 1080 px list gives (1080 - 104) / 3 = 325 px per
                            // cell.
                            width = (width - (padding + DimensionUtil.dip2px(getApplicationContext(), 16))) / 3;
                            if (getAdapter() != null) {
                                getAdapter().setHotCityCellWidth(width);
                                // Setting the adapter again makes the list rebuild its rows, so
                                // the grid rows pick up the new cell width.
                                getListView().setAdapter(getAdapter());
                            }
                        }
                    }
                });

        // Runs before buildAdapter, so the adapter and the letter index are not yet created at
        // this point.
        initSearchBox();

        // register to receive notification about change in located city
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SET_LOCATED_CITY);
        LocalBroadcastManager.getInstance(this).registerReceiver(locatedCityReceiver, intentFilter);

        Intent intent = getIntent();

        readIntentFlags(intent);
        serviceId = intent.getStringExtra("serviceId");

        // Hot cities from the intent take precedence over the asset's hot key.
        JSONArray hotCities = parseHotCities(intent);

        // optional city list from the intent, grouped by the first letter of the pinyin
        Map<String, List<City>> cities = parseCities(intent);

        // read cities file
        String data = readCitiesJson();
        // When the asset cannot be read, buildAdapter never runs and adapter and bladeView stay
        // null.
        if (!TextUtils.isEmpty(data)) {
            // create JSON object (from map of Strings mapped to JSONArray(s)) from input string
            JSONObject citiesByAlphabet = JSON.parseObject(data);

            if (hotCities == null && citiesByAlphabet.containsKey("hot")) {
                hotCities = citiesByAlphabet.getJSONArray("hot");
            }
            buildAdapter(citiesByAlphabet, hotCities, cities);
        }

        if (showLocatedCity) {
            startLocation();
        }
    }

    public void onDestroy() {
        // Stopping and destroying the client ends any pending location request; the receiver
        // registered in onCreate is removed here as well.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locatedCityReceiver);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Leaving without a choice still sends a response, marked unsuccessful, for this serviceId.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ChooseCityResponseModel response = new ChooseCityResponseModel(serviceId);
        response.success = false;
        ChooseCityProcessor.getInstance().handleResponse(response);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String query = s.toString().trim();
        // An empty or all-whitespace query restores the full list and index.
        if (query.length() == 0) {
            cityListView.setSelection(0);
            cityListView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
            refreshAdapter();
        } else {
            ArrayList<String> categories = new ArrayList<String>();
            // categories starts empty and is filled by CityFilter with the matched section keys.
            Map<String, List<City>> tmpMap = CityFilter.getMatchedCityList(pinyinStore, query, categories,
                    sectionKeys, citiesBySection);
            if (tmpMap == null || tmpMap.isEmpty()) {
                noResultView.setVisibility(View.VISIBLE);
                cityListView.setVisibility(View.GONE);
            } else {
                cityListView.setVisibility(View.VISIBLE);
                cityListView.requestFocusFromTouch();
                cityListView.setSelection(0);
                noResultView.setVisibility(View.GONE);
                // Null located and hot values show only matched sections, and categories alone
                // sizes the adapter's section array.
                adapter.setData(null, null, categories, tmpMap);
                String[] catArray = new String[categories.size()];
                bladeView.setLetters(categories.toArray(catArray));
                bladeView.requestLayout();
                // Focus goes back to the search field after the list took it, so typing continues
                // there.
                searchBar.getSearchEditView().requestFocus();
            }
        }
    }

    public void afterTextChanged(Editable s) { }

    /** Return JSONArray parsed from the intent extra "hotCities". For
     *  exception while parsing, return null */
    private static JSONArray parseHotCities(Intent intent) {
        // Returns null when the extra is missing or fails to parse.
        JSONArray arr = null;
        String s = intent.getStringExtra("hotCities");
        if (s == null) {
            return null;
        }
        try {
            arr = JSON.parseArray(s);
        } catch (Exception e) {
            RVLogger.w("CitySelectActivity", "Error parsing hotCities from Intent");
        }
        return arr;
    }

    private void readIntentFlags(Intent intent) {
        if (intent == null) {
            return;
        }
        // Defaults show both the hot and located entries and do not rebroadcast a fix.
        showHotCities = intent.getBooleanExtra("showHotCities", true);
        showLocatedCity = intent.getBooleanExtra("showLocatedCity", true);
        setLocatedCity = intent.getBooleanExtra("setLocatedCity", false);
    }

    private void initSearchBox() {
        // The activity itself receives the text change callbacks.
        searchBar.getSearchEditView().addTextChangedListener(this);
        searchBar.getSearchEditView().setHint(searchHint);
        searchBar.setVisibility(View.VISIBLE);
        if (searchBar != null) {
            searchBar.getSearchEditView().requestFocus();
        }
    }

    private void refreshAdapter() {
        // The located city is passed only when the flag allows it, matching buildAdapter.
        adapter.setData(showLocatedCity?locatedCity:null, hotCities, sectionKeys, citiesBySection);
        String[] sections = new String[sectionKeys.size()];
        bladeView.setLetters(sectionKeys.toArray(sections));
        bladeView.requestLayout();
    }

    /**
     * Returns the asset text, or null when opening or reading it throws.
     */
    private String readCitiesJson() {
        String data = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = getAssets().open("mr_cities.json");
            byte[] bb = new byte[8192];
            int readCount = 0;
            // Copies the asset in 8 KB chunks until read returns -1.
            while ((readCount = is.read(bb)) != -1) {
                os.write(bb, 0, readCount);
            }
            // Decodes with the platform default charset.
            data = os.toString();
        } catch (IOException e) {
            RVLogger.debug("CitySelectActivity", "exception in reading cities data");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                os.close();
            } catch (Exception ce) {
                RVLogger.debug("CitySelectActivity", "exception in closing streams");
            }
        }
        return data;
    }

    /**
     * Returns cities grouped by the upper-cased first letter of their pinyin, or null when the
     * extra is absent or fails to parse.
     */
    private Map<String, List<City>> parseCities(Intent intent) {
        Map<String, List<City>> citiesMap = null;
        String s = (intent != null ? intent.getStringExtra("cities") : null);
        if (s == null) {
            return null;
        }

        try {
            List<City> cities = JSON.parseArray(s, City.class);

            // Orders by pinyin ignoring case, with null pinyin first, so each section list is in
            // pinyin order before grouping.
            Collections.sort(cities, new Comparator<City>() {
                public int compare(City o1, City o2) {
                    String py1 = o1.pinyin;
                    String py2 = o2.pinyin;
                    if (py1 == null && py2 == null) {
                        return 0;
                    }
                    if (py1 == null) {
                        return -1;
                    }
                    if (py2 == null) {
                        return 1;
                    }

                    return py1.compareToIgnoreCase(py2);
                }
            });

            citiesMap = new HashMap<String, List<City>>();
            List<City> cityList;
            for (City city: cities) {
                // Cities without pinyin cannot be placed in a section and are dropped.
                if (city.pinyin == null || city.pinyin.isEmpty()) {
                    continue;
                }
                // Example: pinyin beijing goes to section B.
                String section = String.format("%c", city.pinyin.charAt(0)).toUpperCase();
                if (!citiesMap.containsKey(section)) {
                    cityList = new ArrayList<City>();
                    citiesMap.put(section, cityList);
                } else {
                    cityList = citiesMap.get(section);
                }
                cityList.add(city);

            }
        } catch (Exception e) {
            // A null result makes buildAdapter fall back to the asset lists.
            RVLogger.w("CitySelectActivity", "Error parsing cities");
            return null;
        }

        return citiesMap;
    }

    /**
     * Builds the section keys and lists, the hot list, the adapter, its tap handling and the
     * letter index, and stores the lists as the unfiltered data.
     */
    private void buildAdapter(JSONObject citiesByAlphabet,
                              JSONArray toptenCities,
                              Map<String, List<City>> cities) {
        List<City> tmpCityList;
        List<String> tmpSectionKeys = new ArrayList<String>();
        Map<String, List<City>> tmpCitiesBySection = new HashMap<String, List<City>>();
        for (String key: sectionLetters) {
            // When intent cities exist they replace the asset lists entirely; a letter present
            // only in the asset gets no section.
            if (cities != null) {
                if (cities.containsKey(key)) {
                    tmpCitiesBySection.put(key, cities.get(key));
                    tmpSectionKeys.add(key);
                }
            } else if (citiesByAlphabet.containsKey(key)) {
                tmpCityList = new ArrayList<City>();
                tmpCitiesBySection.put(key, tmpCityList);
                JSONArray cityArray = citiesByAlphabet.getJSONArray(key);
                for (int i = 0; i < cityArray.size(); i++) {
                    tmpCityList.add(cityArray.getObject(i, City.class));
                }
                tmpSectionKeys.add(key);
            }
        }

        List<City> tmpHotCities = null;
        // The hot entry is added only when allowed and non-empty, so an empty hot array hides it.
        if (showHotCities && toptenCities != null && toptenCities.size() > 0) {
            tmpHotCities = new ArrayList<City>();
            for (int i = 0; i < toptenCities.size(); i++) {
                tmpHotCities.add(toptenCities.getObject(i, City.class));
            }
            tmpSectionKeys.add(0, MRResStringUtils.getResString(R.string.mriverjsapi_popular));
        }
        if (showLocatedCity) {
            // Inserting at index 0 after the popular key gives the order current, popular, then
            // letters, which the adapter expects.
            tmpSectionKeys.add(0, MRResStringUtils.getResString(R.string.mriverjsapi_current));
        }

        this.hotCities = tmpHotCities;
        this.sectionKeys = tmpSectionKeys;
        this.citiesBySection = tmpCitiesBySection;
        adapter = new CityDataAdapter(this,
                showLocatedCity?getLocatedCity():null, tmpHotCities, tmpSectionKeys, tmpCitiesBySection);
        adapter.setOnCitySelectedListener(new CityDataAdapter.OnCitySelectedListener() {
            @Override
            public void onCitySelected(City city) {
                // The located entry is compared by identity. Tapping it before a fix supplied an
                // adcode retries location instead of returning a city.
                if (city == getLocatedCity() && getLocatedCity().adcode == null) {
                    getLocatedCity().name = getString(R.string.mr_locate_in_progress);
                    getAdapter().notifyDataSetChanged();
                    startLocation();
                } else {
                    // Sends the chosen city as a successful response and closes the picker.
                    ChooseCityResponseModel response = new ChooseCityResponseModel(getServiceId());
                    response.success = true;
                    response.city = city;

                    ChooseCityProcessor.getInstance().handleResponse(response);
                    finish();
                }
            }
        });
        String[] sections = new String[tmpSectionKeys.size()];
        setupBlade(tmpSectionKeys.toArray(sections));
    }

    private void setupBlade(String[] array) {
        // Each blade tap scrolls to the section's header; an unknown key scrolls to the top.
        bladeView = (BladeView) findViewById(R.id.blade);
        bladeView.setLetters(array);
        bladeView.setOnItemClickListener(new BladeView.OnItemClickListener() {
            public void onItemClick(String key) {
                int position = getAdapter().getPositionFromSection(key);
                getListView().setSelection(position);
            }
        });
    }

    private void startLocation() {
        // Requests one battery-saving fix with address details, which supply the adcode and city
        // name.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // Destroys any earlier client so only one request is pending.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(new AMapLocationListener() {
            public void onLocationChanged(AMapLocation aMapLocation) {
                // An error code of 0 marks a usable fix.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    getLocatedCity().adcode = aMapLocation.getAdCode();
                    getLocatedCity().name = aMapLocation.getCity();
                    getLocatedCity().latitude = aMapLocation.getLatitude();
                    getLocatedCity().longitude = aMapLocation.getLongitude();

                    // Rebroadcasts the fix when setLocatedCity allows.
                    selectCity(getLocatedCity());
                } else {
                    // On failure only the name changes, so the adcode stays as it was and a tap
                    // retries location.
                    getLocatedCity().name = getString(R.string.mr_location_failure);
                }

                // Redraws the located cell and stops the client after this one reply.
                getAdapter().notifyDataSetChanged();
                getLocationClient().stopLocation();
            }
        });
        locationClient.startLocation();
    }

    // fire the current location complete event
    private void broadcastLocated(City city) {
        if (!setLocatedCity) {
            RVLogger.d("CitySelectActivity", "Not firing located complete event");
            return;
        }
        // The id is the first 8 characters of a random UUID string.
        String id = UUID.randomUUID().toString().substring(0, 8);
        Intent intent = new Intent();
        intent.setAction("com.mpaas.internal.location.complete");
        intent.putExtra("id", id);
        intent.putExtra("adcode", city.adcode);
        intent.putExtra("longitude", city.longitude);
        intent.putExtra("latitude", city.latitude);
        intent.putExtra("serviceId", serviceId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    // global access methods starts here
    private void selectCity(City city) {
        broadcastLocated(city);
    }

    private City getLocatedCity() {
        return locatedCity;
    }

    private CityDataAdapter getAdapter() {
        return adapter;
    }

    private ListView getListView() {
        return cityListView;
    }

    private void setCellWidth(int width) {
        cellWidth = width;
    }

    /**
     * Starts at 0 so the first layout pass always computes the hot-city cell width.
     */
    private int cellWidth = 0;
    private int getCellWidth() {
        return cellWidth;
    }

    private String getServiceId() {
        return serviceId;
    }

    private AMapLocationClient getLocationClient() {
        return locationClient;
    }
}
