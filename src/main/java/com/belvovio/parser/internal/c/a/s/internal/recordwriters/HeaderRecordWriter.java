/*
 * Serialises a path object in this order: version flags, point count, point flags, reserved field,
 * the points in one of three encodings, one byte per point type, then any padding. The flag bits
 * decide both the point encoding and how the type bytes are taken, so the objects stored in the
 * path must match those bits.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.imaging.io.BinaryDataWriter;
import com.belvovio.parser.internal.c.a.s.internal.objects.FloatPoint;
import com.belvovio.parser.internal.c.a.s.internal.objects.GraphicsObject;
import com.belvovio.parser.internal.c.a.s.internal.objects.IntPoint;
import com.belvovio.parser.internal.c.a.s.internal.objects.PathObject;
import com.belvovio.parser.internal.c.a.s.internal.objects.PathPointType;
import com.belvovio.parser.internal.c.a.s.internal.objects.PathPointTypeRle;
import com.belvovio.parser.internal.c.a.s.internal.objects.ShortPoint;
import com.belvovio.parser.internal.c.a.s.internal.runtime.TypeOperations;
import com.belvovio.parser.internal.c.a.s.internal.serialization.StructureWriter;
import com.belvovio.parser.internal.c.a.s.internal.util.BitFlags;

public class HeaderRecordWriter extends RecordWriter {
	public void writeRecord(GraphicsObject record, BinaryDataWriter writer) {
		PathObject h = (PathObject) record;
		StructureWriter.writeFlags(h.getVersion(), writer);
		// The count comes from getPathPointCount, not from the array lengths written below, and is
		// masked to an unsigned 32-bit value.
		writer.writeUInt32(h.getPathPointCount() & 0xffffffffL);
		writer.writeInt16(h.getPathPointFlags());
		writer.writeInt16(h.getReserved());
		
		// the point format depends on the flag bits
		if (BitFlags.isBitSet(h.getPathPointFlags(), 0x0B)) {
			// 0x0B is tested first, so when both 0x0B and 0x0E are set the offset encoding wins;
			// with neither set, the points go out as floats.
			StructureWriter.writeOffsets(TypeOperations.cast(h.getPathPoints(), IntPoint[].class), writer);
		}
		else if (BitFlags.isBitSet(h.getPathPointFlags(), 0x0E)) {
			StructureWriter.writeIndexPairs(TypeOperations.cast(h.getPathPoints(), ShortPoint[].class), writer);
		}
		else {
			StructureWriter.writeFloatPoints(TypeOperations.cast(h.getPathPoints(), FloatPoint[].class), writer);
		}
		
		int i;
		// This repeats the 0x0B test from above. Run-length entries contribute their flags and
		// plain entries their data, each cut to its low 8 bits by the byte cast.
		if (BitFlags.isBitSet(h.getPathPointFlags(), 0x0B)) {
			for (i = 0; i < h.getPathPointTypes().length; i++) {
				writer.writeByte((byte)(((PathPointTypeRle)h.getPathPointTypes()[i])).getFlags());
			}
		}
		else {
			for (i = 0; i < h.getPathPointTypes().length; i++) {
				writer.writeByte((byte)(((PathPointType)h.getPathPointTypes()[i])).getData());
			}
		}

		// Null or empty padding writes nothing.
		if (h.getAlignmentPadding() != null && h.getAlignmentPadding().length > 0) {
			writer.writeBytes(h.getAlignmentPadding());
		}
	}
}
