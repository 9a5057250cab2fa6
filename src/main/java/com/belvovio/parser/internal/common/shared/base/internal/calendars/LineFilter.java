/*
 * Era descriptor holding an id, an offset added to era years to get Gregorian years, and the
 * allowed era-year range. It also holds a start tick built by DateTime2 from the first three
 * numeric arguments.
 */
package com.belvovio.parser.internal.common.shared.base.internal.calendars;

import com.belvovio.parser.internal.barcode.core.DateTime2;

public final class LineFilter {
    public int eraId;
    public int yearOffset;
    public int minYear, maxYear;
    public long startTicks;

    LineFilter(int eraId, int year1, int year2, int year3, int yearOffset, int minYear, int maxYear) {
        this.eraId = eraId;

        this.yearOffset = yearOffset;
        this.minYear = minYear;
        this.maxYear = maxYear;

        this.startTicks = new DateTime2(year1, year2, year3).getTicks();
    }
}
