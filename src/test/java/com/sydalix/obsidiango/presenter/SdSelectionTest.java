/*
 * Drives the SD-format presenter through a callback that only records the select button's text,
 * and checks how single toggles and select-all change both the card list and isAll(). As the
 * asserts trace it, isAll() stays true while any card is unselected and turns false once all six
 * are selected. The button shows "Select all" in the first case and "Invert" in the second.
 */
package com.sydalix.obsidiango.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydalix.obsidiango.AppCase;
import com.sydalix.obsidiango.model.bean.SDFormatInfo;
import com.sydalix.obsidiango.presenter.activity.SdFormatPresenter;
import com.sydalix.obsidiango.view.callback.activity.SdFormatActivityCallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SdSelectionTest extends AppCase {

    /**
     * Holds the last text passed to refershSelectButton. It starts empty, so the assert fails if
     * the presenter never calls it.
     */
    private String mButton = "";

    @Test
    public void theAllButtonFollowsTheSelection() {
        SdFormatPresenter presenter = new SdFormatPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(new SdFormatActivityCallBack() {
            public void displayFormatSdResult(String resultString) {}
            public void displayFormatErrorInfo(String info) {}
            public void displayFormatingSd(String text) {}
            public void refershSelectButton(String text) { mButton = text; }
            public void notifyData() {}
        });
        assertEquals(6, presenter.getListData().size());
        assertEquals("#1", presenter.getListData().get(0).SDName);

        // setSelect toggles one card, so the later calls on card 2 first clear it and then set it
        // again.
        presenter.setSelect(2);
        assertTrue(presenter.getListData().get(2).SelectState);
        assertTrue(presenter.isAll());
        assertEquals("Select all", mButton);

        presenter.setSelectAll();
        for (SDFormatInfo info : presenter.getListData()) {
            assertTrue(info.SelectState);
        }
        assertFalse(presenter.isAll());
        assertEquals("Invert", mButton);

        presenter.setSelect(2);
        assertFalse(presenter.getListData().get(2).SelectState);
        assertTrue(presenter.isAll());

        // With card 2 selected again all six are selected, so isAll() turns false.
        presenter.setSelect(2);
        assertFalse(presenter.isAll());

        presenter.clearAllSelect();
        assertFalse(presenter.getListData().get(0).SelectState);
        assertTrue(presenter.isAll());
    }
}
