/*
 * Models a doughnut chart group in chart XML: an optional varyColors flag, any number of series,
 * and an optional data labels element, first-slice angle, hole size and extension list. The
 * reading constructor fills these from child elements in whatever order they arrive, and the add
 * methods create each single-valued part from code. writeElement emits them under the c prefix in
 * a fixed order, regardless of how they were read or added.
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

public class DoughnutChart extends OfficeElement implements IBarChartGroup,
		IDoughnutChartGroup, IChartAxisHost {
	private BooleanValue varyColors;
	/**
	 * Series in the order they were read or added, which is also the order they are written.
	 */
	private List<ChartSeries6> series;
	private DataLabels3 dataLabels;
	private ValueElement2 firstSliceAng;
	private ValueHolder holeSize;
	private ExtensionList extLst;
	private static final NameTable ELEMENT_NAMES = new NameTable("varyColors", "ser", "dLbls", "firstSliceAng", "holeSize", "extLst");

    public DoughnutChart(XmlReader2 reader)
    {
        initSeries();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // A repeated single-valued element in the input replaces the earlier one here,
                // whereas the add methods throw on a second call. ser elements accumulate instead.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        varyColors = new BooleanValue(reader);
                        break;
                    case 1: {
						ChartSeries6 s = new ChartSeries6(reader);
						series.addItem(s);
                    }
                        break;
                    case 2:
                        dataLabels = new DataLabels3(reader);
                        break;
                    case 3:
                        firstSliceAng = new ValueElement2(reader);
                        break;
                    case 4:
                        holeSize = new ValueHolder(reader);
                        break;
                    case 5:
                        extLst = new ExtensionList(reader);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
        
    }

    public DoughnutChart() {
        initSeries();
	}

	private void initSeries() {
		this.series = new List<ChartSeries6>();
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(prefix, name, null);
		if (this.varyColors != null) {
			this.varyColors.writeElement("c", writer, "varyColors");
		}

		// With no series the loop writes nothing and the element still closes normally.
		Iterator<ChartSeries6> iterator = this.series.iterator();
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
		if (dataLabels != null) {
			dataLabels.writeTo("c", writer, "dLbls");
		}
		if (this.firstSliceAng != null) {
			this.firstSliceAng.writeElement("c", writer, "firstSliceAng");
		}
		if (this.holeSize != null) {
			this.holeSize.writeTo("c", writer, "holeSize");
		}
		if (this.extLst != null) {
			this.extLst.writeElement("c", writer, "extLst");
		}

		writer.writeEndElement();
	}

	@Override
	public final BooleanValue addVaryColors() {
		// Each add method allows one instance per chart. A part already set by the reading
		// constructor also counts, so calling addVaryColors after reading a varyColors child
		// throws.
		if (this.varyColors != null) {
			throw new Exception("Only one <varyColors> element can be added.");
		}
		this.varyColors = new BooleanValue();
		return this.varyColors;
	}

	@Override
	public ElementBase2 addSeries() {
		// Unlike the single-valued parts, series have no limit: each call appends a new empty
		// series that is written after the existing ones.
		ChartSeries6 chartSeries = new ChartSeries6();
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
	public final ValueElement2 addFirstSliceAng() {
		if (this.firstSliceAng != null) {
			throw new Exception("Only one <firstSliceAng> element can be added.");
		}
		this.firstSliceAng = new ValueElement2();
		return this.firstSliceAng;
	}

	public final ValueHolder addHoleSize() {
		if (this.holeSize != null) {
			throw new Exception("Only one <holeSize> element can be added.");
		}
		this.holeSize = new ValueHolder();
		return this.holeSize;
	}

	@Override
	public void setValue(ExtensionBase value) {
		// The cast requires an ExtensionList, so another ExtensionBase subtype throws
		// ClassCastException. Passing null clears the extension list, and writeElement then omits
		// it.
		this.extLst = (ExtensionList) value;
	}

	@Override
	public BooleanValue getVaryColors() {
		return this.varyColors;
	}

	@Override
	public ElementBase2[] getSeries() {
		// Returns the series as an array typed ChartSeries6 but exposed through the ElementBase2
		// interface type.
		return this.series.toArray(new ChartSeries6[0]);
	}

	@Override
	public DataLabels3 getDataLabels() {
		return this.dataLabels;
	}

	@Override
	public ValueElement2 getFirstSliceAng() {
		return this.firstSliceAng;
	}

	@Override
	public ValueHolder getHoleSize() {
		return this.holeSize;
	}

	@Override
	public ExtensionBase getExtLst() {
		return this.extLst;
	}
}
