/*
 * Text box field whose barcode settings are read from the PMD dictionary inside the field's engine
 * dictionary. Each getter first checks that PMD exists and throws FormatException2 if it does not,
 * then reads one entry with a default. When a value is set, updating the appearance replaces the
 * normal appearance's text-showing operators with text built from the value.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatException2;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;

/**
 * Represents a text box field with barcode.
 */
public final class BarcodeField extends TextBoxField {

	private void checkPmdEntry() {
		if ((getEngineDict() == null) || !getEngineDict().hasEntry("PMD")) {
			throw new FormatException2("Barcode field doesn't contain PMD entry.");
		}
	}

	private PdfDictionary2 getPmdDictionary() {
		return getEngineDict().getEntry("PMD").getDictionary();
	}

	public int getResolution() {
		checkPmdEntry();
		// Resolution defaults to 300 when the PMD entry lacks it.
		return EngineDictReader.readInt(getPmdDictionary(), "Resolution", 300);
	}

	public String getCaption() {
		checkPmdEntry();
		return EngineDictReader.readString(getPmdDictionary(), "Caption");
	}

	public int getSymbology() {
		checkPmdEntry();
		return SymbologyParser.parse(EngineDictReader.readObject(getPmdDictionary(), "Symbology"));
	}

	public int getXSymWidth() {
		checkPmdEntry();
		return EngineDictReader.readInt(getPmdDictionary(), "XSymWidth", 0);
	}

	public int getXSymHeight() {
		checkPmdEntry();
		// A missing height falls back to the width, which itself defaults to 0.
		return EngineDictReader.readInt(getPmdDictionary(), "XSymHeight", getXSymWidth());
	}

	public int getECC() {
		checkPmdEntry();
		return EngineDictReader.readInt(getPmdDictionary(), "ECC", 0);
	}

	BarcodeField(PdfObject annotation, IDocument document) {
		super(annotation, document);
	}

	public BarcodeField(Page page, Rectangle rect) {
		super(page, rect);
	}

	public BarcodeField(IDocument doc, Rectangle rect) {
		super(doc, rect);
	}

	/**
	 * Builds the base appearance first, then in the normal ("N") appearance form deletes the
	 * ShowText operators it found and writes the field value through ValueTextApplier.
	 */
	@Override
	void updateAppearance(Annotation annotation) {
		super.updateAppearance(annotation);

		if (getValue() != null) {
			XForm form = annotation.getAppearance().get_Item("N");

			OperatorSelector selector = new OperatorSelector(new ShowText());
			form.getContents().accept(selector);
			form.getContents().delete(selector.getSelected());

			new ValueTextApplier(getValue()).apply(form);
		}
	}
}
