/*
 * Holds a created and a modified DateTime; copyFrom rebuilds both from their tick counts, so the
 * two pairs share no DateTime instances.
 */
package com.belvovio.parser.internal.chart.layout;

class TimestampPair {
	DateTime createdTime;
	DateTime modifiedTime;
	
	void copyFrom(TimestampPair pair) {
		this.createdTime = new DateTime(pair.createdTime.getTicks());
		this.modifiedTime = new DateTime(pair.modifiedTime.getTicks());
	}
}
