/*
 * Parses one chart series element into a ChartSeries. A header block, read only when the namespace
 * matches, sets type, visibility, owner, unique id and format index. Each child element is then
 * mapped through childNames to a setter or a property-set entry, with paired names such as cat and
 * xVal sharing a case. After all children are read, the per-point invertIfNegative entries are
 * reconciled and series.finish completes the object.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.SeriesResolver;

final class PresetCache extends ElementReader
{
	/**
	 * Positions in this table are the case labels used below, so inserting or reordering a name
	 * shifts every later case.
	 */
	private static final NameIndex childNames = new NameIndex(
		"layoutId", "hidden", "ownerIdx", "uniqueId", "formatIdx", "idx", "order", "explosion", "invertIfNegative", 
		"bubble3D", "smooth", "shape", "cat", "xVal", "val", "yVal", "bubbleSize", "errBars", "marker", "dLbls", "dataLabels", 
		"dPt", "dataPt", "pictureOptions", "trendline", "tx", "spPr", "valueColors", "dataId", "axisId", "layoutPr", "extLst");


	static ChartSeries readSeries(PartReader partReader, ChartContext2 context, 
		SeriesResolver<ChartSeries> resolver) throws Exception
	{
		XmlAttributeReader reader = partReader.getReader();
		ChartSeries series = new ChartSeries(context);
		String localName = reader.getLocalName();
		int index;
		if (MessageFormatter.namespaceEquals(reader.getNamespaceURI(),
			NamespaceUri.of(28, false)))
		{
			while (reader.hasNext())
			{
				switch (childNames.indexOf(reader.getLocalName()))
				{
					case 0:
						series.setType(ChartEnumConverter.parse(reader
							.getValue()));
						break;
					case 1:
						series.setHidden(reader.readFlag());
						break;
					case 2:
						// An owner index below the number of series already in the context links
						// straight to that series; otherwise resolution goes to the resolver. For
						// example, with three series read, ownerIdx 5 calls
						// resolver.resolve(series, 5).
						if ((index = reader.readInt()) < context.getSeries().getCount())
						{
							series.setOwner(context.getSeries().get(index));
						}
						else
						{
							resolver.resolve(series, index);
						}

						break;
					case 3:
						series.setUniqueId(reader.getValue());
						break;
					case 4:
						series.setFormatIndex(reader.readInt());
						break;
					default:
						skipElement(reader);
						break;
				}
			}

			reader.endElement();
		}

		// Loops while the reader is still inside the element it started on, whose name was
		// captured on entry.
		while (reader.isElement(localName))
		{
			switch (childNames.indexOf(reader.getLocalName()))
			{
				case 5:
					// A missing val attribute defaults to 0 for idx, order and explosion, to true
					// for the flag elements, and to -1 for dataId and axisId.
					series.setIndex(reader.getAttrInt("val", 0));
					break;
				case 6:
					series.setOrder(reader.getAttrInt("val", 0));
					break;
				case 7:
					// The property-set keys used here are 1 explosion, 2 invertIfNegative, 3
					// bubble3D, 4 marker, 5 the spPr lines and 6 picture options.
					series.getProperties().getPropertySet().put(1, 
						reader.getAttrInt("val", 
						0));
					break;
				case 8:
					series.getProperties().getPropertySet().put(2, 
						reader.getAttrFlag("val", 
						true));
					break;
				case 9:
					series.getProperties().getPropertySet().put(3, 
						reader.getAttrFlag("val", 
						true));
					break;
				case 10:
					series.setSmooth(reader.getAttrFlag("val", true));
					break;
				case 11:
					series.setShape(ChartEnumConverter.parseOrDefault(reader
						.getAttrString("val", "")));
					break;
				case 12:
				case 13:
					ChartPartReaders.read(partReader, series.getXValues().getValues());
					break;
				case 14:
				case 15:
					ChartPartReaders.read(partReader, series.getYValues().getValues());
					break;
				case 16:
					ChartPartReaders.read(partReader, series.getBubbleSizes().getValues());
					break;
				case 17:
					series.setErrorBars(ChartPartReaders.readErrorBars(partReader));
					break;
				case 18:
					ChartMarker marker = new ChartMarker(context);
					ChartPartReaders.read(partReader, marker);
					series.getProperties().getPropertySet().put(4, marker);
					break;
				case 19:
				case 20:
					series.setDataLabels(ChartPartReaders.readDataLabels(partReader, context, series));
					break;
				case 21:
				case 22:
					series.getDataPoints().add(ChartPartReaders.readDataPoints(partReader, context));
					break;
				case 23:
					series.getProperties().getPropertySet().put(6, 
						ChartPartReaders.readPictureOptions(reader));
					break;
				case 24:
					series.setTrendline(ChartPartReaders.readTrendline(partReader));
					break;
				case 25:
					series.setText(ChartPartReaders.readText(partReader));
					break;
				case 26:
					ChartLines lines = new ChartLines();
					ChartPartReaders.read(partReader, lines);
					series.getProperties().getPropertySet().put(5, lines);
					break;
				case 27:
					series.setValueColors(ChartPartReaders.readValueColors(partReader));
					break;
				case 28:
					series.setDataId(reader.getAttrInt("val", -1));
					break;
				case 29:
					series.setAxisId(reader.getAttrInt("val", -1));
					break;
				case 30:
					ChartPartReaders.read(partReader, series.getLayoutProperties());
					break;
				case 31:
					series.setExtensions(ExtensionReader.read(partReader));
					break;
				default:
					// Names outside the table are skipped rather than parsed.
					skipUnknownElement(reader);
					break;
			}
		}

		// This must run after the loop, since it needs the series flag and every data point to
		// have been read.
		applyInvertIfNegative(series);
		series.finish();
		return series;
	}

	// Drops data point overrides equal to the series value and sets the explicit series value on the other points
	private static void applyInvertIfNegative(ChartSeries series)
	{
		PropertySet ps1;

		// Without a series-level invertIfNegative entry, no point is changed.
		if (!(ps1 = series.getProperties().getPropertySet()).has(2))
			return;

		boolean invertIfNegative = series.getInvertIfNegative();
		boolean min = (Boolean)ps1.getValue(2);
		for(ChartDataPoint i : series.getDataPoints().getItems())
		{
			ChartDataPoint dataPoint;
			if ((dataPoint = i).getPropertySet().has(2))
			{
				// Take a series getter that returns true. A point storing true loses its entry,
				// and one storing false keeps it. A point with no entry is set to the stored
				// series value only when the getter and the stored value differ.
				if (dataPoint.getInvertIfNegative() == invertIfNegative)
					dataPoint.getPropertySet().remove(2);
			}
			else if (invertIfNegative != min)
			{
				dataPoint.setInvertIfNegative(min);
			}
		}
	}
}
