/* The page side of the app's JS bridge: DXYJSBridge.invoke(method, params, callback) calls the
   app's method (the object "Android_DXYJSBridge" that JsBridgeHelper adds, each value a string);
   the app answers through DXYJSBridge.callback(json, callbackCode). */
(function () {
  var callbacks = {};
  var next = 1;
  window.DXYJSBridge = {
    invoke: function (method, params, callback) {
      var code = -1;
      if (callback) {
        code = next++;
        callbacks[code] = callback;
      }
      var args = {};
      for (var k in (params || {})) {
        args[k] = String(params[k]);
      }
      if (window.Android_DXYJSBridge) {
        window.Android_DXYJSBridge.invoke(method, JSON.stringify(args), code);
      }
    },
    callback: function (json, code) {
      var callback = callbacks[code];
      if (callback) {
        delete callbacks[code];
        callback(typeof json === 'string' ? JSON.parse(json) : json);
      }
    }
  };
})();
