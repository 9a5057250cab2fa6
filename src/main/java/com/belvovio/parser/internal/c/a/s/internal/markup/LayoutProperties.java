/*
 * Models a layout properties element whose children are optional and each held in its own field.
 * The aggregation and binning children share one slot, a NamedObject tagged with the element name.
 * The reading constructor dispatches on each child's local name. Callers can also build an
 * instance through setters and addAggregationOrBinning. writeXml emits every non-null child in a
 * fixed order under the cx prefix, and it picks the cast for the shared slot from the stored name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.lib.office.common.dotnet.System.StringHelper;
import com.belvovio.parser.internal.lib.office.common.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class LayoutProperties extends ElementBase
{
	// region Public Interface
	public final void set_ParentLabelLayout(IntValueElement10 value)
	{
		this.parentLabelLayout = value;
	}

	public final void set_Visibility(BoxWhiskerOptions value)
	{
		this.visibility = value;
	}

	public final void set_Geography(GeoDataElement value)
	{
		this.geography = value;
	}

	public final void set_Statistics(QuartileMethodElement value)
	{
		this.statistics = value;
	}

	public final void set_Subtotals(ValueIndexList value)
	{
		this.subtotals = value;
	}

	public final NamedObject addAggregationOrBinning(String name)
	{
		// Only one aggregation-or-binning child can be created per instance; a second call throws
		// even when it asks for the same name.
		if (this.aggregationOrBinning != null)
			throw new Exception("AggregationOrBinning already is initialized.");
		// Only table positions 3 and 4 are accepted; for example, "geography" gives 5 and reaches
		// the default, which throws.
		switch (ATTRIBUTE_NAMES.indexOf(name))
		{
			case 3 /*"aggregation"*/:
				// The value is created empty with its no-arg constructor, and the returned
				// NamedObject gives the caller access to it.
				this.aggregationOrBinning = new NamedObject("aggregation", new Canvas());
				break;
			case 4 /*"binning"*/:
				this.aggregationOrBinning = new NamedObject("binning", new HistogramBinOptions());
				break;
			default:
				throw new Exception(StringHelper.concat("Wrong element: ", name));
		}
		return this.aggregationOrBinning;
	}

	public final IntValueElement10 getParentLabelLayout()
	{
		return this.parentLabelLayout;
	}

	public final BoxWhiskerOptions getVisibility()
	{
		return this.visibility;
	}

	public final NamedObject getAggregationOrBinning()
	{
		return this.aggregationOrBinning;
	}

	public final GeoDataElement getGeography()
	{
		return this.geography;
	}

	public final QuartileMethodElement getStatistics()
	{
		return this.statistics;
	}

	public final ValueIndexList getSubtotals()
	{
		return this.subtotals;
	}
	// endregion

	// region Fields
	private IntValueElement10 parentLabelLayout;
	/**
	 * regionLabelLayout has no accessor; only the reading constructor sets it, and writeXml writes
	 * it back.
	 */
	private ValueElement3 regionLabelLayout;
	private BoxWhiskerOptions visibility;
	// holds either the "aggregation" or the "binning" element, never both
	private NamedObject aggregationOrBinning;
	private GeoDataElement geography;
	private QuartileMethodElement statistics;
	private ValueIndexList subtotals;
	/**
	 * Like regionLabelLayout, extLst is set only while reading.
	 */
	private ExtensionListElement extLst;
	// endregion

	// region Initialization
	public LayoutProperties(final XmlReader2 reader)
	{
		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Each recognized child overwrites its field, so a repeated child keeps the last
				// one read. Because aggregation and binning share one field, whichever appears
				// later replaces the other, and the already-initialized check in
				// addAggregationOrBinning does not apply here.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 0 /*"parentLabelLayout"*/:
						LayoutProperties.this.parentLabelLayout = new IntValueElement10(reader);
						break;
					case 1 /*"regionLabelLayout"*/:
						LayoutProperties.this.regionLabelLayout = new ValueElement3(reader);
						break;
					case 2 /*"visibility"*/:
						LayoutProperties.this.visibility = new BoxWhiskerOptions(reader);
						break;
					case 3 /*"aggregation"*/:
						LayoutProperties.this.aggregationOrBinning = new NamedObject("aggregation", new Canvas(reader));
						break;
					case 4 /*"binning"*/:
						LayoutProperties.this.aggregationOrBinning = new NamedObject("binning", new HistogramBinOptions(reader));
						break;
					case 5 /*"geography"*/:
						LayoutProperties.this.geography = new GeoDataElement(reader);
						break;
					case 6 /*"statistics"*/:
						LayoutProperties.this.statistics = new QuartileMethodElement(reader);
						break;
					case 7 /*"subtotals"*/:
						LayoutProperties.this.subtotals = new ValueIndexList(reader);
						break;
					case 8 /*"extLst"*/:
						LayoutProperties.this.extLst = new ExtensionListElement(reader);
						break;
					default:
						// Unrecognized children return false, while recognized ones break out to
						// the shared return true.
						return false;
				}
				return true;
			}
		});
	}

	public LayoutProperties()
	{
	}
	// endregion

	// region Methods
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		// Children are written in this fixed order, not in read order, and each one is skipped
		// when null.
		writer.writeStartElement(prefix, localName, null);
		if (this.parentLabelLayout != null)
			this.parentLabelLayout.writeXml("cx", writer, "parentLabelLayout");
		if (this.regionLabelLayout != null)
			this.regionLabelLayout.writeXml("cx", writer, "regionLabelLayout");
		if (this.visibility != null)
			this.visibility.writeXml("cx", writer, "visibility");
		if (this.aggregationOrBinning != null)
		{
			// The stored name picks the cast and is also used as the element name; a name outside
			// positions 3 and 4 writes nothing.
			switch (ATTRIBUTE_NAMES.indexOf(this.aggregationOrBinning.getName()))
			{
				case 3 /*"aggregation"*/:
					((Canvas)this.aggregationOrBinning.getValue()).writeXml("cx", writer, this.aggregationOrBinning.getName());
					break;
				case 4 /*"binning"*/:
					((HistogramBinOptions)this.aggregationOrBinning.getValue()).writeXml("cx", writer, this.aggregationOrBinning.getName());
					break;
				default:
					break;
			}
		}
		if (this.geography != null)
			this.geography.writeXml("cx", writer, "geography");
		if (this.statistics != null)
			this.statistics.writeXml("cx", writer, "statistics");
		if (this.subtotals != null)
			this.subtotals.writeXml("cx", writer, "subtotals");
		if (this.extLst != null)
			this.extLst.writeXml("cx", writer, "extLst");
		writer.writeEndElement();
	}
	// endregion

	// region Static Fields
	private static final NameTable ATTRIBUTE_NAMES = new NameTable
	(
		"parentLabelLayout",
		"regionLabelLayout",
		"visibility",
		"aggregation",
		"binning",
		"geography",
		"statistics",
		"subtotals",
		"extLst"
	);
	// endregion
}
