/*
 * The page side of the app's bridge (BaseJsBridge/ArticleBridge). JSBridge.call(func, params, callback)
 * sends {"func", "params", "__callback_id"} to the app as bytedance://dispatch_message/?msg=JSON; the app
 * answers through JSBridge.onNativeMessage({"__msg_type": "callback"|"event", "__callback_id"|"__event_id",
 * "__params"}). JSBridge.on(event, handler) listens to the app's events.
 */
(function () {
    var callbacks = {};
    var handlers = {};
    var next = 1;

    function send(url) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = url;
        document.body.appendChild(frame);
        setTimeout(function () { document.body.removeChild(frame); }, 0);
    }

    window.JSBridge = {
        call: function (func, params, callback) {
            var message = {func: func, params: params || {}};
            if (callback) {
                message.__callback_id = 'cb_' + (next++);
                callbacks[message.__callback_id] = callback;
            }
            send('bytedance://dispatch_message/?msg=' + encodeURIComponent(JSON.stringify(message)));
        },
        on: function (event, handler) {
            handlers[event] = handler;
        },
        onNativeMessage: function (message) {
            if (message.__msg_type === 'callback') {
                var callback = callbacks[message.__callback_id];
                delete callbacks[message.__callback_id];
                if (callback) {
                    callback(message.__params);
                }
            } else if (message.__msg_type === 'event' && handlers[message.__event_id]) {
                handlers[message.__event_id](message.__params);
            }
        }
    };
})();
