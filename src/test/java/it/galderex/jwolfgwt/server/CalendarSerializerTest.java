/*
 * Checks that GWT's server-side RPC writes a GregorianCalendar as one long of epoch milliseconds
 * after its type reference, and that a hand-built request carrying the same millis reads back as
 * the same instant.
 */
package it.galderex.jwolfgwt.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.Base64Utils;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.impl.SerializabilityUtil;
import com.google.gwt.user.server.rpc.impl.ServerSerializationStreamReader;
import com.google.gwt.user.server.rpc.impl.ServerSerializationStreamWriter;

import java.util.GregorianCalendar;

import org.junit.Test;

/** GWT's server-side RPC sends and reads a GregorianCalendar as one long of epoch milliseconds. */
public class CalendarSerializerTest {

	/**
	 * Every class passes in both directions and the validate methods do nothing, so neither the
	 * writer nor the type-reference encoding refuses GregorianCalendar.
	 */
	private static final SerializationPolicy ALLOW_ALL = new SerializationPolicy() {
		public boolean shouldDeserializeFields(Class<?> clazz) {
			return true;
		}

		public boolean shouldSerializeFields(Class<?> clazz) {
			return true;
		}

		public void validateDeserialize(Class<?> clazz) {
		}

		public void validateSerialize(Class<?> clazz) {
		}
	};

	@Test
	public void gregorianCalendarTravelsAsEpochMillis() throws SerializationException {
		// Calendar months start at zero, so 1 is February, and the 29th is valid because 2024 is a
		// leap year.
		GregorianCalendar calendar = new GregorianCalendar(2024, 1, 29, 13, 45, 7);
		String millis = Base64Utils.toBase64(calendar.getTimeInMillis());
		// The expected writer output and the request payload below both carry this encoded type
		// reference, so both use the same string.
		String type = SerializabilityUtil.encodeSerializedInstanceReference(GregorianCalendar.class, ALLOW_ALL);

		ServerSerializationStreamWriter writer = new ServerSerializationStreamWriter(ALLOW_ALL);
		writer.prepareToWrite();
		writer.writeObject(calendar);
		// The prefix expects the quoted millis, then type index 1, then a string table that holds
		// only the type; the full output is the failure message.
		assertTrue(writer.toString(), writer.toString().startsWith("[\"" + millis + "\",1,[\"" + type + "\"],"));

		// A client request: version 7, no flags, a table of one type name, no policy names, the object.
		ServerSerializationStreamReader reader = new ServerSerializationStreamReader(getClass().getClassLoader(), null);
		reader.prepareToRead("7|0|1|" + type + "|0|0|1|" + millis + "|");
		// Only the instant is compared, not the time zone or other calendar fields.
		assertEquals(calendar.getTimeInMillis(), ((GregorianCalendar) reader.readObject()).getTimeInMillis());
	}
}
