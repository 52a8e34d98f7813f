/*
 * Screen hooks for SD formatting: result, error and progress text, select-button text, and a data
 * refresh.
 */
package com.sydalix.obsidiango.view.callback.activity;

public interface SdFormatActivityCallBack{
    void displayFormatSdResult(String resultString);
    void displayFormatErrorInfo(String info);
    void displayFormatingSd(String text);

    void refershSelectButton(String text);
    void notifyData();

}
