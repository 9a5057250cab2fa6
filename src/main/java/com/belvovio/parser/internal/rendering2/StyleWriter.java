package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.OpcPart;
import com.belvovio.parser.internal.rendering2.internal.XmlWriterOptions;

import java.util.ArrayList;

/**
 Provides methods for writing DOCX document parts.
*/

final class StyleWriter extends MarkupWriter
{
    /**
     * Mode 0 skips every block guarded by isTransitional. Mode 2 selects strict namespace URIs and
     * still counts as transitional.
     */
    private int mode;
    /**
     * Compared with >=, so 16 adds w16cid and w16se, and 17 or above adds w16, w16cex and w16sdtdh
     * too.
     */
    private int wordVersion;
    private NamespaceUri namespaces;
    private OpcPart document;
    private IWarningCallback warningCallback;
    private String rootTag;
    private ArrayList<String> collectedNames;

    /**
     Creates a style writer for the specified document part.

     @param document The document part to write to.
     @param outputHtml Flag passed to the base writer.
     @param mode The format to use for storing the document part.
     @param wordVersion The target version that decides which optional namespaces are written.
     @param warningCallback The optional warning callback to receive information about the problems detected during writing.
    */

    StyleWriter( OpcPart document, boolean outputHtml, int mode, int wordVersion, IWarningCallback warningCallback ) throws Exception
    {
        // The base writer gets true as its last flag only for mode 0.
        super(document.getStream(), new XmlWriterOptions(false), outputHtml, mode == 0);
        this.document = document;
        this.mode = mode;
        this.wordVersion = wordVersion;
        // Must follow the assignment of mode, since isStrict reads that field.
        this.namespaces = new NamespaceUri(isStrict());
        this.warningCallback = warningCallback;
    }

    /**
     Starts the root element of a main document part and writes its namespaces.

     @param rootElement Name of the root document element.
    */

	final void writeDocumentStart(String rootElement)
	{
		// The root element must be open first, because every namespace below is written as an
		// attribute on it.
		writeRootStart(rootElement);

		if (isTransitional())
		{
			// Only in transitional modes is mc declared and mc:Ignorable written. Mode 0 gets
			// neither.
			writeAttributeString("xmlns:wpc", namespaces.getWpcNamespace());
			writeChartExNamespaces();
			writeMcNamespace();
		}
		else
		{
			writeAttributeString("xmlns:ve", namespaces.getMcNamespace());
		}

		writeAttributeString("xmlns:o", "urn:schemas-microsoft-com:office:office");
		writeAttributeString("xmlns:r", namespaces.getRelationshipsNamespace());
		writeAttributeString("xmlns:m", namespaces.getMathNamespace());
		writeAttributeString("xmlns:v", "urn:schemas-microsoft-com:vml");

		if (isTransitional())
		{
			// wp14 is declared only on this root, which is why writeIgnorable(true) below may list
			// it.
			writeAttributeString("xmlns:wp14", namespaces.getWp14Namespace());
		}

		writeAttributeString("xmlns:wp", namespaces.getWpNamespace());
		writeAttributeString("xmlns:w10", "urn:schemas-microsoft-com:office:word");
		writeAttributeString("xmlns:w", namespaces.getWNamespace());

		if (isTransitional())
		{
			writeOffice2010Namespaces();
		}

		writeAttributeString("xmlns:wne", namespaces.getWneNamespace());

		if (isTransitional())
		{
			writeWord2016Namespaces();
			writeAttributeString("xmlns:wpg", namespaces.getWpgNamespace());
			writeAttributeString("xmlns:wpi", namespaces.getWpiNamespace());
			writeAttributeString("xmlns:wps", namespaces.getWpsNamespace());
			// Must come last, after every prefix it names has been declared on this element.
			writeIgnorable(true);
		}
	}

    /**
     Adds the w16 namespaces allowed by the target version.
    */

	private void writeWord2016Namespaces()
	{
		// These thresholds must stay in step with writeIgnorable, or mc:Ignorable would name
		// undeclared prefixes.
		if (wordVersion >= 16)
		{
			writeAttributeString("xmlns:w16cid", namespaces.getW16cidNamespace());
			writeAttributeString("xmlns:w16se", namespaces.getW16seNamespace());
		}
		if (wordVersion >= 17)
		{
			writeAttributeString("xmlns:w16", namespaces.getW16Namespace());
			writeAttributeString("xmlns:w16cex", namespaces.getW16cexNamespace());
			writeAttributeString("xmlns:w16sdtdh", namespaces.getW16sdtdhNamespace());
		}
	}

    /**
     Starts writing a fonts table.
    */

    final void writeFonts()
    {
        writeRootStart("w:fonts");
        writeCommonNamespaces();
    }

    /**
     Starts writing an extended document properties.
    */

    final void writeExtendedProperties()
    {
        writeRootStart("Properties");
        // Strict mode uses the purl.oclc.org URIs, and every other mode uses the 2006 transitional
        // ones.
        if (isStrict())
        {
            writeAttributeString("xmlns", "http://purl.oclc.org/ooxml/officeDocument/extendedProperties");
            writeAttributeString("xmlns:vt", "http://purl.oclc.org/ooxml/officeDocument/docPropsVTypes");
        }
        else
        {
            writeAttributeString("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
            writeAttributeString("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
        }
    }

    /**
     Starts writing a custom document properties.
    */

    final void writeCustomProperties()
    {
        writeRootStart("Properties");
        if (isStrict())
        {
            writeAttributeString("xmlns", "http://purl.oclc.org/ooxml/officeDocument/customProperties");
            writeAttributeString("xmlns:vt", "http://purl.oclc.org/ooxml/officeDocument/docPropsVTypes");
        }
        else
        {
            writeAttributeString("xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties");
            writeAttributeString("xmlns:vt", "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
        }
    }

    /**
     Starts writing a settings document.
    */

    final void writeSettings()
    {
        writeRootStart("w:settings");

        if (isTransitional())
        {
            writeMcNamespace();
        }

        writeAttributeString("xmlns:o", "urn:schemas-microsoft-com:office:office");
        writeAttributeString("xmlns:r", namespaces.getRelationshipsNamespace());
        writeAttributeString("xmlns:m", namespaces.getMathNamespace());
        writeAttributeString("xmlns:v", "urn:schemas-microsoft-com:vml");
        writeAttributeString("xmlns:w10", "urn:schemas-microsoft-com:office:word");
        writeAttributeString("xmlns:w", namespaces.getWNamespace());

        if (isTransitional())
        {
            writeOffice2010Namespaces();

			writeWord2016Namespaces();
        }
        writeAttributeString("xmlns:sl", namespaces.getSlNamespace());

        if (isTransitional())
        {
			// False because settings never declares wp14.
			writeIgnorable(false);
        }
    }

    /**
     Starts writing a webSettings document.
    */

    final void writeWebSettings()
    {
        writeRootStart("w:webSettings");
        writeCommonNamespaces();
    }

    /**
     Starts writing a styles document.
    */

    final void writeStyles()
    {
        writeRootStart("w:styles");
        writeCommonNamespaces();
    }

    /**
     Adds the namespaces shared by fonts, webSettings and styles parts.
    */

    private void writeCommonNamespaces()
    {
        // mc is declared first and mc:Ignorable written last, matching the order used for the main
        // document root.
        if (isTransitional())
        {
            writeMcNamespace();
        }

        writeAttributeString("xmlns:r", namespaces.getRelationshipsNamespace());
        writeAttributeString("xmlns:w", namespaces.getWNamespace());

        if (isTransitional())
        {
            writeOffice2010Namespaces();
			writeWord2016Namespaces();
            writeIgnorable(false);
        }
    }

    /**
     Adds a MarkupCompatibility namespace.
    */

    private void writeMcNamespace()
    {
        writeAttributeString("xmlns:mc", namespaces.getMcNamespace());
    }

    /**
     Adds the w14 and w15 namespaces.
    */

    private void writeOffice2010Namespaces()
    {
        writeAttributeString("xmlns:w14", namespaces.getW14Namespace());
        writeAttributeString("xmlns:w15", namespaces.getW15Namespace());
    }

    /**
     Adds the cx namespaces.
    */

    private void writeChartExNamespaces()
    {
        writeAttributeString("xmlns:cx", namespaces.getCxNamespace());
        writeAttributeString("xmlns:cx1", namespaces.getCx1Namespace());
        writeAttributeString("xmlns:cx2", namespaces.getCx2Namespace());
        writeAttributeString("xmlns:cx3", namespaces.getCx3Namespace());
        writeAttributeString("xmlns:cx4", namespaces.getCx4Namespace());
        writeAttributeString("xmlns:cx5", namespaces.getCx5Namespace());
    }

	private void writeIgnorable(boolean useWord2010)
	{
		// Builds the ignorable prefix list. For example, wordVersion 16 with useWord2010 true
		// gives "w14 w15 wp14 w16se w16cid". wordVersion 17 with false gives "w14 w15 w16se w16cid
		// w16 w16cex w16sdtdh".
		writeAttributeString("mc:Ignorable", "w14 w15" + (useWord2010 ? " wp14" : "") + (wordVersion >= 16 ? " w16se w16cid" : "") + (wordVersion >= 17 ? " w16 w16cex w16sdtdh" : ""));
	}

    /**
     Writes attributes of the specified border.

     @param name Element name to use.
     @param border Input value to process.
    */

	@Override
    protected final void writeBorder(String name, Border border)
    {
        // Arguments after the name alternate attribute name and value.
        writeElementWithAttributes(name,
            "w:val", FontFamilyParser.toLineStyleString(border.getLineStyle()),
            "w:sz", border.getRawLineWidth(),
            "w:space", border.getDistance(),
            "w:color", border.getColorValue(),
            "w:themeColor", border.getThemeColorName(),
            "w:themeShade", border.getDarkShadeCode(),
            "w:themeTint", border.getLightTintCode(),
            "w:shadow", toOnOff(border.getShadow()),
            "w:frame", toOnOff(border.isFlagged()));
    }

    /**
     Writes a shading document element.

     @param shd Shading info to write.
    */

	@Override
    final void writeShading(Shading shd)
    {
        // Null or inherited shading writes nothing at all.
        if (shd != null && !shd.isInherited())
        {
            writeElementWithAttributes("w:shd",
                "w:val", PitchParser.textureToString(shd.getTexture(), true),
                "w:color", shd.getForegroundColorValue(),
                "w:fill", shd.getFillValue(),
                "w:themeColor", shd.getThemeColorValue(),
                "w:themeShade", shd.getDarkShadeCode(),
                "w:themeTint", shd.getLightTintCode(),
                "w:themeFill", shd.getThemeFillName(),
                "w:themeFillShade", shd.getThemeFillShadeValue(),
                "w:themeFillTint", shd.getThemeFillTintValue());
        }
    }

    /**
     Writes a boolean run property value.

     @param name The WordprocessingML tag name.
     @param value Value to write as a boolean.
    */

	@Override
    final void writeBooleanElement(String name, boolean value)
    {
        writeValueElement(name, value ? "1" : "0");
    }

    /**
     Writes a boolean run property value as an empty element when true.
    */

	@Override
    final void writeToggleElement(String name, boolean value)
    {
        // True is written as an empty element. False is spelled out as value 0.
        if (value)
        {
            writeEmptyElement(name);
        }
        else
        {
            writeValueElement(name, "0");
        }
    }

	@Override
    final void writeBooleanAttribute(String name, boolean value)
    {
        writeAttributeString(name, value ? "1" : "0");
    }

	@Override
    final void writeTrueAttribute(String name, boolean value)
    {
        // False writes nothing, unlike writeBooleanAttribute which writes "0".
        if (value)
        {
			writeAttributeString(name, "1");
        }
    }

    /**
     Writes a start revision tag.

     @param mark The comment mark info to process.
     @param elementName Name of the element to emit.
     @param id Revision ID to write.
    */

	@Override
    final void writeCommentRevisionStart(CommentInfo mark, String elementName, int id)
    {
        // Leaves the element open, so the caller must end it.
        writeRevisionAttributes(elementName, id, mark.getAuthor(), mark.getDateTime());
    }

    /**
     Writes a start revision tag.

     @param ins The revision to process.
     @param id Revision ID to write.
    */

	@Override
    final void writeEditRevisionStart(EditRevision ins, int id)
    {
        // Type 0 gives w:ins, and any other type gives w:del.
        writeRevisionAttributes(ins.getType() == 0 ? "w:ins" : "w:del", id, ins.getAuthor(), ins.getDateTime());
    }

    /**
     Writes a start revision tag.

     @param move The revision to process.
     @param id Revision ID to write.
    */

	@Override
    final void writeMoveRevisionStart(MoveRevisionInfo move, int id)
    {
        // Type 1 gives w:moveTo and every other type w:moveFrom. writeMoveRevision instead maps
        // type 0 to moveFrom and skips type 2.
        writeRevisionAttributes(move.getType() == 1 ? "w:moveTo" : "w:moveFrom", id, move.getAuthor(), move.getDateTime());
    }

	/**
	 Closes an empty XML element.
	*/

	@Override
	final void closeEmptyElement()
	{
		closeElement();
	}


    /**
     Writes a start revision tag.

     @param nc The revision to process.
     @param id Revision ID to write.
    */

	@Override
    final void writeNumberingRevision(NumberingRevision nc, int id)
    {
        String tagName = nc.isInserted() ? "w:ins" : "w:numberingChange";
        // In mode 2 only numberingChange is dropped, with a warning, and no element is started, so
        // no end tag is written either. An inserted numbering revision is still written as w:ins.
        if ("w:numberingChange".equals(tagName) && getMode() == 2)
        {
            warn(65536, MessageFormatter.format("The element '{0}' is not supported by Strict Open XML Document format, discarded.", "numberingChange"));
        }
        else
        {
            writeRevisionAttributes(tagName, id, nc.getAuthor(), nc.getDateTime());

            if (nc.hasOriginal())
            {
                writeAttributeString("w:original", NumberHelper.formatOriginal(nc));
            }

            writeEndElement(tagName);
        }
    }

    /**
     Writes a revision tag with the data for both a start and end tags.

     @param ins The revision to process.
     @param id Revision ID to write.
    */

	@Override
    final void writeEditRevision(EditRevision ins, int id)
    {
        writeRevisionStart(ins.getType() == 0 ? "w:ins" : "w:del", ins, id);
    }

    /**
     Writes a revision tag with the data for both a start and end tags.

     @param move The revision to process.
     @param id Revision ID to write.
    */

	@Override
    final void writeMoveRevision(MoveRevisionInfo move, int id)
    {
        // Type 2 writes nothing.
        if (move.getType() != 2)
        {
            writeRevisionStart(move.getType() == 0 ? "w:moveFrom" : "w:moveTo", move, id);
        }
    }

    /**
     Writes a revision tag with the data for both a start and end tags.

     @param ins The revision to process.
     @param id Revision ID to write.
    */

	@Override
    final void writeCellRevision(EditRevision ins, int id)
    {
        writeRevisionStart(ins.getType() == 0 ? "w:cellIns" : "w:cellDel", ins, id);
    }

    /**
     Writes a revision tag with the data for both a start and end tags.

     @param ins The revision to process.
     @param id Revision ID to write.
    */

	@Override
    final void writeCustomXmlRevisionStart(EditRevision ins, int id)
    {
        writeRevisionStart(ins.getType() == 0 ? "w:customXmlInsRangeStart" : "w:customXmlDelRangeStart", ins, id);
    }

    /**
     Writes a revision tag with the data for both a start and end tags.

     @param move The revision to process.
     @param id Revision ID to write.
    */

	@Override
    final void writeCustomXmlMoveRevisionStart(MoveRevisionInfo move, int id)
    {
        if (move.getType() == 2)
        {
            return;
        }

        writeRevisionStart(move.getType() == 0 ? "w:customXmlMoveFromRangeStart" : "w:customXmlMoveToRangeStart", move, id);
    }

	/**
     Writes an end custom xml revision tag.

     @param ins The revision to process.
     @param id Revision ID to write.
    */

	@Override
	final void writeCustomXmlRevisionEnd(EditRevision ins, int id)
	{
		String tagName = ins.getType() == 0 ? "w:customXmlInsRangeEnd" : "w:customXmlDelRangeEnd";
		// End tags carry only the id and an empty author. Passing EMPTY as the date suppresses
		// w:date.
		writeRevisionAttributes(tagName, id, "", BorderStyles.EMPTY);
		writeEndElement(tagName);
	}

    /**
     Writes an end custom xml revision tag.

     @param move The revision to process.
     @param id Revision ID to write.
    */

	@Override
    final void writeCustomXmlMoveRevisionEnd(MoveRevisionInfo move, int id)
    {
        if (move.getType() == 2)
        {
            return;
        }

        String tagName = move.getType() == 0 ? "w:customXmlMoveFromRangeEnd" : "w:customXmlMoveToRangeEnd";
        writeRevisionAttributes(tagName, id, "", BorderStyles.EMPTY);
        writeEndElement(tagName);
    }

    final void writePoint(PathPoint point)
    {
        writeElementWithAttributes("a:pt", "x", point.getX().getString(), "y", point.getY().getString());
    }

    /**
     Writes document sides.

     @param sides The sides to write.
     @param nsPrefix Namespace prefix to use.
     @param name Element name to use.
     @param allowEmpty Whether to allow the emission of empty sides.
    */

    final void writeSides(MatrixTransform sides, String nsPrefix, String name, boolean allowEmpty)
    {
        // With allowEmpty, empty sides produce a bare element with no attributes.
        if (sides.isEmpty() && !allowEmpty)
        {
            return;
        }

        String full = MessageFormatter.format("{0}:{1}", nsPrefix, name);

        writeStartElement(full);

        if (!sides.isEmpty())
        {
        	writeDoubleAttribute(nsPrefix, "l", sides.getLeft());
        	writeDoubleAttribute(nsPrefix, "t", sides.getTop());
        	writeDoubleAttribute(nsPrefix, "r", sides.getRight());
        	writeDoubleAttribute(nsPrefix, "b", sides.getBottom());
        }

        writeEndElement(full);
    }

	private void writeDoubleAttribute(String prefix, String name, double value)
	{
		// A value is omitted when its fixed-point conversion has sign 0, so values too small to
		// survive that conversion are skipped along with exact zeros.
		if (FloatUtil.signum(FixedValue.toFixed(value)) != 0)
		{
			// The second argument is true only in mode 2.
			writeAttribute(Qualifier.makeQualifiedName(prefix, name), FixedValue.format(value, getMode() == 2));
		}
	}

    /**
     Emits a format conversion warning.

     @param type Type of the warning to show.
     @param message Warning description.
    */

    final void warn(int type, String message)
    {
        // Without a callback, warnings are dropped silently.
        if (this.warningCallback != null)
        {
            this.warningCallback.warning(new WarningInfo(type, 9, message));
        }
    }

    /**
     Writes start and end revision tags.
    */

    private void writeRevisionStart(String name, Color2Holder rev, int id)
    {
        // Writes a self-contained element: it starts the element, adds the attributes and ends it
        // straight away.
        writeRevisionAttributes(name, id, rev.getAuthor(), rev.getDateTime());
        writeEndElement(name);
    }

    /**
     * Opens the element and leaves it open for more attributes, so the caller must end it. w:date
     * is written only when dateTime differs from EMPTY.
     */
    private void writeRevisionAttributes(String name, int id, String author, BorderStyles dateTime)
    {
        writeStartElement(name);
        writeIntAttribute("w:id", id);
        writeAttribute("w:author", author);
        if (!BorderStyles.areEqual(dateTime, BorderStyles.EMPTY))
        {
            writeAttribute("w:date", NumberFormatter.formatDateTime(dateTime));
        }
    }

    /**
     Returns whether the target part is a styles part.
    */

	@Override
    final boolean isStylesPart()
    {
        // Exact content type match, so a part with any other content type is reported as not a
        // styles part.
        return "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml".equals(document.getContentType());
    }

    /**
     Writes an empty element that refers to a relationship.

     @param name Name of the element to write.
     @param id Relationship ID to write.
    */

    final void writeRelationship(String name, String id)
    {
        writeStartElement(name);
        writeAttributeString("r:id", id);
        closeElement();
    }

    /**
     Concatenates a string representation of the specified color.

     @param color Value to process.
     @return String concatenation of the three color components.
    */

    static String joinParts(Color2 color)
    {
        return MessageFormatter.format("{0}{1}{2}",
            NumberFormatter.formatComponent(color.getRed()),
            NumberFormatter.formatComponent(color.getGreen()),
            NumberFormatter.formatComponent(color.getBlue()));
    }

    // Internal state

	final OpcPart getDocument()
	{
		return document;
	}

	final ArrayList<String> getCollectedNames()
	{
		// Created on the first call, and every later call returns the same list.
		if (collectedNames == null)
		{
			collectedNames = new ArrayList<>();
		}
		return collectedNames;
	}

	final String getRootTag()
	{
		return rootTag;
	}

	final void setRootTag(String value)
	{
		this.rootTag = value;
	}

    /**
     The format to use for storing the document part.
    */

    final int getMode()
    {
        return mode;
    }

	private boolean isTransitional()
	{
		// True for both mode 1 and mode 2.
		return getMode() != 0;
	}

	private boolean isStrict()
	{
		return getMode() == 2;
	}
}
