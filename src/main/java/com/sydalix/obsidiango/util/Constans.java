/*
 * Holds shared constants: short BLE service and characteristic UUID strings, command codes,
 * connection events, camera states, picker extra keys, camera modes, run flags, broadcast action
 * names and boolean strings. GlobalSettings implements this interface so it can use these names
 * without qualification.
 */
package com.sydalix.obsidiango.util;

public interface Constans {

    String MODULE_PARAMETERS_SERVICE_UUID = "ff90";

    String DATA_CHANNEL_SERVICE_UUID = "ffe5";

    String DATA_CHANNEL_CHARACTERISTIC_UUID = "ffe9";

    String DATA_NOTIFY_CHANNEL_UUID = "ffe4";

    String PASSWORD_NOTIFY_UUID = "ffc2";




    /**
     * Command codes run in order from 0x01 to 0x15.
     */
    int BLE_CMD_SEND_INFO_TOAPP = 0x01;
    int BLE_CMD_SET_TIMELAPS_INTERVAL = 0x02;
    int BLE_CMD_START_PHOTO = 0x03;
    int BLE_CMD_STOP_PHOTO = 0x04;
    int BLE_CMD_START_VIDEO = 0x05;
    int BLE_CMD_STOP_VIDEO = 0x06;
    int BLE_CMD_EXE_FORMATE = 0x07;
    int BLE_CMD_SET_EXSYNC = 0x08;
    int BLE_CMD_SET_WBSYNC = 0x09;
    int BLE_CMD_SET_EXMODE = 0x0a;
    int BLE_CMD_SET_WBMODE = 0x0b;
    int BLE_CMD_SET_EXEV = 0x0c;
    int BLE_CMD_SET_EXISO_PHOTOEXTIME = 0x0d;
    int BLE_CMD_SET_EXISO_VIDEOEXTIME = 0x0e;
    int BLE_CMD_SET_WBTEM = 0x0f;
    int BLE_CMD_SET_WBTINT = 0x10;
    int BLE_CMD_SET_RTC = 0x11;
    int BLE_CMD_SET_PARA = 0x12;
    int BLE_CMD_HEART = 0x13;
    int BLE_CMD_VERSION = 0x14;
    int BLE_CMD_JPG_DNG = 0x15;

    /**
     * Connection event codes; they start again from 0x01, so they overlap the command codes and
     * must not be mixed with them.
     */
    int SERVICES_DISCOVERED = 0x01;

    int GATT_CONNECTED = 0x02;
    int GATT_DISCONNECTED = 0x03;

    int CAM_STS_PREVIEW             = 0x00;
    int CAM_STS_TIMELAPSE           = 0x01;
    int CAM_STS_RECORD              = 0x02;
    String PICKERVIEW_VALUE = "pickerview_value";
    String PICKERVIEW_INDEX = "pickerview_index";
    /**
     * Declared as byte rather than int, so it can be stored in a byte array without a cast.
     */
    byte SET_TOTAL_CMD = 0x0d;

    int RECORD_ON         = 0x00;
    int RECORD_OFF        = 0x01;
    int PHOTO_LAPSE_ON    = 0x02;
    int PHOTO_LAPSE_OFF   = 0x03;
    int PHOTO_SINGLE      = 0x04;
    int DNG_INTERCEPTION  = 0x06;


    /**
     * GlobalSettings starts in and resets to video, and CameraParameterPresenter compares against
     * video to choose its shutter list.
     */
    int CAMERA_MODE_TIME_LAPSE = 0;
    int CAMERA_MODE_VIDEO = 1;
    int CAMERA_MODE_PHOTO = 2;

    int WAIT_RECORD_FLAG = 1;
    int RUNNING_FLAG = 2;
    int STOP_FLAG = 3;
    int NORMAL_FLAG = 0;

    int WAIT_TIMEOUT = 6000;

    /**
     * 监听蓝牙设备连接
     */
    String FIND_BLUETOOTH_DEVICE_ACTION = "find_bluetooth_device_action";

    /**
     * 蓝牙设备异常广播
     */
    String BLUETOOTH_DEVICE_EXCEPTION_ACTION = "bluetooth_device_exception_action";


    /**
     * Booleans carried as strings.
     */
    String TRUE = "true";
    String FALSE = "false";
}
