/*
 * Reads, holds and writes one property value in a binary record: a 16-bit type, a 16-bit
 * identifier and, for identifiers of 0x8000 and up, a GUID, a kind and either a Unicode or numeric
 * name, followed by a type-specific payload padded to 4-byte boundaries. The stream constructor
 * parses a record, and write emits one in the layout the reader takes when unaligned is true. The
 * second constructor fills the same fields from a MapiProperty, and toMapiProperty turns the value
 * back into one. Single-valued types keep one entry in values, multi-valued types one entry per
 * element.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.bundled.messaging.email.internal.io.StreamReader2;
import com.belvovio.parser.internal.bundled.messaging.email.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.bundled.messaging.email.system.Array;
import com.belvovio.parser.internal.bundled.messaging.email.system.BitConverter;
import com.belvovio.parser.internal.bundled.messaging.email.system.DateTime;
import com.belvovio.parser.internal.bundled.messaging.email.system.collections.generic.List;
import com.belvovio.parser.internal.bundled.messaging.email.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.bundled.messaging.email.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.bundled.messaging.email.system.io.MemoryStream;

import java.util.ArrayList;

final class MapiPropertyValue {
	/**
	 * Low 16 bits of the tag; selects both the payload layout and the boxed Java type stored in
	 * values.
	 */
	private final int type;
	/**
	 * Holds boxed Short, Integer, Float, Double, Long, Boolean, String, byte[] or Guid entries
	 * matching the type; it stays empty for types with no payload or when the source property had
	 * no data.
	 */
	private final List<Object> values = new List<Object>();
	private final long identifier;

	/**
	 * In the stream constructor 1 means a string name follows and anything else a 32-bit numeric
	 * name; write uses the same test.
	 */
	private int kind;
	/**
	 * Left as a default Guid unless the identifier marks a named property.
	 */
	private Guid guid = new Guid();
	private long numericName;
	private String name;
	/**
	 * Used only for 8-bit strings; when null, getEncoding falls back to a default.
	 */
	private TextEncoding encoding;

	/**
	 * unaligned selects the layout for binary and Unicode values: when true a skipped 32-bit word
	 * and a 32-bit length precede the bytes and padding follows them, and a boolean carries 16
	 * bits of filler; when false only a 16-bit length is read and no padding is skipped.
	 */
	public MapiPropertyValue(StreamReader2 reader, TextEncoding encoding, boolean unaligned) {
		if (reader == null) {
			throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
		}

		this.encoding = encoding;
		this.type = reader.readInt16();
		// Masking gives an identifier in the range 0 to 0xFFFF, so the 0x8000 test below checks
		// only the top bit of the 16-bit field.
		this.identifier = reader.readUInt16() & 0xFFFF;

		if ((this.identifier & 0xFFFFFFFFL) >= 0x8000) {
			this.guid = new Guid(reader.readBytes(16));
			this.kind = reader.readInt32();

			if (this.kind == 1) {
				int length = reader.readInt32();
				// The length counts a two-byte terminator, which is cut off before decoding.
				this.name = TextEncoding.getUnicode().getString(readBlock(reader, length), 0, length - 2);
				// Skips padding after the name, e.g. a length of 10 leaves 10 % 4 = 2, so 2 more
				// bytes are consumed.
				alignReader(reader, length, 4);
			} else {
				this.numericName = reader.readUInt32();
			}
		}

		switch (this.type) {
		case 0x0000: // PT_UNSPECIFIED
			break;
		case 0x0001: // PT_NULL
			break;
		case 0x0002: // PT_I2
			this.values.addItem(reader.readInt16());
			// The 16-bit value is always followed by 16 bits of filler, whatever unaligned says,
			// so the value takes 4 bytes.
			reader.readInt16();
			break;
		case 0x0003: // PT_LONG
			this.values.addItem(reader.readInt32());
			break;
		case 0x0004: // PT_FLOAT
			this.values.addItem(reader.readSingle());
			break;
		case 0x0005: // PT_DOUBLE
		case 0x0007: // PT_APPTIME
			this.values.addItem(reader.readDouble());
			break;
		case 0x0006: // PT_CURRENCY
		case 0x0014: // PT_I8
		case 0x0040: // PT_SYSTIME
			this.values.addItem(reader.readInt64());
			break;
		case 0x000A: // PT_ERR
			break;
		case 0x000B: // PT_BOOLEAN
			// Any value above zero reads as true, while zero and negative 16-bit values read as
			// false.
			this.values.addItem(reader.readInt16() > 0);

			if (unaligned) {
				reader.readInt16();
			}

			break;
		case 0x000D: // PT_OBJECT
		case 0x0102: // PT_BINARY
			int length = 0;

			if (unaligned) {
				// The leading 32-bit word is discarded; write emits 1 in this slot.
				reader.readInt32();
				length = reader.readInt32();
			} else {
				length = reader.readInt16();
			}

			this.values.addItem(readBlock(reader, length));

			if (unaligned) {
				alignReader(reader, length, 4);
			}

			break;
		case 0x001E: // PT_STRING8
			reader.readInt32();
			length = reader.readInt32();
			// Only 8-bit strings use the instance encoding, and the decoded count stops one short
			// of length to drop the single-byte terminator.
			this.values.addItem(this.getEncoding().getString(readBlock(reader, length), 0, length - 1));
			alignReader(reader, length, 4);
			break;
		case 0x001F: // PT_UNICODE
			length = 0;

			if (unaligned) {
				reader.readInt32();
				length = reader.readInt32();
			} else {
				length = reader.readInt16();
			}

			// All length bytes are decoded here, terminator included; trailing NUL characters are
			// removed with trimEnd before the string is stored.
			String text = TextEncoding.getUnicode().getString(readBlock(reader, length), 0, length);

			if (StringHelper.endsWith(text, "")) {
				this.values.addItem(StringHelper.trimEnd(text, new char[] {'\0'}));
			} else {
				this.values.addItem(text);
			}

			if (unaligned) {
				alignReader(reader, length, 4);
			}

			break;
		case 0x0048: // PT_CLSID
			this.values.addItem(new Guid(reader.readBytes(16)));
			break;

		// Multiple-Valued Property Types

		case 0x1002: // PT_MV_I2
			// Multi-valued types start with a 32-bit element count that bounds the loop.
			int size = reader.readInt32();

			for (int i = 0; i < size; i++) {
				this.values.addItem(reader.readInt16());
			}

			// 16-bit elements are the only fixed-size ones that can end off a 4-byte boundary: 3
			// elements give 6 bytes, so 2 padding bytes are skipped.
			alignReader(reader, size * 2, 4);
			break;
		case 0x1003: // PT_MV_LONG
			size = reader.readInt32();

			for (int i = 0; i < size; i++) {
				this.values.addItem(reader.readInt32());
			}

			break;
		case 0x1004: // PT_MV_FLOAT
			size = reader.readInt32();

			for (int i = 0; i < size; i++) {
				this.values.addItem(reader.readSingle());
			}

			break;
		case 0x1005: // PT_MV_DOUBLE
		case 0x1007: // PT_MV_APPTIME
			size = reader.readInt32();

			for (int i = 0; i < size; i++) {
				this.values.addItem(reader.readDouble());
			}

			break;
		case 0x1006: // PT_MV_CURRENCY
		case 0x1040: // PT_MV_SYSTIME
		case 0x1014: // PT_MV_I8
			size = reader.readInt32();

			for (int i = 0; i < size; i++) {
				this.values.addItem(reader.readInt64());
			}

			break;
		case 0x101E: // PT_MV_STRING8
			size = reader.readInt32();

			for (int i = 0; i < size; i++) {
				// Each string carries its own 32-bit length and is padded on its own, so padding
				// sits between elements rather than only at the end.
				length = reader.readInt32();
				this.values.addItem(this.getEncoding().getString(readBlock(reader, length), 0, length - 1));
				alignReader(reader, length, 4);
			}

			break;
		case 0x101F: // PT_MV_UNICODE
			size = reader.readInt32();

			for (int i = 0; i < size; i++) {
				length = reader.readInt32();
				this.values.addItem(TextEncoding.getUnicode().getString(readBlock(reader, length), 0, length - 2));
				alignReader(reader, length, 4);
			}

			break;
		case 0x1048: // PT_MV_CLSID
			size = reader.readInt32();

			for (int i = 0; i < size; i++) {
				this.values.addItem(new Guid(reader.readBytes(16)));
			}

			break;
		case 0x1102: // PT_MV_BINARY
			size = reader.readInt32();

			for (int i = 0; i < size; i++) {
				length = reader.readInt32();
				this.values.addItem(readBlock(reader, length));
				alignReader(reader, length, 4);
			}

			break;
		default:
			// An unknown type code stops parsing with the reader left inside the record.
			throw new ArgumentOutOfRangeException();
		}
	}

	/**
	 * Fills the value from an in-memory property; node supplies header and named-property context
	 * for embedded messages and may be null.
	 */
	public MapiPropertyValue(MapiProperty mapiProperty, MapiMessageItemBase node) {
		Guard.argumentNotNull(mapiProperty, StringDecoder.decode(new byte[] {}));

		this.type = mapiProperty.getDataType();
		this.identifier = mapiProperty.getIdentifier();

		// With no data the values list stays empty, but named-property details are still copied
		// below.
		if (mapiProperty.getData() != null) {
			switch (mapiProperty.getDataType()) {
			case 0x0002: // PT_I2
				this.values.addItem(mapiProperty.getShort());
				break;
			case 0x0003: // PT_LONG
				this.values.addItem(mapiProperty.getInt32());
				break;
			case 0x0004: // PT_FLOAT
				this.values.addItem(mapiProperty.getFloat());
				break;
			case 0x0005: // PT_DOUBLE
				this.values.addItem(mapiProperty.getDouble());
				break;
			case 0x000A: // PT_ERR
				break;
			case 0x000B: // PT_BOOLEAN
				this.values.addItem(mapiProperty.getBoolean());
				break;
			case 0x000D: // PT_OBJECT
				// PT_OBJECT properties are cast to MapiObjectProperty here, so any other class
				// with this type raises ClassCastException.
				MapiObjectProperty objectProperty = (MapiObjectProperty) mapiProperty;

				if (objectProperty.isOutlookMessage()) {
					MapiMessage internalMessage = null;
					// When node is a MapiMessage its headers are passed into the rebuilt message;
					// otherwise null is passed.
					MapiMessage messageNode = TypeHelper.tryCast(node, MapiMessage.class);

					if (messageNode != null)
						internalMessage = messageNode.getHeaders();

					MapiMessage message = MapiMessage.fromProperty(objectProperty, internalMessage);

					if (node != null) {
						// Copies the node's named-property mapping into the rebuilt message before
						// it is serialized.
						message.setNamedPropertyMapping(node.getNamedPropertyMapping().copy());
					}

					MemoryStream messageStream = new MemoryStream();

					try {
						// The embedded message is stored as the bytes writeTnef produces, not as
						// the raw property data.
						message.writeTnef(messageStream);
						byte[] messageData = new byte[] {};
						messageData = ByteArrays.concat(messageData, messageStream.toArray());
						this.values.addItem(messageData);
					} finally {
						if (messageStream != null) {
							// The stream is disposed in finally, so it is released even when
							// serialization throws.
							messageStream.dispose();
						}
					}
				} else {
					byte[] data = new byte[] {};
					data = ByteArrays.concat(data, mapiProperty.getData());
					this.values.addItem(data);
				}

				break;
			case 0x001E: // PT_STRING8
				this.values.addItem(mapiProperty.getString());
				break;
			case 0x001F: // PT_UNICODE
				this.values.addItem(mapiProperty.getString());
				break;
			case 0x0040: // PT_SYSTIME
				// System times are stored as a long from toFileTime, which write and
				// toMapiProperty then read back as a long.
				this.values.addItem(mapiProperty.getFileDateTime().toFileTime());
				break;
			case 0x0014: // PT_I8
				this.values.addItem(mapiProperty.getLong());
				break;
			case 0x0048: // PT_CLSID
				this.values.addItem(new Guid(mapiProperty.getData()));
				break;
			case 0x0102: // PT_BINARY
				this.values.addItem(mapiProperty.getData());
				break;

			// Multiple-Valued Property Types

			case 0x1002: // PT_MV_I2
				if (mapiProperty.getData() != null) {
					// Element count is the byte length divided by 2, so 6 bytes give 3 values and
					// a stray odd byte is ignored.
					int size = mapiProperty.getData().length / 2;

					for (int i = 0; i < size; i++) {
						this.values.addItem(BitConverter.toInt16(mapiProperty.getData(), i * 2));
					}
				}

				break;
			case 0x1003: // PT_MV_LONG
				if (mapiProperty.getData() != null) {
					int size = mapiProperty.getData().length / 4;

					for (int i = 0; i < size; i++) {
						this.values.addItem(BitConverter.toInt32(mapiProperty.getData(), i * 4));
					}
				}

				break;
			case 0x101E: // PT_MV_STRING8
			case 0x101F: // PT_MV_UNICODE
			case 0x1102: // PT_MV_BINARY
				for (Object value : mapiProperty.getMVEntries()) {
					this.values.addItem(value);
				}

				break;
			case 0x1040: // PT_MV_SYSTIME
				// Each 8-byte slice is wrapped in a temporary MapiProperty so that getFileDateTime
				// can decode it, e.g. 24 bytes give 3 entries.
				for (int i = 0; i < mapiProperty.getData().length; i += 8) {
					byte[] dateTimeBytes = new byte[8];
					Array.copy(Array.boxing(mapiProperty.getData()), i, Array.boxing(dateTimeBytes), 0, 8);
					MapiProperty innerProperty = new MapiProperty(1L, dateTimeBytes);
					this.values.addItem(innerProperty.getFileDateTime().toFileTime());
				}

				break;
			case 0x1048: // PT_MV_CLSID
				if (mapiProperty.getData() != null) {
					byte[] guidBytes = new byte[16];
					// Element count is the byte length divided by 16; a shorter remainder is
					// ignored.
					int size = mapiProperty.getData().length / 16;

					for (int i = 0; i < size; i++) {
						Array.copy(Array.boxing(mapiProperty.getData()), i * 16, Array.boxing(guidBytes), 0, 16);
						this.values.addItem(new Guid(guidBytes));
					}
				}

				break;
			default:
				throw new ArgumentOutOfRangeException();
			}
		}

		// Only named properties carry a GUID and a kind; for others the GUID and names keep their
		// defaults.
		MapiNamedProperty namedProperty = TypeHelper.tryCast(mapiProperty, MapiNamedProperty.class);

		if (namedProperty != null) {
			namedProperty.getGuid().cloneTo(this.guid);
			this.kind = namedProperty.getKind();

			// Unlike the stream constructor, which tests for kind 1, this branch treats kind 0 as
			// numeric and any other kind as a string name.
			if (this.kind == 0) {
				this.numericName = NumberFormatter.parse(namedProperty.getNameId(), 515);
			} else {
				this.name = namedProperty.getNameId();
			}
		}
	}

	public final int getType() {
		return this.type;
	}

	public final List<Object> getValues() {
		return this.values;
	}

	public final long getIdentifier() {
		return this.identifier;
	}

	/**
	 * Puts the identifier in the high 16 bits and the type in the low 16, e.g. identifier 0x8001
	 * and type 0x001F give 0x8001001F; the mask keeps the shifted value within 32 bits.
	 */
	public final long getTag() {
		long tag = (this.identifier << 16) & 0xFFFFFFFFL;
		tag = tag | (this.type & 0xFFFFFFFFL);

		return tag;
	}

	final Guid getGuid() {
		return this.guid;
	}

	final long getNumericName() {
		return this.numericName;
	}

	public final String getName() {
		return this.name;
	}

	/**
	 * The second constructor never sets encoding, so values built from a MapiProperty always use
	 * the default here.
	 */
	final TextEncoding getEncoding() {
		TextEncoding encoding = this.encoding;

		if (encoding == null) {
			encoding = CodePageHelper2.getDefaultEncodingInfo();
		}

		return encoding;
	}

	/**
	 * Consumes the bytes needed to reach the next multiple of value, e.g. size 5 with value 4
	 * skips 3 bytes and size 8 skips none.
	 */
	private void alignReader(StreamReader2 reader, int size, int value) {
		int align = size % value;

		if (align > 0) {
			reader.readBytes(value - align);
		}
	}

	/**
	 * Reads up to 0x10000 bytes in one call; longer blocks are read in chunks of that size and
	 * joined, e.g. 0x18000 bytes come as 0x10000 plus 0x8000.
	 */
	private static byte[] readBlock(StreamReader2 reader, int length) {
		final int chunkSize = 0x10000;

		// A negative length from a corrupt record is rejected before any read.
		if (length < 0) {
			throw new ArgumentOutOfRangeException();
		}

		if (length <= chunkSize) {
			return reader.readBytes(length);
		}

		ArrayList<byte[]> chunks = new ArrayList<byte[]>();
		int total = 0;

		while (total < length) {
			int count = Math.min(chunkSize, length - total);
			byte[] chunk = reader.readBytes(count);
			chunks.add(chunk);
			total += chunk.length;

			// A short chunk ends the loop, so the result can be shorter than the requested length
			// when the stream runs out.
			if (chunk.length < count) {
				break;
			}
		}

		byte[] result = new byte[total];
		int offset = 0;

		for (byte[] chunk : chunks) {
			System.arraycopy(chunk, 0, result, offset, chunk.length);
			offset += chunk.length;
		}

		return result;
	}

	/**
	 * The padding array is freshly allocated, so Java fills it with zero bytes.
	 */
	private void alignWriter(StreamWriter2 writer, int size, int value) {
		int align = size % value;

		if (align > 0) {
			byte[] padding = new byte[value - align];
			writer.writeBytes(padding);
		}
	}

	/**
	 * Writes the header in the same order the stream constructor reads it, then the payload;
	 * binary and string values always get the 32-bit word and length layout plus padding.
	 */
	public final void write(StreamWriter2 writer) {
		if (writer == null) {
			throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
		}

		writer.writeUInt16(this.type);
		writer.writeUInt16((int) (this.identifier & 0xFFFFFFFFL));

		if ((this.identifier & 0xFFFFFFFFL) >= 0x8000) {
			writer.writeBytes(this.guid.toByteArray());
			writer.writeInt32(this.kind);

			if (this.kind == 1) {
				byte[] data = TextEncoding.getUnicode().getBytes(this.getName());
				// The size written counts the two-byte terminator that follows the name bytes.
				int size = data.length + 2;
				writer.writeInt32(size);
				writer.writeBytes(data);
				writer.writeBytes(new byte[2]);

				// Pad to 4 byte boundary
				alignWriter(writer, size, 4);
			} else {
				writer.writeUInt32(this.numericName);
			}
		}

		switch (this.type) {
		case 0x0000: // PT_UNSPECIFIED
			// Types without a payload write nothing after the header; they are only passed to
			// Assertions.check.
			Assertions.check(false, StringDecoder.decode(new byte[] {}));
			break;
		case 0x0001: // PT_NULL
			Assertions.check(false, StringDecoder.decode(new byte[] {}));
			break;
		case 0x0002: // PT_I2
			// Single-valued cases read entry 0, so values must hold at least one element of the
			// matching boxed type.
			writer.writeInt16((short) this.values.get_Item(0));
			writer.writeInt16((short) 0);
			break;
		case 0x0003: // PT_LONG
			writer.writeInt32((int) this.values.get_Item(0));
			break;
		case 0x0004: // PT_FLOAT
			writer.writeSingle((float) this.values.get_Item(0));
			break;
		case 0x0005: // PT_DOUBLE
		case 0x0007: // PT_APPTIME
			writer.writeDouble((double) this.values.get_Item(0));
			break;
		case 0x0006: // PT_CURRENCY
		case 0x0014: // PT_I8
		case 0x0040: // PT_SYSTIME
			writer.writeInt64((long) this.values.get_Item(0));
			break;
		case 0x000A: // PT_ERR
			Assertions.check(false, StringDecoder.decode(new byte[] {}));
			break;
		case 0x000B: // PT_BOOLEAN
			if ((boolean) this.values.get_Item(0)) {
				// True is written as 1 and false as 0, then 16 bits of filler keep the field at 4
				// bytes.
				writer.writeUInt16(1);
			} else {
				writer.writeUInt16(0);
			}

			writer.writeUInt16(0);
			break;
		case 0x000D: // PT_OBJECT
		case 0x0102: // PT_BINARY
			writer.writeInt32(1);
			byte[] binary = (byte[]) this.values.get_Item(0);
			int size = binary.length;
			writer.writeInt32(size);
			writer.writeBytes(binary);

			// Pad to 4 byte boundary
			this.alignWriter(writer, size, 4);
			break;
		case 0x001E: // PT_STRING8
			writer.writeInt32(1);
			binary = this.getEncoding().getBytes((String) this.values.get_Item(0));
			// The size includes the one-byte terminator written after the text: "abc" in a
			// single-byte encoding gives size 4 and no padding.
			size = binary.length + 1;
			writer.writeInt32(size);
			writer.writeBytes(binary);
			writer.writeByte((byte) 0);

			// Pad to 4 byte boundary
			this.alignWriter(writer, size, 4);
			break;
		case 0x001F: // PT_UNICODE
			writer.writeInt32(1);
			binary = TextEncoding.getUnicode().getBytes((String) this.values.get_Item(0));
			// Two terminator bytes are counted: a 2-character string is 4 bytes, size 6, so 2
			// padding bytes follow.
			size = binary.length + 2;
			writer.writeInt32(size);
			writer.writeBytes(binary);
			writer.writeBytes(new byte[2]);

			// Pad to 4 byte boundary
			alignWriter(writer, size, 4);
			break;
		case 0x0048: // PT_CLSID
			writer.writeBytes(((Guid) this.values.get_Item(0)).toByteArray());
			break;

		// Multiple-Valued Property Types

		case 0x1002: // PT_MV_I2
			// The element count written comes from the list, so it always matches the number of
			// values emitted.
			size = this.values.size();
			writer.writeInt32(size);

			for (int i = 0; i < size; i++) {
				writer.writeInt16((short) (int) this.values.get_Item(i));
			}

			break;
		case 0x1003: // PT_MV_LONG
			size = this.values.size();
			writer.writeInt32(size);

			for (int i = 0; i < size; i++) {
				writer.writeInt32((int) this.values.get_Item(i));
			}

			break;
		case 0x1004: // PT_MV_FLOAT
			size = this.values.size();
			writer.writeInt32(size);

			for (int i = 0; i < size; i++) {
				writer.writeSingle((float) this.values.get_Item(i));
			}

			break;
		case 0x1005: // PT_MV_DOUBLE
		case 0x1007: // PT_MV_APPTIME
			size = this.values.size();
			writer.writeInt32(size);

			for (int i = 0; i < size; i++) {
				writer.writeDouble((double) this.values.get_Item(i));
			}

			break;
		case 0x1006: // PT_MV_CURRENCY
		case 0x1040: // PT_MV_SYSTIME
		case 0x1014: // PT_MV_I8
			size = this.values.size();
			writer.writeInt32(size);

			for (int i = 0; i < size; i++) {
				writer.writeInt64((long) this.values.get_Item(i));
			}

			break;
		case 0x101E: // PT_MV_STRING8
			size = this.values.size();
			writer.writeInt32(size);

			for (int i = 0; i < size; i++) {
				binary = this.getEncoding().getBytes((String) this.values.get_Item(i));
				// Each element gets its own length, terminator and padding, mirroring how the
				// reader loops over them.
				int itemSize = binary.length + 1;
				writer.writeInt32(itemSize);
				writer.writeBytes(binary);
				writer.writeByte((byte) 0);

				// Pad to 4 byte boundary
				alignWriter(writer, itemSize, 4);
			}

			break;
		case 0x101F: // PT_MV_UNICODE
			size = this.values.size();
			writer.writeInt32(size);

			for (int i = 0; i < size; i++) {
				binary = TextEncoding.getUnicode().getBytes((String) this.values.get_Item(i));
				int itemSize = binary.length + 2;
				writer.writeInt32(itemSize);
				writer.writeBytes(binary);
				writer.writeBytes(new byte[2]);

				// Pad to 4 byte boundary
				alignWriter(writer, itemSize, 4);
			}

			break;
		case 0x1048: // PT_MV_CLSID
			size = this.values.size();
			writer.writeInt32(size);

			for (int i = 0; i < size; i++) {
				writer.writeBytes(((Guid) this.values.get_Item(i)).toByteArray());
			}

			break;
		case 0x1102: // PT_MV_BINARY
			size = this.values.size();
			writer.writeInt32(size);

			for (int i = 0; i < size; i++) {
				binary = (byte[]) this.values.get_Item(i);
				int itemSize = binary.length;
				writer.writeInt32(itemSize);
				writer.writeBytes(binary);

				// Pad to 4 byte boundary
				this.alignWriter(writer, itemSize, 4);
			}

			break;
		default:
			throw new ArgumentOutOfRangeException();
		}
	}

	public final MapiProperty toMapiProperty() {
		// The decoded prefix is joined with the formatted tag to name the string, GUID and binary
		// properties built below.
		String prefix = StringDecoder.decode(new byte[] {});

		switch (this.type) {
		case 2: // PT_I2
			// Integer-like and boolean values go through createMapiPropertyFromLong; booleans are
			// first turned into a long by ValueConverter.
			return MapiProperty.createMapiPropertyFromLong(this.getTag() & 0xFFFFFFFFL, (short) this.values.get_Item(0), 0L);
		case 3: // PT_LONG
			return MapiProperty.createMapiPropertyFromLong(this.getTag() & 0xFFFFFFFFL, (int) this.values.get_Item(0), 0L);
		case 11: // PT_BOOLEAN
			return MapiProperty.createMapiPropertyFromLong(this.getTag() & 0xFFFFFFFFL, ValueConverter.booleanToInt64((Boolean) this.values.get_Item(0)), 0L);
		case 13: // PT_OBJECT
			MapiObjectProperty objectProperty = new MapiObjectProperty(this.getTag() & 0xFFFFFFFFL);
			// The stored bytes become the object data, which for embedded messages are the
			// writeTnef output from the second constructor.
			objectProperty.setObjectData((byte[]) this.values.get_Item(0));

			return objectProperty;
		case 20: // PT_I8
			return MapiProperty.createMapiPropertyFromLong(this.getTag() & 0xFFFFFFFFL, (long) this.values.get_Item(0), 0L);
		case 0x001E: // PT_STRING8
			return new MapiProperty(StringHelper.concat(new String[] {prefix, NumberFormatter.format(this.getTag(), "")}), this.getTag() & 0xFFFFFFFFL, 6L, this.getEncoding().getBytes((String) this.values.get_Item(0)));
		case 0x001F: // PT_UNICODE
			return new MapiProperty(StringHelper.concat(new String[] {prefix, NumberFormatter.format(this.getTag(), "")}), this.getTag() & 0xFFFFFFFFL, 6L, TextEncoding.getUnicode().getBytes((String) this.values.get_Item(0)));
		case 64: // PT_SYSTIME
			DateTime minDate = new DateTime(1601, 1, 1, 0, 0, 0, 1L);
			// The stored long is added as ticks to the base date built on the line above; values
			// past DateTime.MaxValue's tick count are clamped to MaxValue instead.
			Long validTicks = (long) this.values.get_Item(0);
			DateTime newDateTime;

			if (validTicks > DateTime.MaxValue.getTicks())
				newDateTime = (DateTime) DateTime.MaxValue.Clone();
			else
				newDateTime = (DateTime) minDate.addTicks(validTicks).Clone();

			return MapiProperty.createMapiPropertyFromFileTime(this.getTag() & 0xFFFFFFFFL, (DateTime) newDateTime.Clone());
		case 0x0048: // PT_CLSID
			return new MapiProperty(StringHelper.concat(new String[] {prefix, NumberFormatter.format(this.getTag(), "")}), this.getTag() & 0xFFFFFFFFL, 6L, TypeHelper.cast(this.values.get_Item(0), Guid.class).toByteArray());
		case 0x0102: // PT_BINARY
			return new MapiProperty(StringHelper.concat(new String[] {prefix, NumberFormatter.format(this.getTag(), "")}), this.getTag() & 0xFFFFFFFFL, 6L, (byte[]) this.values.get_Item(0));

		// Multiple-Valued Property Types

		case 0x1002: // PT_MV_I2
		case 0x1003: // PT_MV_LONG
		case 0x1004: // PT_MV_FLOAT
		case 0x1005: // PT_MV_DOUBLE
		case 0x1006: // PT_MV_CURRENCY
		case 0x1040: // PT_MV_SYSTIME
		case 0x1048: // PT_MV_CLSID
		case 0x1014: // PT_MV_I8
		case 0x101E: // PT_MV_STRING8
		case 0x101F: // PT_MV_UNICODE
		case 0x1102: // PT_MV_BINARY
			// All listed multi-valued types hand over the whole values list rather than one entry.
			return new MapiProperty(this.getTag() & 0xFFFFFFFFL, this.values);
		default:
			// Types without a case, including PT_FLOAT, PT_DOUBLE, PT_CURRENCY, PT_APPTIME,
			// PT_NULL, PT_ERR and PT_MV_APPTIME, yield null, so callers must expect it.
			return null;
		}
	}
}
