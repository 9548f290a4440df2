// Stand-in for the Baidu map SDK's TileProvider: what a tile layer draws, between two zoom levels.
package com.baidu.mapapi.map;

public interface TileProvider {
    int getMaxDisLevel();

    int getMinDisLevel();
}
