/*
 * Opens settings from the camera screen and drives its rows against Camera: the picture format
 * picker, the interval picker for each format, the device rows and SD formatting. A choice made in
 * CameraParamsSetingActivity is sent to the camera behind a waiting dialog, which is gone after
 * about six seconds. Going back then shows the new value in the list. row() reads adapter items
 * rather than views, so it works for rows that are off screen.
 */
package com.sydalix.obsidiango.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydalix.obsidiango.AppCase;
import com.sydalix.obsidiango.Phone;
import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.model.bean.ItemSettingBean;
import com.sydalix.obsidiango.util.Util;
import com.sydalix.obsidiango.view.activity.CameraParamsSetingActivity;
import com.sydalix.obsidiango.view.activity.SDFormatActivity;
import com.sydalix.obsidiango.view.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Camera;

public class SettingsJourneyTest extends AppCase {

    private final Phone phone = new Phone();

    @Test
    public void thePictureFormatIsChosenFromItsList() {
        openSettings();
        assertEquals("JPG", row(0));
        phone.tapRow(R.id.camera_setting, 0);
        assertTrue(phone.follow() instanceof CameraParamsSetingActivity);
        // The list holds two formats, JPG and DNG.
        assertEquals(2, ((ListView) phone.top().findViewById(R.id.list_params)).getAdapter().getCount());

        phone.tapRow(R.id.list_params, 1);
        assertTrue(Phone.dialog().isShowing());
        // The dialog is waited out before checking that the camera received the change.
        Phone.idle(6000);
        assertFalse(Phone.dialog().isShowing());
        assertEquals(1, Camera.data().jpg_dng);

        phone.click(R.id.image_back);
        phone.back();
        assertEquals("DNG", row(0));
        // The interval row now reads from the DNG list.
        assertEquals("20s", row(1));
    }

    @Test
    public void theJpgIntervalIsChosenFromTheWholeList() {
        openSettings();
        phone.tapRow(R.id.camera_setting, 1);
        phone.follow();
        assertEquals(11, ((ListView) phone.top().findViewById(R.id.list_params)).getAdapter().getCount());
        // For JPG the list position is the interval index itself, so position 4 sends index 4.
        phone.tapRow(R.id.list_params, 4);
        Phone.idle(6000);
        assertEquals(4, Camera.data().TimelapsIntervalIndex);

        phone.click(R.id.image_back);
        phone.back();
        assertEquals("9s", row(1));
    }

    @Test
    public void theDngIntervalIsChosenFromTheSeventhOn() {
        Camera.data().jpg_dng = 1;
        Camera.data().TimelapsIntervalIndex = 8;
        openSettings();
        assertEquals("40s", row(1));
        phone.tapRow(R.id.camera_setting, 1);
        phone.follow();
        assertEquals(5, ((ListView) phone.top().findViewById(R.id.list_params)).getAdapter().getCount());
        // The picker opens with 8 - 6 = 2 ticked.
        assertEquals(2, phone.top().getIntent().getIntExtra(SettingActivity.CURRENT_SELECT_INDEX, -1));

        // Position 3 plus the DNG offset of 6 sends index 9, which shows as 50s.
        phone.tapRow(R.id.list_params, 3);
        Phone.idle(6000);
        assertEquals(9, Camera.data().TimelapsIntervalIndex);
        phone.click(R.id.image_back);
        phone.back();
        assertEquals("50s", row(1));
    }

    @Test
    public void theDeviceRowsShowTheSnFirmwareAndAppVersions() {
        openSettings();
        assertEquals(Camera.SN, row(4));
        assertEquals(Camera.version, row(5));
        assertEquals("v1.0", row(7));
    }

    @Test
    public void theSelectedCardsAreFormattedAfterConfirming() {
        openSettings();
        phone.tapRow(R.id.camera_setting, 2);
        assertTrue(phone.follow() instanceof SDFormatActivity);
        phone.tapRow(R.id.sd_list, 0);
        phone.tapRow(R.id.sd_list, 2);
        phone.click(R.id.btn_format);
        Phone.clickIn(Phone.dialog(), R.id.style_button_ok);
        assertEquals(Util.getStringById(R.string.sd_formating), dialogText());

        Phone.idle(1000);
        // Cards 0 and 2 become bits 0 and 2 of the mask, so 1 + 4 = 5.
        assertEquals(5, Camera.formatMask);
        Phone.idle(6000);
        assertEquals(Util.getStringById(R.string.sd_format_success), dialogText());
        ListView cards = phone.top().findViewById(R.id.sd_list);
        ImageView mark = cards.getAdapter().getView(0, null, cards).findViewById(R.id.img_select);
        // After success, card 0's mark is drawn from the unselected icon, so the selection was
        // cleared.
        assertEquals(R.mipmap.template_selectnor, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void formattingWithNoCardSelectedSendsNothing() {
        openSettings();
        phone.tapRow(R.id.camera_setting, 2);
        phone.follow();
        phone.click(R.id.btn_format);
        Phone.clickIn(Phone.dialog(), R.id.style_button_ok);
        // With no card selected, confirming shows a toast, and in the next 7 seconds no format
        // command 0x07 reaches the camera.
        assertEquals(Util.getStringById(R.string.non_sd_select), ShadowToast.getTextOfLatestToast());
        Phone.idle(7000);
        assertFalse(Camera.commands.contains(0x07));
    }

    private void openSettings() {
        phone.toCameraList();
        phone.toCamera();
        phone.click(R.id.img_setting);
        assertTrue(phone.follow() instanceof SettingActivity);
    }

    /**
     * Reads the bound item's ItemValue from the adapter, so rows out of view still resolve.
     */
    private String row(int position) {
        ListView rows = phone.top().findViewById(R.id.camera_setting);
        return ((ItemSettingBean) rows.getAdapter().getItem(position)).ItemValue;
    }

    /**
     * Reads the text of the dialog Phone.dialog() returns from its content view.
     */
    private static String dialogText() {
        Dialog dialog = Phone.dialog();
        return ((TextView) dialog.findViewById(R.id.style_dialog_content)).getText().toString();
    }
}
