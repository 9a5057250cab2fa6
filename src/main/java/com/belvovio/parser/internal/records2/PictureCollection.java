package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.ported.office.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.compound.CompoundFile;
import com.belvovio.parser.internal.ported.office.slides.internal.compound.CompoundFileItem;
import com.belvovio.parser.internal.ported.office.slides.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.ported.office.slides.internal.streams.StreamReader2;

/**
 * Represents collection of pictures.
 * 
 */
public class PictureCollection extends OfficeArtContainer {
	/**
	 * Array of bytes stored for pictures.
	 * 
	 */
	private byte[] pictureData = null;

	/**
	 * Map of parsed pictures by offset.
	 * 
	 */
	private Dictionary<Long, AtomRecord> pictures = new Dictionary<Long, AtomRecord>();

	/**
	 * Adds picture.
	 * 
	 * @param picture
	 *            Picture.
	 */
	public void addPicture(TextBuilder2 picture) {
		this.getChildren().addItem(picture);
	}

	/**
	 * Gets picture at offset.
	 * 
	 * @param offset
	 *            Offset.
	 * 
	 */
	public TextBuilder2 getPictureAt(long offset) {
		// One-element array used as an out parameter for tryGetValue.
		AtomRecord[] fakeOut = new AtomRecord[] { null };
		this.pictures.tryGetValue(offset, fakeOut);

		AtomRecord record = fakeOut[0];
		if (record != null) {
			return record instanceof TextBuilder2 ? (TextBuilder2) record : null;
		}

		// Offsets outside the picture bytes return null, as does any offset when the Pictures
		// stream was absent.
		if ((pictureData == null) || (offset < 0) || (offset >= pictureData.length))
			return null;

		MemoryStream2 stream = new MemoryStream2(pictureData);
		StreamReader2 reader = new StreamReader2(stream);
		stream.setPosition((long) (offset));
		RecordHeader header = new RecordHeader(reader);

		AtomRecord ar = PptRecordFactory.createRecord(header, null, null, reader);
		// Records that are not pictures are neither read nor cached, so asking for such an offset
		// parses the header again on each call.
		if (!(ar instanceof TextBuilder2)) {
			return null;
		}

		ar.readBody(reader, header);
		this.getChildren().addItem(ar);
		// Cached by offset so repeated requests return the same instance and add no duplicate
		// child.
		this.pictures.addItem(Long.valueOf((long) (offset)), ar);
		return ar instanceof TextBuilder2 ? (TextBuilder2) ar : null;
	}

	/**
	 * Gets a value indicating whether collection has pictures.
	 * 
	 */
	public boolean hasPictures() {
		// At least 8 bytes are needed, enough for one record header.
		return (pictureData != null) && (pictureData.length > 7);
	}

	/**
	 * Initializes a new instance of the PictureCollection class.
	 * 
	 * @param storage
	 *            Compound Storage.
	 */
	public PictureCollection(CompoundFile storage) {
		// Picture bytes come from the root "Pictures" stream; when it is absent, pictureData stays
		// null.
		CompoundFileItem item = (CompoundFileItem) storage.getRoot().findChild("Pictures");
		if (item != null) {
			pictureData = item.getData();
		}
	}

	PictureCollection() {
	}
}
