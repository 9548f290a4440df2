package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.baidu.mapapi.map.TileProvider;

import java.net.URL;

/**
 * A Baidu tile provider that gives each tile's address.
 */
public abstract class BaseUrlTileProvider implements TileProvider {
    public abstract URL getTileUrl(int x, int y, int zoom);

    public abstract int getTileHeight();

    public abstract int getTileWidth();
}
