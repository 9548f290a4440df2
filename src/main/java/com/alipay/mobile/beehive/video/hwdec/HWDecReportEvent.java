/*
 * Builds and sends monitoring events about Android hardware video decoders. Each public static
 * report method creates a fresh instance and fills the fields for its case: status, failure code
 * and text, decoder and stream details, or setup timings. It then hands the instance to
 * realReport, which copies every field into an AntEvent with event ID 10041 and sends it. Fields a
 * case does not set keep their initial values, so every event carries the same set of keys.
 * toString supplies the debug log line written after sending.
 */
package com.alipay.mobile.beehive.video.hwdec;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.common.logging.api.antevent.AntEvent;

public class HWDecReportEvent {
    /**
     * Digit table used by bytesToHexFun1; an index from 0 to 15 gives the matching uppercase hex
     * character.
     */
    private static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final String TAG = "BeeReport-HWDec";
    /**
     * These initial values are what a report sends for fields its case leaves unset: -1 for
     * adaptive, width, height, flags and fps, 0 for the three cost fields, false for reuse and
     * empty strings for text.
     */
    private long config_codec_cost = 0;
    private float video_fps = -1.0f;
    private String decoder_containerinfo = "";
    private int video_width = -1;
    private boolean isReusedDecoder = false;
    private int decoder_adaptive = -1;
    private String decoder_name = "";
    private String failed_desc = "";
    private int decoder_flags = -1;
    private String mime_type = "";
    private long create_codec_cost = 0;
    private String status = "";
    private int video_height = -1;
    private String decoder_all_supported = "";
    private String decoder_csd0 = "";
    private String failed_code = "";
    private long start_codec_cost = 0;

    /**
     * Turns bytes into uppercase hex, two characters per byte with no separators; null or empty
     * input gives an empty string.
     */
    private static String bytesToHexFun1(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        char[] chars = new char[(bytes.length * 2)];
        int pos = 0;
        for (byte b : bytes) {
            // Java bytes are signed, so negatives are shifted into 0-255 before splitting into
            // high and low nibble. For example, byte -1 becomes 255 and gives 'F','F', while byte
            // 10 gives '0','A'.
            int value = b;
            if (value < 0) {
                value += 256;
            }
            // pos advances by two per byte: the high nibble goes to pos, the low nibble to next,
            // then pos moves past both.
            int next = pos + 1;
            char[] hexChars = HEX_CHAR;
            chars[pos] = hexChars[value / 16];
            pos = next + 1;
            chars[next] = hexChars[value % 16];
        }
        return new String(chars);
    }

    /**
     * Copies every field as a string ext param, with numbers and booleans converted by
     * String.valueOf, so an unset fps is sent as "-1.0" and isReusedDecoder as "true" or "false".
     * It then sends the event and logs the instance through toString.
     */
    private static void realReport(HWDecReportEvent hWDecReportEvent) {
        AntEvent.Builder builder = new AntEvent.Builder();
        // Event ID, biz type and logger level are the same for every hardware-decoder event.
        builder.setEventID("10041").setBizType("middle").setLoggerLevel(2);
        builder.addExtParam("monitor_type", "hwdec_android");
        builder.addExtParam("status", hWDecReportEvent.status);
        builder.addExtParam("failed_code", hWDecReportEvent.failed_code);
        builder.addExtParam("failed_desc", hWDecReportEvent.failed_desc);
        builder.addExtParam("decoder_name", hWDecReportEvent.decoder_name);
        builder.addExtParam("mime_type", hWDecReportEvent.mime_type);
        builder.addExtParam("decoder_all_supported", hWDecReportEvent.decoder_all_supported);
        builder.addExtParam("decoder_containerinfo", hWDecReportEvent.decoder_containerinfo);
        builder.addExtParam("decoder_adaptive", String.valueOf(hWDecReportEvent.decoder_adaptive));
        builder.addExtParam("video_width", String.valueOf(hWDecReportEvent.video_width));
        builder.addExtParam("video_height", String.valueOf(hWDecReportEvent.video_height));
        builder.addExtParam("decoder_flags", String.valueOf(hWDecReportEvent.decoder_flags));
        builder.addExtParam("video_fps", String.valueOf(hWDecReportEvent.video_fps));
        builder.addExtParam("decoder_csd0", hWDecReportEvent.decoder_csd0);
        builder.addExtParam("create_codec_cost", String.valueOf(hWDecReportEvent.create_codec_cost));
        builder.addExtParam("config_codec_cost", String.valueOf(hWDecReportEvent.config_codec_cost));
        builder.addExtParam("start_codec_cost", String.valueOf(hWDecReportEvent.start_codec_cost));
        builder.addExtParam("is_reused_decoder", String.valueOf(hWDecReportEvent.isReusedDecoder));
        builder.build().send();
        LogUtils.debug(TAG, "realReport, event=" + hWDecReportEvent);
    }

    /**
     * Reports setup timing rather than a failure: status "timecost" with failed_code "0". The
     * three costs are sent as given, while csd0 and the stream fields keep their defaults.
     */
    public static void reportDecoderCost(String decoderName, String mimeType, long createCodecCost, long configCodecCost, long startCodecCost, boolean isReusedDecoder) {
        LogUtils.warn(TAG, "reportDecoderCost, mime=" + mimeType);
        HWDecReportEvent hWDecReportEvent = new HWDecReportEvent();
        hWDecReportEvent.status = "timecost";
        hWDecReportEvent.failed_code = "0";
        hWDecReportEvent.failed_desc = "";
        hWDecReportEvent.decoder_name = decoderName;
        hWDecReportEvent.mime_type = mimeType;
        hWDecReportEvent.create_codec_cost = createCodecCost;
        hWDecReportEvent.config_codec_cost = configCodecCost;
        hWDecReportEvent.start_codec_cost = startCodecCost;
        hWDecReportEvent.isReusedDecoder = isReusedDecoder;
        realReport(hWDecReportEvent);
    }

    /**
     * Failure report that fills in only the decoder name and MIME type; csd0 and the stream fields
     * stay at their defaults.
     */
    public static void reportDecoderCreateFailed(String decoderName, String mimeType) {
        LogUtils.warn(TAG, "reportDecoderCreateFailed, mime=" + mimeType + ", decoder_name=" + decoderName);
        HWDecReportEvent hWDecReportEvent = new HWDecReportEvent();
        hWDecReportEvent.status = "fail";
        hWDecReportEvent.failed_code = "16002";
        hWDecReportEvent.failed_desc = "Decoder Create Failed";
        hWDecReportEvent.decoder_name = decoderName;
        hWDecReportEvent.mime_type = mimeType;
        realReport(hWDecReportEvent);
    }

    /**
     * The only report that fills decoder_all_supported; decoder_name stays empty.
     */
    public static void reportDecoderNotFound(String mimeType, String allSupported) {
        LogUtils.warn(TAG, "reportDecoderNotFound, mime=" + mimeType + ", allDecoders=" + allSupported);
        HWDecReportEvent hWDecReportEvent = new HWDecReportEvent();
        hWDecReportEvent.status = "fail";
        hWDecReportEvent.failed_code = "16003";
        hWDecReportEvent.failed_desc = "Decoder Not Found";
        hWDecReportEvent.mime_type = mimeType;
        hWDecReportEvent.decoder_all_supported = allSupported;
        realReport(hWDecReportEvent);
    }

    /**
     * Carries the full stream description with the failure. csd0 is sent as a hex string, so the
     * 4-byte array {0, 0, 0, 1} becomes "00000001".
     */
    public static void reportDecoderOpenFailed(String decoderName, String mimeType, byte[] csd0, String containerInfo, int adaptive, int videoWidth, int videoHeight, int flags, float fps) {
        LogUtils.warn(TAG, "reportDecoderOpenFailed, mime=" + mimeType);
        HWDecReportEvent hWDecReportEvent = new HWDecReportEvent();
        hWDecReportEvent.status = "fail";
        hWDecReportEvent.failed_code = "16001";
        hWDecReportEvent.failed_desc = "Decoder Configure Failed";
        hWDecReportEvent.decoder_name = decoderName;
        hWDecReportEvent.mime_type = mimeType;
        hWDecReportEvent.decoder_csd0 = bytesToHexFun1(csd0);
        hWDecReportEvent.decoder_containerinfo = containerInfo;
        hWDecReportEvent.decoder_adaptive = adaptive;
        hWDecReportEvent.video_width = videoWidth;
        hWDecReportEvent.video_height = videoHeight;
        hWDecReportEvent.decoder_flags = flags;
        hWDecReportEvent.video_fps = fps;
        realReport(hWDecReportEvent);
    }

    /**
     * Sends the same fields as the open-failed report plus isReusedDecoder, with status "success"
     * and failed_code "0".
     */
    public static void reportDecoderOpenSuccess(String decoderName, String mimeType, byte[] csd0, String containerInfo, int adaptive, int videoWidth, int videoHeight, int flags, float fps, boolean isReusedDecoder) {
        LogUtils.warn(TAG, "reportDecoderOpenSuccess, mime=" + mimeType);
        HWDecReportEvent hWDecReportEvent = new HWDecReportEvent();
        hWDecReportEvent.status = "success";
        hWDecReportEvent.failed_code = "0";
        hWDecReportEvent.failed_desc = "";
        hWDecReportEvent.decoder_name = decoderName;
        hWDecReportEvent.mime_type = mimeType;
        hWDecReportEvent.decoder_csd0 = bytesToHexFun1(csd0);
        hWDecReportEvent.decoder_containerinfo = containerInfo;
        hWDecReportEvent.decoder_adaptive = adaptive;
        hWDecReportEvent.video_width = videoWidth;
        hWDecReportEvent.video_height = videoHeight;
        hWDecReportEvent.decoder_flags = flags;
        hWDecReportEvent.video_fps = fps;
        hWDecReportEvent.isReusedDecoder = isReusedDecoder;
        realReport(hWDecReportEvent);
    }

    /**
     * The failure text comes from the caller, whereas the other failure reports use a fixed
     * description.
     */
    public static void reportDecoderRunningFailed(String decoderName, String mimeType, String failedDesc) {
        LogUtils.warn(TAG, "reportDecoderRunningFailed, mime=" + mimeType);
        HWDecReportEvent hWDecReportEvent = new HWDecReportEvent();
        hWDecReportEvent.status = "fail";
        hWDecReportEvent.failed_code = "16004";
        hWDecReportEvent.failed_desc = failedDesc;
        hWDecReportEvent.decoder_name = decoderName;
        hWDecReportEvent.mime_type = mimeType;
        realReport(hWDecReportEvent);
    }

    /**
     * Lists the fields in a fixed order for the debug log; string fields are quoted, while numbers
     * and booleans are not.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("HWDecReportEvent{status='");
        sb.append(this.status);
        sb.append('\'');
        sb.append(", failed_code='");
        sb.append(this.failed_code);
        sb.append('\'');
        sb.append(", failed_desc='");
        sb.append(this.failed_desc);
        sb.append('\'');
        sb.append(", decoder_name='");
        sb.append(this.decoder_name);
        sb.append('\'');
        sb.append(", decoder_all_supported='");
        sb.append(this.decoder_all_supported);
        sb.append('\'');
        sb.append(", mime_type='");
        sb.append(this.mime_type);
        sb.append('\'');
        sb.append(", decoder_containerinfo='");
        sb.append(this.decoder_containerinfo);
        sb.append('\'');
        sb.append(", decoder_adaptive=");
        sb.append(this.decoder_adaptive);
        sb.append(", video_width=");
        sb.append(this.video_width);
        sb.append(", video_height=");
        sb.append(this.video_height);
        sb.append(", decoder_flags=");
        sb.append(this.decoder_flags);
        sb.append(", video_fps=");
        sb.append(this.video_fps);
        sb.append(", decoder_csd0='");
        sb.append(this.decoder_csd0);
        sb.append('\'');
        sb.append(", create_codec_cost=");
        sb.append(this.create_codec_cost);
        sb.append(", config_codec_cost=");
        sb.append(this.config_codec_cost);
        sb.append(", start_codec_cost=");
        sb.append(this.start_codec_cost);
        sb.append(", isReusedDecoder=");
        sb.append(this.isReusedDecoder);
        sb.append('}');
        return sb.toString();
    }
}
