/*
 * Keeps the data label extension content of a chart. Among a holder's ext items, the one whose uri
 * attribute equals a fixed GUID is treated as the chart extension, and all the others are kept in
 * a list. The constructor parses the known children of that chart extension into typed properties.
 * The two write methods rebuild its content as XML in memory, load it into the extension that
 * getOrCreateExtension finds or creates, and then append the other extensions to the holder.
 * Failures during parsing and writing are passed to ExceptionHandler.ignoreException instead of
 * propagating.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.IDataLabel;
import com.belvovio.parser.internal.drawing5.IDataLabelFormat;
import com.belvovio.parser.internal.drawing5.ILayoutable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ExceptionHandler;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StringSource;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNode;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlWriter;

public class DataLabelExtensions
{
	public DataLabelExtensions(ExtensionBase holder)
	{
		// The list is created even for a null holder, so it is non-null in that case too.
		setExtensions(new List<PackagePart>());
		if (holder == null)
		{
			return;
		}

		// findExtension and collectExtensions split the holder's items: the matching item goes to
		// chartExtension and every other item goes to the extensions list.
		this.chartExtension = findExtension(holder);
		collectExtensions(getExtensions(), holder);

		if (this.chartExtension == null)
		{
			return;
		}

		// read the known child elements of the chart extension
		try
		{
			// Each known child is reparsed on its own: its outer XML is wrapped in a StringSource
			// and read with a namespace-aware XmlTextReader2. Names absent from ELEMENT_NAMES
			// match no case and are skipped.
			for (XmlNode node : (Iterable<XmlNode>) this.chartExtension.getDocument().getDocumentElement())
			{
				switch (ELEMENT_NAMES.indexOf(node.getLocalName()))
				{
					case 0:
					{
						StringSource elementStream = new StringSource(node.getOuterXml());
						try
						{
							XmlTextReader2 reader = new XmlTextReader2(elementStream);
							try
							{
								reader.setNamespaces(true);
								// Advances until the reader sits on a node of type 1 or reaches
								// the end; at the end no object is built and the property stays
								// unset.
								while (!reader.isEof() && reader.getNodeType() != 1)
								{
									reader.read();
								}

								if (!reader.isEof())
								{
									setShowLeaderLinesExt(new BooleanValue(reader));
								}
							}
							finally
							{
								// The reader and the source are disposed in nested finally blocks,
								// even if the typed constructor throws.
								if (reader != null)
								{
									reader.dispose();
								}
							}
						}
						finally
						{
							if (elementStream != null)
							{
								elementStream.dispose();
							}
						}
						continue;
					}
					case 1:
					{
						StringSource elementStream = new StringSource(node.getOuterXml());
						try
						{
							XmlTextReader2 reader = new XmlTextReader2(elementStream);
							try
							{
								reader.setNamespaces(true);
								while (!reader.isEof() && reader.getNodeType() != 1)
								{
									reader.read();
								}

								if (!reader.isEof())
								{
									// The spPr child is stored in leaderLinesExt, not in spPrExt.
									setLeaderLinesExt(new ShapeProperties6(reader));
								}
							}
							finally
							{
								if (reader != null)
								{
									reader.dispose();
								}
							}
						}
						finally
						{
							if (elementStream != null)
							{
								elementStream.dispose();
							}
						}
						continue;
					}
					case 2:
					{
						StringSource elementStream = new StringSource(node.getOuterXml());
						try
						{
							XmlTextReader2 reader = new XmlTextReader2(elementStream);
							try
							{
								reader.setNamespaces(true);
								while (!reader.isEof() && reader.getNodeType() != 1)
								{
									reader.read();
								}

								if (!reader.isEof())
								{
									// The leaderLines child goes into spPrExt through
									// ChartShapeProperties; writeLeaderLines writes spPrExt back
									// inside a leaderLines element, so the pair round-trips.
									setSpPrExt(new ChartShapeProperties(reader).getShapeProperties());
								}
							}
							finally
							{
								if (reader != null)
								{
									reader.dispose();
								}
							}
						}
						finally
						{
							if (elementStream != null)
							{
								elementStream.dispose();
							}
						}
						continue;
					}
					case 3:
					{
						StringSource elementStream = new StringSource(node.getOuterXml());
						try
						{
							XmlTextReader2 reader = new XmlTextReader2(elementStream);
							try
							{
								reader.setNamespaces(true);
								while (!reader.isEof() && reader.getNodeType() != 1)
								{
									reader.read();
								}

								if (!reader.isEof())
								{
									setLayoutExt(new ChartLayout(reader));
								}
							}
							finally
							{
								if (reader != null)
								{
									reader.dispose();
								}
							}
						}
						finally
						{
							if (elementStream != null)
							{
								elementStream.dispose();
							}
						}
						continue;
					}
					case 4:
					{
						StringSource elementStream = new StringSource(node.getOuterXml());
						try
						{
							XmlTextReader2 reader = new XmlTextReader2(elementStream);
							try
							{
								reader.setNamespaces(true);
								while (!reader.isEof() && reader.getNodeType() != 1)
								{
									reader.read();
								}

								if (!reader.isEof())
								{
									setDlblFieldTableExt(new DataLabelEntries(reader));
								}
							}
							finally
							{
								if (reader != null)
								{
									reader.dispose();
								}
							}
						}
						finally
						{
							if (elementStream != null)
							{
								elementStream.dispose();
							}
						}
						continue;
					}
					case 5:
					{
						StringSource elementStream = new StringSource(node.getOuterXml());
						try
						{
							XmlTextReader2 reader = new XmlTextReader2(elementStream);
							try
							{
								reader.setNamespaces(true);
								while (!reader.isEof() && reader.getNodeType() != 1)
								{
									reader.read();
								}

								if (!reader.isEof())
								{
									setShowDataLabelsRangeExt(new BooleanValue(reader));
								}
							}
							finally
							{
								if (reader != null)
								{
									reader.dispose();
								}
							}
						}
						finally
						{
							if (elementStream != null)
							{
								elementStream.dispose();
							}
						}
						continue;
					}
				}
			}
		}
		catch (RuntimeException e)
		{
			// A failure stops reading the remaining children, but properties set before it stay
			// set.
			ExceptionHandler.ignoreException(e);
		}
	}

	/**
	 * Adds every item except the one carrying the fixed uri; items with no uri attribute are kept.
	 */
	private void collectExtensions(List<PackagePart> result, ExtensionBase holder)
	{
		if (holder == null)
		{
			return;
		}

		for (XmlFragmentContent item : holder.getItems())
		{
			XmlAttribute uri = item.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
			if (uri != null && "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}".equals(uri.getValue()))
			{
				continue;
			}
			result.addItem((PackagePart) item);
		}
	}

	private BooleanValue showLeaderLinesExt;

	public final BooleanValue getShowLeaderLinesExt()
	{
		return showLeaderLinesExt;
	}

	public final void setShowLeaderLinesExt(BooleanValue value)
	{
		showLeaderLinesExt = value;
	}

	private ShapeProperties6 spPrExt;

	public final ShapeProperties6 getSpPrExt()
	{
		return spPrExt;
	}

	public final void setSpPrExt(ShapeProperties6 value)
	{
		spPrExt = value;
	}

	private ShapeProperties6 leaderLinesExt;

	public final ShapeProperties6 getLeaderLinesExt()
	{
		return leaderLinesExt;
	}

	public final void setLeaderLinesExt(ShapeProperties6 value)
	{
		leaderLinesExt = value;
	}

	private ChartLayout layoutExt;

	public final ChartLayout getLayoutExt()
	{
		return layoutExt;
	}

	public final void setLayoutExt(ChartLayout value)
	{
		layoutExt = value;
	}

	private DataLabelEntries dlblFieldTableExt;

	public final DataLabelEntries getDlblFieldTableExt()
	{
		return dlblFieldTableExt;
	}

	public final void setDlblFieldTableExt(DataLabelEntries value)
	{
		dlblFieldTableExt = value;
	}

	private BooleanValue showDataLabelsRangeExt;

	public final BooleanValue getShowDataLabelsRangeExt()
	{
		return showDataLabelsRangeExt;
	}

	public final void setShowDataLabelsRangeExt(BooleanValue value)
	{
		showDataLabelsRangeExt = value;
	}

	/**
	 * Extension items other than the chart extension, filled by the constructor.
	 */
	private List<PackagePart> extensions;

	public final List<PackagePart> getExtensions()
	{
		return extensions;
	}

	public final void setExtensions(List<PackagePart> value)
	{
		extensions = value;
	}

	/**
	 * Rebuilds the chart extension for a label format: sp goes in as c15:spPr, the leaderLines
	 * flag adds showLeaderLines, a set spPrExt adds leaderLines, and value-from-cell adds
	 * showDataLabelsRange, in that order.
	 */
	public final void writeFormatLabelExtension(IDataLabelFormat format, ShapeProperties6 sp, boolean leaderLines, PackagePart[] existingExtensions, ExtensionBase holder)
	{
		// Nothing at all is done when there is no content and no other extension to carry. The
		// callout flag counts only here: when it alone is set, the extension is still found or
		// created but nothing is written into it.
		if (sp == null && !format.getShowLabelAsDataCallout() && !leaderLines && !format.getShowLabelValueFromCell()
				&& existingExtensions.length == 0)
		{
			return;
		}

		PackagePart extension = getOrCreateExtension(holder, "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}");

		if (sp != null || format.getShowLabelValueFromCell() || leaderLines)
		{
			try
			{
				MemoryStream2 stream = new MemoryStream2();
				try
				{
					TransitionalUriWriter writer = new TransitionalUriWriter(stream, AsciiEncoding.getInstance());
					try
					{
						writer.writeStartElement("c", "ext", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						writer.writeMappedAttribute("uri", "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}");

						// The c15 and a prefixes are declared on the ext element only if the
						// writer cannot already resolve them.
						if (writer.lookupNamespace("http://schemas.microsoft.com/office/drawing/2012/chart") == null)
						{
							writer.writeQualifiedAttribute("xmlns", "c15", null, "http://schemas.microsoft.com/office/drawing/2012/chart");
						}
						if (writer.lookupNamespace("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
						{
							writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
						}

						if (sp != null)
						{
							sp.writeElement("c15", writer, "spPr");
						}
						if (leaderLines)
						{
							writeShowLeaderLines((XmlWriter) writer);
						}
						// leaderLines depends on spPrExt, not on the flag, and is reached only
						// when one of the three conditions above holds.
						if (getSpPrExt() != null)
						{
							writeLeaderLines(writer);
						}
						if (format.getShowLabelValueFromCell())
						{
							writeShowDataLabelsRange(writer);
						}
						writer.writeEndElement();
						// Flushing before rewinding puts all written bytes into the stream.
						writer.flush();

						// Rewinding is needed because load reads from the current position, which
						// is at the end after writing.
						stream.setPosition(0L);

						// The rebuilt XML replaces the extension document's content; if any step
						// throws, the exception is ignored and the extension keeps what it had.
						extension.getDocument().load(stream);
					}
					finally
					{
						if (writer != null)
						{
							writer.dispose();
						}
					}
				}
				finally
				{
					if (stream != null)
					{
						stream.dispose();
					}
				}
			}
			catch (RuntimeException e)
			{
				ExceptionHandler.ignoreException(e);
			}
		}

		if (existingExtensions.length == 0)
		{
			return;
		}
		// Each other extension's node is appended to the holder's children after the chart
		// extension has been handled.
		for (PackagePart item : existingExtensions)
		{
			holder.getChildren().addItem(item.getNode());
		}
	}

	/**
	 * Follows the same flow as writeFormatLabelExtension, with these differences: the leaderLines
	 * flag writes the label's layout instead of showLeaderLines, the callout flag is not checked,
	 * spPrExt is never written, and only the c15 prefix is declared, before the uri attribute.
	 */
	public final void writeLabelExtension(IDataLabel label, ShapeProperties6 sp, boolean leaderLines, PackagePart[] existingExtensions, ExtensionBase holder)
	{
		if (sp == null && !label.getDataLabelFormat().getShowLabelValueFromCell() && !leaderLines && existingExtensions.length == 0)
		{
			return;
		}

		PackagePart extension = getOrCreateExtension(holder, "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}");

		if (label.getDataLabelFormat().getShowLabelValueFromCell() || sp != null || leaderLines)
		{
			try
			{
				MemoryStream2 stream = new MemoryStream2();
				try
				{
					TransitionalUriWriter writer = new TransitionalUriWriter(stream, AsciiEncoding.getInstance());
					try
					{
						writer.writeStartElement("c", "ext", "http://schemas.openxmlformats.org/drawingml/2006/chart");

						if (writer.lookupNamespace("http://schemas.microsoft.com/office/drawing/2012/chart") == null)
						{
							writer.writeQualifiedAttribute("xmlns", "c15", null, "http://schemas.microsoft.com/office/drawing/2012/chart");
						}

						writer.writeMappedAttribute("uri", "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}");

						if (sp != null)
						{
							sp.writeElement("c15", writer, "spPr");
						}
						if (leaderLines)
						{
							// The label supplies the width and height for the manual layout.
							writeLayout(writer, label);
						}
						if (label.getDataLabelFormat().getShowLabelValueFromCell())
						{
							writeShowDataLabelsRange(writer);
						}

						writer.writeEndElement();
						writer.flush();

						stream.setPosition(0L);

						extension.getDocument().load(stream);
					}
					finally
					{
						if (writer != null)
						{
							writer.dispose();
						}
					}
				}
				finally
				{
					if (stream != null)
					{
						stream.dispose();
					}
				}
			}
			catch (RuntimeException e)
			{
				ExceptionHandler.ignoreException(e);
			}
		}

		if (existingExtensions.length == 0)
		{
			return;
		}
		for (PackagePart item : existingExtensions)
		{
			holder.getChildren().addItem(item.getNode());
		}
	}

	/**
	 * Only a true value is ever written; val is always 1.
	 */
	private void writeShowLeaderLines(XmlWriter writer)
	{
		writer.writeStartElement("c15", "showLeaderLines", "http://schemas.microsoft.com/office/drawing/2012/chart");
		writer.writeAttributeString("val", "1");
		writer.writeEndElement();
	}

	private void writeLeaderLines(TransitionalUriWriter writer)
	{
		writer.writeStartElement("c15", "leaderLines", "http://schemas.microsoft.com/office/drawing/2012/chart");

		getSpPrExt().writeElement("c", writer, "spPr");

		writer.writeEndElement();
	}

	private void writeShowDataLabelsRange(XmlWriter writer)
	{
		writer.writeStartElement("c15", "showDataLabelsRange", "http://schemas.microsoft.com/office/drawing/2012/chart");
		writer.writeAttributeString("val", "1");
		writer.writeEndElement();
	}

	/**
	 * Writes c15:layout holding a c:manualLayout with only w and h; InvariantCulture keeps a dot
	 * as the decimal separator, so a width of 0.25 is written as "0.25" in every locale.
	 */
	private void writeLayout(XmlWriter writer, ILayoutable l)
	{
		writer.writeStartElement("c15", "layout", "http://schemas.microsoft.com/office/drawing/2012/chart");

		writer.writeStartElement("c", "manualLayout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		writer.writeStartElement("c", "w", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		writer.writeAttributeString("val", FloatExtensions.toString(l.getWidth(), InvariantCulture.getInstance()));
		writer.writeEndElement();
		writer.writeStartElement("c", "h", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		writer.writeAttributeString("val", FloatExtensions.toString(l.getHeight(), InvariantCulture.getInstance()));
		writer.writeEndElement();
		writer.writeEndElement();

		writer.writeEndElement();
	}

	/**
	 * The lookup uses the fixed GUID, not uri; uri is used only when a new extension is made.
	 */
	public final PackagePart getOrCreateExtension(ExtensionBase holder, String uri)
	{
		PackagePart extension = findExtension(holder);
		if (extension == null)
		{
			// With no match, the holder's children object serves as the extension and receives an
			// empty c:ext skeleton declaring the c, c15 and a namespaces, which the write methods
			// then overwrite through load.
			extension = (PackagePart) holder.getChildren();
			extension.setXml(StringExtensions.format("<c:ext xmlns:c =\"{0}\" uri=\"{1}\" xmlns:c15=\"{2}\" xmlns:a=\"{3}\"></c:ext>",
					new Object[] { "http://schemas.openxmlformats.org/drawingml/2006/chart", uri,
					"http://schemas.microsoft.com/office/drawing/2012/chart",
					"http://schemas.openxmlformats.org/drawingml/2006/main" }));
		}
		return extension;
	}

	/**
	 * Returns the first item whose uri attribute equals the fixed GUID and skips items without a
	 * uri; a null holder or no match gives null.
	 */
	private PackagePart findExtension(ExtensionBase holder)
	{
		if (holder == null)
		{
			return null;
		}

		for (XmlFragmentContent item : holder.getItems())
		{
			XmlAttribute uri = item.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
			if (uri == null)
			{
				continue;
			}
			if ("{CE6537A1-D6FC-4f65-9D91-7224C49458BB}".equals(uri.getValue()))
			{
				return (PackagePart) item;
			}
		}
		return null;
	}

	/**
	 * True for null or for an ext element with no child nodes.
	 */
	public final boolean isEmpty(PackagePart ce)
	{
		return ce == null || ce.getDocument().getDocumentElement().getChildNodes().getCount() == 0;
	}

	/**
	 * Set only by the constructor; null when the holder was null or had no matching item.
	 */
	private PackagePart chartExtension;

	public final PackagePart getChartExtension()
	{
		return chartExtension;
	}

	private static final NameTable ELEMENT_NAMES;

	static
	{
		// The positions are the case numbers in the constructor's switch.
		ELEMENT_NAMES = new NameTable("showLeaderLines", "spPr", "leaderLines", "layout", "dlblFieldTable", "showDataLabelsRange");
	}
}
