(function () {
    if (window.AlipayJSBridge) {
        return;
    }
    console.log("begin load AlipayJSBridge");
    var callbacks = {};
    var nextId = 1;
    window.AlipayJSBridge = {
        call: function (func, param, callback) {
            if (typeof param === 'function') {
                callback = param;
                param = null;
            }
            var clientId = '' + new Date().getTime() + '_' + (nextId++);
            if (typeof callback === 'function') {
                callbacks[clientId] = callback;
            }
            console.log('{bridge_token}h5container.message: '
                + JSON.stringify({clientId: clientId, func: func, param: param || {}}));
        },
        _invokeJS: function (message) {
            var msg = typeof message === 'string' ? JSON.parse(message) : message;
            if (msg.type === 'callback') {
                var callback = callbacks[msg.clientId];
                if (!msg.keep) {
                    delete callbacks[msg.clientId];
                }
                if (callback) {
                    callback(msg.param || {});
                }
            } else {
                var event = document.createEvent('Events');
                event.initEvent(msg.action, false, false);
                event.data = msg.param || {};
                document.dispatchEvent(event);
            }
        }
    };
    AlipayJSBridge.startupParams='{startupParams}';
    window.APVIEWID = '{APVIEWID}';
    var ready = document.createEvent('Events');
    ready.initEvent('AlipayJSBridgeReady', false, false);
    document.dispatchEvent(ready);
})();
