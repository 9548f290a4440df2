/*
 * Wraps a Baidu map Polyline behind the platform-neutral IPolyline interface, converting between
 * ILatLng wrappers and the SDK's own LatLng points in both directions. Every method checks the
 * wrapped node for null first, so a wrapper built around null reads as an empty, invisible line
 * and its setters do nothing.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineImpl extends BaiduMapSDKNode<Polyline> implements IPolyline<Polyline> {

    public PolylineImpl(Polyline polyline) {
        super(polyline);
    }

    @Override
    public List<ILatLng> getPoints() {
        // A new list is built on each call, and null SDK point lists or null entries are skipped,
        // so callers always get a non-null list they may modify.
        List<ILatLng> latLngs = new ArrayList<>();
        if (mSDKNode != null) {
            List<LatLng> points = mSDKNode.getPoints();
            if (points != null) {
                for (LatLng latLng : points) {
                    if (latLng != null) {
                        latLngs.add(new LatLngImpl(latLng));
                    }
                }
            }
        }
        return latLngs;
    }

    @Override
    public boolean isVisible() {
        return mSDKNode != null && mSDKNode.isVisible();
    }

    @Override
    public void remove() {
        if (mSDKNode != null) {
            mSDKNode.remove();
        }
    }

    @Override
    public void setCustomTexture(IBitmapDescriptor bitmapDescriptor) {
        if (mSDKNode != null) {
            // The descriptor itself is not null-checked; if its wrapped node is not a Baidu
            // BitmapDescriptor, the current texture is left as it is.
            Object desc = bitmapDescriptor.getSDKNode();
            if (desc instanceof BitmapDescriptor) {
                mSDKNode.setTexture((BitmapDescriptor) desc);
            }
        }
    }

    @Override
    public void setPoints(List<ILatLng> iLatLngList) {
        if (mSDKNode != null && iLatLngList != null) {
            // The list is raw because each element is whatever getSDKNode returns, handed to the
            // SDK unchanged, so every ILatLng passed in must wrap a Baidu LatLng; a null element
            // throws here.
            List latLngs = new ArrayList<>();
            for (ILatLng iLatLng : iLatLngList) {
                latLngs.add(iLatLng.getSDKNode());
            }
            mSDKNode.setPoints(latLngs);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (mSDKNode != null) {
            mSDKNode.setVisible(visible);
        }
    }
}
