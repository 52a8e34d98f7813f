package com.sydalix.obsidiango.model.bean;

/**
 * One row of the settings list; ViewType 1 is a switch row, 2 a title row, anything else a
 * name/value row.
 */
public class ItemSettingBean {

	public String ItemName;

	public String ItemValue;

	public int ViewType = 0;

	public boolean Clickable = true;

	public boolean CanUpdate = false;

	public boolean SwitchState = false;
}
