package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

// <summary>
// Chart Group
// </summary>
public class ChartGroup extends OfficeElement implements IBarChartGroup, ValueReaderBase, IChartGroupExtensions {
	// Series
	private List<ChartSeries7> series;
	// Data Labels
	private DataLabels3 dataLabels;
	// Drop Lines
	private ChartShapeProperties dropLines;
	// High-Low Lines
	private ChartShapeProperties hiLowLines;
	// Up-Down Bars
	private UpDownBars upDownBars;
	// Axis ID
	private List<IntValueElement9> axIds;
	// Extension List
	private ExtensionList extLst;

	/**
	 * Indices here must match the case labels in the reading constructor.
	 */
	private static final NameTable childKeys = new NameTable("ser", "dLbls", "dropLines", "hiLowLines", "upDownBars", "axId", "extLst");

	// <summary>
	// Initializes a new instance of the ChartGroup class.
	// </summary>
	public ChartGroup(XmlReader2 reader) {
        initLists();
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				// Series and axis IDs accumulate, while every other child replaces any earlier
				// element of the same name.
				switch (childKeys.indexOf(reader.getLocalName())) {
					case 0:
						ChartSeries7 ser = new ChartSeries7(reader);
                        series.addItem(ser);
						break;
					case 1:
						dataLabels = new DataLabels3(reader);
						break;
					case 2:
						dropLines = new ChartShapeProperties(reader);
						break;
					case 3:
						hiLowLines = new ChartShapeProperties(reader);
						break;
					case 4:
						upDownBars = new UpDownBars(reader);
						break;
					case 5:
						IntValueElement9 axId = new IntValueElement9(reader);
                        axIds.addItem(axId);
						break;
					case 6:
						extLst = new ExtensionList(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	// <summary>
	// Initializes a new instance of the ChartGroup class.
	// </summary>
	public ChartGroup() {
        initLists();

        // Two axis IDs are created up front, because writeTo, getPrimaryAxId and getSecondaryAxId
        // always read items 0 and 1. A group read from input needs at least two axId children, or
        // those calls fail. Any axId after the second is read but never written.
        axIds.addItem(new IntValueElement9());
        axIds.addItem(new IntValueElement9());
	}

	private void initLists()
	{
        series = new List<ChartSeries7>();
        axIds = new List<IntValueElement9>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The write order is series, dLbls, dropLines, hiLowLines, upDownBars, both axId elements
        // and then extLst, with the fixed "c" prefix.
        writer.writeStartElement(prefix, localName, null);
		Iterator<ChartSeries7> iterator = series.iterator();
		try {
			while (iterator.hasNext()) {
                iterator.next().writeTo("c", writer, "ser");
			}
		} finally {
			// The iterator is disposed in finally even when writing a series throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		if (dataLabels != null) {
            dataLabels.writeTo("c", writer, "dLbls");
		}
		if (dropLines != null) {
            dropLines.writeTo("c", writer, "dropLines");
		}
		if (hiLowLines != null) {
            hiLowLines.writeTo("c", writer, "hiLowLines");
		}
		if (upDownBars != null) {
            upDownBars.writeTo("c", writer, "upDownBars");
		}
        getPrimaryAxId().writeTo("c", writer, "axId");
        getSecondaryAxId().writeTo("c", writer, "axId");
		if (extLst != null) {
            extLst.writeTo("c", writer, "extLst");
		}
        writer.writeEndElement();
	}

	// <summary>
	// Adds a series.
	// </summary>
	@Override
	public ElementBase2 addSeries() {
		ChartSeries7 ser = new ChartSeries7();
        series.addItem(ser);
		return ser;
	}

	// <summary>
	// Adds "Data Labels".
	// </summary>
	@Override
	public final DataLabels3 addDataLabels() {
		// Each single-occurrence child can be added only once, and a second call throws instead of
		// replacing it. This applies equally to one that came from parsing.
		if (dataLabels != null) {
			throw new Exception("Only one <dLbls> element can be added.");
		}

		dataLabels = new DataLabels3();
		return dataLabels;
	}

	// <summary>
	// Adds "Drop Lines" chart shape properties.
	// </summary>
	@Override
	public final ChartShapeProperties addDropLines() {
		if (dropLines != null) {
			throw new Exception("Only one <dropLines> element can be added.");
		}

		dropLines = new ChartShapeProperties();
		return dropLines;
	}

	// <summary>
	// Adds "High-Low Lines" element.
	// </summary>
	@Override
	public final ChartShapeProperties addHiLowLines() {
		if (hiLowLines != null) {
			throw new Exception("Only one <hiLowLines> element can be added.");
		}

		hiLowLines = new ChartShapeProperties();
		return hiLowLines;
	}

	// <summary>
	// Adds "Up-Down Bars".
	// </summary>
	@Override
	public final UpDownBars addUpDownBars() {
		if (upDownBars != null) {
			throw new Exception("Only one <upDownBars> element can be added.");
		}

		upDownBars = new UpDownBars();
		return upDownBars;
	}

	// <summary>
	// Sets the Extension List.
	// </summary>
	@Override
	public void setValue(ExtensionBase value) {
		// The cast throws for any ExtensionBase that is not an ExtensionList.
		extLst = (ExtensionList) value;
	}

	// <summary>
	// Gets the series.
	// </summary>
	// <value>The series.</value>
	@Override
	public ElementBase2[] getSeries() {
		// A new array is returned, so adding to it does not add series to the group.
		return series.toArray(new ChartSeries7[0]);
	}

	// <summary>
	// Gets the "Data Labels".
	// </summary>
	@Override
	public DataLabels3 getDataLabels() {
		return dataLabels;
	}

	// <summary>
	// Gets the "Drop Lines" chart shape properties.
	// </summary>
	@Override
	public ChartShapeProperties getDropLines() {
		return dropLines;
	}

	// <summary>
	// Gets the "High-Low Lines".
	// </summary>
	@Override
	public ChartShapeProperties getHiLowLines() {
		return hiLowLines;
	}

	// <summary>
	// Gets the "Up-Down Bars".
	// </summary>
	@Override
	public UpDownBars getUpDownBars() {
		return upDownBars;
	}

	// <summary>
	// Gets the "Primary Axis ID".
	// </summary>
	@Override
	public IntValueElement9 getPrimaryAxId() {
		return axIds.get_Item(0);
	}

	// <summary>
	// Gets the "Secondary Axis ID".
	// </summary>
	@Override
	public IntValueElement9 getSecondaryAxId() {
		return axIds.get_Item(1);
	}

	// <summary>
	// Gets the Extension List.
	// </summary>
	@Override
	public ExtensionBase getExtLst() {
		return extLst;
	}
}
