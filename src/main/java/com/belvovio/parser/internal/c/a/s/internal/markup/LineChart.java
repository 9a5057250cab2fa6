/*
 * Models a line chart group in chart XML: a required grouping, any number of series, a list of
 * axis ids, and an optional varyColors flag, data labels, drop lines, high-low lines, up-down
 * bars, marker and smooth flags and extension list. The reading constructor fills the fields from
 * child elements. The parameterless constructor prepares a minimal chart with a default grouping
 * and two empty axis ids. writeElement emits everything under the c prefix in a fixed order with
 * exactly two axId elements, and the add methods let code create each optional single part once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class LineChart extends OfficeElement implements IBarChartGroup,
		ValueReaderBase, IChartAxisHost, IChartGroupExtensions {
	private StandardValueElement grouping;
	private BooleanValue varyColors;
	private List<ChartSeries7> series;
	private DataLabels3 dataLabels;
	private ChartShapeProperties dropLines;
	private ChartShapeProperties hiLowLines;
	private UpDownBars upDownBars;
	private BooleanValue marker;
	private BooleanValue smooth;
	/**
	 * Axis ids in reading order. writeElement and the axis getters use only positions 0 and 1, so
	 * this list must hold at least two entries before writing.
	 */
	private List<IntValueElement9> axIds;
	private ExtensionList extLst;
	private static final NameTable ELEMENT_NAMES = new NameTable("grouping", "varyColors", "ser", "dLbls", "dropLines", "hiLowLines", "upDownBars", "marker", "smooth", "axId", "extLst");
	
    public LineChart(XmlReader2 reader)
    {
        initLists();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // Each element replaces an earlier one of the same name, except ser and axId,
                // which accumulate in document order.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        grouping = new StandardValueElement(reader);
                        break;
                    case 1:
                        varyColors = new BooleanValue(reader);
                        break;
                    case 2: {
						ChartSeries7 chartSeries = new ChartSeries7(reader);
						series.addItem(chartSeries);
                    }
                        break;
                    case 3:
                        dataLabels = new DataLabels3(reader);
                        break;
                    case 4:
                        dropLines = new ChartShapeProperties(reader);
                        break;
                    case 5:
                        hiLowLines = new ChartShapeProperties(reader);
                        break;
                    case 6:
                        upDownBars = new UpDownBars(reader);
                        break;
                    case 7:
                        marker = new BooleanValue(reader);
                        break;
                    case 8:
                        smooth = new BooleanValue(reader);
                        break;
                    case 9: {
                        IntValueElement9 axId = new IntValueElement9(reader);
						axIds.addItem(axId);
                    }
                        break;
                    case 10:
                        extLst = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        
    }

    public LineChart() {
        initLists();
        // The two empty axis ids make positions 0 and 1 exist for getFirstAxId, getSecondAxId and
        // writeElement.
        grouping = new StandardValueElement();
        axIds.addItem(new IntValueElement9());
        axIds.addItem(new IntValueElement9());
	}

	private void initLists() {
		this.series = new List<ChartSeries7>();
		this.axIds = new List<IntValueElement9>();
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(prefix, name, null);
		// grouping is written without a null check, so it must be set. The reading constructor
		// sets it only when the input has a grouping child.
		this.grouping.writeTo("c", writer, "grouping");
		if (this.varyColors != null) {
			this.varyColors.writeElement("c", writer, "varyColors");
		}

		Iterator<ChartSeries7> iterator = this.series.iterator();
		try {
			while (iterator.hasNext()) {
				iterator.next().writeElement("c", writer, "ser");
			}
		} finally {
			// Disposes the iterator only if it implements IDisposable, including when a series
			// write throws.
			if (ObjectCasts.is(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		if (this.dataLabels != null) {
			this.dataLabels.writeTo("c", writer, "dLbls");
		}
		if (this.dropLines != null) {
			this.dropLines.writeElement("c", writer, "dropLines");
		}
		if (this.hiLowLines != null) {
			this.hiLowLines.writeElement("c", writer, "hiLowLines");
		}
		if (this.upDownBars != null) {
			this.upDownBars.writeElement("c", writer, "upDownBars");
		}
		// marker and smooth come only from reading, since this class has no add method for them,
		// so a chart built in code omits both.
		if (this.marker != null) {
			this.marker.writeElement("c", writer, "marker");
		}
		if (this.smooth != null) {
			this.smooth.writeElement("c", writer, "smooth");
		}
		// Writes exactly two axId elements, the entries at positions 0 and 1, so axIds must hold
		// at least two entries before writing.
		this.getFirstAxId().writeXml("c", writer, "axId");
		this.getSecondAxId().writeXml("c", writer, "axId");

		if (this.extLst != null) {
			this.extLst.writeElement("c", writer, "extLst");
		}

		writer.writeEndElement();
	}

	@Override
	public final BooleanValue addVaryColors() {
		// One varyColors per chart. One read from XML also counts, so a later addVaryColors call
		// throws.
		if (this.varyColors != null) {
			throw new Exception("Only one <varyColors> element can be added.");
		}
		this.varyColors = new BooleanValue();
		return this.varyColors;
	}

	@Override
	public ElementBase2 addSeries() {
		// Series have no limit: each new empty series is written after the existing ones.
		ChartSeries7 chartSeries = new ChartSeries7();
		this.series.addItem(chartSeries);
		return chartSeries;
	}

	@Override
	public final DataLabels3 addDataLabels() {
		if (this.dataLabels != null) {
			throw new Exception("Only one <dLbls> element can be added.");
		}
		this.dataLabels = new DataLabels3();
		return this.dataLabels;
	}

	@Override
	public final ChartShapeProperties addDropLines() {
		// dropLines and hiLowLines share the ChartShapeProperties type but are separate fields,
		// each limited to one instance.
		if (this.dropLines != null) {
			throw new Exception("Only one <dropLines> element can be added.");
		}
		this.dropLines = new ChartShapeProperties();
		return this.dropLines;
	}

	@Override
	public final ChartShapeProperties addHiLowLines() {
		if (this.hiLowLines != null) {
			throw new Exception("Only one <hiLowLines> element can be added.");
		}
		this.hiLowLines = new ChartShapeProperties();
		return this.hiLowLines;
	}

	@Override
	public final UpDownBars addUpDownBars() {
		if (this.upDownBars != null) {
			throw new Exception("Only one <upDownBars> element can be added.");
		}
		this.upDownBars = new UpDownBars();
		return this.upDownBars;
	}

	@Override
	public void setValue(ExtensionBase value) {
		// The cast requires an ExtensionList, so another ExtensionBase subtype throws
		// ClassCastException. Passing null clears the extension list, and writeElement then omits
		// it.
		this.extLst = (ExtensionList) value;
	}

	// Gets the type of grouping for the line chart.
	// Required property.
	public final StandardValueElement getGrouping() {
		return this.grouping;
	}

	@Override
	public BooleanValue getVaryColors() {
		return this.varyColors;
	}

	@Override
	public ElementBase2[] getSeries() {
		return this.series.toArray(new ChartSeries7[0]);
	}

	@Override
	public DataLabels3 getDataLabels() {
		return this.dataLabels;
	}

	@Override
	public ChartShapeProperties getDropLines() {
		return this.dropLines;
	}

	@Override
	public ChartShapeProperties getHiLowLines() {
		return this.hiLowLines;
	}

	@Override
	public UpDownBars getUpDownBars() {
		return this.upDownBars;
	}

	@Override
	public BooleanValue getMarker() {
		return this.marker;
	}

	@Override
	public BooleanValue getSmooth() {
		return this.smooth;
	}

	@Override
	public IntValueElement9 getFirstAxId() {
		// Position 0 of axIds. The default constructor guarantees it exists; the reading
		// constructor provides it only if the input had an axId child.
		return this.axIds.get_Item(0);
	}

	@Override
	public IntValueElement9 getSecondAxId() {
		// Position 1: the second axId read, or the second default entry.
		return this.axIds.get_Item(1);
	}

	@Override
	public ExtensionBase getExtLst() {
		return this.extLst;
	}
}
