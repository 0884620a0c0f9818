/*
 * The returned string becomes the result of the page's prompt call.
 */
package com.pribenia.cg.js;

/**
 * Answers a page call that came through the prompt bridge; data is the call's JSON object.
 */
public interface IKJs2JavaHandler {
    String handleJs2Java(Object data, String functionName);
}
