/*
 * Logging entry points that take a tag and text; both bodies are empty, so calls do nothing.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

public class LogTools {

    public static void logDebug(String debugClass, String content) {
    }

    public static void logError(String errorClass, String errorContent) {
    }

}
