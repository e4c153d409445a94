/*
 * Returns its argument unchanged, so null and malformed text reach the parsers as given.
 */
package cn.solnovo.app;

/**
 * Turns the update config's text into the JSON that the update check and the update screen
 * parse. The config is served as plain JSON, so it is handed on as it is.
 */
final class ResponseCodec {
    static String decode(String text) {
        return text;
    }
}
