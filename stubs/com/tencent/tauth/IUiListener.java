// Stand-in for the QQ open SDK (the QQ app is another program): told how a share request ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
