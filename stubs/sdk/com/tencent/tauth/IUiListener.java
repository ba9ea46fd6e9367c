/*
 * Stand-in for the QQ open SDK's IUiListener, which no registry serves.
 * Hears the end of a QQ call: the answer JSON, an error, or a cancel.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
