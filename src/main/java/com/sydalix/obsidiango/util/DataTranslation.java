/*
 * Converts between raw byte arrays and CameraData through a native library, which is loaded once
 * when the class is first initialized; both public wrappers only delegate to the native methods.
 */
package com.sydalix.obsidiango.util;

import com.sydalix.obsidiango.model.control.CameraData;

public class DataTranslation {
    static {
        System.loadLibrary("kandao_data_translation");
    }

    /**
     * Fills the caller's CameraData in place instead of returning a new object.
     */
    public static void parseCameraData(byte[] data, CameraData cameraData) {
        bytesToStruct(data, cameraData);
    }

    public static byte[] TranslationCameraData(CameraData cameraData) {
        return StructTobytes(cameraData);
    }

    public  static native void   bytesToStruct(byte [] data, CameraData cameraData);
    public  static native byte[] StructTobytes(CameraData cameraData);
}
