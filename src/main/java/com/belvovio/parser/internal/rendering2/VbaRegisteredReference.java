/*
 * Reads and writes a VBA project reference to a registered type library. It holds a library id, an
 * extended library id, 16 bytes of original type library data and a cookie.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;

class VbaRegisteredReference extends VbaReference {
	private String libId;
	private String extendedLibId;
	private byte[] originalTypeLib;
	private int cookie;

	VbaRegisteredReference(String name) {
		super(name);
	}

	@Override
	void write(VbaProjectWriter writer) throws Exception {
		writer.writeRecord((short) 22, this.getName());
		writer.writeEncodedRecord((short) 62, ResourceHelper.getUnicode(), this.getName());
		writer.writeUInt16((short) this.getType());
		byte[] encoded = writer.getEncoding().getBytes(this.libId);
		// Each size field is the byte length of its id in the writer's encoding plus a constant:
		// 10 here and 30 for the extended id.
		writer.writeInt32(encoded.length + 10);
		writer.writeString(this.libId);
		writer.writeInt32(0);
		writer.writeInt16((short) 0);
		writer.writeUInt16((short) 48);
		encoded = writer.getEncoding().getBytes(this.extendedLibId);
		writer.writeInt32(encoded.length + 30);
		writer.writeString(this.extendedLibId);
		writer.writeInt32(0);
		writer.writeInt16((short) 0);
		writer.writeBytes(this.originalTypeLib);
		writer.writeInt32(this.cookie);
	}

	@Override
	void read(VbaProjectReader reader) throws Exception {
		// Size fields and fixed values are read and dropped. Only the two ids, the 16 bytes and
		// the cookie are kept.
		reader.readInt32();
		this.libId = reader.readString();
		reader.readInt32();
		reader.readUInt16();
		// A name record pair may sit between the two parts, and it is skipped when the next id is
		// 22.
		if (reader.peekId() == 22) {
			reader.skipRecord(22, 62);
		}

		reader.readUInt16();
		reader.readInt32();
		this.extendedLibId = reader.readString();
		reader.readInt32();
		reader.readUInt16();
		this.originalTypeLib = reader.readBytes(16);
		this.cookie = reader.readInt32();
	}

	@Override
	public int getType() {
		return 47;
	}

	@Override
	public String getLibId() {
		return this.libId;
	}
}
