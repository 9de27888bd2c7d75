/*
 * Writes a GregorianCalendar to a GWT RPC stream as one long, its time in milliseconds since the
 * epoch; reading calls instantiate for a new calendar and then deserialize to set that instant, so
 * only the instant is carried.
 */
package com.google.gwt.user.client.rpc.core.java.util;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

import java.util.GregorianCalendar;

public final class Calendar_CustomFieldSerializer {

	public static void deserialize(final SerializationStreamReader streamReader,
			final GregorianCalendar instance) throws SerializationException {
		instance.setTimeInMillis(streamReader.readLong());
	}

	public static void serialize(final SerializationStreamWriter streamWriter,
			final GregorianCalendar instance) throws SerializationException {
		streamWriter.writeLong(instance.getTimeInMillis());
	}

	public static GregorianCalendar instantiate(final SerializationStreamReader streamReader)
			throws SerializationException {
		// The reader is not used here; the time set by deserialize replaces the calendar's current
		// time.
		return new GregorianCalendar();
	}
}
