/*
 * Container record of type 61453 that keeps its contents in a RecordTree. The constructor gets one
 * child container from the tree through addChild and keeps it as the font. read, write and getSize
 * all go through that tree, and the getters read the font's text and value with fallbacks.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class TextStyleRecord2 extends OfficeArtContainer {
    private ObjectContainer font;
    private RecordTree reader;

	public final ObjectContainer getFont() {
		return this.font;
	}
    public TextStyleRecord2() {
        super(61453);
        reader = new RecordTree(this);
        font = reader.addChild();
    }

	public final String getFontName() {

        ObjectContainer info = getFont();
        if(info != null && info.hasText())
        {
            return info.getTextValue();
        }
		return null;
	}

	public final int getFontSize() {

        ObjectContainer info = getFont();
        if(info != null && info.hasTextRecord()) return info.getTextRecord().getValue();
		// 4 is the fallback when there is no font or the font has no text record.
		return 4;
	}
	@Override
	protected void read(StreamReader2 reader) {
		if (!header.isVersionSet()) header.setVersion((byte)15);
		// this.reader names the tree field, because the parameter named reader shadows it.
		this.reader.read(reader, getHeader().getLength());
	}
	
	@Override
	public void write(StreamWriter2 writer) {
		reader.writeChildren(writer);
	}
    @Override
    public int getSize() {
		return reader.getChildrenSize();
	}
}
