/*
 * Pairs a cell value with an optional ExportHelper and turns it into export text. toString applies
 * the first rule that fits: null becomes empty, a non-empty decode map translates, numbers and
 * dates use the helper's format, anything else is trimmed.
 */
package it.galderex.jwolfgwt.server.service.export;

import it.galderex.jwolf.utils.ThreadSafeDateFormat;
import it.galderex.jwolf.utils.ThreadSafeDecimalFormat;

import java.util.Date;

public class ExportValue  {
	
	private ExportHelper helper;
	private Object value;
	

	public ExportValue(ExportHelper helper, Object value) {
		super();
		this.helper = helper;
		this.value = value;
	}
	public ExportHelper getHelper() {
		return helper;
	}
	public void setHelper(ExportHelper helper) {
		this.helper = helper;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) {
		this.value = value;
	}
	
	/**
	 * Without a helper, dates render as epoch milliseconds and other values as trimmed text.
	 */
	public static ExportValue v(Object value) {
		return new ExportValue(null, value);
	}
	
	@Override
	public String toString() { 
		
		if (value == null)
			return "";
		
		if (helper != null && helper.getDecodeMap() != null && helper.getDecodeMap().size() > 0) {
			// The map is tried with the value, then its string form, so Integer 1 can match key
			// "1"; a value found under neither becomes empty.
			Object tempVal = helper.getDecodeMap().get(value);
			if (tempVal == null)
				tempVal = helper.getDecodeMap().get(value.toString());
			return tempVal == null ? "" : tempVal.toString(); 
		}
		else if (value instanceof Number && helper != null && helper.getFormat() != null) {
			return ThreadSafeDecimalFormat.format((Number)value, helper.getFormat());
		}
		else if (value instanceof Date) {
			if (helper != null && helper.getFormat() != null)
				return ThreadSafeDateFormat.format((Date)value, helper.getFormat());
			return String.valueOf(((Date)value).getTime());
		}
		else
			return value.toString().trim();
	}
	
	

}
