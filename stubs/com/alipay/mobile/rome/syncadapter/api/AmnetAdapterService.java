// Stand-in for the sync adapter's AmnetAdapterService, the bridge to the Amnet (MMTP) transport.
// This app has no Amnet: its link is never up, and what is sent to it is dropped with a log line.
package com.alipay.mobile.rome.syncadapter.api;

import android.util.Log;

import java.util.List;
import java.util.Map;

public class AmnetAdapterService {
    private static final String TAG = "AmnetAdapterService";
    private static final AmnetAdapterService INSTANCE = new AmnetAdapterService();

    /** Amnet link states. */
    public static final class LinkConstant {
        public static final int STATE_BROKEN = 0;
        public static final int STATE_LINKING = 1;
        public static final int STATE_SHUTTING = 2;

        private LinkConstant() {
        }
    }

    private AmnetAdapterService() {
    }

    public static AmnetAdapterService getInstance() {
        return INSTANCE;
    }

    public int getConnState() {
        return LinkConstant.STATE_BROKEN;
    }

    public void sendDataToSpanner(byte[] data, Map<String, String> header) {
        Log.w(TAG, "sendDataToSpanner: no Amnet, " + data.length + " bytes dropped");
    }

    public void sendDataToBizSys(byte[] data, Map<String, String> header, Map<String, String> extras) {
        Log.w(TAG, "sendDataToBizSys: no Amnet, " + data.length + " bytes dropped");
    }

    public void sendStatisticsInfo2Spanner(List<String> list) {
        Log.w(TAG, "sendStatisticsInfo2Spanner: no Amnet, " + list + " dropped");
    }
}
