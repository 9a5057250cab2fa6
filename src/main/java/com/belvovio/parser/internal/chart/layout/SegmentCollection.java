/*
 * Stores PathSegment objects in the CollectionBase inner list; get and itemAt cast the stored
 * item, so any other item type fails with a ClassCastException.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper;

class SegmentCollection extends CollectionBase {
	public PathSegment itemAt(int index) {
		return (PathSegment)InnerList.get(index);
	}
	
	public void addSegment(PathSegment segment)
	{
	    ListHelper.add(InnerList, segment);
	}
	
	@Override
	public Object get(int index) {
		return itemAt(index);
	}
}
