/*
 * Builds the settings rows straight from the GlobalSettings singleton with
 * SettingActivityPresenter and checks what each row shows. For JPG the interval row reads
 * TimelapsIntervalIndex against the whole interval list. For DNG it reads it against a list that
 * starts at index 6. The picker test checks that the same offset applies to the index handed to
 * the picker. Each test first sets the GlobalSettings fields it depends on, because the presenter
 * reads them from that shared object.
 */
package com.sydalix.obsidiango.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sydalix.obsidiango.AppCase;
import com.sydalix.obsidiango.model.bean.ItemSettingBean;
import com.sydalix.obsidiango.presenter.activity.SettingActivityPresenter;
import com.sydalix.obsidiango.util.GlobalSettings;
import com.sydalix.obsidiango.view.callback.activity.SettingActivityCallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SettingsListTest extends AppCase {

    @Test
    public void jpgShowsTheWholeIntervalList() {
        GlobalSettings.getInstance().getMpp().jpg_dng = 0;
        GlobalSettings.getInstance().getMpp().TimelapsIntervalIndex = 3;
        GlobalSettings.getInstance().setSn("SN-A");
        GlobalSettings.getInstance().setFirmwareVersion("1.0.3");
        // The rows come out in a fixed order: format at 0, interval at 1, a row of view type 2 at
        // 3, serial at 4, firmware at 5 and app version at 7.
        List<ItemSettingBean> rows = new SettingActivityPresenter(RuntimeEnvironment.getApplication()).getCameraData();

        assertEquals(8, rows.size());
        assertEquals("JPG", rows.get(0).ItemValue);
        assertEquals("8s", rows.get(1).ItemValue);
        assertEquals(2, rows.get(3).ViewType);
        assertEquals("SN-A", rows.get(4).ItemValue);
        // The serial row is display only.
        assertFalse(rows.get(4).Clickable);
        assertEquals("1.0.3", rows.get(5).ItemValue);
        assertEquals("v1.0", rows.get(7).ItemValue);
    }

    @Test
    public void dngShowsTheIntervalsFromTheSeventhOn() {
        GlobalSettings.getInstance().getMpp().jpg_dng = 1;
        GlobalSettings.getInstance().getMpp().TimelapsIntervalIndex = 8;
        List<ItemSettingBean> rows = new SettingActivityPresenter(RuntimeEnvironment.getApplication()).getCameraData();
        assertEquals("DNG", rows.get(0).ItemValue);
        // Index 8 less the DNG offset of 6 is position 2 of the DNG list, which reads 40s.
        assertEquals("40s", rows.get(1).ItemValue);

        // Moves the index below the start of the DNG list at 6 to check that case.
        GlobalSettings.getInstance().getMpp().TimelapsIntervalIndex = 2;
        rows = new SettingActivityPresenter(RuntimeEnvironment.getApplication()).getCameraData();
        assertEquals("20s", rows.get(1).ItemValue);
    }

    /**
     * These hold the index and list the presenter passes to startCameraParamsSetingActivity. The
     * values -1 and null mean it was never called.
     */
    private int mPickerIndex = -1;
    private String[] mPickerList = null;

    @Test
    public void theDngPickerTicksTheRowOfTheDngList() {
        GlobalSettings.getInstance().getMpp().jpg_dng = 1;
        GlobalSettings.getInstance().getMpp().TimelapsIntervalIndex = 8;
        SettingActivityPresenter presenter = new SettingActivityPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(new SettingActivityCallBack() {
            public void startCameraParamsSetingActivity(int curIndex, String title, int model, String[] value) {
                mPickerIndex = model;
                mPickerList = value;
            }
            public void refreshData() {}
            public void startFormatSdActivity() {}
        });

        // Row 1 is the interval row. The picker gets the 5 DNG entries with 8 - 6 = 2 ticked.
        presenter.startSetParams(1);
        assertEquals(5, mPickerList.length);
        assertEquals(2, mPickerIndex);
        assertEquals("40s", mPickerList[mPickerIndex]);

        // Back without a choice returns the ticked row, which leaves the row as it was.
        presenter.setParams(mPickerIndex);
        assertEquals("40s", presenter.getCameraData().get(1).ItemValue);
    }
}
