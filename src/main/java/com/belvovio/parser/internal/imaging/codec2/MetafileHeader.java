/*
 * Holds a copy of seven WMF header values read from a WmfFileHeader, with a getter and setter for
 * each. The values are copied once in the constructor. They are primitives, so the setters change
 * only this object.
 */
package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.core.api.imaging.internal.wmfheader.WmfFileHeader;

public final class MetafileHeader {
	private short type;
	private short headerSize;
	private short version;
	private int fileSize;
	private short numberOfObjects;
	private int maxRecord;
	private short numberOfMembers;

	/**
	 * Each field takes the same-named getter of fileHeader, which must not be null.
	 */
	public MetafileHeader(WmfFileHeader fileHeader) {
		this.type = fileHeader.getType();
		this.version = fileHeader.getVersion();
		this.fileSize = fileHeader.getFileSize();
		this.headerSize = fileHeader.getHeaderSize();
		this.maxRecord = fileHeader.getMaxRecord();
		this.numberOfObjects = fileHeader.getNumberOfObjects();
		this.numberOfMembers = fileHeader.getNumberOfMembers();
	}

	public short getType() {
		return type;
	}

	public void setType(short value) {
		type = value;
	}

	public short getHeaderSize() {
		return headerSize;
	}

	public void setHeaderSize(short value) {
		headerSize = value;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short value) {
		version = value;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int value) {
		fileSize = value;
	}

	public short getNumberOfObjects() {
		return numberOfObjects;
	}

	public void setNumberOfObjects(short value) {
		numberOfObjects = value;
	}

	public int getMaxRecord() {
		return maxRecord;
	}

	public void setMaxRecord(int value) {
		maxRecord = value;
	}

	public short getNumberOfMembers() {
		return numberOfMembers;
	}

	public void setNumberOfMembers(short value) {
		numberOfMembers = value;
	}
}
