package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.a_2;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.g;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.x;

/** 
 Represents a MAPI Journal item.
*/
public final class MapiJournal extends MapiMessageItemBase {
	private static final String MESSAGE_CLASS = zbno.a(new byte[]{});

	private String briefDescription;
	private String description;
	private g startTime = new g();
	private g endTime = new g();
	private x duration = new x();
	private int documentStatus;
	private int flags;

	/** 
	 Creates a new instance of the MapiJournal class.
	*/
	public MapiJournal() {
		this.setProperty(MapiProperty.createMapiPropertyFromLong(0x340D0003L, 0x00040E79L));
		this.setProperty(MapiProperty.createMapiPropertyFromLong(0x0E070003L, 0x00000009));
		this.setProperty(MapiProperty.a(0x30070040L, g.bAM().bAZ()));
		this.setProperty(MapiProperty.a(0x30080040L, g.bAM().bAZ()));
		this.setsIMapiMessageItemMembers(MESSAGE_CLASS, r.a, r.a);
		{
			if (zapi.c()) {
				Metered.a();
			}
		}
	}

	/** 
	 Creates a new instance of the MapiJournal class.
	 
	 @param subject The subject of basic system type String
	 @param body The body of basic system type String
	 @param description The description of basic system type String
	 @param briefDescription The description of the activity.
	*/
	public MapiJournal(String subject, String body, String description, String briefDescription) {
		this();
		this.setSubject(subject);
		this.setBody(body);
		this.description = description;
		this.briefDescription = briefDescription;
	}

	MapiJournal(MapiMessage msg) {
		super(msg == null ? (MapiPropertyCollection) null : msg.getProperties());
		zata.a(msg, zbno.a(new byte[]{}));
		this.setNamedPropertyMapping(msg.getNamedPropertyMapping());
		if (!r.h(msg.getMessageClass(), zbno.a(new byte[]{}), (short)5) && !r.a(msg.getMessageClass(), zbno.a(new byte[]{}), (short)5)) {
			throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
		}
		this.setDescription(msg.getPropertyString(msg.b(0x8712)));
		this.setBriefDescription(msg.getPropertyString(msg.b(0x8700)));
		g[] startTimeHolder = new g[] { startTime };
		msg.a(msg.b(0x8706), startTimeHolder);
		startTimeHolder[0].F(startTime);
		g[] endTimeHolder = new g[] { endTime };
		msg.a(msg.b(0x8708), endTimeHolder);
		endTimeHolder[0].F(endTime);
		int[] durationHolder = new int[] { 0 };
		msg.tryGetPropertyInt32(msg.b(0x8707), durationHolder);
		int num = durationHolder[0];
		x durat = num > 0 ? x.ca(num) : getEndTimeRaw().D(getStartTimeRaw().bAZ());
		durat.i(duration);

		int[] flagsHolder = new int[] { 0 };
		msg.tryGetPropertyInt32(msg.b(0x870C), flagsHolder);
		this.flags = flagsHolder[0];
		this.documentStatus = readFlags(msg);
		for (MapiAttachment att : msg.getAttachments()) {
			MapiAttachment copy = att.e();
			attachments.addMapiAttachment(copy);
		}

		this.a(msg.getItemId());
	}

	/** 
	 Gets or sets the brief description of the activity.
	*/
	public final String getBriefDescription() {
		return briefDescription;
	}

	public final void setBriefDescription(String value) {
		briefDescription = value;
	}

	/** 
	 Gets or sets the description of the activity.
	*/
	public final String getDescription() {
		return description;
	}

	public final void setDescription(String value) {
		description = value;
	}

	/** 
	 Gets or sets the time that the journalled activity started.
	*/
	public final java.util.Date getStartTime() {
		return zmy.a(getStartTimeRaw());
	}

	g getStartTimeRaw() {
		return startTime;
	}

	public final void setStartTime(java.util.Date value) {
		writeStartTime(g.f(value));
	}

	void writeStartTime(g value) {
		value.F(startTime);
		getEndTimeRaw().D(value.bAZ()).i(duration);
	}

	/** 
	 Gets or sets the time that the journalled activity ended.
	*/
	public final java.util.Date getEndTime() {
		return zmy.a(getEndTimeRaw());
	}

	g getEndTimeRaw() {
		return endTime;
	}

	public final void setEndTime(java.util.Date value) {
		writeEndTime(g.f(value));
	}

	void writeEndTime(g value) {
		if (g.d(value, startTime)) {
			throw new d(zbno.a(new byte[]{}));
		}

		value.F(endTime);
		getEndTimeRaw().D(getStartTimeRaw().bAZ()).i(duration);
	}

	/** 
	 Gets the duration of the MapiJournal object.
	 @return The duration of the MapiJournal object.
	*/
	public final double getDuration() {
		return x.j(getDurationRaw());
	}

	x getDurationRaw() {
		return duration;
	}

	/** 
	 Gets or sets a value that specifies whether the journal action documents some type of file. For details see {@link MapiJournalDocumentStatus}.
	*/
	public final int getDocumentStatus() {
		return documentStatus;
	}

	public final void setDocumentStatus(int value) {
		documentStatus = value;
	}

	/** 
	 Gets or sets the flags of the journal entry. For details see {@link MapiJournalFlags}.
	*/
	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int value) {
		flags = value;
	}

	/** 
	 Saves the MapiJournal to a file.
	 
	 @param fileName The name of the file as a basic string type.
	*/
	public final void save(String fileName) {
		c fileStream = null;

		try {
			fileStream = new c(fileName, 2, 2);
			saveTo(fileStream);
			{
				if (zapi.c()) {
					Metered.a(fileStream);
				}
			}
		}
		finally {
			if (fileStream != null) {
				fileStream.dispose();
			}
		}
	}

	/** 
	 Saves the MapiJournal item to a stream.
	 
	 @param outputStream The stream to which the MapiJournal will be saved.
	*/
	public final void save(final java.io.OutputStream outputStream) {
		b.a(new a_2(outputStream) {
			@Override
			public void a(e stream) {
				saveTo(stream);
			}
		});
	}

	void saveTo(e stream) {
		MapiMessage msg;

		msg = this.a();
		msg.f(stream);
	}

	@Override
	MapiMessage a() {
		MapiMessage msg = super.a();

		setStringProperty(description, 0x8712, msg);
		setStringProperty(briefDescription, 0x8700, msg);

		g startTime = g.h(this.startTime, g.dRf) ? new g(1601, 1, 1, 0, 0, 0, 1L) : this.startTime.bAZ();
		g endTime = g.h(this.endTime, g.dRf) ? new g(1601, 1, 1, 0, 0, 0, 1L) : this.endTime.bAZ();

		msg.a(startTime.bAZ(), 0x8706, zaua.g.c());
		msg.a(startTime.bAZ(), (long) 0x8516, zaua.a.c());
		msg.a(endTime.bAZ(), 0x8708, zaua.g.c());
		msg.a(endTime.bAZ(), (long) 0x8517, zaua.a.c());
		msg.a(com.belvovio.parser.internal.c.a.e.i.ht.b.f(Double.valueOf(duration.bBg()), 0x000E), 0x8707, zaua.g.c());
		msg.a(flags, 0x870C, zaua.g.c());
		writeFlags(msg);

		for (MapiAttachment att : attachments) {
			MapiAttachment copy = att.e();
			msg.getAttachments().addMapiAttachment(copy);
		}

		return msg;
	}

	private void setStringProperty(String value, int propTag, MapiMessage msg) {
		msg.a(value, propTag, zaua.g.c());
	}

	private int readFlags(MapiMessage msg) {
		int flags = 0;

		if (com.belvovio.parser.internal.c.a.e.i.ht.b.a(msg.getPropertyBoolean(msg.b(0x870F)), Boolean.valueOf(false)).booleanValue()) {
			flags |= MapiJournalDocumentStatus.Saved;
		}

		if (com.belvovio.parser.internal.c.a.e.i.ht.b.a(msg.getPropertyBoolean(msg.b(0x8710)), Boolean.valueOf(false)).booleanValue()) {
			flags |= MapiJournalDocumentStatus.Routed;
		}

		if (com.belvovio.parser.internal.c.a.e.i.ht.b.a(msg.getPropertyBoolean(msg.b(0x870E)), Boolean.valueOf(false)).booleanValue()) {
			flags |= MapiJournalDocumentStatus.Printed;
		}

		if (com.belvovio.parser.internal.c.a.e.i.ht.b.a(msg.getPropertyBoolean(msg.b(0x8711)), Boolean.valueOf(false)).booleanValue()) {
			flags |= MapiJournalDocumentStatus.Posted;
		}

		return flags;
	}

	private void writeFlags(MapiMessage msg) {
		msg.a(11, (this.documentStatus
				& MapiJournalDocumentStatus.Printed) == MapiJournalDocumentStatus.Printed ? com.belvovio.parser.internal.c.a.e.s.d.bw(1L) : com.belvovio.parser.internal.c.a.e.s.d.bw(0L), 0x870EL,
				zaua.g.c());

		msg.a(11, (this.documentStatus
				& MapiJournalDocumentStatus.Saved) == MapiJournalDocumentStatus.Saved ? com.belvovio.parser.internal.c.a.e.s.d.bw(1L) : com.belvovio.parser.internal.c.a.e.s.d.bw(0L), 0x870FL,
				zaua.g.c());

		msg.a(11, (this.documentStatus
				& MapiJournalDocumentStatus.Routed) == MapiJournalDocumentStatus.Routed ? com.belvovio.parser.internal.c.a.e.s.d.bw(1L) : com.belvovio.parser.internal.c.a.e.s.d.bw(0L), 0x8710L,
				zaua.g.c());

		msg.a(11, (this.documentStatus
				& MapiJournalDocumentStatus.Posted) == MapiJournalDocumentStatus.Posted ? com.belvovio.parser.internal.c.a.e.s.d.bw(1L) : com.belvovio.parser.internal.c.a.e.s.d.bw(0L), 0x8711L,
				zaua.g.c());
	}
}
