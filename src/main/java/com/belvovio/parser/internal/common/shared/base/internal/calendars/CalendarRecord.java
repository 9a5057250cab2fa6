/*
 * Mutable record that ties a Calendar2 and its options kind to a segment mode, a worker range, an
 * id, a name, a pattern, an enabled flag and a calendar list; mode and range start as fresh
 * instances.
 */
package com.belvovio.parser.internal.common.shared.base.internal.calendars;

import com.belvovio.parser.internal.c.a.b.internal.globalization.Calendar2;
import com.belvovio.parser.internal.common.shared.base.internal.globalization.CalendarOptions;

import java.util.List;

public final class CalendarRecord {
    public Calendar2 calendar;
    public CalendarOptions.Kind kind;
    public SegmentMode mode = new SegmentMode();
    public WorkerRange range = new WorkerRange();

    public int id;

    public String name;
    public String pattern;
    public boolean enabled;
    public List<Calendar2> calendars;
}
