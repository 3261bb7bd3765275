package com.privaro.school.dang.shouye.bean;

import org.json.JSONObject;

public class WatchRailingBean {

	/**
	 * Parses one watch geofence record from JSON, and the field names follow the server's keys
	 * exactly. Text fields default to empty strings, Type defaults to 0 and IsIn defaults to false
	 * when the key is absent.
	 */
	private String __type;
	private String _id;
	private String Serialnumber;
	private int Type;
	private String CreateTime;
	private String geography;
	private String Name;
	private boolean IsIn;
	private String Period;
	
	public String get__type() {
		return __type;
	}

	public String get_id() {
		return _id;
	}

	public String getSerialnumber() {
		return Serialnumber;
	}

	public int getType() {
		return Type;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getGeography() {
		return geography;
	}

	public String getName() {
		return Name;
	}

	public boolean isIsIn() {
		return IsIn;
	}

	public String getPeriod() {
		return Period;
	}

	public WatchRailingBean(JSONObject json) {
		this.__type = json.optString("__type");
		this._id = json.optString("_id");
		this.Serialnumber = json.optString("Serialnumber");
		// optInt yields 0 when "Type" is missing or cannot be read as a number.
		this.Type = json.optInt("Type");
		this.CreateTime = json.optString("CreateTime");
		this.geography = json.optString("geography");
		this.Name = json.optString("Name");
		// optBoolean yields false when "IsIn" is missing or cannot be read as a boolean.
		this.IsIn = json.optBoolean("IsIn");
		this.Period = json.optString("Period");
	}
}
