/*
 * Turns a table cell's text into the string form for a target document format. renderCell walks
 * every paragraph and every line of the cell, keeping one running line index across paragraphs,
 * and passes each line's fragments to renderRuns. renderRuns chooses per fragment between raw
 * text, escaped text and a formatted run built by renderRun. renderRun emits plain text, a
 * SpreadsheetML 2003 h:Font wrapper, or an unprefixed r/rPr/t rich-text run. renderCell reads
 * static flags on DocumentConverter and raises the cell's vertical span while it renders, so
 * repeated calls on the same cell see a different span.
 */
package com.belvovio.parser.internal.visitor2;

import com.belvovio.parser.internal.core.export.layout.internal.util.ItemList;
import com.belvovio.parser.internal.core.export.layout.internal.util.XmlBuilder;
import com.belvovio.parser.internal.core.export.layout.internal.util.XmlStrings;
import com.belvovio.parser.internal.core.export.layout.internal.runtime.Context;
import com.belvovio.parser.internal.core.export.layout.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.core.export.layout.internal.runtime.Convert2;
import com.belvovio.parser.internal.core.export.layout.internal.text.TextChecks;
import com.belvovio.parser.internal.core.export.layout.internal.text.XmlEscaper;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.core.export.layout.internal.tables.TableCell;
import com.belvovio.parser.internal.core.document.DocumentConverter;
import com.belvovio.parser.internal.core.document.DocumentFormat;
import com.belvovio.parser.internal.core.style.StyleComparer;

public class CellTextRenderer extends ObjectBase
{
    public CellTextRenderer(Context context)
    {
    }

    /**
     * Only this constructor calls initialize, whose body is empty; the Context constructor does
     * neither.
     */
    public CellTextRenderer()
    {
        initialize(this);
    }

    protected static void initialize(CellTextRenderer renderer)
    {
    }

    /**
     * Under useLegacy a prefix is built first: the cell id text, then ":" and clonedFromId unless
     * that is -1, then "|", so a cell cloned from 3 gets its id followed by ":3|". Empty, image
     * and image-part cells still return "" and drop that prefix.
     */
    public static String renderCell(DocumentFormat format, TableCell cell, boolean isCulumnUnknown)
    {   
		String str = "";
        
		if (DocumentConverter.useLegacy)
            str += Convert2.asString(cell.id);
        
		if (DocumentConverter.useLegacy && cell.clonedFromId != -1)
            str += ":" + cell.clonedFromId;
        
		if (DocumentConverter.useLegacy)
        {
            str += "|";
        }
        if (cell.isEmpty || cell.getIsImage() || cell.isPartOfImage())
            return "";

        // running index over all lines of the cell
        int lineIndex = 0;

        // With caching on, a cell whose paragraph list exists but holds no paragraphs is rendered
        // by its own toString instead of the loop.
        if (DocumentConverter.useCache && cell.paragraphs != null && cell.paragraphs.elementCount == 0)
            return cell.toString();

        if (cell.paragraphs != null){
            for (int i = 0; i < cell.paragraphs.elementCount;i++) {
                int l = i;
                ItemList<TextSegment> lines = cell.paragraphs.get(l).textLines;
                for (int i2 = 0; i2 < lines.elementCount;i2++) {
                    TextSegment s = lines.get(i2);
                    // The three spreadsheet formats decide per line whether whitespace is
                    // preserved, and they change the cell's vertical span.
                    if (format == DocumentFormat.XLSX || format == DocumentFormat.XMLSpreadSheet2003 || format == DocumentFormat.XLSM)
                    {

                        // last comes from cell.textLines rather than this paragraph's lines, so it
                        // marks the final line of the whole cell as counted by lineIndex.
                        int last = cell.textLines.elementCount - 1;
                        // special processing for spreadsheet formats
                        if (lineIndex < last)
                        {
                            // not last line
                            boolean preserve = cell.getVerticalSpan() != 1 && lineIndex != 0;
                           
                            str += renderRuns(s.fragments, cell.isFragmentsFormattingNotEqual(), preserve, isCulumnUnknown, format);
                            // Each non-final line adds one to the cell's vertical span, which the
                            // preserve checks on later lines of this call read.
                            cell.setVerticalSpan(cell.getVerticalSpan() + 1);
                        }
                        else
                        {
                            // last line
                            if (format == DocumentFormat.XMLSpreadSheet2003 && lineIndex != 0)
                                str += "&#10;";

                            // The &#10; written just above is the XML line-feed reference, which
                            // separates the last line from earlier ones inside SpreadsheetML 2003
                            // markup.
                            boolean preserve = cell.getVerticalSpan() > 1;
                            
                            str += renderRuns(s.fragments, cell.isFragmentsFormattingNotEqual(), preserve, isCulumnUnknown, format);
                        }
                    }
                    else
                    {
                        // other formats
                        
                        str += renderRuns(s.fragments, cell.isFragmentsFormattingNotEqual(), false, isCulumnUnknown, format);
                    }
                    
                    // CRLF is added only when all fragments share formatting, and only between
                    // lines, never after the last one; with mixed formatting no separator is
                    // written here.
                    if (!cell.isFragmentsFormattingNotEqual())
                    {
                        if (lineIndex < cell.textLines.elementCount - 1){
                            str += "\r\n";
                        }
                    }
                    // lineIndex is not reset per paragraph, so the first/last tests apply to the
                    // cell as a whole.
                    lineIndex++;
                }
            }
        }
        return str;
    }
    /**
     * With mixed formatting and caching off, every fragment becomes a formatted run whatever the
     * format. Otherwise CSV gets raw text, SpreadsheetML 2003 and ODS go through renderRun, and
     * all other formats get escaped plain text.
     */
    public static String renderRuns(ItemList<TextFragment2> fragments, boolean isFragmentsFormattingNotEqual, boolean escapeLineBreaks, boolean isCulumnUnknown, DocumentFormat format)
    {
        String str = "";

        for (int f = 0; f < fragments.elementCount;f++) {
            TextFragment2 frag = fragments.get(f);
            if (isFragmentsFormattingNotEqual && !DocumentConverter.useCache)
            {
                // fragments with differing formatting are written as formatted runs
                
                str += XmlStrings.toText(renderRun(frag, escapeLineBreaks, isCulumnUnknown, format));                
                // Only the first formatted run of a line receives escapeLineBreaks, so the leading
                // CRLF is written once per line.
                escapeLineBreaks = false;
            }
            else
            {
                if (format == DocumentFormat.CSV)
                    str += frag.getText();
                else if (format == DocumentFormat.XMLSpreadSheet2003 || format == DocumentFormat.ODS)
                   
                    str += XmlStrings.toText(renderRun(frag, escapeLineBreaks, isCulumnUnknown, format));
                else
                    str += XmlEscaper.escape(frag.getText());
            } 
        }
        return str;
    }
    /**
     * Empty text returns an empty builder before any style property is read.
     */
    public static XmlBuilder renderRun(TextFragment2 frag, boolean escapeLineBreaks, boolean isCulumnUnknown, DocumentFormat format)
    {
        XmlBuilder sb = new XmlBuilder();

        Object fontStyle = frag.getFontStyle();
        if (Convert2.isEqual(frag.getText(), "")){
            return sb;
        }
        // CSV and ODS get the text as is, unescaped and without style markup.
        if (format == DocumentFormat.CSV || format == DocumentFormat.ODS)
            sb.append(Convert2.asString(frag.getText()));
        else if (format == DocumentFormat.XMLSpreadSheet2003)
        {
            
            // Without a font style the 2003 branch writes only the escaped text.
            if (fontStyle != null)
            {
                
                // Font opens first, then B, I, U, Sup and Sub in that order, each only when its
                // StyleComparer test or style flag holds.
                sb.append(Convert2.asString("<h:Font h:Size=\"" + (int) Convert2.getProperty(fontStyle, "size", true) + "\">"));

                if (StyleComparer.isOddCode((int)Convert2.getProperty(fontStyle, "style", true)))
                    sb.append(Convert2.asString("<h:B>")); 

                if (StyleComparer.isCode2367((int)Convert2.getProperty(fontStyle, "style", true)))
                    sb.append(Convert2.asString("<h:I>")); 

                if (StyleComparer.isCode4567((int)Convert2.getProperty(fontStyle, "style", true)))
                    sb.append(Convert2.asString("<h:U>")); 

                if (Convert2.isTrue((Boolean)Convert2.getObjectProperty(fontStyle, "isSuperScript", true)))
                    sb.append(Convert2.asString("<h:Sup>")); 

                if (Convert2.isTrue((Boolean)Convert2.getObjectProperty(fontStyle, "isSubScript", true)))
                    sb.append(Convert2.asString("<h:Sub>")); 

                sb.append(Convert2.asString(XmlEscaper.escape(frag.getText())));

                // Closing tags run in the reverse order of the opening ones, so the elements nest
                // correctly.
                if (Convert2.isTrue((Boolean)Convert2.getObjectProperty(fontStyle, "isSubScript", true)))
                    sb.append(Convert2.asString("</h:Sub>")); 

                if (Convert2.isTrue((Boolean)Convert2.getObjectProperty(fontStyle, "isSuperScript", true)))
                    sb.append(Convert2.asString("</h:Sup>")); 

                if (StyleComparer.isCode4567((int)Convert2.getProperty(fontStyle, "style", true)))
                    sb.append(Convert2.asString("</h:U>")); 

                if (StyleComparer.isCode2367((int)Convert2.getProperty(fontStyle, "style", true)))
                    sb.append(Convert2.asString("</h:I>")); 

                if (StyleComparer.isOddCode((int)Convert2.getProperty(fontStyle, "style", true)))
                    sb.append(Convert2.asString("</h:B>")); 

                sb.append(Convert2.asString("</h:Font>"));
            }
            else
            {
                sb.append(Convert2.asString(XmlEscaper.escape(frag.getText())));
            }
        }
        else
        {
            // Remaining formats, such as XLSX and XLSM, get an r element holding rPr run
            // properties and a t text element; ns is empty, so the tags carry no prefix.
            String ns = "";

            sb.append(Convert2.asString("<")); 
            sb.append(Convert2.asString(ns)); 
            sb.append(Convert2.asString("r><")); 
            sb.append(Convert2.asString(ns)); 
            sb.append(Convert2.asString("rPr>")); 
            if (StyleComparer.isOddCode((int) Convert2.getProperty(fontStyle, "style", true)))
            {
                sb.append(Convert2.asString("<")); 
                sb.append(Convert2.asString(ns)); 
                sb.append(Convert2.asString("b/>")); 
            }
            if (StyleComparer.isCode2367((int) Convert2.getProperty(fontStyle, "style", true)))
            {
                sb.append(Convert2.asString("<")); 
                sb.append(Convert2.asString(ns)); 
                sb.append(Convert2.asString("i/>")); 
            }
            if (StyleComparer.isCode4567((int) Convert2.getProperty(fontStyle, "style", true)))
            {
                sb.append(Convert2.asString("<")); 
                sb.append(Convert2.asString(ns)); 
                sb.append(Convert2.asString("u/>")); 
            }
            sb.append(Convert2.asString("<sz val=\"")); 
            sb.append(((int) Convert2.getProperty(fontStyle, "size", true)));
            sb.append(Convert2.asString("\"/>")); 
            sb.append(Convert2.asString("<rFont val=\""));
            sb.append(Convert2.asString(Convert2.getObjectProperty(fontStyle, "fontName", true)));
            sb.append(Convert2.asString("\"/>"));
            // Superscript takes priority; subscript is checked only when superscript is off, so at
            // most one vertAlign is written.
            if (Convert2.isTrue((Boolean)Convert2.getObjectProperty(frag.getFontStyle(), "isSuperScript", true)))
            {
                sb.append(Convert2.asString("<vertAlign val=\"superscript\"/>")); 
            }

            else if (Convert2.isTrue((Boolean)Convert2.getObjectProperty(frag.getFontStyle(), "isSubScript", true)))
            {
                sb.append(Convert2.asString("<vertAlign val=\"subscript\"/>"));
            }

            sb.append(Convert2.asString("</")); 
            sb.append(Convert2.asString(ns)); 
            sb.append(Convert2.asString("rPr>")); 
            // xml:space="preserve" keeps blank text and a leading CRLF from being collapsed by the
            // reader. The CRLF goes inside t ahead of the escaped text, so the break belongs to
            // this run.
            if (escapeLineBreaks || TextChecks.isBlank(frag.getText()))
            {
                // blank text and line breaks need preserved whitespace
                sb.append(Convert2.asString("<")); 
                sb.append(Convert2.asString(ns)); 
                sb.append(Convert2.asString("t xml:space=\"preserve\">")); 
                if (escapeLineBreaks)
                    sb.append(Convert2.asString("\r\n"));
            }

            else
            {
                sb.append(Convert2.asString("<")); 
                sb.append(Convert2.asString(ns)); 
                sb.append(Convert2.asString("t>")); 
            }
            sb.append(Convert2.asString(XmlEscaper.escape(frag.getText())));
            sb.append(Convert2.asString("</")); 
            sb.append(Convert2.asString(ns)); 
            sb.append(Convert2.asString("t></")); 
            sb.append(Convert2.asString(ns)); 
            sb.append(Convert2.asString("r>")); 
        }
        return sb;
    }
}
