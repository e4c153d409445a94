// Stand-in for Flutter's FlutterApplication: the Flutter engine is not served, so the app's
// Application base is a plain Application.
package io.flutter.app;

import android.app.Application;

/**
 * Empty, unlike Flutter's, whose onCreate starts the Flutter loader.
 */
public class FlutterApplication extends Application {
}
