/*
 * Reads and writes a surface chart made of an optional wireframe flag, any number of series,
 * optional band formats, axis ids and an optional extension list. The parsing constructor walks
 * the children with its own loop until the matching end element, dispatching on local name.
 * writeXml emits the parts in the fixed order wireframe, ser, bandFmts, axId, extLst, always with
 * the "c" prefix. The lists are created before parsing, so an empty input element yields empty
 * series and axis-id lists.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class SurfaceChart2 extends OfficeElement implements ISurfaceChart
{
	public SurfaceChart2(XmlReader2 reader)
	{
		initLists();
		// An empty element has no end tag, so returning here keeps the loop from reading on into
		// the parent's content.
		if (reader.isEmptyElement()) {
			return;
		}
		String elementName = reader.getLocalName();

		boolean shouldSkip = false;
		// node type 15 is an end element, 1 is an element
		while (((shouldSkip && !reader.isEof()) || (reader.read())) && ((reader.getNodeType() != 15) || (!StringHelper.isEqual(reader.getLocalName(), elementName)))) {
			shouldSkip = false;
			if (reader.getNodeType() == 1) {
				switch (elementNames.indexOf(reader.getLocalName())) {
				case 0:
					wireframe = new BooleanValue(reader);
					break;
				case 1:
					ChartSeries2 seriesItem = new ChartSeries2(reader);
					series.addItem(seriesItem);
					break;
				case 2:
					bandFormats = new PatternTable(reader);
					// Like the default branch, this sets the flag so the next pass tests the
					// current node instead of reading past it.
					shouldSkip = true;
					break;
				case 3:
					IntValueElement9 axisId = new IntValueElement9(reader);
					// Each axId is appended, so a parsed chart holds as many as the input had.
					axisIds.addItem(axisId);
					break;
				case 4:
					extensionList = new ExtensionList(reader);
					break;
				default:
					// Unknown children are skipped as a whole, including their descendants.
					reader.skip();
					shouldSkip = true;
				}
			}
		}
	}

	public SurfaceChart2()
	{
		initLists();
		// A new chart holds three axis ids, because the getters always index 0, 1 and 2.
		axisIds.addItem(new IntValueElement9());
		axisIds.addItem(new IntValueElement9());
		axisIds.addItem(new IntValueElement9());
	}

	private void initLists() {
		series = new List<>();
		axisIds = new List<>();
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.writeStartElement(prefix, elementName, null);
		if (wireframe != null) {
			wireframe.writeXml("c", writer, "wireframe");
		}
		Iterator reader = series.iterator();
		try {
			while (reader.hasNext()) {
				ChartSeries2 seriesItem = (ChartSeries2) reader.next();
				seriesItem.writeXml("c", writer, "ser");
			}
		}
		finally {
			if (ObjectCasts.isDisposable(reader, IDisposable.class)) {
				((IDisposable)reader).dispose();
			}
		}
		if (bandFormats != null) {
			bandFormats.writeXml("c", writer, "bandFmts");
		}
		// Every axId child held is written, so a parsed chart keeps the count it was read with.
		Iterator axisIterator = axisIds.iterator();
		while (axisIterator.hasNext()) {
			((IntValueElement9) axisIterator.next()).writeXml("c", writer, "axId");
		}
		if (extensionList != null) {
			extensionList.writeXml("c", writer, "extLst");
		}
		writer.writeEndElement();
	}

	private BooleanValue wireframe;
	private List<ChartSeries2> series;
	private PatternTable bandFormats;
	private List<IntValueElement9> axisIds;
	private ExtensionList extensionList;
	@Override
	public BooleanValue addWireframe() {
		// Throws if a wireframe was already parsed or added.
		if (wireframe != null) {
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <wireframe> element can be added.");
		}
		wireframe = new BooleanValue();
		return wireframe;
	}

	@Override
	public DrawParams addSeries() {
		// The new series is appended after any existing ones, so it is written last.
		ChartSeries2 seriesItem = new ChartSeries2();
		series.addItem(seriesItem);
		return seriesItem;
	}

	@Override
	public final void setBandFormats(NamespaceDeclarations value)
	{
		// The cast means only a PatternTable is accepted, and any other NamespaceDeclarations
		// throws ClassCastException; null removes the band formats from output.
		bandFormats = ((PatternTable)value);
	}

	@Override
	public void setValue(ExtensionHolder addExtensionList) {
		// Same rule as setBandFormats: the value must be an ExtensionList, and null stops extLst
		// from being written.
		extensionList = ((ExtensionList)addExtensionList);
	}

	@Override
	public BooleanValue getWireframe()
	{
		return wireframe;
	}

	@Override
	public DrawParams[] getSeriesArray()
	{
		return series.toArray(new ChartSeries2[0]);
	}

	@Override
	public PatternTable getBandFormats()
	{
		return bandFormats;
	}

	@Override
	public IntValueElement9 getFirstAxisId()
	{
		// Index 0 of the list; on a parsed chart it exists only if the input had at least one
		// axId.
		return axisIds.get_Item(0);
	}

	@Override
	public IntValueElement9 getSecondAxisId()
	{
		return axisIds.get_Item(1);
	}

	@Override
	public IntValueElement9 getThirdAxisId()
	{
		return axisIds.get_Item(2);
	}

	@Override
	public ExtensionHolder getExtensionList()
	{
		return extensionList;
	}

	private static final NameTable elementNames = new NameTable(new String[] { "wireframe", "ser", "bandFmts", "axId", "extLst" });
}
