// Stand-in for Flutter's MethodChannel: a named channel on the engine's messenger.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.dart.DartExecutor;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(@NonNull MethodCall call, @NonNull Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final DartExecutor messenger;
    private final String name;

    /**
     * Takes the DartExecutor directly and no codec; Flutter's takes any BinaryMessenger and an
     * optional codec.
     */
    public MethodChannel(DartExecutor messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.invokeMethod(name, new MethodCall(method, arguments), callback);
    }
}
