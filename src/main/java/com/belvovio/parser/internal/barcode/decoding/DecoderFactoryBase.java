/*
 * Abstract factory base holding three inputs, an abort check, a binarizer context and a page
 * source. Subclasses supply a refine step that turns a list of barcode results into another list.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.barcode.imaging.PageSource;

import java.util.List;

public abstract class DecoderFactoryBase {
	private AbortCheck input;
	private BinarizerContext filter;
	private PageSource bitmap;

	public final AbortCheck getInput() {
		return this.input;
	}

	public final void setInput(AbortCheck input) {
		this.input = input;
	}

	public final BinarizerContext getFilter() {
		return this.filter;
	}

	public final void setFilter(BinarizerContext filter) {
		this.filter = filter;
	}

	public final PageSource getBitmap() {
		return this.bitmap;
	}

	public final void setBitmap(PageSource bitmap) {
		this.bitmap = bitmap;
	}

	public DecoderFactoryBase() {
		// All three inputs start as null until they are assigned through the setters.
		this.setInput((AbortCheck) null);
		this.setFilter((BinarizerContext) null);
		this.setBitmap((PageSource) null);
	}

	public abstract List<BarcodeResult> refine(List<BarcodeResult> results);
}
