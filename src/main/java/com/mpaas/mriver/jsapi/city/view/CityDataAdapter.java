/*
 * Flattens a city picker into one ListView: an optional located-city entry, an optional hot-cities
 * entry, then a header and its cities for each lettered section. update stores the data, caches
 * the row count and calls buildIndex, which records each header's position in positionLabels,
 * sectionPositionMap and the ascending sectionPositions array. getItemViewType and getView read
 * those structures to tell headers (type 0), the two grid rows (type 1) and plain city rows (type
 * 2) apart, and getCityAt turns a row position into a city. Taps on any city cell go to the single
 * registered OnCitySelectedListener.
 */
package com.mpaas.mriver.jsapi.city.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.util.MRResStringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityDataAdapter extends BaseAdapter {
    /**
     * A non-null list always costs two rows, a header and a grid, even when it is empty.
     */
    private List<City> hotCities; // for hotcity item
    private Map<String, List<City>> citiesBySection; // map of city list for each section
    /**
     * Its size, minus one for each of a non-null located city and hot list, sizes
     * sectionPositions, so those two entries are expected at the front of this list.
     */
    private List<String> sectionKeys; // list of the section heads
    /**
     * Null hides the located header and grid. The same instance is read on every bind, so changes
     * made to its fields elsewhere appear after notifyDataSetChanged.
     */
    private City locatedCity; // for locatedcity item

    /** Section header titles, keyed by their position in the list. */
    private Map<Integer, String> positionLabels;
    private Context context;

    /**
     * Holds the TextView of a header or city row and is stored as the view tag, so a recycled row
     * skips findViewById.
     */
    public class VH {
        public TextView tv;
    }
    /**
     * Cached by update from computeCount, so getCount does not walk the map.
     */
    private int itemCount;
    /**
     * Header positions of the lettered sections only, in ascending order as buildIndex writes
     * them; getCityAt's binary search depends on that order.
     */
    private int[] sectionPositions;
    /**
     * Maps a section key to its header position for getPositionFromSection. The located and hot
     * entries are keyed by the current and popular resource strings, not by their header titles.
     */
    private final Map<String, Integer> sectionPositionMap = new HashMap<String, Integer>();
    /**
     * Zero leaves each hot-city cell at the width its layout gives it.
     */
    private int hotCellWidth = 0;
    private OnCitySelectedListener citySelectedListener;

    public interface OnCitySelectedListener {
        public void onCitySelected(City city);
    }

    public CityDataAdapter(Context context, City locatedCity, List<City> hotCities,
                           List<String> sectionKeys, Map<String, List<City>> citiesBySection) {
        // Must exist before update, which clears it.
        this.positionLabels = new HashMap<Integer, String>();
        this.context = context;
        update(locatedCity, hotCities, sectionKeys, citiesBySection);
    }

    public int getCount() {
        return itemCount;
    }

    /**
     * Same path as the constructor plus a notify. Passing null located and hot values shows only
     * the lettered sections given.
     */
    public void setData(City locatedCity, List<City> hotCities,
                        List<String> sectionKeys, Map<String, List<City>> citiesBySection) {
        update(locatedCity, hotCities, sectionKeys, citiesBySection);
        notifyDataSetChanged();
    }

    public void setHotCityCellWidth(int width) {
        hotCellWidth = width;
    }

    /**
     * The fields must be set before computeCount and buildIndex read them, and sectionPositions
     * must be reallocated before buildIndex fills it.
     */
    private void update(City locatedCity, List<City> hotCities,
                        List<String> sectionKeys, Map<String, List<City>> citiesBySection) {
        this.locatedCity = locatedCity;
        this.hotCities = hotCities;
        this.citiesBySection = citiesBySection;
        this.sectionKeys = sectionKeys;

        itemCount = computeCount();

        // Example: keys [current, popular, A, B] with both a located city and hot cities give an
        // array of length 2.
        int len = sectionKeys.size();
        if (locatedCity != null) {
            len--;
        }
        if (hotCities != null) {
            len--;
        }
        sectionPositions = new int[len];
        positionLabels.clear();
        sectionPositionMap.clear();
        buildIndex();
    }

    /**
     * Example: located city, hot list, section A with 3 cities and B with 2 give 2 + 2 + 2 headers
     * + 5 cities = 11 rows.
     */
    private int computeCount() {
        int value = 0;
        if (locatedCity != null) {
            value = 2; // 2 because the "current" section itself takes one position in addition
        }
        if (hotCities != null) {
            value += 2; // 2 because the "hot" section itself takes one position in addition
        }
        if (citiesBySection != null) {
            value += citiesBySection.keySet().size();
            for (List<City> list : citiesBySection.values()) {
                value += list.size();
            }
        }
        return value;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = null;
        VH holder;

        // Because getViewTypeCount and getItemViewType are overridden, ListView only hands back a
        // convertView of the same type as this position.
        int type = getItemViewType(pos);
        // A recycled view is reused only for the same view type. A type-1 view is built anew
        // for the grid at its position each time.
        if (convertView == null || type == 1) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (type == 0) { // section header
                view = inflater.inflate(R.layout.mr_item_section, parent, false);
                holder = new VH();
                holder.tv = (TextView) view.findViewById(R.id.text);
                view.setTag(holder);
            } else if (type == 2) { // city item
                view = inflater.inflate(R.layout.mr_item_city, parent, false);
                holder = new VH();
                holder.tv = (TextView) view.findViewById(R.id.city);
                view.setTag(holder);
            } else if (type == 1) { // hot cities or located city grid
                // The hot list fills the grid at its position; otherwise this is the located city,
                // shown as a one-cell grid.
                if (isHotCitiesPosition(pos)) {
                    view = createHotCitiesView(parent, hotCities);
                } else {
                    view = createHotCitiesView(parent, Collections.singletonList(locatedCity));
                }
            }
         } else {
            view = convertView;
        }

        if (type == 0) { // header
            String text = getSectionTitle(pos);
            holder = (VH) view.getTag();
            holder.tv.setText(text);
        } else if (type == 2) {
            final City city = getCityAt(pos);
            if (city != null) {
                holder = (VH) view.getTag();
                holder.tv.setText(city.name);
                // Set on every bind so a recycled row reports the city it currently shows, not the
                // one it was created for.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyCitySelected(city);
                    }
                });
            }
        } else if (type == 1) {
            if (isLocatedCityPosition(pos)) {
                // Writes the located city's current name into the grid's first cell.
                GridLayout gl = (GridLayout) view.findViewById(R.id.gridLayout);
                View child = gl.getChildAt(0);
                TextView text = child.findViewById(R.id.text);
                text.setText(locatedCity.name);
            }
        }

        return view;
    }

    /** Return true if the position holds the hot cities grid. */
    private boolean isHotCitiesPosition(int position) {
        // Without a located city the hot header is at 0 and its grid at 1; with one, the located
        // rows take 0 and 1, pushing the hot grid to 3.
        if (locatedCity == null) {
            return hotCities != null && position == 1;
        } else {
            return hotCities != null && position == 3;
        }
    }

    /** Return true if the position represents the current location city item (excluding the
     *  hot cities) */
    private boolean isLocatedCityPosition(int position) {
        return locatedCity != null && position == 1;
    }

    private City getCityAt(int pos) {
        // A hit means pos is itself a header, which has no city.
        int idx = Arrays.binarySearch(sectionPositions, pos);
        if (idx >= 0) {
            return null;
        }
        // A miss returns -(insertion point) - 1, so -idx - 2 is the index of the last header
        // before pos. Example: sectionPositions {4, 8}, pos 9: search gives -3, idx becomes 1,
        // section 8, city index 9 - 8 - 1 = 0.
        idx = -idx-2;
        int section = sectionPositions[idx];
        idx = pos - section - 1;
        RVLogger.debug("Adapter", new StringBuilder().append("pos ").append(pos).append(" section ")
                .append(section).append(" idx ").append(idx).toString());
        // The header position gives the section key, and the key gives the list the offset indexes
        // into.
        return citiesBySection.get(positionLabels.get(section)).get(idx);
    }

    private boolean isSectionHeader(int pos) {
        return positionLabels.containsKey(pos);
    }

    private String getSectionTitle(int pos) {
        return positionLabels.get(pos);
    }

    public int getViewTypeCount() {
        return 3; // header, city item, special item
    }

    public int getItemViewType(int pos) {
        if (isSectionHeader(pos)) {
            return 0;
        }
        if (isHotCitiesPosition(pos) || isLocatedCityPosition(pos)) {
            return 1;
        }
        return 2;
    }

    /**
     * An unknown section scrolls to position 0, the top.
     */
    public int getPositionFromSection(String section) {
        if (sectionPositionMap.containsKey(section)) {
            return sectionPositionMap.get(section);
        }
        return 0;
    }

    public Object getItem(int pos) {
        // Rows carry no item object; callers use getCityAt through the click listeners instead.
        return null;
    }

    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Example: located city, hot list, A with 3 cities and B with 2 put headers at 0, 2, 4 and 8,
     * with sectionPositions {4, 8}.
     */
    private void buildIndex() {
        int pos = 0;
        if (locatedCity != null) {
            positionLabels.put(pos, MRResStringUtils.getResString(R.string.mriverjsapi_your_area));
            sectionPositionMap.put(MRResStringUtils.getResString(R.string.mriverjsapi_current), pos);
            // Skips the header and its grid row.
            pos += 2;
        }
        if (hotCities != null) {
            positionLabels.put(pos, MRResStringUtils.getResString(R.string.mriverjsapi_hot_cities));
            sectionPositionMap.put(MRResStringUtils.getResString(R.string.mriverjsapi_popular), pos);
            pos += 2;
        }
        int idx = 0;
        for (String section : sectionKeys) {
            // A key without a list in the map gets no header and no rows.
            if (citiesBySection.containsKey(section)) {
                positionLabels.put(pos, section);
                sectionPositionMap.put(section, pos);
                sectionPositions[idx++] = pos;
                pos += 1 + citiesBySection.get(section).size();
            }
        }
    }

    private void notifyCitySelected(City city) {
        if (citySelectedListener != null) {
            citySelectedListener.onCitySelected(city);
        }
    }

    private View createHotCitiesView(ViewGroup parent, List<City> cities) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mr_item_hotcities, parent, false);
        GridLayout gl = view.findViewById(R.id.gridLayout);
        gl.setColumnCount(3);
        gl.setUseDefaultMargins(true);
        // Example: 7 cities give 7/3 + 1 = 3 rows; 6 cities also give 3.
        gl.setRowCount(cities.size()/3 + 1); // add 1 because of ceil

        for(final City city: cities) {
            View child = inflater.inflate(R.layout.mr_item_hot_city, parent, false);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CityDataAdapter.this.notifyCitySelected(city);
                }
            });
            TextView text = child.findViewById(R.id.text);
            // Width comes from the activity's layout measurement; until set it stays zero.
            if (hotCellWidth != 0) {
                text.getLayoutParams().width = hotCellWidth;
            }
            text.setText(city.name);
            gl.addView(child);
        }
        return view;
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setOnCitySelectedListener(OnCitySelectedListener citySelectedListener) {
        this.citySelectedListener = citySelectedListener;
    }
}
