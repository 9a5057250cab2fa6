/*
 * Serializes the property collection `c` into a header-plus-entries byte stream: 8 zero bytes,
 * four 4-byte counts (recipients, attachments, recipients, attachments), 8 more zero bytes, then
 * one 16-byte entry per property. `buildPropertyStream` takes both counts from its caller, while
 * `_getContent` derives them from `parentItem`. Both paths may add property 0x0E1B000B to the
 * shared collection before writing it.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.b;
import com.belvovio.parser.internal.c.a.e.s.io.d;

public class MapiMessagePropertyStream extends MapiPropertyStream {
	private MapiMessageItemBase parentItem;

	public MapiMessagePropertyStream(MapiMessageItemBase parentItem) {
		this.parentItem = parentItem;
		this.c = parentItem.getProperties();
	}

	/**
	 * Has no parent item, so counts must come from `buildPropertyStream`'s arguments.
	 */
	MapiMessagePropertyStream(MapiPropertyCollection props) {
		this.c = props;
	}

	final d buildPropertyStream(int recipientCount,
			int attachmentSubNodeCount) {
		d headerStream = new d();

		byte[] reservedBytes = new byte[8];
		headerStream.write(reservedBytes, 0, reservedBytes.length);

		headerStream.write(zaty.b(recipientCount), 0,
				Integer.SIZE / Byte.SIZE);

		headerStream.write(zaty.b(attachmentSubNodeCount), 0,
				Integer.SIZE / Byte.SIZE);

		headerStream.write(zaty.b(recipientCount), 0,
				Integer.SIZE / Byte.SIZE);

		headerStream.write(zaty.b(attachmentSubNodeCount), 0,
				Integer.SIZE / Byte.SIZE);

		reservedBytes = new byte[8];
		headerStream.write(reservedBytes, 0, reservedBytes.length);

		long attachmentProp = 0x0E1B000BL;
		// When there are attachments and 0x0E1B000B is absent, it is added with empty data. This
		// changes `c` itself, not just the output.
		if (attachmentSubNodeCount > 0
				&& c.get_Item(attachmentProp) == null) {
			MapiProperty property = MapiProperty.createMapiPropertyFromBytes(
					attachmentProp, new byte[0]);
			c.add(attachmentProp,
					property);
		}

		for (MapiProperty mapiProperty : (b<MapiProperty>) c.getValues()) {
			byte[] streamData = a(mapiProperty);
			// Properties for which `a()` yields no data get no entry at all.
			if (streamData == null) {
				continue;
			}
			headerStream.write(b(mapiProperty.getTag()),
					0, Integer.SIZE / Byte.SIZE);

			// Each entry holds a 4-byte tag, a 4-byte field (6 or 2, then three zero bytes) and an
			// 8-byte value slot; `zby.a` is passed whatever the data leaves unfilled in that slot.
			int type = mapiProperty.isSigned() ? 6
					: 2;
			headerStream.writeByte((byte) type);
			headerStream.writeByte((byte) 0);
			headerStream.writeByte((byte) 0);
			headerStream.writeByte((byte) 0);
			headerStream.write(streamData, 0, streamData.length);
			zby.a(headerStream,
					Long.SIZE / Byte.SIZE - streamData.length);
		}

		return headerStream;
	}

	/**
	 * Gets the property stream data.
	 *
	 * @return The data of this property stream.
	 */
	@Override
	protected d _getContent() {
		d headerStream = new d();
		byte[] reservedBytes = new byte[8];
		headerStream.write(reservedBytes, 0, 8);

		headerStream.write(zaty.b(parentItem.getRecipients()
				.size()), 0, 4);
		// The attachment count is the larger of the collection size and the highest 0x0E210003
		// value plus one. For example, two attachments holding 0 and 4 give `id` 5, so 5 is
		// written here while 2 is written two fields later.
		int attachCount = parentItem.getAttachments().size();
		for (com.aspose.email.MapiAttachment attachment : parentItem
				.getAttachments()) {
			if (attachment.getProperties().containsKey(0x0E210003L)) {
				int id = attachment.getProperties().get_Item(0x0E210003L)
						.getInt32() + 1;
				if (attachCount < id) {
					attachCount = id;
				}
			}
		}
		headerStream.write(zaty.b(attachCount), 0, 4);

		headerStream.write(zaty.b(parentItem.getRecipients()
				.size()), 0, 4);

		headerStream.write(zaty.b(parentItem.getAttachments()
				.size()), 0, 4);
		reservedBytes = new byte[8];
		headerStream.write(reservedBytes, 0, 8);

		long attachmentProp = 0x0E1B000BL;
		if (parentItem.getAttachments().size() > 0
				&& c.get_Item(attachmentProp) == null) {
			MapiProperty property = MapiProperty.createMapiPropertyFromBytes(
					attachmentProp, new byte[0]);
			c.add(attachmentProp,
					property);
		}

		for (MapiProperty mapiProperty : (b<MapiProperty>) c.getValues()) {
			byte[] streamData = a(mapiProperty);
			if (streamData == null) {
				continue;
			}
			headerStream.write(b(mapiProperty.getTag()),
					0, 4);
			int type = mapiProperty.isSigned() ? 6
					: 2;
			headerStream.writeByte((byte) type);
			headerStream.writeByte((byte) 0);
			headerStream.writeByte((byte) 0);
			headerStream.writeByte((byte) 0);
			headerStream.write(streamData, 0, streamData.length);
			zby.a(headerStream, 8 - streamData.length);
		}

		return headerStream;
	}
}
