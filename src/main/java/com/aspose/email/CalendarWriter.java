/*
 * Writes appointments as iCalendar text to a file path or an existing stream, using save options
 * that default when null. The first write with create-new set emits the whole component and then
 * clears that flag on the options object. Every later write takes the append path. On that path
 * hasTrailer checks the end of the stream and moves the position back onto the trailer. The new
 * entry then overwrites the trailer and the trailer is written again after it. hasTrailer must
 * therefore run before any entry bytes are written.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.U;
import com.belvovio.parser.internal.c.a.e.i.b.ab;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;

public class CalendarWriter implements q, Closeable
{
	/**
	 * Text that must close an existing calendar; hasTrailer looks for it at the end of the stream
	 * and write appends it again after each entry.
	 */
	private static final String trailerMarker = ByteStringDecoder.decode(new byte[] {});
	private final AppointmentIcsSaveOptions options;
	/**
	 * Not final because dispose sets it to null; a write after disposal reaches a null stream.
	 */
	private e stream;

	public CalendarWriter(String path) {
		this(path, AppointmentIcsSaveOptions.getDefault());
	}

	public CalendarWriter(e stream) {
		this(stream, AppointmentIcsSaveOptions.getDefault());
	}

	public CalendarWriter(String path, AppointmentIcsSaveOptions icsSaveOptions) {
		AppointmentIcsSaveOptions localOptions = icsSaveOptions;

		if (localOptions == null) {
			localOptions = AppointmentIcsSaveOptions.getDefault();
		}

		this.options = localOptions;

		// mode 2 creates the file, mode 3 opens the existing one; access 3 is read/write
		int mode = options.getCreateNew() ? 2 : 3;

		stream = new c(path, mode, 3);
	}

	/**
	 * A create-new writer refuses a stream that already has a non-zero length, because it will
	 * write a complete calendar rather than append.
	 */
	public CalendarWriter(e stream, AppointmentIcsSaveOptions icsSaveOptions) {
		AppointmentIcsSaveOptions localOptions = icsSaveOptions;

		if (localOptions == null) {
			localOptions = AppointmentIcsSaveOptions.getDefault();
		}

		this.options = localOptions;

		if (stream == null) {
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(
					ByteStringDecoder.decode(new byte[] {}));
		}

		if (options.getCreateNew() && stream.getLength() > 0) {
			throw new F(
					ByteStringDecoder.decode(new byte[] {}));
		}

		this.stream = stream;
	}

	public final void write(Appointment appointment) {
		Guard.checkNotNull(appointment,
				ByteStringDecoder.decode(new byte[] {}));

		// An option sequence of 0 or more overrides the appointment, e.g. 4 gives 4; -1 defers to
		// the appointment's own sequence id, and 0 stays when neither is used.
		int sequence = 0;

		if (options.getSequenceId() >= 0) {
			sequence = options.getSequenceId();
		} else if (!r.a(appointment.getSequenceId())) {
			sequence = ab.a(appointment.getSequenceId());
		}

		appointment.setTimeZoneIndex(options.getAction());

		applyTimeZones(appointment, options);

		// A method type of 0 in the options means the appointment's own type is used; action 2
		// then forces type 5 whichever was chosen.
		int methodType = options.getMethodType() == 0 ? appointment.getMethodType() : options.getMethodType();

		if (options.getAction() == 2) {
			methodType = 5;
		}

		CalendarMethod method = CalendarMethod.fromValue(methodType);

		// A number with no matching CalendarMethod falls back to DEFAULT rather than failing
		// later.
		if (method == null) {
			method = CalendarMethod.DEFAULT;
		}

		CalendarMethod resolvedMethod = method;

		EventReader reader = new EventReader(appointment, CalendarMethod.resolve(resolvedMethod), sequence,
				options.getProductId());

		CalendarComponent component = reader.build();

		CalendarEntry entry = (CalendarEntry) component.getProperty(ComponentKey.ROOT);

		if (options.getAction() == 2
				|| ByteStringDecoder
						.decode(new byte[] {})
						.equals(resolvedMethod.getValue())) {
			fillCalendarItem(entry, appointment);
		}

		// Clearing the flag on the options switches every later write on this writer to the append
		// branch.
		if (options.getCreateNew()) {
			byte[] bytes = l.r().c(component.toString());

			stream.write(bytes, 0, bytes.length);

			stream.flush();

			options.setCreateNew(false);
		} else {
			// The entry overwrites the trailer, since hasTrailer left the position at the start of
			// the trailer.
			if (!hasTrailer()) {
				throw new F(
						ByteStringDecoder.decode(new byte[] {}));
			}

			Guard.checkNotNull(entry,
					ByteStringDecoder.decode(new byte[] {}));

			byte[] value = l.r().c(entry.toString());

			stream.write(value, 0, value.length);

			// Rebuilds the same two pieces whose combined length hasTrailer seeks back over, so
			// the next append finds them again.
			byte[] trailer = l.r().c(
					r.a(new String[] { trailerMarker, ByteStringDecoder.decode(new byte[] {}) }));

			stream.write(trailer, 0, trailer.length);

			stream.flush();
		}
	}

	@Override
	public final void dispose() {
		this.dispose(true);
		U.a(this);
	}

	/**
	 * Only a call with disposing true closes the stream; nulling it makes repeated disposal leave
	 * the stream alone.
	 */
	protected void dispose(boolean disposing) {
		if (disposing && stream != null) {
			stream.close();
			stream = null;
		}
	}

	@Override
	public void close() {
		this.dispose();
	}

	/**
	 * Seeks to the trailer's expected start and reads marker-length bytes for the comparison. Any
	 * RuntimeException during the seek or read counts as no trailer.
	 */
	private boolean hasTrailer() {
		try {
			int lengthMarker = trailerMarker.length()
					+ ByteStringDecoder
							.decode(new byte[] {}).length();

			// origin 2 seeks relative to the end of the stream
			stream.setPosition(stream.seek(-lengthMarker, 2));

			byte[] bytes = new byte[trailerMarker.length()];

			stream.read(bytes, 0, bytes.length);

			String str = l.r().a(bytes);

			if (r.a(str) || !r.h(str, trailerMarker, (short) 5)) {
				return false;
			}

			// The read moved the position forward, so the seek is repeated to leave the stream
			// where the trailer begins.
			stream.setPosition(stream.seek(-lengthMarker, 2));

			return true;
		} catch (RuntimeException ex) {
			return false;
		}
	}

	/**
	 * A null entry leaves the appointment untouched. Otherwise LAST_MODIFIED is removed and the
	 * summary is normalised and stored on both the appointment and the property. Any UID is
	 * replaced and the child list is emptied.
	 */
	private static void fillCalendarItem(CalendarEntry entry, Appointment appointment) {
		if (entry != null) {
			ComponentBuilder builder = entry.getBuilder();

			builder.takeProperty(PropertyName.LAST_MODIFIED);

			builder.setValueType(ValueType.TEXT);

			SummaryProperty property = (SummaryProperty) builder.getProperty(PropertyName.SUMMARY);

			String value = property.getValue();

			if (value == null) {
				value = ByteStringDecoder.decode(new byte[] {});
			} else if (!r.b(r.b(value),
					ByteStringDecoder.decode(new byte[] {}))) {
				value = r.a(new String[] {});
			}

			appointment.setSummary(value);

			property.setValue(value);

			IntegerProperty sequenceProperty = (IntegerProperty) builder.takeProperty(PropertyName.SEQUENCE);

			if (appointment.getSequenceId() != null) {
				// The stored sequence is bumped by one, e.g. 2 becomes 3; without a sequence id on
				// the appointment it restarts at 1.
				int sequence = ab.a(sequenceProperty.getValue());

				builder.addProperty(new IntegerProperty(++sequence));
			} else {
				builder.addProperty(new IntegerProperty(1));
			}

			if (appointment.getUniqueId() != null) {
				builder.takeProperty(PropertyName.UID);
				builder.addProperty(new UniqueIdProperty(appointment.getUniqueId()));
			}

			// Flags are adjusted on each child before the list is cleared on the next step.
			for (PropertyName propertyName : entry.getChildren(PropertyName.CHILDREN)) {
				propertyName.getBuilder().removeFlag(PropertyFlag.CLEAR_VALUE);
				propertyName.getBuilder().addFlag(ValueFlag.TEXT_VALUE);
			}

			entry.getChildren().clear();
		}
	}

	/**
	 * Start and end are handled separately, so an option can override one zone and leave the other
	 * as set on the appointment.
	 */
	private static void applyTimeZones(Appointment appointment, AppointmentIcsSaveOptions options) {
		if (!r.a(options.getStartTimeZone())) {
			appointment.setStartTimeZone(options.getStartTimeZone());
		}

		if (!r.a(options.getEndTimeZone())) {
			appointment.setEndTimeZone(options.getEndTimeZone());
		}
	}
}
