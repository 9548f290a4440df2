package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.baidu.mapapi.map.TileProvider;

/**
 * A Baidu tile provider that gives each tile's image bytes.
 */
public abstract class BaseBinaryTileProvider implements TileProvider {
    public abstract byte[] getTileData(int x, int y, int zoom);

    public abstract int getTileHeight();

    public abstract int getTileWidth();
}
