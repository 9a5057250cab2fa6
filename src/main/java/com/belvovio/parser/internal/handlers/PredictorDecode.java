/*
 * Reads a FillRecord: an int index, a float width and an int count, followed by that many points.
 * Two header flags choose whether the points are stored as ints, shorts or floats. Whichever array
 * is read is converted with ArrayHelper.fromJavaArray before it is stored as the style.
 */
package com.belvovio.parser.internal.handlers;

public class PredictorDecode extends com.belvovio.parser.internal.imaging.graphics.core.internal.records.RecordHandler {
    @Override
    public boolean process(com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader[] segmentHeaderArr, com.belvovio.parser.internal.io.streams.AbstractStream abstractStream) {
        com.belvovio.parser.internal.c.a.b.internal.headers.FillRecord fillRecord = new com.belvovio.parser.internal.c.a.b.internal.headers.FillRecord(segmentHeaderArr[0]);
        com.belvovio.parser.internal.io.streams.ContextReader contextReader = new com.belvovio.parser.internal.io.streams.ContextReader(abstractStream);
        fillRecord.setIndex(contextReader.readInt());
        fillRecord.setWidth(contextReader.readFloat());
        // Height must be read before the points, because it is the number of points that follow.
        // For example, a height of 3 reads three points.
        fillRecord.setHeight(contextReader.readInt());
        // isReadOnly() takes priority. If it is false, isLocked() selects short points. Only when
        // both flags are false are float points read.
        if (fillRecord.isReadOnly()) {
            fillRecord.setStyle(com.belvovio.parser.internal.imaging.metafiles.emf.internal.core.ArrayHelper.fromJavaArray((Object) com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointIntReader.readIntPointArray(fillRecord.getHeight(), contextReader)));
        } else {
            if (fillRecord.isLocked()) {
                fillRecord.setStyle(com.belvovio.parser.internal.imaging.metafiles.emf.internal.core.ArrayHelper.fromJavaArray((Object) com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointShortReader.readShortPointArray(fillRecord.getHeight(), contextReader)));
            } else {
                fillRecord.setStyle(com.belvovio.parser.internal.imaging.metafiles.emf.internal.core.ArrayHelper.fromJavaArray((Object) com.belvovio.parser.internal.c.a.b.internal.emfplus.readers.PointFReader.readPointArray(fillRecord.getHeight(), contextReader)));
            }
        }
        segmentHeaderArr[0] = fillRecord;
        return true;
    }
}
