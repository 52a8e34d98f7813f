package com.sydalix.obsidiango.model.bluetooth;

/**
 * One command waiting to go out: its characteristic (short UUIDs such as "ffe5"/"ffe9"), the
 * frame's command byte and its payload (framed in place when it is sent).
 */
public class BuleToothSendData {

	public String serviceUUID;

	public String characteristicUUID;

	public byte Cmd;

	public byte[] value;
}
