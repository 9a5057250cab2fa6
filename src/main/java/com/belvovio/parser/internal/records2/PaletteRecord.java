/*
 * Wraps a single CharacterProps value as the whole body of an atom record with a fixed header
 * type. Reading, writing and sizing all delegate to that object, so the content size is whatever
 * it reports.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.ported.office.slides.ms.System.Nullable2;
import com.belvovio.parser.internal.ported.office.slides.internal.streams.StreamReader2;
import com.belvovio.parser.internal.ported.office.slides.internal.streams.StreamWriter2;

public class PaletteRecord extends AtomRecord {
	private CharacterProps colorScheme = new CharacterProps();

	public PaletteRecord() {
		this.getHeader().setType(0xfa4);
	}

	public final CharacterProps getColorScheme() {
		return colorScheme;
	}

	/**
	 * Sets index 1 and color 0xffff on the existing object rather than replacing it.
	 */
	public final void initDefaults() {
		this.colorScheme.setIndex((byte) 1);
		this.colorScheme.setColor(new Nullable2<Integer>(Integer.valueOf(0xffff)));
	}

	@Override
	protected void read(StreamReader2 reader) {
		this.colorScheme.read(reader);
	}

	@Override
	public void writeContent(StreamWriter2 writer) {
		this.colorScheme.write(writer);
	}

	@Override
	public int getContentSize() {
		return this.colorScheme.getSize();
	}
}
