package com.ant.dt.digitalkey.bean;

import com.ant.dt.digitalkey.core.DkConstants;

/**
 * A car's answer to a command, as EvreZaOptService parses it. result starts at CODE_FAIL, so an
 * answer that could not be parsed never reads as success.
 */
public class DKResponse {
    private int result = DkConstants.ErrorCode.CODE_FAIL;
    private String type;
    private int version;
    private String session_id;
    private String trace_id;
    private String enc_alg;
    private String resp_payload;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getTrace_id() {
        return trace_id;
    }

    public void setTrace_id(String trace_id) {
        this.trace_id = trace_id;
    }

    public void setEnc_alg(String enc_alg) {
        this.enc_alg = enc_alg;
    }

    /**
     * The op_resp object of a decrypted "ctrl" answer, as JSON text; null otherwise.
     */
    public String getResp_payload() {
        return resp_payload;
    }

    public void setResp_payload(String resp_payload) {
        this.resp_payload = resp_payload;
    }
}
