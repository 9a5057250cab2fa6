package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.presentation.internal.streams.StreamReader2;
import com.belvovio.parser.internal.shaded.office.presentation.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.shaded.office.presentation.ms.System.StringHelper;

/**
 * OfficeArtIDCL: an ID cluster, holding the id of the drawing it belongs to and
 * the current shape id of the cluster.
 */
public class IdClusterData {
	private long drawingGroupId;
	private long currentShapeId;

	/**
	 * Initializes a new instance of the {@link IdClusterData} class.
	 *
	 * @param drawingGroupId
	 *            Id of the drawing that this cluster belongs to.
	 * @param currentShapeId
	 *            Shape identifier of the last shape in this cluster.
	 */
	public IdClusterData(long drawingGroupId, long currentShapeId) {
		this.drawingGroupId = drawingGroupId;
		this.currentShapeId = currentShapeId;
	}

	/**
	 * Gets the id of the drawing that this cluster belongs to.
	 *
	 * @return A <see cref="long"/> value.
	 */
	public final long getDrawingGroupId() {
		return drawingGroupId;
	}

	/**
	 * Sets the id of the drawing that this cluster belongs to.
	 *
	 * @param value
	 *            A <see cref="long"/> value.
	 */
	public final void setDrawingGroupId(long value) {
		drawingGroupId = value;
	}

	/**
	 * Sets the shape identifier of the last shape in this cluster.
	 *
	 * @param value
	 *            A <see cref="long"/> value.
	 */
	public final void setCurrentShapeId(long value) {
		currentShapeId = value;
	}

	@Override
	public String toString() {
		return StringHelper.format("OfficeArtIDCL, dgid:{0}, cspidCur:{1}",
				new Object[]{drawingGroupId, currentShapeId});
	}

	/**
	 * Initializes a new instance of the {@link IdClusterData} class from a data stream.
	 */
	IdClusterData(StreamReader2 dataStream) {
		// Both fields are unsigned 32-bit on disk and are held in long so values above 2^31 stay
		// positive.
		drawingGroupId = dataStream.readUInt32();
		currentShapeId = dataStream.readUInt32();
	}

	/**
	 * Writes the cluster to the specified {@link StreamWriter2} instance.
	 *
	 * @param writer
	 *            The {@link StreamWriter2} instance.
	 */
	final void writeTo(StreamWriter2 writer) {
		writer.writeUInt32(drawingGroupId);
		// Masking keeps only the low 32 bits, so a value set above 0xFFFFFFFF is written
		// truncated.
		writer.writeUInt32(currentShapeId & 0xFFFFFFFFL);
	}

	/**
	 * Gets the size of this cluster in bytes.
	 *
	 * @return A <see cref="int"/> value.
	 */
	int getSize() {
		// Fixed at 8 bytes: two 32-bit fields, which matches what writeTo writes.
		return 8;
	}
}
