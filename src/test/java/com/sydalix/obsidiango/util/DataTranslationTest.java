/*
 * Checks DataTranslation both ways. parseCameraData fills a CameraData from a status payload, and
 * TranslationCameraData writes one back, so a full 15-byte payload must come out unchanged. A
 * payload too short to parse must leave the fields at their defaults.
 */
package com.sydalix.obsidiango.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sydalix.obsidiango.AppCase;
import com.sydalix.obsidiango.model.control.CameraData;

import org.junit.Test;

public class DataTranslationTest extends AppCase {

    @Test
    public void cameraBytesBecomeFieldsAndBack() {
        // PhotoCnt is read from 0x2C then 0x01, low byte first: 0x2C + 0x01 × 256 = 300.
        byte[] bytes = {0x1B, 6, 2, 3, 20, 30, 47, 64, 10, 80, 2, (byte) 0x2C, 0x01, (byte) 0x45, (byte) 0xC7};
        CameraData data = new CameraData();
        DataTranslation.parseCameraData(bytes, data);

        assertEquals(1, data.jpg_dng);
        assertEquals(1, data.ExSync);
        assertEquals(0, data.WbSync);
        assertEquals(1, data.ExMode);
        assertEquals(1, data.WbMode);
        assertEquals(6, data.ExEvIndex);
        assertEquals(20, data.ExPhotoExTimeIndex);
        assertEquals(47, data.WbTempIndex);
        assertEquals(80, data.Capbility);
        assertEquals(2, data.WorkMode);
        assertEquals(300, data.PhotoCnt);
        assertEquals(5, data.RecordTimeMin);
        assertEquals(1, data.RecordTimeHour_l);
        assertEquals(7, data.RecordTimeSec);
        assertEquals(3, data.RecordTimeHour_h);

        assertArrayEquals(bytes, DataTranslation.TranslationCameraData(data));
    }

    @Test
    public void shortDataLeavesTheFieldsAlone() {
        CameraData data = new CameraData();
        DataTranslation.parseCameraData(new byte[] {0, 9}, data);
        // 15 and 1 are the fields' starting values, kept because two bytes are not parsed.
        assertEquals(15, data.ExVideoExTimeIndex);
        assertEquals(1, data.ExEvIndex);
    }
}
