/*
 * Wraps a single chart axis data source of one of five element kinds: a multi-level string
 * reference, a numeric or string reference, or a numeric or string literal. The chosen element is
 * stored as a NamedObject whose name is its element name. Every method dispatches on that name's
 * index in ELEMENT_NAMES and casts the value to the matching class. A source is set either by
 * reading markup or once through addDataSource, and writeTo re-emits it inside the wrapper
 * element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public final class AxisDataSource extends ChartDataBase {

	/**
	 * Element name plus parsed value; null until read or added.
	 */
	private NamedObject dataSource;

	/**
	 * Order matters: the indexes 0 to 4 are hard-coded in every switch below.
	 */
	private static final NameTable ELEMENT_NAMES = new NameTable(new String[] { "multiLvlStrRef", "numRef", "strRef",
			"numLit", "strLit" });

	@Override
	public int getType() {
		// References (0 to 2) report type 0, string literals 1 and numeric literals 2; for example
		// a numLit source gives 2.
		switch (ELEMENT_NAMES.indexOf(getDataSource().getName())) {
		case 3:
			return 2;
		case 4:
			return 1;
		case 0:
		case 1:
		case 2:
			return 0;
		default:
			throw new Exception(StringHelper.concat(new String[] { "Unknown element \"", getDataSource().getName(), "\"" }));
		}
	}

	@Override
	public String getFormula() {
		String formula = "";
		// A source-less instance yields an empty formula instead of failing.
		if (getDataSource() == null) {
			return formula;
		}
		switch (ELEMENT_NAMES.indexOf(getDataSource().getName())) {
		case 0:
			return ((StringReference) getDataSource().getValue()).getFormula();
		case 1:
			return ((SeriesReference) getDataSource().getValue()).getFormula();
		case 2:
			return ((SeriesNameReference) getDataSource().getValue()).getFormula();
		// Literal kinds carry no formula, so asking for one throws.
		case 3:
		case 4:
			throw new Exception();
		default:
			throw new Exception(StringHelper.concat(new String[] { "Unknown element \"", getDataSource().getName(), "\"" }));
		}

	}

	public String getFormulaText() {
		switch (ELEMENT_NAMES.indexOf(getDataSource().getName())) {
		case 0:
		case 4:
			return "";
		// A numeric reference gives its cached format code, or empty text when it has no number
		// cache.
		case 1:
			SeriesReference sr4 = (SeriesReference) getDataSource().getValue();
			return sr4.getNumCache() != null ? sr4.getNumCache().getFormatCode() : "";
		case 2:
			return "";
		case 3:
			NumberCache nc4 = (NumberCache) getDataSource().getValue();
			return nc4.getFormatCode();
		default:
			throw new Exception(StringHelper.concat(new String[] { "Unknown element \"", getDataSource().getName(), "\"" }));
		}

	}

	@Override
	public ExtensionBase getExtension() {
		switch (ELEMENT_NAMES.indexOf(getDataSource().getName())) {
		case 0:
			StringReference stringRef = (StringReference) getDataSource().getValue();
			return stringRef.getExtLst();
		case 1:
			SeriesReference seriesRef = (SeriesReference) getDataSource().getValue();
			return seriesRef.getExtLst();
		case 2:
			SeriesNameReference seriesNameRef = (SeriesNameReference) getDataSource().getValue();
			return seriesNameRef.getExtLst();
		case 3:
			return ((NumberCache) getDataSource().getValue()).getExtLst();
		case 4:
			// StringCache exposes its extension list through getExtensions rather than getExtLst.
			return ((StringCache) getDataSource().getValue()).getExtensions();
		default:
			throw new Exception(StringHelper.concat(new String[] { "Unknown element \"", getDataSource().getName(), "\"" }));
		}
	}

	AxisDataSource(XmlReader2 reader) {

		readChildren(reader, new ElementBase.ElementHandler() {
			
			@Override
			public boolean handle(XmlReader2 childReader) {
				// Each recognised child overwrites dataSource, so if several appear only the last
				// is kept.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
				case 0:
					dataSource = new NamedObject("multiLvlStrRef", new StringReference(reader));
					return true;
				case 1:
					dataSource = new NamedObject("numRef", new SeriesReference(reader));
					return true;
				case 2:
					dataSource = new NamedObject("strRef", new SeriesNameReference(reader));
					return true;
				case 3:
					dataSource = new NamedObject("numLit", new NumberCache(reader));
					return true;
				case 4:
					dataSource = new NamedObject("strLit", new StringCache(reader));
					return true;
				default:
					return false;
				}
			}
		});
	}

	AxisDataSource() {}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		// Children are always written under the c prefix whatever prefix the wrapper uses; with no
		// source the wrapper is written empty.
		writer.writeStartElement(prefix, name, null);
		if (dataSource != null) {
			switch (ELEMENT_NAMES.indexOf(dataSource.getName())) {
			case 0:
				((StringReference) dataSource.getValue()).writeTo("c", writer, dataSource.getName());
				break;
			case 1:
				((SeriesReference) dataSource.getValue()).writeTo("c", writer, dataSource.getName());
				break;
			case 2:
				((SeriesNameReference) dataSource.getValue()).writeTo("c", writer, dataSource.getName());
				break;
			case 3:
				((NumberCache) dataSource.getValue()).writeTo("c", writer, dataSource.getName());
				break;
			case 4:
				((StringCache) dataSource.getValue()).writeTo("c", writer, dataSource.getName());
				break;
			}
		}

		writer.writeEndElement();
	}

	public final NamedObject addDataSource(String elementName) {
		// Only one source may be added; a second call throws rather than replacing it.
		if (dataSource != null) {
			throw new Exception("AxisDataSource already is initialized.");
		}
		switch (ELEMENT_NAMES.indexOf(elementName)) {
		case 0:
			dataSource = new NamedObject("multiLvlStrRef", new StringReference());
			break;
		case 1:
			dataSource = new NamedObject("numRef", new SeriesReference());
			break;
		case 2:
			dataSource = new NamedObject("strRef", new SeriesNameReference());
			break;
		case 3:
			dataSource = new NamedObject("numLit", new NumberCache());
			break;
		case 4:
			dataSource = new NamedObject("strLit", new StringCache());
			break;
		default:
			// Names outside the table throw, leaving dataSource unset.
			throw new Exception(StringHelper.concat(new String[] { "Wrong element: ", elementName }));
		}
		return dataSource;
	}

	public final NamedObject getDataSource() {
		return dataSource;
	}
}
