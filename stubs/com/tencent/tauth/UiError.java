// Stand-in for the QQ open SDK (the QQ app is another program): why a request failed.
package com.tencent.tauth;

/**
 * Carries no code or message, unlike the SDK's UiError.
 */
public class UiError {
}
