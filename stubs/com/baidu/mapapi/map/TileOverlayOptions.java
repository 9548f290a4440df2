// Stand-in for the Baidu map SDK's TileOverlayOptions: keeps its tile provider.
package com.baidu.mapapi.map;

public class TileOverlayOptions {
    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
