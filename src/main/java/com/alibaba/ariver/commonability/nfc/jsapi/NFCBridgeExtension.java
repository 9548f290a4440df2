/*
 * Exposes Android NFC to mini-app pages as bridge calls: adapter lookup, enabling NFC, discovery
 * control, tag sessions and tag I/O. Each call builds a Workflow from units added in order:
 * usually a permission check and an adapter check, then session, tag or tech checks, and last the
 * unit that does the work and answers the callback. Discovery is started through NfcService. Tag
 * intents then reach onNewIntent, which forwards tag data to the active page and keeps the last
 * tech-discovered tag in currentTag. getNFCTag wraps that tag in a TagTechnology, kept in sessions
 * under the caller's instanceId, and the later calls look the session up by that same id: start
 * discovery, wait for a discovered event, getNFCTag, connectNFC, then I/O and closeNFC.
 */
package com.alibaba.ariver.commonability.nfc.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.collection.ArrayMap;

import com.alibaba.ariver.app.ResultUtils;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.activity.ActivityOnNewIntentPoint;
import com.alibaba.ariver.commonability.core.workflow.InterceptWorkflowUnit;
import com.alibaba.ariver.commonability.core.workflow.SimpleWorkflowUnit;
import com.alibaba.ariver.commonability.core.workflow.Workflow;
import com.alibaba.ariver.commonability.core.workflow.WorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrors;
import com.alibaba.ariver.commonability.nfc.impl.NfcService;
import com.alibaba.ariver.commonability.nfc.impl.NfcServiceImpl;
import com.alibaba.ariver.commonability.nfc.impl.OnNFCSettingListener;
import com.alibaba.ariver.commonability.nfc.jsapi.unit.NfcAdapterUnit;
import com.alibaba.ariver.commonability.nfc.jsapi.unit.PermissionCheckUnit;
import com.alibaba.ariver.commonability.nfc.jsapi.unit.SessionCheckUnit;
import com.alibaba.ariver.commonability.nfc.jsapi.unit.TagLookupUnit;
import com.alibaba.ariver.commonability.nfc.jsapi.unit.TechCheckUnit;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.ReflectUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every bridge call shares the discovery flag, the last tag seen and the session map, whether it
 * runs on the UI executor or the IO executor.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class NFCBridgeExtension implements BridgeExtension, ActivityOnNewIntentPoint {
    /**
     * Maps each public tech label to its android.nfc.tech class. It is static, so all instances
     * share it, and both lookups at the end scan it in order and return the first match.
     */
    private static List<TechEntry> techTypes = new ArrayList<>();

    private NfcService nfcService;

    /**
     * True from a successful startNFCDiscovery until either stopNFCDiscovery or the next intent
     * reaching onNewIntent. It decides the ALREADY_DISCOVERING and NOT_DISCOVERING answers.
     */
    private boolean discovering;

    /**
     * Last tag taken from a tech-discovered intent. A discovery restart clears it, so getNFCTag
     * answers NO_TAG until a new tag arrives; NDEF-discovered intents leave it unchanged.
     */
    private Tag currentTag;

    /**
     * Sessions keyed by the caller's instanceId. A new getNFCTag for the same id replaces the old
     * entry, and only onFinalized removes entries.
     */
    private Map<String, NfcSession> sessions;

    /**
     * The check units are built once in onInitialized and reused by every call. The session and
     * tag units hold the same sessions map, so they see entries that getNFCTag adds.
     */
    private WorkflowUnit adapterUnit;

    private WorkflowUnit permissionUnit;

    private SessionCheckUnit sessionUnit;

    private TagLookupUnit tagUnit;

    private TechCheckUnit techUnit;

    static {
        // These labels are the strings callers pass as tech and the strings reported in the techs
        // list of NFCDiscovered events.
        techTypes.add(new TechEntry("NFC-A", NfcA.class));
        techTypes.add(new TechEntry("NFC-V", NfcV.class));
        techTypes.add(new TechEntry("ISO-DEP", IsoDep.class));
        techTypes.add(new TechEntry("NDEF", Ndef.class));
        techTypes.add(new TechEntry("NFC-B", NfcB.class));
        techTypes.add(new TechEntry("NFC-F", NfcF.class));
        techTypes.add(new TechEntry("MIFARE Classic", MifareClassic.class));
        techTypes.add(new TechEntry("MIFARE Ultralight", MifareUltralight.class));
    }

    /**
     * Answers success only when the permission and adapter units both pass; it does no other work.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void getNFCAdapter(@BindingApiContext ApiContext apiContext, @BindingCallback final BridgeCallback callback) {
        nfcService.onCreate(apiContext.getActivity());
        Workflow.create(callback).analyse("1010461", apiContext.getAppId()).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(BridgeCallback callback) {
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            }
        }).onTrigger();
    }

    /**
     * Unlike the other calls it has no adapter unit, so the flow reaches its own check even when
     * NFC is off.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void enableNFC(@BindingApiContext ApiContext apiContext, @BindingCallback final BridgeCallback callback) {
        nfcService.onCreate(apiContext.getActivity());
        Workflow.create(callback).analyse("1010461", apiContext.getAppId()).addUnit(permissionUnit).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(BridgeCallback unitCallback) {
                // There are three outcomes: already on answers success at once, unsupported
                // answers NOT_SUPPORTED, and otherwise the service is asked to turn NFC on and the
                // answer waits for its listener.
                if (nfcService.isEnabled()) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } else if (!nfcService.isSupported()) {
                    // No adapter to turn on: no settings to send the user to.
                    callback.sendBridgeResponse(NfcErrors.NOT_SUPPORTED);
                } else {
                    nfcService.enableNFC(new OnNFCSettingListener() {
                        @Override
                        public void onCompleted(boolean enabled) {
                            // A false result is reported as error 62001 with the message user
                            // denied, not as a NfcErrors constant.
                            if (enabled) {
                                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            } else {
                                JSONObject result = new JSONObject();
                                ResultUtils.putError(62001, result, "error", "message", "user denied");
                                callback.sendJSONResponse(result);
                            }
                        }
                    });
                }
            }
        }).onTrigger();
    }

    /**
     * After the permission and adapter checks pass, the call answers ALREADY_DISCOVERING while an
     * earlier discovery is still flagged.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void startNFCDiscovery(@BindingApiContext ApiContext apiContext, @BindingCallback final BridgeCallback callback) {
        nfcService.onCreate(apiContext.getActivity());
        Workflow.create(callback).analyse("1010461", apiContext.getAppId()).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(new InterceptWorkflowUnit() {
            @Override
            public final boolean onIntercept() {
                return discovering;
            }

            @Override
            public final void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrors.ALREADY_DISCOVERING);
            }
        }).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(BridgeCallback unitCallback) {
                // Each inner array holds one class name. In Android's tech-list format a tag
                // matches when it offers every tech of any one list, so a tag offering any of
                // these eight techs qualifies.
                String[][] filters = new String[][]{
                        new String[]{IsoDep.class.getName()},
                        new String[]{NfcV.class.getName()},
                        new String[]{NfcF.class.getName()},
                        new String[]{MifareUltralight.class.getName()},
                        new String[]{MifareClassic.class.getName()},
                        new String[]{NfcA.class.getName()},
                        new String[]{NfcB.class.getName()},
                        new String[]{Ndef.class.getName()}};
                // Discovery is stopped before it is started again, so each successful call
                // restarts the service with this filter set.
                nfcService.stopDiscovery();
                nfcService.startDiscovery(filters);
                discovering = true;
                // Drops the tag from any earlier scan, so sessions can only be opened on a tag
                // found in this discovery round.
                currentTag = null;
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            }
        }).onTrigger();
    }

    /**
     * Answers NOT_DISCOVERING when no discovery is flagged. onNewIntent also clears the flag, so
     * calling this after a tag was found gives that error too.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void stopNFCDiscovery(@BindingApiContext ApiContext apiContext, @BindingCallback final BridgeCallback callback) {
        Workflow.create(callback).analyse("1010461", apiContext.getAppId()).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(new InterceptWorkflowUnit() {
            @Override
            public final boolean onIntercept() {
                return !discovering;
            }

            @Override
            public final void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrors.NOT_DISCOVERING);
            }
        }).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(BridgeCallback unitCallback) {
                discovering = false;
                nfcService.stopDiscovery();
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            }
        }).onTrigger();
    }

    /**
     * Opens a session for instanceId on the current tag with the requested tech. The session is
     * stored unconnected, so connectNFC must follow before transceive or writes.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getNFCTag(@BindingApiContext ApiContext apiContext, @BindingParam("instanceId") final String instanceId,
                    @BindingParam("tech") final String tech, @BindingRequest JSONObject request,
                    @BindingCallback final BridgeCallback callback) {
        // Built before the checks run, and stored only if the tech object is obtained without an
        // exception.
        final NfcSession session = new NfcSession(instanceId);
        Workflow.create(callback).analyse("1010461", apiContext.getAppId(), request).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(techUnit.checkTech(tech)).addUnit(new InterceptWorkflowUnit() {
            @Override
            public final boolean onIntercept() {
                // NO_TAG covers both the case where no tag has arrived since discovery began and a
                // restart that cleared the tag.
                if (currentTag == null) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public final void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrors.NO_TAG);
            }
        }).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(final BridgeCallback callback) {
                // If tech matches no entry in techTypes, findTechClass returns null and the
                // getName call throws into the catch, which answers UNKNOWN_ERROR.
                Class<? extends TagTechnology> techClass = findTechClass(tech);
                try {
                    // Each tech class offers a static get(Tag) factory
                    session.tech = (TagTechnology) ReflectUtils.invokeStaticMethod(techClass.getName(), "get", new Class[]{Tag.class}, new Object[]{currentTag});
                    // The put happens before the old session is closed, so the map points at the
                    // new session even if closing the old one fails.
                    NfcSession previous = sessions.put(instanceId, session);
                    // A replaced session that is still connected is closed to release its
                    // connection. A failure to close is only logged, and the call still succeeds.
                    if (previous != null && previous.tech != null && previous.tech.isConnected()) {
                        try {
                            previous.tech.close();
                        } catch (Exception closeError) {
                            RVLogger.e("CommonAbility#NFCBridgeExtension", "getNFCTag", closeError);
                        }
                    }
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } catch (Exception e) {
                    RVLogger.e("CommonAbility#NFCBridgeExtension", "getNFCTag", e);
                    callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                }
            }
        }).onTrigger();
    }

    /**
     * Closes the connection held by the session for instanceId. An already closed session answers
     * NOT_CONNECTED, so a second closeNFC in a row is an error rather than a no-op.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void closeNFC(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject request, @BindingParam("instanceId") final String instanceId, @BindingCallback final BridgeCallback callback) {
        Workflow.create(callback).analyse("1010461", apiContext.getAppId(), request).addUnit(permissionUnit).addUnit(adapterUnit).
                addUnit(sessionUnit.checkSession(instanceId)).addUnit(tagUnit.lookupTag(instanceId)).
                addUnit(new InterceptWorkflowUnit() {
                    @Override
                    public final boolean onIntercept() {
                        // Runs after the session and tag units and reads the map again, so it sees
                        // the entry that getNFCTag stored most recently.
                        return !sessions.get(instanceId).tech.isConnected();
                    }

                    @Override
                    public void onError(BridgeCallback callback) {
                        callback.sendBridgeResponse(NfcErrors.NOT_CONNECTED);
                    }
                }).addUnit(new SimpleWorkflowUnit() {
            @Override
            public void onProcess(BridgeCallback callback) {
                NfcSession session = sessions.get(instanceId);
                // Connection state is checked again because it can change between the intercept
                // unit and this one. A tech that is no longer connected counts as closed and
                // answers success.
                if (!session.tech.isConnected()) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    return;
                }
                try {
                    session.tech.close();
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } catch (Exception e) {
                    RVLogger.e("CommonAbility#NFCBridgeExtension", "closeNFC", e);
                    // A close that throws answers OPERATION_FAILED. The session stays in the map
                    // either way.
                    callback.sendBridgeResponse(NfcErrors.OPERATION_FAILED);
                }
            }
        }).onTrigger();
    }

    /**
     * Connects the session's tech object. A connected session answers ALREADY_CONNECTED instead of
     * connecting twice, and an exception from connect, such as a tag out of range, becomes
     * CONNECT_FAILED.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.IO)
    public void connectNFC(@BindingApiContext ApiContext apiContext, @BindingParam("instanceId") final String instanceId,
                           @BindingRequest JSONObject request, @BindingCallback final BridgeCallback callback) {
        Workflow.create(callback).analyse("1010461", apiContext.getAppId(), request).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(sessionUnit.checkSession(instanceId)).addUnit(tagUnit.lookupTag(instanceId)).addUnit(new InterceptWorkflowUnit() {
            @Override
            public final boolean onIntercept() {
                return sessions.get(instanceId).tech.isConnected();
            }

            @Override
            public final void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrors.ALREADY_CONNECTED);
            }
        }).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(BridgeCallback callback) {
                NfcSession session = sessions.get(instanceId);
                try {
                    session.tech.connect();
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } catch (Exception e) {
                    RVLogger.e("CommonAbility#NFCBridgeExtension", "connectNFC", e);
                    callback.sendBridgeResponse(NfcErrors.CONNECT_FAILED);
                }
            }
        }).onTrigger();
    }

    /**
     * Returns the IsoDep historical bytes of the session's tag without needing a connection.
     * Sessions that are not IsoDep get TECH_NOT_SUPPORTED.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.IO)
    public void getIsoDepHistoricalBytes(@BindingApiContext ApiContext apiContext, @BindingParam("instanceId") final String instanceId, @BindingRequest JSONObject request, @BindingCallback final BridgeCallback callback) {
        // The session is read once, before the workflow runs, so the final unit uses the entry
        // that was present when the call arrived.
        final NfcSession session = sessions.get(instanceId);
        Workflow.create(callback).analyse("1010461", apiContext.getAppId(), request).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(sessionUnit.checkSession(instanceId)).addUnit(tagUnit.lookupTag(instanceId)).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(BridgeCallback callback) {
                if (!(session.tech instanceof IsoDep)) {
                    callback.sendBridgeResponse(NfcErrors.TECH_NOT_SUPPORTED);
                    return;
                }
                // Android returns null here for tags that are not NFC-A based, and histBytes is
                // then null in the result.
                byte[] histBytes = ((IsoDep) session.tech).getHistoricalBytes();
                JSONObject result = new JSONObject();
                result.put("histBytes", histBytes);
                callback.sendJSONResponse(result);
            }
        }).onTrigger();
    }

    /**
     * Same checks as the other getters. ATQA comes from the tag's discovery data, so no connection
     * is needed, and sessions that are not NFC-A get TECH_NOT_SUPPORTED.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getNfcAAtqa(@BindingApiContext ApiContext apiContext, @BindingParam("instanceId") final String instanceId, @BindingRequest JSONObject request, @BindingCallback final BridgeCallback callback) {
        final NfcSession session = sessions.get(instanceId);
        Workflow.create(callback).analyse("1010461", apiContext.getAppId(), request).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(sessionUnit.checkSession(instanceId)).addUnit(tagUnit.lookupTag(instanceId)).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(BridgeCallback callback) {
                if (!(session.tech instanceof NfcA)) {
                    callback.sendBridgeResponse(NfcErrors.TECH_NOT_SUPPORTED);
                    return;
                }
                byte[] atqa = ((NfcA) session.tech).getAtqa();
                JSONObject result = new JSONObject();
                result.put("atqa", atqa);
                callback.sendJSONResponse(result);
            }
        }).onTrigger();
    }

    /**
     * SAK is read as a short and sent as a number under sak. Sessions that are not NFC-A get
     * TECH_NOT_SUPPORTED, and no connection is needed.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void getNfcASak(@BindingApiContext ApiContext apiContext, @BindingParam("instanceId") final String instanceId,
                           @BindingRequest JSONObject request, @BindingCallback final BridgeCallback callback) {
        final NfcSession session = sessions.get(instanceId);
        Workflow.create(callback).analyse("1010461", apiContext.getAppId(), request).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(sessionUnit.checkSession(instanceId)).addUnit(tagUnit.lookupTag(instanceId)).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(final BridgeCallback callback) {
                if (!(session.tech instanceof NfcA)) {
                    callback.sendBridgeResponse(NfcErrors.TECH_NOT_SUPPORTED);
                    return;
                }
                short sak = ((NfcA) session.tech).getSak();
                JSONObject result = new JSONObject();
                result.put("sak", sak);
                callback.sendJSONResponse(result);
            }
        }).onTrigger();
    }

    /**
     * Sets the transceive timeout in milliseconds by reflection, since TagTechnology has no
     * setTimeout. The intercept unit turns away the techs listed below before reflection is tried.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.IO)
    public void setNFCTimeout(@BindingApiContext ApiContext apiContext, @BindingParam("instanceId") final String instanceId,
                        @BindingParam("timeout") final Integer timeout, @BindingRequest JSONObject request,
                        @BindingCallback final BridgeCallback callback) {
        final NfcSession session = sessions.get(instanceId);
        Workflow.create(callback).analyse("1010461", apiContext.getAppId(), request).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(sessionUnit.checkSession(instanceId)).addUnit(tagUnit.lookupTag(instanceId)).addUnit(new InterceptWorkflowUnit() {
            @Override
            public final boolean onIntercept() {
                // These technologies offer no setTimeout
                return session.tech instanceof NfcB || session.tech instanceof NfcV || session.tech instanceof Ndef;
            }

            @Override
            public final void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrors.TECH_NOT_SUPPORTED);
            }
        }).addUnit(new SimpleWorkflowUnit() {
            @Override
            public void onProcess(BridgeCallback callback) {
                try {
                    // The method is looked up on the runtime class with an int parameter. If the
                    // reflective call throws, for a class that lacks the method or an unusable
                    // value, the call answers OPERATION_FAILED.
                    ReflectUtils.invokeMethod(session.tech.getClass().getName(), session.tech, "setTimeout", new Class[]{int.class}, new Object[]{timeout});
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } catch (Exception e) {
                    RVLogger.e("CommonAbility#NFCBridgeExtension", "setTimeoutNFC", e);
                    callback.sendBridgeResponse(NfcErrors.OPERATION_FAILED);
                }
            }
        }).onTrigger();
    }

    /**
     * Sends raw bytes to a connected tag and answers with the tag's reply under data. It needs a
     * prior connectNFC, otherwise it answers NOT_CONNECTED.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.IO)
    public void transceiveNFC(@BindingApiContext ApiContext apiContext, @BindingParam("instanceId") final String instanceId,
                              @BindingParam("data") final byte[] data, @BindingRequest JSONObject request,
                              @BindingCallback final BridgeCallback callback) {
        final NfcSession session = sessions.get(instanceId);
        Workflow.create(callback).analyse("1010461", apiContext.getAppId(), request).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(sessionUnit.checkSession(instanceId)).addUnit(tagUnit.lookupTag(instanceId)).addUnit(new InterceptWorkflowUnit() {
            @Override
            public final boolean onIntercept() {
                return !session.tech.isConnected();
            }

            @Override
            public final void onError(final BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrors.NOT_CONNECTED);
            }
        }).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(final BridgeCallback callback) {
                // Empty or missing data is refused before any tag I/O, so a zero-length frame is
                // never sent.
                if (data == null || data.length == 0) {
                    callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                    return;
                }
                try {
                    // transceive is declared per tech class, not on TagTechnology
                    byte[] value = (byte[]) ReflectUtils.invokeMethod(session.tech.getClass().getName(), session.tech, "transceive", new Class[]{byte[].class}, new Object[]{data});
                    JSONObject result = new JSONObject();
                    result.put("data", value);
                    callback.sendJSONResponse(result);
                } catch (Exception e) {
                    // An exception from the reflective transceive, such as a lost tag or an
                    // exceeded timeout, becomes TAG_IO_FAILED.
                    RVLogger.e("CommonAbility#NFCBridgeExtension", "transceiveNFC", e);
                    callback.sendBridgeResponse(NfcErrors.TAG_IO_FAILED);
                }
            }
        }).onTrigger();
    }

    /**
     * Builds one NDEF message from three inputs and writes it to a connected, writable Ndef
     * session. Bad input and failed writes answer with different codes.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IO)
    public void writeNdefMessage(@BindingApiContext ApiContext apiContext,
                                 @BindingParam("instanceId") final String instanceId,
                                 @BindingParam("texts") final String[] texts,
                                 @BindingParam("uris") final String[] uris,
                                 @BindingParam("records") final JSONArray records,
                                 @BindingRequest JSONObject request,
                                 @BindingCallback final BridgeCallback callback) {
        final NfcSession session = sessions.get(instanceId);
        Workflow.create(callback).analyse("1010461", apiContext.getAppId(), request).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(sessionUnit.checkSession(instanceId)).addUnit(tagUnit.lookupTag(instanceId)).addUnit(new InterceptWorkflowUnit() {
            @Override
            public final boolean onIntercept() {
                // One check covers both a session that is not Ndef and an Ndef tag that is
                // read-only. Because the or short-circuits, the cast runs only after the
                // instanceof test passes.
                return !(session.tech instanceof Ndef) || !((Ndef) session.tech).isWritable();
            }

            @Override
            public final void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrors.TECH_NOT_SUPPORTED);
            }
        }).addUnit(new InterceptWorkflowUnit() {
            @Override
            public final boolean onIntercept() {
                return !session.tech.isConnected();
            }

            @Override
            public final void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrors.NOT_CONNECTED);
            }
        }).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(final BridgeCallback callback) {
                List<NdefRecord> ndefRecords = new ArrayList<>();
                try {
                    // Records go into the message as all texts, then all uris, then all raw
                    // records, and each group keeps the order of its array.
                    if (texts != null && texts.length != 0) {
                        for (String txt : texts) {
                            // A null language makes Android use the default locale's language code
                            // for the text record.
                            ndefRecords.add(NdefRecord.createTextRecord(null, txt));
                        }
                    }
                    if (uris != null && uris.length != 0) {
                        for (String uri : uris) {
                            ndefRecords.add(NdefRecord.createUri(uri));
                        }
                    }
                    if (records != null && records.size() != 0) {
                        for (int i = 0; i < records.size(); i++) {
                            // The bridge hands each record's bytes as a byte array, a base64
                            // string or an array of numbers. Bytes that do not parse as a record
                            // throw and end in INVALID_RECORDS.
                            ndefRecords.add(new NdefRecord(records.getObject(i, byte[].class)));
                        }
                    }
                } catch (Exception e) {
                    RVLogger.e("CommonAbility#NFCBridgeExtension", "writeNdefMessage", e);
                    callback.sendBridgeResponse(NfcErrors.INVALID_RECORDS);
                    return;
                }
                try {
                    // NdefMessage needs at least one record, so a call with texts, uris and
                    // records all empty throws here and answers TAG_IO_FAILED, not
                    // INVALID_RECORDS.
                    NdefMessage ndefMessage = new NdefMessage(ndefRecords.toArray(new NdefRecord[ndefRecords.size()]));
                    ((Ndef) session.tech).writeNdefMessage(ndefMessage);
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                } catch (Exception e) {
                    RVLogger.e("CommonAbility#NFCBridgeExtension", "writeNdefMessage", e);
                    callback.sendBridgeResponse(NfcErrors.TAG_IO_FAILED);
                }
            }
        }).onTrigger();
    }

    /**
     * Reads the largest frame that transceive accepts, by reflection since the method is declared
     * per tech class. Unlike the other session getters it runs on the UI executor.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void getNFCMaxTransceiveLength(@BindingApiContext ApiContext apiContext, @BindingParam("instanceId") final String instanceId, @BindingRequest JSONObject request, @BindingCallback final BridgeCallback callback) {
        final NfcSession session = sessions.get(instanceId);
        Workflow.create(callback).analyse("1010461", apiContext.getAppId(), request).addUnit(permissionUnit).addUnit(adapterUnit).addUnit(sessionUnit.checkSession(instanceId)).addUnit(tagUnit.lookupTag(instanceId)).addUnit(new SimpleWorkflowUnit() {
            @Override
            public final void onProcess(BridgeCallback callback) {
                try {
                    // Null parameter types and null arguments select the no-argument method, and
                    // the Object result is unboxed to int.
                    int length = (int) ReflectUtils.invokeMethod(session.tech.getClass().getName(), session.tech, "getMaxTransceiveLength", null, null);
                    JSONObject result = new JSONObject();
                    result.put("length", length);
                    callback.sendJSONResponse(result);
                } catch (Exception e) {
                    RVLogger.e("CommonAbility#NFCBridgeExtension", "getMaxTransceiveLengthNFC", e);
                    callback.sendBridgeResponse(NfcErrors.OPERATION_FAILED);
                }
            }
        }).onTrigger();
    }

    /**
     * The service is created first because the adapter and permission units wrap it. The session
     * and tag units receive the same map instance, so every check sees the same entries.
     */
    @Override
    public void onInitialized() {
        nfcService = new NfcServiceImpl();
        // A synchronized map, because calls on the IO executor and onFinalized may reach it from
        // different threads. Iteration still needs the map's lock held.
        sessions = Collections.synchronizedMap(new ArrayMap<String, NfcSession>());
        adapterUnit = new NfcAdapterUnit(nfcService);
        permissionUnit = new PermissionCheckUnit(nfcService);
        sessionUnit = new SessionCheckUnit(sessions);
        tagUnit = new TagLookupUnit(sessions);
        techUnit = new TechCheckUnit(techTypes);
    }

    /**
     * Closes every connected session and empties the map when the extension is torn down. A close
     * that throws is logged, and the loop goes on to the next session.
     */
    @Override
    public void onFinalized() {
        // Iterating a synchronized map's values view needs the map's own lock held, or a
        // concurrent put could break the iteration.
        synchronized (sessions) {
            for (NfcSession session : sessions.values()) {
                if (session.tech != null && session.tech.isConnected()) {
                    try {
                        session.tech.close();
                    } catch (Exception e) {
                        RVLogger.e("CommonAbility#NFCBridgeExtension", "onFinalized", e);
                    }
                }
            }
            sessions.clear();
        }
    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Returns the labels of the techs that a discovered tag offers. As a side effect it stores the
     * tag in currentTag so that getNFCTag can open it.
     */
    private Object[] extractTechs(Intent intent) {
        Parcelable rawMsgs = intent.getExtras().getParcelable(NfcAdapter.EXTRA_TAG);
        List<String> techs = new ArrayList<>();
        // A missing tag or an empty tech list returns an empty array and leaves currentTag as it
        // was.
        if (rawMsgs == null || ((Tag) rawMsgs).getTechList() == null || ((Tag) rawMsgs).getTechList().length == 0) {
            return techs.toArray();
        }
        currentTag = (Tag) rawMsgs;
        for (String i : ((Tag) rawMsgs).getTechList()) {
            String name = findTechName(i);
            // Techs absent from techTypes map to an empty name and are left out. A tag listing
            // NfcA, MifareClassic and NdefFormatable therefore reports NFC-A and MIFARE Classic.
            if (!TextUtils.isEmpty(name)) {
                techs.add(name);
            }
        }
        return techs.toArray();
    }

    /**
     * Runs when the activity receives a new intent, and acts only when the app has an active page
     * with a render to send events to.
     */
    @Override
    public void onNewIntent(final App app, Activity activity, final Intent intent) {
        if (app == null || app.getActivePage() == null || app.getActivePage().getRender() == null) {
            return;
        }
        RVLogger.d("CommonAbility#NFCBridgeExtension", "onNewIntent:" + intent.getAction());
        // Any intent that gets past the check above clears the discovering flag, so
        // startNFCDiscovery may be called again after a tag is seen. This happens on the calling
        // thread, before the IO work.
        discovering = false;
        // Parsing and sending run on the IO executor. The page and render are read again inside
        // run, after the null checks above.
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
            @Override
            public void run() {
                // NDEF-discovered intents send an NdefMessage event with messages only.
                // Tech-discovered intents send NFCDiscovered with techs and messages and also
                // update currentTag. Other actions send nothing.
                if (TextUtils.equals(intent.getAction(), NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                    JSONObject data = new JSONObject();
                    data.put("messages", extractNdefMessages(intent));
                    JSONObject params = new JSONObject();
                    params.put("data", data);
                    EngineUtils.sendToRender(app.getActivePage().getRender(), "NdefMessage", params, null);
                } else if (TextUtils.equals(intent.getAction(), NfcAdapter.ACTION_TECH_DISCOVERED)) {
                    JSONObject data = new JSONObject();
                    data.put("techs", extractTechs(intent));
                    data.put("messages", extractNdefMessages(intent));
                    JSONObject params = new JSONObject();
                    params.put("data", data);
                    EngineUtils.sendToRender(app.getActivePage().getRender(), "NFCDiscovered", params, null);
                }
            }
        });
    }

    /**
     * Turns the intent's NDEF messages into an array with one entry per message. Each entry is a
     * list of records, with tnf as a short and type, id and payload as byte arrays.
     */
    private static Object[] extractNdefMessages(Intent intent) {
        JSONArray messageList = new JSONArray();
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs == null || rawMsgs.length == 0) {
            return messageList.toArray();
        }
        NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
        for (int i = 0; i < msgs.length; i++) {
            JSONArray recordList = new JSONArray();
            msgs[i] = (NdefMessage) rawMsgs[i];
            // A message with no records still adds an empty list, which keeps indexes aligned with
            // the intent. Two messages, the first empty and the second with two records, give [[],
            // [r1, r2]].
            if (msgs[i].getRecords() == null || msgs[i].getRecords().length == 0) {
                messageList.add(recordList);
                continue;
            }
            for (NdefRecord record : msgs[i].getRecords()) {
                JSONObject recordItem = new JSONObject();
                recordItem.put("tnf", record.getTnf());
                recordItem.put("type", record.getType());
                recordItem.put("id", record.getId());
                recordItem.put("payload", record.getPayload());
                recordList.add(recordItem);
            }
            messageList.add(recordList);
        }
        return messageList.toArray();
    }

    /**
     * Linear scan by label, returning null when no entry has that label.
     */
    private static Class<? extends TagTechnology> findTechClass(String name) {
        for (TechEntry entry : techTypes) {
            if (TextUtils.equals(entry.name, name)) {
                return entry.techClass;
            }
        }
        return null;
    }

    /**
     * Reverse lookup from a class name such as android.nfc.tech.NfcA to its label. It returns an
     * empty string, not null, when no entry matches, and extractTechs skips such names.
     */
    private static String findTechName(String className) {
        for (TechEntry entry : techTypes) {
            if (TextUtils.equals(entry.techClass.getName(), className)) {
                return entry.name;
            }
        }
        return "";
    }
}
