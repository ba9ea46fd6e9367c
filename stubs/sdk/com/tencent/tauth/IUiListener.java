package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's IUiListener, which no registry serves.
 * Hears the end of a QQ call: the answer JSON, an error, or a cancel.
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
