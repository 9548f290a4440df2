/*
 * Builds Baidu TileOverlayOptions through the platform-neutral ITileOverlayOptions builder, where
 * every setter returns this so calls can be chained. Only the two tileProvider methods change the
 * wrapped options: each adapts a caller's binary or URL tile source into a Baidu provider that
 * forwards tile requests and tile sizes on demand and reports a fixed display-level range. The
 * cache, directory and z-index setters return the builder without touching the wrapped options.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.TileOverlayOptions;

import java.net.URL;

public class TileOverlayOptionsImpl
        extends BaiduMapSDKNode<TileOverlayOptions>
        implements ITileOverlayOptions<TileOverlayOptions> {

    /**
     * Zoom bounds reported by both provider adapters through getMaxDisLevel and getMinDisLevel,
     * whatever the wrapped provider supports.
     */
    private static final int MAX_LEVEL = 21;
    private static final int MIN_LEVEL = 4;

    public TileOverlayOptionsImpl() {
        // Each builder owns its own new options object, so separate builders never share provider
        // settings.
        super(new TileOverlayOptions());
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheDir(String diskCacheDir) {
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheEnabled(boolean diskCacheEnable) {
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> diskCacheSize(int diskCacheSize) {
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> memCacheSize(int memCacheSize) {
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> memoryCacheEnabled(boolean memCacheEnable) {
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> zIndex(float zIndex) {
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> tileProvider(final IBinaryTileProvider iBinaryTileProvider) {
        // The caller's provider is captured by the adapter and queried only when the SDK asks for
        // a tile, so it must stay usable for the overlay's lifetime; passing null clears the
        // provider on the options.
        if (iBinaryTileProvider != null) {
            mSDKNode.tileProvider(new BaseBinaryTileProvider() {
                @Override
                public byte[] getTileData(int x, int y, int zoom) {
                    // Returns the wrapped provider's bytes unchanged for the given tile column,
                    // row and zoom.
                    return iBinaryTileProvider.getTileData(x, y, zoom);
                }

                // The level range is fixed here and does not come from the wrapped provider.
                public int getMaxDisLevel() {
                    return MAX_LEVEL;
                }

                public int getMinDisLevel() {
                    return MIN_LEVEL;
                }

                @Override
                public int getTileHeight() {
                    return iBinaryTileProvider.getTileHeight();
                }

                @Override
                public int getTileWidth() {
                    return iBinaryTileProvider.getTileWidth();
                }
            });
        } else {
            mSDKNode.tileProvider(null);
        }
        return this;
    }

    @Override
    public ITileOverlayOptions<TileOverlayOptions> tileProvider(final IUrlTileProvider iUrlTileProvider) {
        // Same pattern as the binary variant, but the SDK receives a URL per tile instead of raw
        // bytes; a null provider likewise clears the setting.
        if (iUrlTileProvider != null) {
            mSDKNode.tileProvider(new BaseUrlTileProvider() {
                @Override
                public URL getTileUrl(int x, int y, int zoom) {
                    return iUrlTileProvider.getTileUrl(x, y, zoom);
                }

                public int getMaxDisLevel() {
                    return MAX_LEVEL;
                }

                public int getMinDisLevel() {
                    return MIN_LEVEL;
                }

                @Override
                public int getTileHeight() {
                    return iUrlTileProvider.getTileHeight();
                }

                @Override
                public int getTileWidth() {
                    return iUrlTileProvider.getTileWidth();
                }
            });
        } else {
            mSDKNode.tileProvider(null);
        }
        return this;
    }


}
