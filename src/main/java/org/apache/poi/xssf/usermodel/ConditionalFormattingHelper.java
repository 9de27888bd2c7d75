package org.apache.poi.xssf.usermodel;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Sets the ranges of a conditional formatting, which POI only lets code of its own package reach.
 */
public class ConditionalFormattingHelper {

	public static void setFormattingRanges(XSSFConditionalFormatting conditionalFormatting, CellRangeAddress[] ranges) {
		List<String> refs = new ArrayList<String>();
		for (CellRangeAddress range : ranges) {
			refs.add(range.formatAsString());
		}
		conditionalFormatting.getCTConditionalFormatting().setSqref(refs);
	}
}
