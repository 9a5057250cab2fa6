/*
 * Converts a character range of the document stream into a paragraph model, a Wp holding Wr runs.
 * addParagraph scans forward for the paragraph end mark. writeParagraph splits the range into
 * property runs and tracks field begin and end. writeTextRun and writeRunText then map each
 * character to text, breaks, field characters, symbols or pictures. textMode persists across runs
 * and calls, so field instruction text spread over several runs still lands in instrText.
 * setDocument must be called before addParagraph, since every step reads the session.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.bookmarks.DocumentSession;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.FieldEntry;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.FontRecord;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.PapxEntry;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.ReservedEntry;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.ShapeRef;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.SprmGroup;
import com.belvovio.parser.internal.foundation.rendering.Triplet;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.List;

public class MlParagraphConverter
{
    /**
     * Only handed on to the picture converters when a picture character is met.
     */
    private OpenXmlDocumentWriter xmlDocumentWriter;
    private DocumentSession document;
    /**
     * Selects which text field appendChar fills. It is a field rather than a local so that a field
     * begun in one run keeps routing characters to instrText in later runs.
     */
    private int textMode = TextType.Text;
    /**
     * While positive, writeTextRun drops whole runs and decrements it once per run.
     */
    private int skipCount = 0;
    /**
     * Counts only the paragraphs written with pageEnd set, and is passed to the paragraph
     * properties together with the range at the paragraph end.
     */
    private int paragraphIndex = 0;
    /**
     * Used by writeParagraph in place of the writer's papx lookup when the writer's papx list is
     * empty.
     */
    private PapxEntry lastPapx;

    public OpenXmlDocumentWriter getXmlDocumentWriter()
    {
        return xmlDocumentWriter;
    }

    public void setXmlDocumentWriter(OpenXmlDocumentWriter value)
    {
        xmlDocumentWriter = value;
    }

    public DocumentSession getDocument()
    {
        return document;
    }

    public void setDocument(DocumentSession value)
    {
        document = value;
    }

    public void setLastPapx(PapxEntry value)
    {
        lastPapx = value;
    }

    /**************************************************************
     /// enumerate paragraph runs
     **************************************************************/
    public int addParagraph(Wp p, int cp, boolean inCell)
    {
        // Integer.MAX_VALUE as the limit lets the scan run to the end of the stream.
        return addParagraph(p, cp, inCell, java.lang.Integer.MAX_VALUE);
    }

    /**
     * Returns the cp just past the written paragraph, which is the value writeParagraph returns,
     * so a caller can continue from there.
     */
    public int addParagraph(Wp p, int cp, boolean inCell, int limit)
    {
        int pos = cp;

        // seek end of scan
        java.util.ArrayList<Integer> marks = new java.util.ArrayList<Integer>();
        while (pos < document.getDocStream().length() && pos < limit)
        {
            char ch = document.getDocStream().charAt(pos);
            // 0x0d, 0x07 and a 0x0c lying on a page end are candidate marks. A 0x0c elsewhere is
            // ordinary content and is handled later as a page break.
            if (ch == 0x0d || ch == 0x07 || (ch == 0x0c && isPageEndAt(pos)))
            {
                // write mark only in outside of table cell and before this mark not labea cell
                if (pos <= 0 || (inCell || document.getDocStream().length() <= pos + 1 ||
                        !ObjectHelper.equals((int) document.getWriter().getCharCode(pos - 1), (int) document.getWriter().getCharCode(pos + 1))) &&
                        (!ObjectHelper.equals(document.getWriter().getPapx(pos - 1), document.getWriter().getPapx(pos + 1)) ||
                                document.getDocStream().length() <= pos + 1 || document.getDocStream().charAt(pos + 1) != 0x0c))
                {

                    // Breaks at the first mark at cp 0, or when both hold: the mark is in a cell,
                    // at the stream end, or has different char codes on either side; and the papx
                    // on either side differ, or it is at the stream end, or the next char is not
                    // 0x0c. Otherwise the mark is merged into the paragraph.
                    break;
                }

                // A merged mark is remembered so writeParagraph can flag the run that ends on it.
                // The list stays in increasing cp order because pos only grows.
                marks.add(pos);
            }

            pos++;
        }

        // When the scan stopped on a mark before the stream end and the limit, that mark is kept
        // inside the paragraph. A 0x0c is included by passing pos + 1, as a page end: the scan
        // stops on one only where isPageEndAt(pos) holds. Any other mark is included by stepping
        // past it.
        if (pos < document.getDocStream().length() && pos < limit)
        {
            if (document.getDocStream().charAt(pos) == 0x0c)
            {
                return writeParagraph(p, cp, pos + 1, true, marks);
            }
            else
            {
                pos++;
            }
        }

        // Here pos is the stream length, the limit, or one past a consumed mark, and it becomes
        // the exclusive end of the paragraph.
        return writeParagraph(p, cp, pos, false, marks);
    }

    protected int writeParagraph(Wp wp, int start, int end, boolean pageEnd, List<Integer> pendingMarks)
    {
        // A fresh WpPr replaces any properties the Wp already had.
        wp.setPPr(new WpPr());

        int pos = start;
        // The papx is taken at the paragraph start cp. lastPapx is the fallback only when the
        // writer has no papx at all.
        PapxEntry papx = document.getWriter().getPapxList().size() > 0 ? document.getWriter().getPapx(pos) : lastPapx;
        SprmGroup[] groups = document.getRangeReader().getPropertyGroups(pos, end);
        // offsets[runIndex + 1] is read in the loop, so offsets must hold one more entry than
        // groups. groups must be non-empty, since its last element is read right away.
        long[] offsets = document.getRangeReader().getRunOffsets(pos, end);
        SprmGroup lastGroup = groups[groups.length - 1];

        if (pageEnd)
        {
            if (papx != null)
            {
                // A page-end paragraph gets the range found at its end cp and the current
                // paragraphIndex. Other paragraphs get null and -1.
                wp.getPPr()
                        .accept(document, papx.getProperties(), papx.getOffset(), lastGroup, document.getRangeList().getRange(end), paragraphIndex);
            }

            paragraphIndex++;
        }
        else
        {
            if (papx != null)
            {
                wp.getPPr().accept(document, papx.getProperties(), papx.getOffset(), lastGroup, null, -1);
            }
        }

        // Field state is per paragraph and is replaced after each completed begin and end pair.
        FieldState fieldState = new FieldState();
        // process runs in paragraph
        for (int runIndex = 0; runIndex < groups.length; runIndex++)
        {
            long runStart = offsets[runIndex];
            long runEnd = offsets[runIndex + 1];
            // Run offsets come from range boundaries that may start before or end after this
            // paragraph. The first and last runs are clipped, so only [start, end) is read.
            if (runIndex == 0 && runStart < pos)
            {
                runStart = pos;
            }

            if (runIndex == groups.length - 1 && runEnd > end)
            {
                runEnd = end;
            }

            char[] chars = document.getDocStream().readChars((int) runStart, (int) (runEnd - runStart));

            // save field types for recognize with field info
            if (!fieldState.hasBegin())
            {
                // Only the first character of a run is tested for a field begin, and only while no
                // begin has been seen.
                fieldState.setBegin(isFieldBeginMark(chars, (int) runStart));
                if (fieldState.hasBegin())
                {
                    fieldState.setBeginPos((int) runStart);
                }
            }
            else
            {
                // Once a begin is seen, only the end is tested. A begin and its end must therefore
                // start different runs to be recognised.
                fieldState.setEnd(isFieldEndMark(chars, (int) runStart));
                if (fieldState.hasEnd())
                {
                    fieldState.setEndPos((int) runStart);
                }
            }

            boolean hasMark = false;
            // The run is flagged when a merged mark is its last character. For example, a run [10,
            // 15) matches a pending mark at 14. Each mark is consumed at most once.
            if (pendingMarks.size() > 0 && pendingMarks.get(0) == (runEnd - 1) /*pending marks are sorted in increasing order*/)
            {
                pendingMarks.remove(0);
                hasMark = true;
            }

            // write bookmarks

            addBookmarks(wp, pos, pos + chars.length);

            // pos moves by the run length, so the next run's bookmarks and cp lookups start right
            // after this one.
            pos = writeTextRun(wp, chars, groups[runIndex], pos, papx.getOffset(), hasMark, fieldState);

            if (fieldState.hasEnd() && fieldState.hasBegin())
            {
                fieldState = new FieldState();
            }
        }

        // Returns end rather than pos, even when runs were skipped.
        return end;
    }

    // get status of field end
    private boolean isFieldEndMark(char[] chars, int i)
    {
        // i is the run's start cp, matched against the cps list. The entry at the same index in
        // the entries list holds the field data.
        if (chars.length == 0 || chars[0] != 0x15)
        {
            return false;
        }

        if (document.getTableRefs() == null || document.getTableRefs().getCps().size() == 0)
        {
            return false;
        }

        // indexOf gives -1 when the cp is missing, and then there is no field end.
        int index = document.getTableRefs().getCps().indexOf(new Long(i));
        if (index < 0)
        {
            return false;
        }
        FieldEntry entry = (FieldEntry) document.getTableRefs().getEntries().get(index);
        // Type 21 is 0x15, the same code as the end character tested above.
        if (entry.getKey().getType() == 21 && entry.getValue() == 0x8c)
        {
            return true;
        }

        return false;
    }

    // get status of field begin
    private boolean isFieldBeginMark(char[] chars, int i)
    {
        if (chars.length == 0 || chars[0] != 0x13)
        {
            return false;
        }

        if (document.getTableRefs() == null || document.getTableRefs().getCps().size() == 0)
        {
            return false;
        }

        int index = document.getTableRefs().getCps().indexOf(new Long(i));
        if (index < 0)
        {
            return false;
        }
        FieldEntry entry = (FieldEntry) document.getTableRefs().getEntries().get(index);
        // Type 19 is 0x13, the same code as the begin character tested above.
        if (entry.getKey().getType() == 19 && entry.getValue() == 0x58)
        {
            return true;
        }

        return false;
    }

    private void addBookmarks(Wp wp, int start, int end)
    {
        // An empty bookmark map skips the per-cp lookups entirely.
        if (getDocument().getBookmarkMap().size() == 0)
        {
            return;
        }

        // The range excludes end, so the position right after the run is left to the adjacent
        // run.
        for (int pos = start; pos < end; pos++)
        {
            Long index = new Long(pos);
            // The map is keyed by Long cp. Several bookmarks can share one cp and each gets its
            // own run.
            if ((List) getDocument().getBookmarkMap().get(index) != null)
            {
                for (BookmarkExt ext : (List<BookmarkExt>) (List) getDocument().getBookmarkMap().get(index))
                {
                    Wr wr = new Wr();
                    // These runs are added before writeTextRun adds the text run for the same
                    // range, so bookmark runs precede the text they cover in wp.getRs().
                    wp.getRs().add(wr);
                    switch (ext.BookmarkType)
                    {
                        case Start:
                            wr.setBookmarkStart(new BookmarkStartInfo());
                            wr.getBookmarkStart().setName(ext.BookmarkName);
                            wr.getBookmarkStart().setRefName(ext.BookmarkName);
                            // continue moves on to the next bookmark at this cp.
                            continue;
                        case End:
                            wr.setBookmarkEnd(new BookmarkEndInfo());
                            wr.getBookmarkEnd().setName(ext.BookmarkName);
                            continue;
                    }
                }
            }
        }
    }

    protected int writeTextRun(Wp wp, char[] chars, SprmGroup group, int start, int papxOffset, boolean hasMark, FieldState fieldState)
    {
        int pos = start;

        if (skipCount > 0 || chars.length == 0)
        {
            // Skipped and empty runs still return the advanced cp, so the caller's position stays
            // aligned with the stream.
            skipCount--;
            return pos + chars.length;
        }

        Wr trn = new Wr();
        wp.getRs().add(trn);

        // Run properties come from the run's sprm group and the paragraph's papx offset.
        trn.setRPr(new WrPr());
        trn.getRPr().accept(document, group.getEntries(), false, papxOffset);

        // chars write
        writeRunText(trn, chars, pos, group, fieldState);

        // add cr run to paragraph
        if (hasMark && chars[chars.length - 1] == '\r')
        {
            // A run ending on a merged 0x0d mark gets an extra run flagged as cr. It has the same
            // properties because writeRunText itself drops 0x0d.
            trn = new Wr();
            wp.getRs().add(trn);

            trn.setRPr(new WrPr());
            trn.getRPr().accept(document, group.getEntries(), false, papxOffset);
            trn.setCr(true);
        }

        // The result is the start cp plus the run length, whatever was emitted.
        return pos + chars.length;
    }

    private FontRecord getFont(short s)
    {
        // s is used directly as a list index into the font table.
        FontRecord fontRecord = TypeHelper.castTo(document.getRangeReader().getFontTable().fonts.getList().get(s), FontRecord.class);
        return fontRecord;
    }

    /*
     * [out] short index -> fontName
     */
    private void readSymbolFont(SprmGroup group, String[] fontName, short[] charIndex)
    {
        // Outputs are reset first, so a group without the entry yields an empty name and char 0.
        fontName[0] = "";
        charIndex[0] = 0;
        for (ReservedEntry entry : group.getEntries())
        {
            if (entry.getKey().getValue() != 0x6a09)
            {
                continue;
            }

            // Two 16-bit values are read from offsets 0 and 2 of the entry data. Casting to short
            // turns values above 32767 negative.
            short fontIndex = (short) ByteConverter2.readUInt16(entry.getData(), 0);
            short charCode = (short) ByteConverter2.readUInt16(entry.getData(), 2);
            fontName[0] = getFont(fontIndex).getName();
            charIndex[0] = charCode;
            // Returns on the first matching entry, so later duplicates are ignored.
            return;
        }
    }

    private static boolean isPictureRun(SprmGroup group)
    {
        // The first entry whose key is listed decides the result, so entry order matters. For
        // example, a 0x855 entry with data byte 0 ahead of a 0x6a03 entry yields false.
        for (ReservedEntry entry : group.getEntries())
        {
            switch (entry.getKey().getValue())
            {

                case 0x6a03:
                    return true;
                case 0x855:
                    return entry.getData()[0] == 1;
                case 0x6a12:
                case 0x6a09:
                    return true;
            }
        }

        return false;
    }

    protected boolean isPageEndAt(int position)
    {
        // A character at position is a page end when the range list holds the cp right after it.
        // For example, position 41 matches a cp of 42.
        position++;

        // A linear scan of the range list, repeated for each 0x0c tested.
        for (int j = 0; j < document.getRangeList().getCps().size(); j++)
        {
            if (((Long) document.getRangeList().getCps().get(j)).longValue() == position)
            {
                return true;
            }
        }

        return false;
    }

    protected void writeRunText(Wr wr, char[] chars, int start, SprmGroup group, FieldState fieldState)
    {
        int pos = start;
        char ch = 0;

        // Computed once per run, since every character shares the run's group.
        boolean isPicture = isPictureRun(group);

        // chars write
        for (int k = 0; k < chars.length; k++, pos++)
        {
            ch = chars[k];
            switch (ch)
            {
                // 0x0d is not written as text. writeTextRun emits it as a separate cr run when it
                // closes a merged mark.
                case 0x0d:
                case 0x05:
                    // skip
                    break;
                // In a non-picture run 0x01 is ordinary text. In a picture run it is converted by
                // the field picture converter inside a recognised field, and by the picture
                // converter otherwise.
                case 0x01:
                    // pictures
                    if (!isPicture)
                    {
                        appendChar(wr, ch);
                    }
                    else if (fieldState.hasBegin())
                    {
                        MlFieldPictureConverter.convert(document, wr, group, xmlDocumentWriter);
                    }
                    else
                    {
                        MlPictureConverter.convert(document, wr, group, xmlDocumentWriter);
                    }
                    break;

                case 0x02:
                    if (!isPicture)
                    {
                        appendChar(wr, ch);
                    }
                    break;

                case 0x0c:
                    // A page break is written only for a 0x0c that is not on a page end. A page
                    // entry is still recorded in both cases.
                    if (!isPageEndAt(pos))
                    {
                        wr.setBr(new Wbr());
                        wr.getBr().setType(Wbr.WbrType.Page);
                    }

                    if (document.getContext() != null && document.getContext().getPages() != null)
                    {
                        document.getContext().getPages().add(new Triplet(1, 0, 1));
                    }
                    break;

                case 0x0b:
                    // \v char
                    wr.setBr(new Wbr());
                    break;
                // 0x0e becomes a column break. 0x0b above becomes a break with no type set.
                case 0x0e:
                    wr.setBr(new Wbr());
                    wr.getBr().setType(Wbr.WbrType.Column);
                    break;

                case 0x13:
                    // The mode switches to instruction text even for an unrecognised begin, but a
                    // Begin field char is written only when the paragraph's field state saw a
                    // begin.
                    textMode = TextType.Instr;
                    if (fieldState.hasBegin())
                    {
                        wr.setFldChar(new WfldChar());
                        wr.getFldChar().setFldCharType(WfldChar.WfldCharTypeProperty.Begin);
                    }
                    break;
                case 0x14:
                    // The separator and end characters always write a field char and switch back
                    // to plain text.
                    wr.setFldChar(new WfldChar());
                    wr.getFldChar().setFldCharType(WfldChar.WfldCharTypeProperty.Separate);
                    textMode = TextType.Text;
                    break;
                case 0x15:
                    wr.setFldChar(new WfldChar());
                    wr.getFldChar().setFldCharType(WfldChar.WfldCharTypeProperty.End);
                    textMode = TextType.Text;
                    break;
                case '(':
                    // In a picture run '(' becomes a symbol built from the run's font index and
                    // char code. Elsewhere it is plain text.
                    if (isPicture)
                    {
                        // special symbols font (char decoded)
                        String fontName = null;
                        short charIndex = 0;
                        String[] fontNameOut = {fontName};
                        short[] charIndexOut = {charIndex};
                        readSymbolFont(group, /*out*/fontNameOut, charIndexOut);
                        fontName = fontNameOut[0];
                        charIndex = charIndexOut[0];
                        wr.setSym(new Wsym());
                        wr.getSym().setFont(fontName);
                        wr.getSym().setC(new WshortHexNumberType(charIndex));
                    }
                    else
                    {
                        appendChar(wr, ch);
                    }
                    break;
                case 0x08:
                    if (!isPicture)
                    {
                        appendChar(wr, ch);
                    }
                    else
                    {
                        // The shape is looked up by this character's cp, and the picture by the
                        // shape id. Nothing is written when either is missing.
                        ShapeRef shape = document.getFileInfo().shapes.getShape(pos);
                        if (shape == null)
                            break;

                        Object pict = document.getFileInfo().pictures.getPicture(shape.getId());
                        if (pict != null)
                            MlPictureConverter.convert(document, shape, pict, wr, xmlDocumentWriter);
                    }
                    break;
                default:
                    // Control characters below 32 are dropped except tab (9). 0xffff is dropped
                    // too.
                    if (ch <= 31)
                    {
                        // illigal xml chars
                        if (ch == 9)
                            appendChar(wr, ch);
                    }
                    else if (ch != 0xffff)
                    {
                        appendChar(wr, ch);
                    }
                    break;
            }
        }
    }

    private void appendChar(Wr wr, char ch)
    {
        // Characters are appended one by one to the run's text, instrText, delText or
        // delInstrText, chosen by the current textMode.
        switch (textMode)
        {
            case TextType.Text:
                if (wr.getT() == null)
                {
                    wr.setT(new Wt());
                }

                wr.getT().setVal(StringHelper.concat(wr.getT().getVal(), ch));
                break;
            case TextType.Instr:
                wr.setInstrText(StringHelper.concat(wr.getInstrText(), ch));
                break;
            case TextType.Del:
                wr.setDelText(StringHelper.concat(wr.getDelText(), ch));
                break;
            case TextType.DelInstr:
                wr.setDelInstrText(StringHelper.concat(wr.getDelInstrText(), ch));
                break;
        }
    }

    /**
     * Int constants rather than a Java enum, so textMode can be switched on directly. The static
     * block registers the names with EnumBase.
     */
    public static final class TextType extends EnumBase
    {
        public static final int Text = 0;
        public static final int Instr = 1;
        public static final int Del = 2;
        public static final int DelInstr = 3;

        /**
         * The private constructor keeps TextType from being instantiated. Only its constants are
         * used.
         */
        private TextType()
        {
        }


        static
        {
            // Maps each name to the same number as its constant, so name lookups through EnumBase
            // agree with the int values.
            EnumBase.register(new EnumBase.ValueMap(TextType.class, Integer.class)
            {
                {
                    this.addValue("Text", 0L);
                    this.addValue("Instr", 1L);
                    this.addValue("Del", 2L);
                    this.addValue("DelInstr", 3L);
                }
            });
        }
    }
}
