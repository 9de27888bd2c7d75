/*
 * Carries a GregorianCalendar over GWT RPC as its time in milliseconds: serialize writes that one
 * long, instantiate makes a new calendar holding the current time, and deserialize then overwrites
 * that time with the long it reads.
 */
package com.google.gwt.user.client.rpc.core.java.util;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import java.util.GregorianCalendar;

public final class GregorianCalendar_CustomFieldSerializer {

	public static void deserialize(final SerializationStreamReader streamReader,
			final GregorianCalendar instance) throws SerializationException {
		instance.setTimeInMillis(streamReader.readLong());
	}

	public static void serialize(final SerializationStreamWriter streamWriter,
			final GregorianCalendar instance) throws SerializationException {
		/*
		 * Save one long, the time in milliseconds
		 */
		streamWriter.writeLong(instance.getTimeInMillis());
	}

	public static GregorianCalendar instantiate(final SerializationStreamReader streamReader)
			throws SerializationException {
		return new GregorianCalendar();
	}
}
