// Stand-in for Flutter's DartExecutor, the engine's messenger. It keeps each channel's handler so
// the Dart side (the start and the tests) can call a channel method and get the reply, and passes
// what the app invokes on a channel to the Dart-side listener.
package io.flutter.embedding.engine.dart;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor {
    /** The Dart side's handler of what the app invokes: it gets the channel's name too. */
    public interface DartListener {
        void onInvoke(String channel, MethodCall call, MethodChannel.Result result);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private DartListener dartListener;

    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** The app invokes a method on the Dart side; with no Dart listener it is not implemented. */
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        // Unlike Flutter, which throws when this is called off the main thread, this does not
        // check the calling thread.
        if (dartListener != null) dartListener.onInvoke(channel, call, result);
        else if (result != null) result.notImplemented();
    }

    /**
     * The Dart side calls a method on the channel; it is not implemented when nothing handles the
     * channel, and an exception the handler throws is the call's error, as in Flutter. As there, the
     * reply must come on the main thread: on another it throws.
     */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result dart) {
        // Unlike Flutter, a second reply to one call is passed on, not rejected.
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                onMainThread();
                dart.success(value);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                onMainThread();
                dart.error(errorCode, errorMessage, errorDetails);
            }

            @Override
            public void notImplemented() {
                onMainThread();
                dart.notImplemented();
            }
        };
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private static void onMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("a reply to Flutter on " + Thread.currentThread().getName() + ", not on the main thread");
        }
    }

    public void setDartListener(DartListener listener) {
        dartListener = listener;
    }
}
