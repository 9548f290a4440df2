// Stand-in for the Ariver map module's ITileOverlayOptions: a map SDK's tile layer options.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

import java.net.URL;

public interface ITileOverlayOptions<T> extends IMapSDKNode<T> {
    ITileOverlayOptions<T> diskCacheDir(String dir);

    ITileOverlayOptions<T> diskCacheEnabled(boolean enabled);

    ITileOverlayOptions<T> diskCacheSize(int size);

    ITileOverlayOptions<T> memCacheSize(int size);

    ITileOverlayOptions<T> memoryCacheEnabled(boolean enabled);

    ITileOverlayOptions<T> zIndex(float zIndex);

    ITileOverlayOptions<T> tileProvider(IBinaryTileProvider provider);

    ITileOverlayOptions<T> tileProvider(IUrlTileProvider provider);

    interface IBinaryTileProvider {
        byte[] getTileData(int x, int y, int zoom);

        int getTileHeight();

        int getTileWidth();
    }

    interface IUrlTileProvider {
        URL getTileUrl(int x, int y, int zoom);

        int getTileHeight();

        int getTileWidth();
    }
}
