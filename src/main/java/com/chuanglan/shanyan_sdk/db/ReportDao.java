/*
 * Declares storage for report records: a row-count check, single inserts and a bulk read.
 */
package com.chuanglan.shanyan_sdk.db;

import com.chuanglan.shanyan_sdk.report.model.ReportRecord;

import java.util.List;

public interface ReportDao {

	boolean exceedsCount(int count);
	
	void insert(ReportRecord record);

	List<ReportRecord> takeAll();
	
}
