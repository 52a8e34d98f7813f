package com.sydalix.obsidiango.model.bean;

/**
 * One SD card row on the format screen.
 */
public class SDFormatInfo {

	public String SDName;

	public boolean SelectState = false;
}
