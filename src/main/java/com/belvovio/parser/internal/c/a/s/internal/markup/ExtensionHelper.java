/*
 * Reads and writes DrawingML extension payloads kept as XML fragments inside an ExtensionBase,
 * each picked out by the uri attribute on its root a:ext element. Lookups go through findExt,
 * which scans the extension list. Writers go through getOrCreateExt, which returns the existing
 * fragment or one loaded with an empty a:ext element. Readers serialize the fragment root to a
 * string, stream it through an XmlTextReader and build a model object from the first matching
 * element, returning null when the extension is missing, nothing matches or a runtime exception
 * occurs. writeCNvPr instead builds the whole a:ext element in memory and reloads it into the
 * fragment.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StringSource;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextReader;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlWriterBase;

public class ExtensionHelper
{
    /**
     * Returns null when the base is null or holds no extension with the diagram uri; no fragment
     * is created here.
     */
    public static DataModelExt findDataModelExt(ExtensionBase extensionBase)
    {
        return findExt(extensionBase, "http://schemas.microsoft.com/office/drawing/2008/diagram");
    }

    /// <summary>
    /// Adds <c>dataModelExt</c> element to the given <c>extensionBase</c>.
    /// </summary>
    public static void addDataModelExt(ExtensionBase extensionBase, String relId)
    {
        // Each call appends another dsp:dataModelExt child, so calling twice for the same base
        // leaves two such children under one a:ext element.
        DataModelExt dataModelExt = getOrCreateExt(extensionBase, "http://schemas.microsoft.com/office/drawing/2008/diagram");
        // dataModelExt = <a:ext uri="http://schemas.microsoft.com/office/drawing/2008/diagram" />

        XmlElement dataModelExtElement = dataModelExt.getDocument().createElement(
			"dsp",
			"dataModelExt",
			"http://schemas.microsoft.com/office/drawing/2008/diagram");

        dataModelExtElement.setAttribute("relId", relId);
		dataModelExtElement.setAttribute("minVer", "http://schemas.openxmlformats.org/drawingml/2006/main");

        // dataModelExt = <a:ext uri="http://schemas.microsoft.com/office/drawing/2008/diagram">
		//                  <dsp:dataModelExt relId="..." minVer="http://schemas.openxmlformats.org/drawingml/2006/main" />
		//               </a:ext>
        dataModelExt.getDocument().getDocumentElement().appendChild(dataModelExtElement);
    }

    // Shape nonVisual common properties.
    public static NonVisualDrawingProps2 readCNvPr(ExtensionBase extensionBase)
    {
        // findExt compares this uri, braces included, against the root uri attribute of each
        // extension.
        String uri = "{E40237B7-FDA0-4F09-8148-C483321AD2D9}";
        DataModelExt dataModelExt = findExt(extensionBase, uri);
        try
        {
            if (dataModelExt != null)
            {
                StringSource inStr = new StringSource(dataModelExt.getDocument().getDocumentElement().getOuterXml());
                try
                {
					XmlTextReader reader = new XmlTextReader(inStr);
					try
					{
	                    // The first read positions on the a:ext root itself, and the loop advances
	                    // one node per pass, so the root is never handed to
	                    // NonVisualDrawingProps2.
	                    reader.read();

						while (!reader.isEof())
						{
	                        reader.read();
							// Node type 1 is an element node, so the first child element of the
							// root is parsed whatever its name.
							if (reader.getNodeType() == 1)
							{
								return new NonVisualDrawingProps2(reader);
							}

						}
					}
					finally
					{
						reader.dispose();
					}
                }
                finally
                {
                    inStr.dispose();
                }
            }
        }
        catch (RuntimeException ex)
        {
            // A runtime failure while parsing is swallowed and falls through to the same null
            // result as a missing extension.
            MiscUtils.ignoreException(ex);
        }

        return null;
    }

    public static void writeCNvPr(ExtensionBase extensionBase, NonVisualDrawingProps2 cNvPr)
    {
        String uri = "{E40237B7-FDA0-4F09-8148-C483321AD2D9}";
		// getOrCreateExt supplies the target fragment, and the load below replaces its document
		// content rather than merging into it.
		DataModelExt dataModelExt = getOrCreateExt(extensionBase, uri);
		try
		{
			MemoryStream2 ms = new MemoryStream2();
			try
			{
				XmlTextWriter writer = new XmlTextWriter(ms, AsciiEncoding.getInstance());
				try
				{
					// The root repeats the uri attribute, so the reloaded document can still be
					// matched by findExt.
					writer.writeStartElement("a", "ext", "http://schemas.openxmlformats.org/drawingml/2006/main");
					writer.writeAttributeString("uri", uri);

					writeDrawingProps(writer, cNvPr);
					writer.writeEndElement();
					writer.flush();

					// Flushing pushes the writer's buffered output into the stream, and rewinding
					// lets load read the element from offset zero.
					ms.setPosition(0L);
					dataModelExt.getDocument().load(ms);
				}
				finally
				{
					writer.dispose();
				}
			}
			finally
			{
				ms.dispose();
			}
		}
		catch (RuntimeException ex)
		{
			MiscUtils.ignoreException(ex);
		}
    }

    private static void writeDrawingProps(XmlWriterBase writer, NonVisualDrawingProps2 props)
    {
		// The id and name attributes are always written; every other attribute and the hyperlink
		// children are conditional.
		writer.writeStartElement("dgm14", "cNvPr", "http://schemas.microsoft.com/office/drawing/2010/diagram");

        writer.writeAttributeString("id", XmlConvert.toString(props.getShapeId()));
        writer.writeAttributeString("name", props.getName());

        // Only an exactly empty description is skipped here, whereas title below is skipped only
        // when null.
        if (!"".equals(props.getDescription()))
		{
			writer.writeAttributeString("descr", props.getDescription());				
		}

        if (props.getTitle() != null)
		{
            writer.writeAttributeString("title", props.getTitle());				
		}

        // hidden is written only when true, so the value written is always "1".
        if (props.isHidden())
		{
            writer.writeAttributeString("hidden", props.isHidden() ? "1" : "0");				
		}

        // Click and hover hyperlinks share writeHyperlink and differ only in the element name
        // passed in.
        if (props.getHlinkClick() != null)
		{
			writeHyperlink(writer, "hlinkClick", props.getHlinkClick());				
		}

        if (props.getHlinkHover() != null)
        {
			writeHyperlink(writer, "hlinkHover", props.getHlinkHover());            
        }

        writer.writeEndElement();
    }

    private static void writeHyperlink(XmlWriterBase writer, String name, HyperlinkInfo hyperlink)
    {
		writer.writeStartElement("a", name, null);
		writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        // r:id is written only for a non-null relation id, while the four string attributes below
        // are skipped only when exactly empty.
        if (hyperlink.getRelationId() != null)
        {
            writer.writeQualifiedAttribute("r", "id", null, hyperlink.getRelationId());
        }

		if (!"".equals(hyperlink.getInvalidUrl()))
		{
			writer.writeAttributeString("invalidUrl", hyperlink.getInvalidUrl());				
		}

		if (!"".equals(hyperlink.getAction()))
		{
			writer.writeAttributeString("action", hyperlink.getAction());				
		}

		if (!"".equals(hyperlink.getTargetFrame()))
		{
			writer.writeAttributeString("tgtFrame", hyperlink.getTargetFrame());				
		}

		if (!"".equals(hyperlink.getTooltip()))
		{
			writer.writeAttributeString("tooltip", hyperlink.getTooltip());				
		}

        // history is the inverted case: it is written only when false, so its value is always "0".
        // highlightClick, endSnd and builtIn below are written only when true and so always carry
        // "1".
        if (!hyperlink.isHistory())
        {
            writer.writeAttributeString("history", hyperlink.isHistory() ? "1" : "0");				
        }

        if (hyperlink.isHighlightClick())
        {
            writer.writeAttributeString("highlightClick", hyperlink.isHighlightClick() ? "1" : "0");            
        }

        if (hyperlink.isEndSound())
        {	
            writer.writeAttributeString("endSnd", hyperlink.isEndSound() ? "1" : "0");				
		}

        // A sound becomes a nested a:snd child with an r:embed attribute, closed before the
        // enclosing hyperlink element.
        if (hyperlink.getSound() != null)
		{
			writer.writeStartElement("a", "snd", null);

            writer.writeQualifiedAttribute("r", "embed", null, hyperlink.getSound().getEmbed());

			if (!"".equals(hyperlink.getSound().getName()))
			{
				writer.writeAttributeString("name", hyperlink.getSound().getName());				
			}

            if (hyperlink.getSound().isBuiltIn())
			{
                writer.writeAttributeString("builtIn", hyperlink.getSound().isBuiltIn() ? "1" : "0");				
            }

            writer.writeEndElement();						
        }

        writer.writeEndElement();
    }

    /**
     * The order of these names fixes the case numbers in readFill's switch, so reordering or
     * inserting entries changes which model class each fill element maps to.
     */
    private static final NameTable fillNames = new NameTable("noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill");

    /// <summary>
    /// Reads fill from an extension.
    /// </summary>
    public static NamedObject readFill(ExtensionBase extensionBase)
    {
        DataModelExt dataModelExt = findExt(extensionBase, "{909E8E84-426E-40DD-AFC4-6F175D3DCCD1}");
        // Unlike readCNvPr, a missing extension returns at once, before any reader is created.
        if (dataModelExt == null) return null;

        try
        {
            StringSource inStr = new StringSource(dataModelExt.getDocument().getDocumentElement().getOuterXml());
            try
            {
				XmlTextReader reader = new XmlTextReader(inStr);
				try
				{
					// Reading starts on the a:ext root, whose local name ext is not in fillNames.
					// The loop returns on the first node whose local name matches; for example,
					// solidFill gives index 1 and a NamedObject wrapping a ColorChoice.
					reader.read();

					while (!reader.isEof())
					{
						reader.read();

						// Nodes whose names match no entry, such as text or end tags, fall through
						// the switch, and the loop reads on until end of input.
						switch (fillNames.indexOf(reader.getLocalName()))
						{
							case 0:
								return new NamedObject("noFill", new DrawingMlMain(reader));

							case 1:
								return new NamedObject("solidFill", new ColorChoice(reader));

							case 2:
								return new NamedObject("gradFill", new GradientFillElement(reader));

							case 3:
								return new NamedObject("blipFill", new BlipFillProperties(reader));

							case 4:
								return new NamedObject("pattFill", new PatternFill2(reader));

							case 5:
								return new NamedObject("grpFill", new GroupFill(reader));
						}
					}
				}
				finally
				{
					reader.dispose();
				}
            }
            finally
            {
                inStr.dispose();
            }
        }
        catch (RuntimeException ex)
        {
            MiscUtils.ignoreException(ex);
        }

        return null;
    }

	/**
	 * Reads effectLst from the extension.
	 */
    public static NamedObject readEffectList(ExtensionBase extensionBase)
    {
        DataModelExt dataModelExt = findExt(extensionBase, "{AF507438-7753-43E0-B8FC-AC1667EBCBE1}");
        if (dataModelExt==null) return null;

        try
        {
            StringSource inStr = new StringSource(dataModelExt.getDocument().getDocumentElement().getOuterXml());
            try
            {
				XmlTextReader reader = new XmlTextReader(inStr);
				try
				{
	                reader.read();

					while (!reader.isEof())
	                {
	                    reader.read();
	                    // Follows the same pattern as readFill but checks a single name, so the
	                    // first effectLst element after the root is the one parsed.
	                    if ("effectLst".equals(reader.getLocalName()))
						{
	                        return new NamedObject("effectLst", new EffectList(reader));
						}
	                }
				}
				finally
				{
					reader.dispose();
				}
            }
            finally
            {
                inStr.dispose();
            }
        }
		catch (RuntimeException ex)
		{
			MiscUtils.ignoreException(ex);
		}

        return null;
    }

    /// <summary>
    /// Finds the extension with the specified uri or creates it if not exists.
    /// </summary>
    public static DataModelExt getOrCreateExt(ExtensionBase extensionBase, String uri)
    {
        DataModelExt ext = findExt(extensionBase, uri);
        if (ext == null)
        {

            // A new fragment comes from the base's factory and is loaded with an empty a:ext
            // element that carries the uri and binds the a prefix to the drawingml namespace.
            ext = (DataModelExt)extensionBase.createExtension();
            ext.loadXml(StringHelper.format("<a:ext uri=\"{0}\" xmlns:a=\"{1}\"></a:ext>", new Object[]{uri, "http://schemas.openxmlformats.org/drawingml/2006/main"}));
        }

        return ext;
    }

    private static DataModelExt findExt(ExtensionBase extensionBase, String uri)
    {
        // A null base counts as having no extensions, so every public reader accepts null and
        // returns null.
        if (extensionBase == null)
		{
			return null;
		}

        for (XmlFragmentContent extension : extensionBase.getExtensions())
        {
            XmlAttribute uriAttr = extension.getDocument().getDocumentElement().getAttributes().getNamedItem("uri");
            // Extensions whose root lacks a uri attribute are skipped, and the first equal uri
            // wins, so later duplicates are never returned.
            if (uriAttr != null && StringHelper.equals(uriAttr.getValue(), uri))
            {
                return (DataModelExt) extension;
            }
        }

        return null;
    }
}
