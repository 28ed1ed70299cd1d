/*
 * A plain holder for the report table's columns other than id, all as strings.
 */
package com.chuanglan.shanyan_sdk.report.model;

/** One row of the report table. */
public class ReportRecord {
	public String identifier;
	public String processName;
	public String sdkMode;
	public String netState;
	public String reqTime;
	public String resTime;
	public String resCode;
	public String innerCode;
}
