package com.mpaas.mriver.integration.tracker;

/**
 * Where a page's T2 (performance) collection was started from.
 */
public enum TrackOriginType {
    /** The page is leaving. */
    PAGE_EXIT
}
