package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.h;
import com.belvovio.parser.internal.c.a.e.s.g;

/**
 * The class get or set updated time, calendar and event colors.
 */
public class ColorsInfo {
	public static final String KIND = ByteStringDecoder.decode(new byte[] {});

	/**
	 * Updated time.
	 */

	private g updatedState = new g();

	/**
	 * Gets updated time.
	 */
	public final java.util.Date getUpdated() {
		return g.E(getUpdatedState());
	}

	g getUpdatedState() {
		return updatedState;
	}

	/**
	 * Set updated time.
	 */
	public final void setUpdated(java.util.Date value) {
		setUpdatedState(g.f(value));
	}

	void setUpdatedState(g value) {
		(value).F(updatedState);
	}

	/**
	 * Dictionary of calendar id and calendar's Color.
	 */
	private final a_2<String, Colors> calendarColors = new a_2<String, Colors>();

	/**
	 * Gets dictionary of calendar id and calendar's Color.
	 */
	public final a_2<String, Colors> getCalendar() {
		return calendarColors;
	}

	/**
	 * Dictionary of event id and event's Color.
	 */
	private final a_2<String, Colors> eventColors = new a_2<String, Colors>();

	/**
	 * Gets dictionary of event id and event's Color.
	 */
	public final a_2<String, Colors> getEvent() {
		return eventColors;
	}

	/**
	 * Instantiate instance of the ColorsInfo class.
	 */
	public ColorsInfo() {
	}

	/**
	 * Instantiate instance of the ColorsInfo class.
	 * 
	 * @param updated     updated time.
	 * @param calendar    dictionary of calendar id and calendar's colors.
	 * @param evnt        dictionary of event id and event's color.
	 */
	public ColorsInfo(java.util.Date updated, a_2<String, Colors> calendar,
			a_2<String, Colors> evnt) {
		this(g.f(updated), calendar, evnt);
	}


	ColorsInfo(g updated, a_2<String, Colors> calendar,
			a_2<String, Colors> evnt) {
		(updated).F(this.updatedState);
		if (calendar != null) {
			for (h o : calendar) {
				((a_2) this.calendarColors).addItem(o.getKey(), o.getValue());
			}
		}
		if (evnt != null) {
			for (h o : evnt) {
				((a_2) this.eventColors).addItem(o.getKey(), o.getValue());
			}
		}
	}
}
