package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.K;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;

import java.io.InputStream;

/**
 *Represents calendar reader. Provides fast forward only access to calendar data.
 **/
public class CalendarReader {
	private int formatVersion;
	private int eventIndex;
	private String productId;
	private AppointmentLoadOptions loadOptions;
	private ComponentList properties;
	private ComponentList events;
	private Appointment current;

	private CalendarReader() {
	}

	/**
	 *Initializes a new instance of the CalendarReader class.
	 *
	 *@param fileName: Name of the file.
	 **/
	public CalendarReader(String fileName) {
		this(fileName, new AppointmentLoadOptions());
	}

	/**
	 *Initializes a new instance of the CalendarReader class.
	 *
	 *@param fileName: Name of the file.
	 *@param options: The options.
	 **/
	public CalendarReader(String fileName, AppointmentLoadOptions options) {
		c stream = new c(fileName, 3, 1);
		try {
			load(stream, options);
			if (MeteringState.isEnabled()) {
				Metered.reportStreamConsumption(stream);
			}
		} finally {
			if (stream != null) {
				stream.dispose();
			}
		}
	}

	/**
	 *Initializes a new instance of the CalendarReader class.
	 *
	 *@param stream: Instance of the Stream class.
	 **/
	public CalendarReader(InputStream stream) {
		this(e.fromJava(stream));
	}

	/**
	 *Initializes a new instance of the CalendarReader class.
	 *
	 *@param stream: Instance of the Stream class.
	 **/
	CalendarReader(e stream) {
		this(stream, new AppointmentLoadOptions());
	}

	/**
	 *Initializes a new instance of the CalendarReader class.
	 *
	 *@param stream: The stream.
	 *@param options: The options.
	 **/
	public CalendarReader(InputStream stream, AppointmentLoadOptions options) {
		this(e.fromJava(stream), options);
	}

	/**
	 *Initializes a new instance of the CalendarReader class.
	 *
	 *@param stream: The stream.
	 *@param options: The options.
	 **/
	CalendarReader(e stream, AppointmentLoadOptions options) {
		load(stream, options);
	}

	/**
	 *Gets the current appointment.
	 **/
	public final Appointment getCurrent() {
		return current;
	}

	/**
	 *Moves to the next event.
	 *
	 *@return : If next event is available returns true. Otherwise false. 
	 **/
	public final boolean nextEvent() {
		if (eventIndex < events.size()) {
			EventReader reader = new EventReader(properties, events, formatVersion, eventIndex, productId, loadOptions);
			current = reader.read();
			eventIndex += 1;
			return true;
		}

		return false;
	}

	private void load(e stream, AppointmentLoadOptions options) {
		if (stream == null) {
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.e(StringDecoder.decode(new byte[]{}));
		}
		if (!stream.canRead()) {
			throw new K(StringDecoder.decode(new byte[]{}));
		}
		AppointmentLoadOptions opts = options;

		if (opts == null) {
			opts = new AppointmentLoadOptions();
		}
		loadOptions = opts;
		eventIndex = loadOptions.getEventIndex();
		CalendarComponent calendar = CalendarComponent.parse(stream, loadOptions.getDetectEncoding());

		productId = calendar.getProductId().getValue();
		ComponentList l = calendar.getComponents(StringDecoder.decode(new byte[]{}));
		if (l == null) {
			l = new ComponentList();
		}
		properties = l;
		l = calendar.getComponents(StringDecoder.decode(new byte[]{}));
		if (l == null) {
			l = new ComponentList();
		}
		events = l;
		if (events.size() == 0) {
			throw new F(StringDecoder.decode(new byte[]{}));
		}
		if (eventIndex >= events.size()) {
			throw new F(r.a(StringDecoder.decode(new byte[]{}), new Object[]{eventIndex}));
		}
		formatVersion = VersionParser.parse(calendar.getVersion());
	}
}
