package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.exceptions.XmlException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.drawing5.internal.io.LineReader;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.StringSource;
import com.belvovio.parser.internal.records2.AtomRecord;
import com.belvovio.parser.internal.drawing5.internal.records.BinaryDataRecord;
import com.belvovio.parser.internal.records2.BitFlagsRecord;
import com.belvovio.parser.internal.records2.CharacterProps;
import com.belvovio.parser.internal.drawing5.internal.records.ContainerRecord;
import com.belvovio.parser.internal.drawing5.internal.records.DateTimeFieldRecord;
import com.belvovio.parser.internal.records2.EnvironmentFlagsAtom;
import com.belvovio.parser.internal.records2.HeaderPortionHandler;
import com.belvovio.parser.internal.drawing5.internal.records.HyperlinkAtomRecord;
import com.belvovio.parser.internal.drawing5.internal.records.HyperlinkTarget;
import com.belvovio.parser.internal.records2.IndexedItem;
import com.belvovio.parser.internal.records2.IndexedRecord2;
import com.belvovio.parser.internal.records2.IntPairLongRecord4007;
import com.belvovio.parser.internal.drawing5.internal.records.InteractiveRecord;
import com.belvovio.parser.internal.records2.NullableShortPair;
import com.belvovio.parser.internal.records2.ObjectContainer;
import com.belvovio.parser.internal.records2.OptionalPropertyRecord;
import com.belvovio.parser.internal.records2.OptionalPropertySet;
import com.belvovio.parser.internal.records2.OutlinedTextRef;
import com.belvovio.parser.internal.drawing5.internal.records.ParagraphRunRecord;
import com.belvovio.parser.internal.drawing5.internal.records.PointListEntry;
import com.belvovio.parser.internal.records2.PointListRecord;
import com.belvovio.parser.internal.records2.PropertyEntry;
import com.belvovio.parser.internal.records2.RecordEntry;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ShapeRecord;
import com.belvovio.parser.internal.records2.StoreRecord;
import com.belvovio.parser.internal.records2.StyleArrayRecord;
import com.belvovio.parser.internal.drawing5.internal.records.StyleLevelEntry;
import com.belvovio.parser.internal.drawing5.internal.records.StylePropertySet;
import com.belvovio.parser.internal.drawing5.internal.records.TextAtom;
import com.belvovio.parser.internal.records2.TextBodyContainer;
import com.belvovio.parser.internal.drawing5.internal.records.TextCaseRecord;
import com.belvovio.parser.internal.records2.TextMasterStyleLevel;
import com.belvovio.parser.internal.records2.TextPFRun;
import com.belvovio.parser.internal.records2.TextParagraphFormat;
import com.belvovio.parser.internal.drawing5.internal.records.TextRuleRecordList;
import com.belvovio.parser.internal.records2.TextRulerRecord;
import com.belvovio.parser.internal.records2.TextStringRecord;
import com.belvovio.parser.internal.drawing5.internal.records.Tree;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.records2.VersionAtom;
import com.belvovio.parser.internal.records2.ViewRecord;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.runtime.ValueStruct;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BidiUtil;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.XmlUtils;
import com.belvovio.parser.internal.drawing5.internal.zip.ZipArchive;
import com.belvovio.parser.internal.drawing5.internal.zip.ZipEntryData;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Nullable2;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlNamespaceManager;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlNode;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlNodeList;

import java.util.Iterator;

class TextFrameConverter {
    private static class TextRun {

        TextRun(FormulaCell2 owner) {
            this.owner = owner;
        }

        TextRun(TextRun value, int textSplitIndex, FormulaCell2 owner)
        {
            if (textSplitIndex < 1)
            {
                throw new ArgumentOutOfRangeException("textSplitIndex", "Start index for split the text too small!");
            }

            if (textSplitIndex + 1 > value.text.length())
            {
                throw new ArgumentOutOfRangeException("textSplitIndex",
                        StringHelper.concat(new String[]{"Invalid start index for split the text (", Int32.toString(value.text.length()), " by ", Int32.toString(textSplitIndex), ")!"}));
            }

            this.owner = owner;

            this.text = StringHelper.substringFrom(value.text, textSplitIndex);
            value.text = StringHelper.substring(value.text, 0, textSplitIndex);
            this.startIndex = value.startIndex;
            this.level = value.level;
            this.paragraphFormat = value.paragraphFormat;
            this.portionFormat = value.portionFormat;
            this.lineRun = value.lineRun;
            this.fontRun = value.fontRun;
            this.fieldRun = value.fieldRun;
            this.clickLink = value.clickLink;
            this.mouseOverLink = value.mouseOverLink;
        }

        private final FormulaCell2 owner;

        /**
         * text of the run
         */
        String text = "";

        /**
         * index of the paragraph the run belongs to
         */
        int startIndex = 0;

        /**
         * The level of the paragraph
         */
        short level = 0;

        /**
         * Paragraph run the text belongs to
         */
        TextPFRun paragraphFormat = null;

        /**
         * Paragraph properties of the paragraph run
         */
        TextParagraphFormat portionFormat = null;

        /**
         * Character run the text belongs to
         */
        RecordEntry lineRun = null;

        /**
         * Character properties of the character run
         */
        CharacterProps fontRun = null;

        /**
         * Style properties of the style run
         */
        StylePropertySet fieldRun = null;

        Hyperlink clickLink = null;
        Hyperlink mouseOverLink = null;

        /**
         * Type of the field if the run is a text field;
         * -1 - ordinary text run
         */
        int fieldType = -1;

        public final FormulaCell2 getOwner() {
            return owner;
        }
    }

    private static class HyperlinkSpan {
        Hyperlink hyperlink;
        int startOffset;
        int endOffset;
        String text;
    }

    private static class TextRunBuilder {
        /**
         * A list of identified runs
         */
        private List<TextRun> runs = new List<>();

        /**
         * A base and set owner for runs
         */
        private final FormulaCell2 formulaCell;

        /**
         * The index of the current taken run from run list
         */
        private int runIndex;

        /**
         * The pending length of a run from runs list
         */
        private int pendingLength = 0;

        /**
         * The length of the current taken run from run list
         */
        private int runLength;

        /**
         * The starting offset inside the current taken run from run list
         */
        private int runOffset;

        /**
         * The total length consumed of the current taken run from run list
         */
        private int consumedLength;

        TextRunBuilder(String text, FormulaCell2 cell) {
            this.formulaCell = cell;
            int textLength = text.length();

            char[] chars = {'\r'};

            if (textLength < 1) {
                TextRun emptyRun = new TextRun(cell);
                emptyRun.text = StringHelper.concat(new Object[]{"", Character.valueOf('\r')});
                this.runs = new List<>();
                this.runs.addItem(emptyRun);
            } else {
                this.runs = new List<>();
                int startIndex = 0;
                for (int idx = 0; idx < textLength; ) {
                    int next = StringHelper.indexOfAny(text, chars, idx);

                    if (next < 0) {
                        if (idx < textLength) {
                            TextRun finalRun = new TextRun(cell);
                            this.runs.addItem(finalRun);

                            finalRun.text = StringHelper.substring(text, idx, textLength - idx);
                            finalRun.startIndex = startIndex;
                        }

                        idx = textLength;
                    } else {
                        if (next > idx) {
                            TextRun paragraphRun = new TextRun(cell);
                            this.runs.addItem(paragraphRun);

                            paragraphRun.text = StringHelper.substring(text, idx, next - idx);
                            paragraphRun.startIndex = startIndex;
                        }

                        TextRun lineEndRun = new TextRun(cell);
                        this.runs.addItem(lineEndRun);

                        lineEndRun.text = StringHelper.concat(new Object[]{"", Character.valueOf('\r')});
                        lineEndRun.startIndex = startIndex++;
                        idx = next + 1;
                    }
                }

                if (!isExhausted()) {
                    TextRun lastRun = new TextRun(cell);
                    this.runs.addItem(lastRun);

                    lastRun.text = StringHelper.concat(new Object[]{"", Character.valueOf('\r')});
                    lastRun.startIndex = startIndex++;
                }
            }
        }

        final void reset() {
            seekRun(0);
            pendingLength = 0;
            consumedLength = 0;
        }

        final boolean isExhausted() {
            return runs.size() == 0;
        }

        final boolean hasPendingLength() {
            return pendingLength > 0;
        }

        private void seekRun(int index) {
            if (index < 0 || index >= runs.size()) {
                return;
            }

            this.runIndex = index;
            this.runLength = runs.get_Item(runIndex).text.length();
            this.runOffset = 0;
        }

        final void setPendingLength(int length) {
            if (hasPendingLength()) {
                throw new PptException("The previous run isn't depleted!");
            }

            this.pendingLength = length;
        }

        final TextRun takeRun() {
            TextRun run;
            int runReminder;
            while (pendingLength > 0) {
                runReminder = runLength - runOffset;
                if (pendingLength >= runReminder) {
                    consumedLength += runReminder;
                    pendingLength -= runReminder;
                    run = runs.get_Item(runIndex);
                    seekRun(runIndex + 1);
                } else {
                    consumedLength += pendingLength;
                    runOffset += pendingLength;
                    pendingLength = 0;

                    TextRun newRun = new TextRun(runs.get_Item(runIndex), runOffset, formulaCell);
                    run = runs.get_Item(runIndex);
                    runs.insertItem(++runIndex, newRun);
                    seekRun(runIndex);
                }

                if (run != null) {
                    return run;
                }
            }

            return null;
        }

        /**
         * Iterates collection of paragraph and character runs and sets
         * them to each text run
         */
        final void applyParagraphRuns(ParagraphRunRecord runs) {
            reset();

            for (TextPFRun paragraphRun : runs.getParagraphs()) {
                setPendingLength((int) paragraphRun.getCharStart());
                while (hasPendingLength()) {
                    TextRun textRun = takeRun();
                    if (textRun != null) {
                        textRun.paragraphFormat = paragraphRun;
                        textRun.level = (short) paragraphRun.getFlags();
                        textRun.portionFormat = paragraphRun.getTextParagraphFormat();
                    }
                }
            }

            reset();

            for (RecordEntry lineRun : runs.getRuns()) {
                setPendingLength((int) lineRun.getSize());
                while (hasPendingLength()) {
                    TextRun textRun = takeRun();
                    if (textRun != null) {
                        textRun.lineRun = lineRun;
                        textRun.fontRun = lineRun.getCharacterProps();
                    }
                }
            }
        }

        /**
         * Iterates collection of paragraph level spans and sets the level to each text run
         */
        final void applyHyperlinkSpans(PointListRecord list) {
            reset();
            Iterator iterator = list.getPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    PointListEntry span = (PointListEntry) iterator.next();
                    setPendingLength((int) span.getStart());
                    while (hasPendingLength()) {
                        TextRun newRun = takeRun();
                        if (newRun != null) {
                            newRun.level = (short) span.getSize();
                        }
                    }
                }
            } finally {
                if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        final void applyRunWidths(StyleArrayRecord styles) {
            reset();

            for (PropertyEntry styleEntry : styles.getEntries()) {
                setPendingLength((int) styleEntry.getKey());
                while (hasPendingLength()) {
                    TextRun textRun = takeRun();
                    if (textRun != null) {
                        textRun.fieldRun = styleEntry.getProperties();
                    }
                }
            }
        }

        public final void applyFieldStyles(List<IndexedRecord2> textList, TextBodyContainer footerSettings) {
            Iterator iterator = textList.iterator();
            try {
                while (iterator.hasNext()) {
                    IndexedRecord2 text = (IndexedRecord2) iterator.next();
                    reset();
                    if (text.getValue() > 0) {
                        setPendingLength(text.getValue());
                        while (hasPendingLength()) {
                            takeRun();
                        }
                    }

                    setPendingLength(1);
                    TextRun textRun = takeRun();
                    if (textRun == null) {
                        continue;
                    }

                    switch (text.getType() & 0xFFFF) {
                        case 4056:
                            textRun.fieldType = 20;
                            break;

                        case 4087:
                            textRun.fieldType = ((DateTimeFieldRecord) text).getFormat() & 0xFF;
                            break;

                        case 4088:
                            if (footerSettings != null) {
                                textRun.fieldType = footerSettings.getOptionsAtom().getValue();
                            } else
                                textRun.fieldType = 0;
                            break;

                        case 4089:
                            textRun.fieldType = 22;
                            break;

                        case 4090:
                            textRun.fieldType = 21;
                            break;

                        case 4117:
                            TextCaseRecord capitalizer = (TextCaseRecord) text;
                            if (capitalizer.getIndex() > -1) {
                                if (capitalizer.getIndex() < textRun.text.length()) {
                                    textRun.text = StringHelper.replace(
                                            textRun.text,
                                            CharHelper.toUpperCase(textRun.text.charAt(capitalizer.getIndex())),
                                            capitalizer.getValue());
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            } finally {
                if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        final void applyHyperlinks(List<InteractiveRecord> hyperlinks, TextLayoutContext context) {
            if (hyperlinks == null || hyperlinks.size() < 1) {
                return;
            }

            SortedList<Integer, HyperlinkRange> clickLinks = new SortedList<Integer, HyperlinkRange>();
            SortedList<Integer, HyperlinkRange> mouseOverLinks = new SortedList<Integer, HyperlinkRange>();
            HyperlinkTarget hyperlinkInfo = null;

            boolean initiateHyperlink = false;

            for (int idx = 0; idx < hyperlinks.size(); idx++) {
                if (ObjectCasts.isInstance(hyperlinks.get_Item(idx), HyperlinkAtomRecord.class)) {
                    hyperlinkInfo = ((HyperlinkAtomRecord) hyperlinks.get_Item(idx)).getTarget();
                    if (hyperlinkInfo != null) {
                        initiateHyperlink = true;
                    }
                } else if (ObjectCasts.isInstance(hyperlinks.get_Item(idx), VersionAtom.class) && initiateHyperlink) {
                    initiateHyperlink = false;
                    VersionAtom atom = (VersionAtom) hyperlinks.get_Item(idx);
                    int startOffset = atom.getMajor() - atom.getMinor();
                    if (startOffset > 0) {
                        HyperlinkRange range = new HyperlinkRange();
                        range.start = startOffset;
                        range.hyperlink = hyperlinkInfo;
                        if (atom.getFlag() == 1) {
                            clickLinks.addItem(Integer.valueOf(atom.getMinor()), range.copy());
                        } else {
                            mouseOverLinks.addItem(Integer.valueOf(atom.getMinor()), range.copy());
                        }
                    }
                }
            }

            if (clickLinks.size() > 0) {
                reset();

                Iterator iterator = clickLinks.iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair p = (KeyValuePair) iterator.next();
                        if (consumedLength < ((Integer) p.getKey()).intValue()) {
                            setPendingLength(((Integer) p.getKey()).intValue() - consumedLength);
                        }

                        while (hasPendingLength()) {
                            takeRun();
                        }

                        setPendingLength(((HyperlinkRange) p.getValue()).start);

                        Hyperlink clickLink = HyperlinkHelper.createHyperlink(((HyperlinkRange) p.getValue()).hyperlink, context.getContext());
                        while (hasPendingLength()) {
                            TextRun textRun = takeRun();
                            if (textRun != null) {
                                textRun.mouseOverLink = clickLink;
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }

            if (mouseOverLinks.size() > 0) {
                reset();

                Iterator iterator = mouseOverLinks.iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair p = (KeyValuePair) iterator.next();
                        if (consumedLength < ((Integer) p.getKey()).intValue()) {
                            setPendingLength(((Integer) p.getKey()).intValue() - consumedLength);
                        }

                        while (hasPendingLength()) {
                            takeRun();
                        }

                        setPendingLength(((HyperlinkRange) p.getValue()).start);

                        Hyperlink mouseOverLink = HyperlinkHelper.createHyperlink(((HyperlinkRange) p.getValue()).hyperlink, context.getContext());
                        while (hasPendingLength()) {
                            TextRun textRun = takeRun();
                            if (textRun != null) {
                                textRun.clickLink = mouseOverLink;
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        }

        final void applyParagraphFormats(TextLayoutContext context) {
            CellContainer cell = context.getParentGroup();
            TextFrame textFrame = context.getTextFrame2();
            IParagraphCollection paragraphs = textFrame.getParagraphs();
            paragraphs.clear();

            if (isExhausted()) {
                return;
            }

            // remove last fake ending character
            int count = runs.size();
            runs.get_Item(count - 1).text = StringHelper.remove(
                    runs.get_Item(count - 1).text,
                    runs.get_Item(count - 1).text.length() - 1);

            int prevIdx = -1;
            boolean useInline = context.isPlaceholder();

            ShapeRecord font = context.getFont();
            Paragraph currentParagraph = null;

            TextParagraphFormat runFormat = null;
            CharacterProps firstRun = null;

            ParagraphFormat baseFormat = new ParagraphFormat(null);

            ParagraphFormat paragraphFormat = null;
            PortionFormat portionFormat = null;
            boolean isParagraphStylesApplied = false;

            for (int count2 = 0; count2 < count; count2++) {
                TextRun run = runs.get_Item(count2);

                ParagraphFormat styles = null;
                if (textFrame.frameFormat.getStyle() != null) {
                    styles = (ParagraphFormat) textFrame.frameFormat.getStyle().getLevel(run.level);
                }

                TextMasterStyleLevel master = null;
                if (run.getOwner() != null && run.getOwner().getLevels()[0] != null) {
                    master = run.getOwner().getLevels()[0];
                }

                if (runFormat != run.portionFormat) {
                    runFormat = run.portionFormat;

                    if (runFormat != null) {
                        paragraphFormat = new ParagraphFormat(baseFormat, textFrame);
                        TextFormatConverter.importParagraphProperties(runFormat, null, paragraphFormat, cell);
                        paragraphFormat.setDepth(run.level);
                    } else {
                        paragraphFormat = null;
                    }
                }

                CharacterProps complexFormat = null;
                if (master != null) {
                    if (run.fontRun == null) {
                        complexFormat = master.getCharacterProps();
                    } else if (isDefaultFont(run.fontRun)) {
                        complexFormat = new CharacterProps();
                        complexFormat.copyFrom(run.fontRun);
                        copyFontProperties(complexFormat, master.getCharacterProps());
                    }
                }

                if (firstRun != run.fontRun) {
                    firstRun = run.fontRun;
                    portionFormat = new PortionFormat(paragraphFormat);
                    if (firstRun != null) {
                        TextFormatConverter.importPortionProperties(firstRun, portionFormat, ((Presentation) textFrame.getPresentation()).getColorScheme().getColorIndex(), context);
                        TextFormatConverter.adjustEastAsianFont(portionFormat, context);
                        if (styles != null && portionFormat.getEffectFormat().getOuterShadowEffect() != null && portionFormat.getFillFormat().getFillType() == -1) {
                            FillFormat fill = styles.getDefaultPortionFormatInternal().getFillFormatInternal();
                            if (fill != null && fill.getFillType() == 1 && MathHelper.round((double) ((ColorFormat) fill.getSolidFillColor()).getColorValue().getBrightness(), 2) <= 0.5) {
                                ((ColorFormat) portionFormat.getEffectFormat().getOuterShadowEffect().getShadowColor()).setColor(Color2.getBlack().toSolidColor());
                            }
                        }

                        if (master != null && styles != null) {
                            if (portionFormat.getFontBold() == 0 && styles.getDefaultPortionFormatInternal().getFontBold() == 0 && master.getCharacterProps().getBold() == 0) {
                                portionFormat.setFontBold((byte) 0);
                            }

                            if (portionFormat.getFontItalic() == 0 && styles.getDefaultPortionFormatInternal().getFontItalic() == 0 && master.getCharacterProps().getItalic() == 0) {
                                portionFormat.setFontItalic((byte) 0);
                            }
                        }
                    }
                }

                if (font != null) {
                    byte paletteIndex = 0;
                    if (styles != null) {
                        if (styles.getBulletFormat().getParagraphData().getValueSlot().hasValue()) {
                            paletteIndex = (Byte) styles.getBulletFormat().getParagraphData().getValueSlot().getValue();
                        }
                    }

                    if (firstRun != null) {
                        if (firstRun.getColorIndex().hasValue()) {
                            paletteIndex = (Byte) firstRun.getColorIndex().getValue();
                        }
                    }

                    TextFrameConverter.applyBullet(paragraphFormat, styles, paletteIndex, font, cell, runFormat != null && !runFormat.isBulletHardSet() && paragraphFormat.getBulletFormat().getType() != 0);
                }

                if (run.fieldRun != null) {
                    TextFormatConverter.writePortionProperties(run.fieldRun, paragraphFormat, portionFormat);
                }

                if (prevIdx != run.startIndex) {
                    isParagraphStylesApplied = false;
                    prevIdx = run.startIndex;
                    currentParagraph = new Paragraph();
                    paragraphs.add(currentParagraph);
                    currentParagraph.getPortions().clear();
                }

                // apply paragraph format to paragraph
                if (isParagraphStylesApplied != true) {
                    if (paragraphFormat != null) {
                        ((ParagraphFormat)currentParagraph.getParagraphFormat()).copyFrom(paragraphFormat);
                        isParagraphStylesApplied = true;
                    }

                    currentParagraph.getParagraphFormat().setDepth(run.level);
                }

                // apply common properties to portion
                if (run.text.length() == 1 && run.text.charAt(0) == '\r') {
                    run.text = "";
                }

                Portion portion = new Portion(run.text);
                IPortionFormat currentFormat = portion.getPortionFormat();

                if (count2 + 1 == count && run.text.length() == 0 && run.fontRun != null && currentParagraph != null && count > 1) {
                    currentParagraph.setEndParagraphPortionFormat(currentFormat);
                } else {
                    currentParagraph.getPortions().add(portion);
                }

                if (portionFormat != null) {
                    ((PortionFormat)currentFormat).copyFrom((BasePortionFormat) portionFormat);
                }

                if (complexFormat != null) {
                    PortionFormat complexPortionFormat = new PortionFormat((ParagraphFormat) currentParagraph.getParagraphFormat());
                    TextFormatConverter.importPortionProperties(complexFormat, complexPortionFormat, ((Presentation) textFrame.getPresentation()).getColorScheme().getColorIndex(), context);
                    applyDefaultFonts(complexPortionFormat, cell.getWriter().getColorScheme().getColorIndex());
                    ((PortionFormat) currentFormat).copyFrom((BasePortionFormat) complexPortionFormat);
                }

                // apply fonts if necessary
                if (font != null) {
                    short colorIndex = 0;
                    if (firstRun != null) {
                        if (firstRun.getColorIndex().hasValue()) {
                            colorIndex = (short) (((Byte) firstRun.getColorIndex().getValue()).byteValue() & 0xFF);
                        }
                    }

                    if (colorIndex < font.getEntries().size()) {
                        StyleLevelEntry options = (StyleLevelEntry) font.getEntries().get_Item(colorIndex);
                        if (!options.getFontOptions().getParentFlag()) {
                            ((PortionFormat) currentFormat).getFontData().setFontRef(
                                    options.getFontOptions().getValue());
                        }
                    }
                }

                // apply fields if necessary
                if (run.fieldType != -1) {
                    switch (run.fieldType) {
                        case 20:
                            portion.addField(FieldType.getSlideNumber());
                            // replace the slide number placeholder
                            if (StringHelper.startsWith(portion.getRawText(), "*")) {
                                portion.setRawText(StringHelper.replace(
                                        portion.getRawText(), "*",
                                        StringHelper.concat(new String[]{"\u2039", "#", "\u203a"})));
                            }
                            break;

                        case 21:
                            applyFieldText(portion, FieldType.getFooter(), useInline);
                            break;

                        case 22:
                            applyFieldText(portion, FieldType.getHeader(), useInline);
                            break;

                        default:
                            if (run.fieldType >= 0 && run.fieldType < 17) {
                                if (StringHelper.isNullOrEmpty(portion.getFormat().getLanguageId())
                                        && StringHelper.isNullOrEmpty(
                                        portion.getFormat().getAlternativeLanguageId())
                                        && styles != null) {
                                    portion.getFormat().setLanguageId(
                                            styles.getDefaultPortionFormatInternal().getLanguageId());
                                    portion.getFormat().setAlternativeLanguageId(
                                            styles.getDefaultPortionFormatInternal().getAlternativeLanguageId());
                                }

                                portion.addField(AdjustConverter.getFieldFormat(
                                        run.fieldType,
                                        TextFormatConverter.lcidFromLanguageTag(
                                                currentFormat.getLanguageId()).getValue()));
                            }
                            break;
                    }
                }

                // apply hyperlinks if necessary
                if (run.clickLink != null) {
                    run.clickLink.setContainer(currentFormat);
                    currentFormat.setHyperlinkClick(run.clickLink);
                }

                if (run.mouseOverLink != null) {
                    run.mouseOverLink.setContainer(currentFormat);
                    currentFormat.setHyperlinkMouseOver(run.mouseOverLink);
                }

                // Apply different fonts for RTL letters in latin text
                if (((PortionFormat)currentFormat).getFontData().getValue() != null
                        && portion.getRawText().length() > 1 && portion.getField() == null
                        && currentFormat.getLatinFont() != null && (((FontData) currentFormat.getLatinFont()).getCode() & 0xFF) > 2) {
                    IFontData fontData = ((PortionFormat)currentFormat).getFontData().getValue();
                    // Split the text into parts of the same script direction
                    boolean lastRtl = false;
                    boolean rtl = false;
                    TextBuilder2 val = new TextBuilder2();
                    for (int i = 0; i < portion.getRawText().length(); i++) {
                        char c = portion.getRawText().charAt(i);
                        rtl = BidiUtil.isRtlCharacter(c);
                        if (lastRtl != rtl && val.length() > 0) {
                            Portion p = new Portion(portion);
                            p.setRawText(val.toString());
                            if (lastRtl)
                                p.getPortionFormat().setLatinFont(fontData);
                            currentParagraph.getPortions().add(p);
                            val.setLength(0);
                        }
                        val.append(c);
                        lastRtl = rtl;
                    }
                    if (val.length() > 0) {
                        Portion p = new Portion(portion);
                        p.setRawText(val.toString());
                        if (rtl)
                            p.getPortionFormat().setLatinFont(fontData);
                        currentParagraph.getPortions().add(p);
                    }
                    currentParagraph.getPortions().remove(portion);
                }
            }
        }

        private void applyFieldText(Portion portion, FieldType type, boolean useInline) {
            if (useInline) {
                portion.addField(type);
            } else if ("*".equals(portion.getText())) {
                portion.setText(StringHelper.EMPTY);
            }
        }

        private boolean isDefaultFont(CharacterProps props)
        {
            return !props.getFontOffset().hasValue() && props.getBold() == -1 && props.getItalic() == -1 && props.getUnderline() == -1;
        }

        private void copyFontProperties(CharacterProps target, CharacterProps source) {
            target.setFontOffset(source.getFontOffset().getValueOrDefault());
            target.setBold(source.getBold());
            target.setItalic(source.getItalic());
            target.setUnderline(source.getUnderline());
        }

        private void applyDefaultFonts(IPortionFormat currentFormat, FontCache2 fontCache) {
            if (currentFormat.getLatinFont() == null) {
                currentFormat.setLatinFont(fontCache.getFontByIndex(65535).getFontData());
            }

            if (currentFormat.getEastAsianFont() == null) {
                currentFormat.setEastAsianFont(fontCache.getFontByIndex(65535).getFontData());
            }

            if (currentFormat.getComplexScriptFont() == null) {
                currentFormat.setComplexScriptFont(fontCache.getFontByIndex(65535).getFontData());
            }
        }

        private static class HyperlinkRange extends ValueStruct {
            int start;
            HyperlinkTarget hyperlink;
            private static final NameTable verticalTypeNames = new NameTable(
                    "horz",
                    "vert",
                    "vert270",
                    "wordArtVert",
                    "eaVert",
                    "mongolianVert",
                    "wordArtVertRtl");

            public HyperlinkRange() {
            }

            public void copyInto(HyperlinkRange ob) {
                ob.start = this.start;
                ob.hyperlink = this.hyperlink;
            }

            public HyperlinkRange copy() {
                HyperlinkRange o = new HyperlinkRange();
                copyInto(o);
                return o;
            }

            @Override
            public Object clone() {
                return copy();
            }

            private boolean sameRange(HyperlinkRange other) {
                return other.start == this.start && ObjectUtils.referenceOrEquals(other.hyperlink, this.hyperlink);
            }

            @Override
            public int hashCode() {
                return HashUtils.combineHash(this.start, this.hyperlink);
            }

            @Override
            public boolean equals(Object obj) {
                if (ObjectUtils.isSameReference(null, obj)) {
                    return false;
                }

                if (ObjectUtils.isSameReference(this, obj)) {
                    return true;
                }

                if (!(obj instanceof HyperlinkRange)) {
                    return false;
                }

                return sameRange((HyperlinkRange) obj);
            }

            @Override
            public Object Clone() {
                return copy();
            }

            @Override
            public void CloneTo(Object o) {
                copyInto((HyperlinkRange) o);
            }
        }
    }

    private static final NameTable verticalTypeNames = new NameTable(
            "horz",
            "vert",
            "vert270",
            "wordArtVert",
            "eaVert",
            "mongolianVert",
            "wordArtVertRtl");

    /**
     * Loads text body data
     */
    static void formatTextFrame(TextLayoutContext context) {
        if (context.isBulleted()) {
            fillPlaceholderText(context);
        } else if (context.getDataPoint() != null) {
            fillTextFrame(context);
        }
    }

    /**
     * Loads text styles and body properties into the text frame
     */
    static void fillTextFrame(TextLayoutContext context) {
        TextFrame textFrame = context.getTextFrame2();

        applyTextStyles(context);
        applyBodyProperties(context);

        TextFrameState fill = textFrame.frameFormat.getFillFormat();
        if (context.getParagraphs() != null) {
            fill.setItems(context.getParagraphs().toArray(new IntPairLongRecord4007[0]));
        }
    }

    private static void fillPlaceholderText(TextLayoutContext context) {
        SlideShapeWrapper slide = context.getContext();
        ShapeContainer3 shape = slide.getSlideData();

        TextFrame textFrame = context.getTextFrame2();
        applyBodyProperties(context);

        ThreeDFormatPptSerializer.loadThreeDFormat(textFrame.getFrameFormat().getThreeDFormat(), true, slide);

        textFrame.getParagraphs().clear();

        TextAtom text = ObjectCasts.castTo(shape.getCharProps().getTable().get(192), TextAtom.class);
        if (text == null)
            throw new InvalidOperationException();

        if (shape.getParaProps().getRecordType() == 136) {
            textFrame.frameFormat.getTextShapeType().setValue((byte) 1);
        }

        String value = TextBytesConverter.fromNullTerminatedBytes(text.getBytes());

        ParagraphCollection paragraphs = (ParagraphCollection) textFrame.getParagraphs();
        int i = 0;
        String line = null;
        int[] start = {0};
        while ((line = ParagraphWriter2.nextLine(value, start)) != null) {
            i = start[0];
            Paragraph paragraph = (Paragraph) paragraphs.appendParagraph();

            paragraph.getParagraphFormat().setAlignment(1);

            addTextPortion(
                    (PortionCollection) paragraph.getPortions(),
                    (ParagraphFormat) paragraph.getParagraphFormat(),
                    line,
                    slide);

            paragraph.setFlag(true);
        }

        if (i < value.length() - 1) {
            String line1 = (i == 0) ? value : StringHelper.substring(value, i, value.length() - i);
            Paragraph paragraph = (Paragraph) paragraphs.appendParagraph();

            paragraph.getParagraphFormat().setAlignment(1);

            addTextPortion(
                    (PortionCollection) paragraph.getPortions(),
                    (ParagraphFormat) paragraph.getParagraphFormat(),
                    line1,
                    slide);

            paragraph.setFlag(true);
        }

        finishTextFrame(context);
    }

    private static void finishTextFrame(TextLayoutContext context) {
        if (context.isBulleted()) {
            context.getTextFrame2().frameFormat.setTransformFlag((byte) 1);
        }

        ElementTypeMapper.writeTypeCode(context);

        if (context.isBulleted()) {
            AdjustValueBuilder.buildAdjustValues(context);
        }
    }

    private static void addTextPortion(PortionCollection portions, ParagraphFormat format, String text, SlideShapeWrapper slide) {
        IPortion portion = portions.addPortion();
        portion.setText(text);

        PortionFormatWriter.applyPortionProperties(portion.getPortionFormat(), slide);
    }

    private static void applyBullet(IParagraphFormat format, ParagraphFormat parent, byte paletteIndex, ShapeRecord factory, CellContainer cell, boolean useBullets) {
        if (factory == null || format == null) {
            return;
        }

        SortedList images = cell.getImageList();

        int index = paletteIndex & 0xFF;
        if (index < factory.getEntries().size()) {
            OptionalPropertyRecord bullet = ((StyleLevelEntry) factory.getEntries().get_Item(paletteIndex & 0xFF)).getOptions();
            if (!bullet.isDefault() && useBullets) {
                IBulletFormat buffer = format.getBullet();

                if (bullet.getShortValue().hasValue() && (((Short) bullet.getShortValue().getValue()).shortValue() & 0xFFFF) != 0xFFFF) {
                    if (images.containsKey((int) ((Short) bullet.getShortValue().getValue()).shortValue())) {
                        ((BulletFormat) format.getBullet()).getPicture().setImage(((ImageContext) images.get_Item(((Short) bullet.getShortValue().getValue()).intValue())).getPicture());
                        buffer.setType((byte) 3);
                    }
                }

                if (bullet.getByteValue() == 0 && parent != null && parent.getBulletFormat().hasBullet() && buffer.getType() == -1) {
                    buffer.setType((byte) 1);
                    buffer.setNumberedBulletStyle((byte) -1);
                }

                if (bullet.getByteValue() == 1) {
                    buffer.setType((byte) 2);
                    buffer.setNumberedBulletStyle((byte) 3);
                    buffer.setNumberedBulletStartWith((short) 1);
                }

                if (bullet.getObjectValue() != null) {
                    buffer.setNumberedBulletStyle((byte) bullet.getObjectValue().getFirst());
                    buffer.setNumberedBulletStartWith(bullet.getObjectValue().getSecond());
                    buffer.setType((byte) 2);
                }
            }
        }
    }

    private static void applyTabsAndIndents(TextFrame textFrame, TextRulerRecord rules) {
        IParagraphCollection paragraphs = textFrame.getParagraphs();

        IParagraphFormat[] levels = new ParagraphFormat[5];
        for (int i = 0; i < 5; i++) {
            levels[i] = textFrame.getTextFrameFormat().getTextStyle().getLevel(i);
        }

        TabCollection presetTabs = null;

        if (rules.getBorder() != null) {
            presetTabs = new TabCollection(null);
            Iterator tabIterator = rules.getBorder().iterator();
            try {
                while (tabIterator.hasNext()) {
                    IndexedItem item = (IndexedItem) tabIterator.next();
                    presetTabs.add(item.getKey() / 8.0, TextFormatConverter.validateTabAlignment(item.getValue()));
                }
            } finally {
                if (ObjectCasts.canCastTo(tabIterator, IDisposable.class)) {
                    ((IDisposable) tabIterator).dispose();
                }
            }
        }

        Iterator iterator = paragraphs.iterator();
        try {
            while (iterator.hasNext()) {
                Paragraph paragraph = (Paragraph) iterator.next();
                ParagraphFormat format = (ParagraphFormat) paragraph.getParagraphFormat();

                short depth = paragraph.getParagraphFormat().getDepth();
                if (rules.getFirstIndent().hasValue()) {
                    format.setDefaultTabSize(TextFormatConverter.twipsToPoints(((Short) rules.getFirstIndent().getValue()).shortValue()));
                }

                if (presetTabs != null) {
                    ((TabCollection) format.getTabs()).copyFrom(presetTabs);
                }

                NullableShortPair margin = rules.getLevel(depth);
                if (margin != null) {
                    TextFormatConverter.MarginAndIndent buffer = new TextFormatConverter.MarginAndIndent();
                    margin.getFirst().copyTo(buffer.marginTwips);
                    margin.getSecond().copyTo(buffer.indentTwips);

                    if ((!buffer.marginTwips.hasValue() || !buffer.indentTwips.hasValue()) && levels[depth] != null) {
                        TextFormatConverter.MarginAndIndent reference = new TextFormatConverter.MarginAndIndent();
                        reference.marginLeft = levels[depth].getMarginLeft();
                        reference.indent = levels[depth].getIndent();
                        TextFormatConverter.storeMarginAndIndent(reference);

                        if (!buffer.marginTwips.hasValue()) {
                            reference.marginTwips.copyTo(buffer.marginTwips);
                        }

                        if (!buffer.indentTwips.hasValue()) {
                            reference.indentTwips.copyTo(buffer.indentTwips);
                        }
                    }

                    if (FloatHelper.isNaN(format.getIndent())
                            && FloatHelper.isNaN(format.getMarginLeft())) {
                        TextFormatConverter.computeMarginAndIndent(buffer);
                        format.setMarginLeft(buffer.marginLeft);
                        format.setIndent(buffer.indent);
                    }
                }
            }
        } finally {
            if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    static void applyTextStyles(TextLayoutContext context) {
        ObjectContainer parent = context.getDataPoint();
        TextFrame textFrame = context.getTextFrame2();
        List items = context.getItems();

        CellContainer cell = context.getParentGroup();
        int key = context.getTextType();

        // Apply text styles
        ((TextFrameFormat) textFrame.getTextFrameFormat()).getFillFormat().setValue(new Nullable2<Integer>(Integer.valueOf(key)));

        if (parent.hasTextRecord()) {
            if (context.isWrapText()) {
                if (context.getDefaultStyle() != null) {
                    textFrame.frameFormat.getStyle().setValue(new Nullable2<Integer>(Integer.valueOf(key)));
                    textFrame.frameFormat.getStyle().setValue(context.getDefaultStyle().getStyle());
                }
            } else if (cell.getIndexedStyles().containsKey(key)) {
                if (((FormulaCell2) cell.getIndexedStyles().get_Item(key)).getTextStyle() != null) {
                    if (textFrame.frameFormat.getStyle() == null) {
                        TextStyle style = new TextStyle(textFrame.frameFormat);
                        textFrame.frameFormat.getStyle().setValue(style);
                    }

                    textFrame.frameFormat.getStyle().mergeFrom(((FormulaCell2) cell.getIndexedStyles().get_Item(key)).getTextStyle());
                }
            }
        }

        // Apply text
        String text = "";
        if (parent.hasText()) {
            text = parent.getTextValue();
            if ((cell.hasPendingChanges) && !StringHelper.isNullOrEmpty(text)) {
                text = RegexSplitter.replace(text, "[\\u0001-\\u0008\\u000E-\\u001F]", "");
            }
        }

        TextRunBuilder runs = parent.hasText()
                ? new TextRunBuilder(text, (FormulaCell2) cell.getIndexedStyles().get_Item(Integer.valueOf(key)))
                : new TextRunBuilder(StringHelper.EMPTY, null);

        if (parent.hasFont()) {
            runs.applyRunWidths(parent.getFont());
        }

        if (parent.hasStyle()) {
            runs.applyParagraphRuns(parent.getStyle());
        }

        if (parent.hasParagraph()) {
            runs.applyHyperlinkSpans(parent.getParagraph());
        }

        if (parent.hasTextList()) {
            runs.applyFieldStyles(parent.getTexts(),
                    context.getContext()
                            .getSlideHolder()
                            .getSlideKind() > 4
                            ? cell.getPresentationData().getBodyFonts()
                            : cell.getPresentationData().getTitleFonts());
        }

        if (parent.hasPictureList()) {
            runs.applyHyperlinks(parent.getPictures(), context);
        }

        for (int i = 0; i < items.size(); i++) {
            switch (((AtomRecord) items.get_Item(i)).getHeader().getType()) {
                case 4006: {
                    RulerStyleApplier.applyTabStops(textFrame.frameFormat.getStyle(), ((TextRuleRecordList) items.get_Item(i)).getRuler());
                    break;
                }
                default:
                    break;
            }
        }

        // Apply common formats if necessary
        for (int depth = 0; depth <= 8; depth++) {
            IParagraphFormat format = textFrame.getTextFrameFormat().getTextStyle().getLevel(depth);
            if (format != null && !((ParagraphFormat) format).equals(Presentation.defaultLevel)) {
                StoreRecord store = cell.getPresentationData().getDocumentInfo().getStoreRecord();
                if (format.getDefaultPortionFormat().getLanguageId() == null && store != null) {
                    Nullable2 lang = store.getStore().getLangRecord().getLangId();
                    if (!lang.hasValue())
                        lang = new Nullable2<Integer>(Integer.valueOf(1049));
                    format.getDefaultPortionFormat().setLanguageId(TextFormatConverter.languageTagFromLcid(((Integer) lang.getValue()).intValue() & 0xFFFF));
                }
                if (format.getDefaultPortionFormat().getAlternativeLanguageId() == null && store != null) {
                    Nullable2 altLang = store.getStore().getAltLangRecord().getLangId();
                    if (!altLang.hasValue())
                        altLang = new Nullable2<Integer>(Integer.valueOf(0));
                    format.getDefaultPortionFormat().setAlternativeLanguageId(TextFormatConverter.languageTagFromLcid(((Integer) altLang.getValue()).intValue() & 0xFFFF));
                }
            }
        }

        runs.applyParagraphFormats(context);

        if (parent.hasColor()) {
            applyTabsAndIndents(textFrame, parent.getColor().getRuler());
        }
    }

    /**
     * Reads shape body properties into the text frame format
     *
     * @param context The wrapped layout context
     */
    static void applyBodyProperties(TextLayoutContext context) {
        TextFrame textFrame = context.getTextFrame2();

        ShapeContainer3 ooxmlSnapshot = context.getSettings();
        if (ooxmlSnapshot == null) {
            return;
        }

        RecordTable properties = ooxmlSnapshot.getCharProps();
        ValueRecord value = null;
        IBaseSlide slide;
        if (context.getContext() != null) {
            slide = context.getContext().getSlideHolder().getSlide();
        } else {
            slide = textFrame.getSlide();
        }

        if (properties == null) {
            return;
        }

        TextFrameFormat textFrameFormat = textFrame.frameFormat;

        Margins margins = new Margins(Double.NaN);

        value = (ValueRecord) properties.getTable().get(129);
        if (value != null) {
            margins.marginLeft = (int) value.getValue() / 12700.0;
        }

        value = (ValueRecord) properties.getTable().get(130);
        if (value != null) {
            margins.marginTop = (int) (value.getValue()) / 12700.0;
        }

        value = (ValueRecord) properties.getTable().get(131);
        if (value != null) {
            margins.marginRight = (int) (value.getValue()) / 12700.0;
        }

        value = (ValueRecord) properties.getTable().get(132);
        if (value != null) {
            margins.marginBottom = (int) (value.getValue()) / 12700.0;
        }

        textFrameFormat.setMargins(margins.copy());

        value = (ValueRecord) properties.getTable().get(133);
        if (value != null) {
            textFrameFormat.setWrapText((value.getValue() & 0xFFFFFFFFL) == 2L
                    ? (byte) 0
                    : (byte) 1);
        } else {
            if (context.isBulleted()) {
                BitFlagsRecord bitFlags = ObjectCasts.castTo(properties.getTable().get(255), BitFlagsRecord.class);
                if (bitFlags.isHidden() && bitFlags.isDeleted()) {
                    textFrameFormat.setWrapText((byte) 0);
                }
            } else {
                textFrameFormat.setWrapText((byte) -1);
            }
        }

        value = (ValueRecord) properties.getTable().get(135);
        if (value != null) {
            textFrameFormat.setAnchoringType(
                    AdjustConverter.encodeFlagE((int) value.getValue()));

            textFrameFormat.setCenterText(
                    AdjustConverter.encodeFlagF((int) value.getValue()));
        } else {
            ShapeLoader slideShape = context.getContext() != null ? context.getContext().getDataContainer() : null;
            if (slideShape != null) {
                ValueRecord baseValue = (ValueRecord) ((ShapeContainer3) slideShape.getDataContainer()).getCharProps().getTable().get(135);

                if (baseValue != null) {
                    textFrameFormat.setAnchoringType(
                            AdjustConverter.encodeFlagE((int) (baseValue.getValue())));
                    textFrameFormat.setCenterText(
                            AdjustConverter.encodeFlagF((int) (baseValue.getValue())));
                } else {
                    textFrameFormat.setAnchoringType((byte) -1);
                    textFrameFormat.setCenterText((byte) -1);
                }
            } else {
                textFrameFormat.setAnchoringType((byte) -1);
                textFrameFormat.setCenterText((byte) -1);
            }
        }

        value = (ValueRecord) properties.getTable().get(136);

        if (value != null
                && (value.getValue() & 0xFFFFFFFFL) != 0
                && !context.isBulleted()) {

            byte textVerticalType = AdjustConverter.flagFromLong(value.getValue());

            IPortionFormat format = textFrame.getPresentation()
                    .getDefaultTextStyle()
                    .getDefaultParagraphFormat()
                    .getDefaultPortionFormat();

            String language = format.getLanguageId();
            int script = 0;
            Fonts.FontEntry[] entryRef = {null};
            boolean hasEntry =
                    !StringHelper.isNullOrEmpty(language)
                            && Fonts.languageFonts.tryGetValue(language, entryRef);
            Fonts.FontEntry entry = entryRef[0];

            if (hasEntry) {
                script = entry.code;
            }

            // vertical type 1 becomes type 4 depending on the script of the default language
            if (textVerticalType == 1
                    && !StringHelper.isNullOrEmpty(
                    format.getLanguageId())
                    && script == 1) {

                textVerticalType = 4;
            }
            textFrameFormat.setTextVerticalType(textVerticalType);
        } else {
            textFrameFormat.setTextVerticalType((byte) -1);
        }

        value = (ValueRecord) properties.getTable().get(137);
        if (value != null) {
            textFrameFormat.setRotationAngle(
                    0xFFFFFFFFL & 90L * (0xFFFFFFFFL & (value.getValue() & 0xFFFFFFFFL) % 4L));
        } else {
            textFrameFormat.setRotationAngle(Float.NaN);
        }

        value = (ValueRecord) properties.getTable().get(191);
        if (value != null
                && (value.getValue() & 0xFFFFFFFFL & 0x20000L & 0xFFFFFFFFL) != 0) {
            textFrameFormat.setAutofitFlag(
                    (value.getValue() & 0xFFFFFFFFL & 0x2L & 0xFFFFFFFFL) == 0x2L
                            ? (byte) 0x2
                            : (byte) 0);
        } else {
            textFrameFormat.setAutofitFlag((byte) -1);
        }

        if (ObjectCasts.isInstance(slide, ISlide.class)) {
            OptionalPropertySet xmlSet = ooxmlSnapshot.getTextBody();

            if (xmlSet != null && xmlSet.getProperties().get(0x3A9) != null) {
                BinaryDataRecord record = (BinaryDataRecord) xmlSet.getProperties().get(0x3A9);

                ZipEntryData xmlDrawPart = ZipArchive.open(new MemoryStream2(record.getData())).getEntry("drs/shapexml.xml");

                int minDrawMlLength = 57;

                if (xmlDrawPart != null) {
                    MemoryStream2 drawMl = new MemoryStream2();
                    try {
                        xmlDrawPart.writeTo(drawMl);
                        drawMl.seek(0L, 0);
                        if (drawMl.getLength() <= minDrawMlLength) {
                            return;
                        }

                        XmlDocument xmlDocument;
                        try {
                            xmlDocument = new XmlDocument();
                            xmlDocument.load(drawMl);
                        } catch (XmlException xmlError) {
                            drawMl.seek(0L, 0);

                            LineReader reader = new LineReader(drawMl);
                            String xmlContent;
                            try {
                                xmlContent = XmlUtils.stripInvalidChars(reader.readToEnd());
                            } finally {
                                if (reader != null) {
                                    reader.dispose();
                                }
                            }

                            StringSource source = new StringSource(xmlContent);
                            try {
                                xmlDocument = new XmlDocument();
                                xmlDocument.load(source);
                            } finally {
                                if (source != null) {
                                    source.dispose();
                                }
                            }
                        }

                        XmlNamespaceManager mgr = new XmlNamespaceManager(xmlDocument.getNameTable());
                        // We declare the namespaces used in the file.
                        mgr.addNamespace("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
                        mgr.addNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
                        textFrame.setModified(true);
                        XmlNodeList shapeBodyProperties = xmlDocument.selectNodes("p:sp/p:txBody/a:bodyPr", mgr);

                        if (shapeBodyProperties.getCount() == 1 && shapeBodyProperties.itemAt(0).getAttributes().getNamedItem("vert") != null) {
                            String textVertValue = shapeBodyProperties.itemAt(0).getAttributes().getNamedItem("vert").getValue();

                            switch (verticalTypeNames.indexOf(textVertValue)) {
                                case 0:
                                    textFrameFormat.setTextVerticalType((byte) 0);
                                    break;

                                case 1:
                                    textFrameFormat
                                            .setTextVerticalType((byte) 1);
                                    break;

                                case 2:
                                    textFrameFormat
                                            .setTextVerticalType((byte) 2);
                                    break;

                                case 3:
                                    textFrameFormat
                                            .setTextVerticalType((byte) 3);
                                    break;

                                case 4:
                                    textFrameFormat
                                            .setTextVerticalType((byte) 4);
                                    break;

                                case 5:
                                    textFrameFormat
                                            .setTextVerticalType((byte) 5);
                                    break;

                                case 6:
                                    textFrameFormat
                                            .setTextVerticalType((byte) 6);
                                    break;

                                default:
                                    break;
                            }
                        }

                        XmlNodeList paragraphShape = xmlDocument.selectNodes("p:sp/p:txBody/a:p/a:pPr", mgr);
                        XmlNodeList paragraphP = xmlDocument.selectNodes("p:sp/p:txBody/a:p", mgr);

                        if (paragraphShape != null && textFrame.getParagraphs().getCount() == paragraphShape.getCount()) {
                            for (int i = 0; i < paragraphShape.getCount(); i++) {
                                XmlNode paragraphShapeProperties = paragraphShape.itemAt(i);

                                IParagraphFormat paragraphFormat = textFrame.getParagraphs().get_Item(i).getParagraphFormat();

                                float extendedFontSize = Float.NaN;
                                float extendedRightMargin = Float.NaN;
                                float extendedHangingIndent = Float.NaN;

                                if (paragraphShapeProperties.getAttributes().getNamedItem("marL") != null) {
                                    extendedFontSize = (float) (XmlConvert.toDouble(paragraphShapeProperties.getAttributes().getNamedItem("marL").getValue()) / 12700.0);
                                }

                                if (paragraphShapeProperties.getAttributes().getNamedItem("indent") != null) {
                                    extendedHangingIndent = (float) (XmlConvert.toDouble(paragraphShapeProperties.getAttributes().getNamedItem("indent").getValue()) / 12700.0);
                                }

                                paragraphFormat.setMarginLeft(extendedFontSize);
                                paragraphFormat.setMarginRight(extendedRightMargin);
                                paragraphFormat.setIndent(extendedHangingIndent);
                                paragraphFormat.setHangingPunctuation((byte) 0);

                                XmlNodeList paragraphShapeRunProperties = paragraphP.itemAt(i).selectNodes("a:r/a:rPr", mgr);
                                if (paragraphShapeRunProperties != null && textFrame.getParagraphs().get_Item(i).getPortions().getCount() >= paragraphShapeRunProperties.getCount()) {
                                    for (int j = 0; j < paragraphShapeRunProperties.getCount(); j++) {
                                        XmlNode paragraphShapeRunProperty = paragraphShapeRunProperties.itemAt(j);

                                        IPortionFormat paragraphShapeRunFormat = textFrame.getParagraphs().get_Item(i).getPortions().get_Item(j).getPortionFormat();

                                        if (paragraphShapeRunProperty.getAttributes().getNamedItem("sz") != null) {
                                            paragraphShapeRunFormat.setFontHeight((float) (XmlConvert.toDouble(paragraphShapeRunProperty.getAttributes().getNamedItem("sz").getValue()) / 100.0));
                                        }

                                        if (paragraphShapeRunProperty.getAttributes().getNamedItem("spc") != null) {
                                            paragraphShapeRunFormat.setSpacing((float) (XmlConvert.toDouble(paragraphShapeRunProperty.getAttributes().getNamedItem("spc").getValue()) / 100.0));

                                            if (MathHelper.abs(paragraphShapeRunFormat.getSpacing()) <= 1.0F) {
                                                paragraphShapeRunFormat.setSpacing(0.0F);
                                            }
                                        }
                                    }
                                } else {
                                    XmlNodeList paragraphShapeParagraphProperties = paragraphP.itemAt(i).selectNodes("a:endParaRPr", mgr);
                                    if (paragraphShapeParagraphProperties != null && paragraphShapeParagraphProperties.getCount() == 0)
                                        paragraphShapeParagraphProperties = paragraphP.itemAt(paragraphP.getCount() - 1).selectNodes("a:endParaRPr", mgr);

                                    if (paragraphShapeParagraphProperties != null && paragraphShapeParagraphProperties.getCount() > 0) {
                                        for (int j = 0; j < textFrame.getParagraphs().get_Item(i).getPortions().getCount(); j++) {
                                            IPortionFormat paragraphShapeRunFormat = textFrame.getParagraphs().get_Item(i).getPortions().get_Item(j).getPortionFormat();

                                            if (paragraphShapeParagraphProperties.itemAt(0).getAttributes().getNamedItem("sz") != null
                                                    && FloatHelper.isNaN(paragraphShapeRunFormat.getFontHeight())) {
                                                paragraphShapeRunFormat.setFontHeight((float) (XmlConvert.toDouble(paragraphShapeParagraphProperties.itemAt(0).getAttributes().getNamedItem("sz").getValue()) / 100.0));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        XmlNodeList normAutofitList = shapeBodyProperties.itemAt(0).selectNodes("a:normAutofit", mgr);
                        if (normAutofitList.getCount() == 1) {
                            if (normAutofitList.itemAt(0).getAttributes().getNamedItem("fontScale") != null) {
                                textFrameFormat.setRotationValue(
                                        XmlConvert.toDouble(
                                                normAutofitList.itemAt(0).
                                                        getAttributes().getNamedItem("fontScale").getValue()) / 100000.0F);
                            }

                            if (normAutofitList.itemAt(0).getAttributes().getNamedItem("lnSpcReduction") != null) {
                                textFrameFormat.setColumnSpacingValue(
                                        XmlConvert.toDouble(
                                                normAutofitList.itemAt(0).getAttributes().
                                                        getNamedItem("lnSpcReduction").getValue()) / 100000.0F);

                                Iterator iterator = textFrame.getParagraphs().iterator();
                                try {
                                    while (iterator.hasNext()) {
                                        ((IParagraph) iterator.next()).getParagraphFormat().setSpaceWithin(100.0F);
                                    }
                                } finally {
                                    if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                                        ((IDisposable) iterator).dispose();
                                    }
                                }
                            }

                            textFrameFormat.setAutofitFlag((byte) 1);
                        }
                    } finally {
                        if (drawMl != null) {
                            drawMl.dispose();
                        }
                    }
                }
            }
        }
    }

    static void convertShape(AnimatedShapeBase aShape) {
        copyInheritedFormat(aShape);
        writeTextBody(aShape);
        writeParagraphs(aShape);
    }

    static void copyInheritedFormat(AnimatedShapeBase shape) {
        AutoShape wrapper = ObjectCasts.castTo(shape.getShape(), AutoShape.class);

        if (!(wrapper != null && wrapper.getTextFrame() != null)) {
            return;
        }

        TextFrame text = (TextFrame) wrapper.getTextFrame();
        TextFrameFormat original = new TextFrameFormat();
        original.copyFrom2(text.getTextFrameFormat());

        PlaceholderProcessor formatter = shape.getPlaceholderHelper();
        AutoShape placeholder = null;
        if (formatter != null && formatter.getParent() != null) {
            placeholder = ObjectCasts.castTo(formatter.getParent().getShape(), AutoShape.class);
        }

        if (placeholder != null) {
            TextFrame effectiveText = (TextFrame) placeholder.getTextFrame();
            if (effectiveText != null) {
                ITextFrameFormatEffectiveData placeholderFormat = effectiveText.getTextFrameFormat().getEffective();

                if (original.getAnchoringType() == -1) {
                    original.setAnchoringType(effectiveText.getTextFrameFormat().getAnchoringType());
                }

                original.setMargins(original.getMargins().marginsOf(TextFrameFormat.marginsOfEffective(placeholderFormat).copy()).copy());
            }
        }

        writeTextFrameProperties(original, shape);
    }

    private static void writeParagraphs(AnimatedShapeBase aShape) {
        ParagraphBulletResolver helper = aShape.getTextFrameHelper();
        if (helper == null) {
            return;
        }

        RecordWriter writer = aShape.getSequence().getOfficeArt().getWriter();
        TextFrame textFrame = aShape.getTextFrameHelper().getFrame();
        Tree slideRecordTree = helper.getTree();
        aShape.getTextContainer();
        ContainerRecord bulletContainer = new ContainerRecord(null);
        bulletContainer.setTarget(helper.getBulletSet());
        slideRecordTree.appendRecord(bulletContainer);
        helper.setBulletSet(false);

        TextStringRecord textRecord = new TextStringRecord(null);
        if (!StringHelper.isNullOrEmpty(textFrame.getPlainText())) {
            slideRecordTree.appendRecord(textRecord);
        }

        List<TextPFRun> pfRunData = new List<TextPFRun>();
        List<RecordEntry> cfRunData = new List<RecordEntry>();
        List<PropertyEntry> paragraphStyleData = new List<PropertyEntry>();
        List<PointListEntry> endParagraphData = new List<PointListEntry>();
        int startPosition = 0;
        String paragraphText = "";
        int countParagraphs = textFrame.getParagraphs().getCount();
        if (countParagraphs == 0) {
            TextPFRun pfRunProperty = new TextPFRun();
            RecordEntry cfRunProperty = new RecordEntry();
            PropertyEntry paragraphStyleProperty = new PropertyEntry();
            IParagraphFormat paragraphFormat = textFrame.getTextFrameFormat().getTextStyle().getDefaultParagraphFormat();
            IPortionFormat portionFormat = paragraphFormat.getDefaultPortionFormat();

            pfRunProperty.setFlags(0);

            TextFormatConverter.exportParagraphProperties(paragraphFormat, pfRunProperty.getTextParagraphFormat(), writer);

            TextParagraphFormat paragraphBulletCopy = pfRunProperty.getTextParagraphFormat().copy();

            helper.setBulletSetFrom(pfRunProperty.getFlags());
            helper.setTabs(pfRunProperty.getTextParagraphFormat());
            pfRunProperty.getTextParagraphFormat().setBulletFont(paragraphBulletCopy);

            TextFormatConverter.exportPortionProperties(portionFormat, cfRunProperty.getCharacterProps(), writer);
            TextFormatConverter.exportComplexScriptFont(portionFormat, cfRunProperty.getCharacterProps(), writer);

            CharacterProps hyperlinkCpy = cfRunProperty.getCharacterProps().getHyperlinkRef();

            helper.applyBullet(paragraphFormat, pfRunProperty.getTextParagraphFormat(), cfRunProperty.getCharacterProps(), portionFormat, helper);

            helper.setCharacterProps(cfRunProperty.getCharacterProps());

            cfRunProperty.getCharacterProps().setHyperlinkRef(hyperlinkCpy);

            TextFormatConverter.exportStyleProperties(paragraphStyleProperty.getProperties(), paragraphFormat, portionFormat);

            cfRunProperty.setSize(1L);
            paragraphStyleProperty.setKey(1L);
            pfRunProperty.setCharStart(1L);

            paragraphStyleData.addItem(paragraphStyleProperty);
            cfRunData.addItem(cfRunProperty);
            pfRunData.addItem(pfRunProperty);
        }

        for (int count1 = 0; count1 < countParagraphs; count1++) {
            Paragraph paragraph = (Paragraph) textFrame.getParagraphs().get_Item(count1);

            int previousPosition = startPosition;

            TextPFRun pfRunProperty = new TextPFRun();
            pfRunProperty.setFlags(paragraph.getParagraphFormat().getDepth() & 0xffff);

            TextFormatConverter.exportParagraphProperties(paragraph.getParagraphFormat(), pfRunProperty.getTextParagraphFormat(), writer);

            TextParagraphFormat paragraphBulletCopy = pfRunProperty.getTextParagraphFormat().copy();

            helper.setBulletSetFrom(pfRunProperty.getFlags());
            helper.setTabs(pfRunProperty.getTextParagraphFormat());
            pfRunProperty.getTextParagraphFormat().setBulletFont(paragraphBulletCopy);

            RecordEntry cfRunProperty = null;
            PropertyEntry paragraphStyleProperty = null;

            int countPortions = paragraph.getPortions().getCount();
            for (int k = 0; k < countPortions; k++) {
                Portion portion = ObjectCasts.castTo(paragraph.getPortions().get_Item(k), Portion.class);
                String text = portion.getRawText();
                IPortionFormat portionFormat = portion.getPortionFormat();
                if (portion.isFieldPortion()) {
                    text = "*";
                    writeFieldPortion(portion, slideRecordTree, startPosition);
                }

                if (text.length() >= 1 || paragraph.getEndParagraphPortionFormat() == null) {
                    cfRunProperty = new RecordEntry();
                    paragraphStyleProperty = new PropertyEntry();

                    cfRunProperty.setSize(text.length() & 0xffffffffL);
                    paragraphStyleProperty.setKey(text.length() & 0xffffffffL);

                    writePortionRun(cfRunProperty, pfRunProperty, portionFormat, paragraph, writer, helper);

                    cfRunData.addItem(cfRunProperty);

                    TextFormatConverter.exportStyleProperties(paragraphStyleProperty.getProperties(), paragraph.getParagraphFormat(), portionFormat);

                    paragraphStyleData.addItem(paragraphStyleProperty);

                    if (portionFormat.getTextCapType() == 2) {
                        text = StringHelper.toUpperCase(text);
                    }
                    paragraphText = StringHelper.concat(paragraphText, text);

                    startPosition += text.length();
                }

            }

            if (cfRunProperty != null) {
                if (paragraph.getEndParagraphPortionFormat() == null)
                    cfRunProperty.setSize((cfRunProperty.getSize() & 0xffffffffL) + 1L & 0xffffffffL);
                if ((cfRunProperty.getSize() & 0xffffffffL) == 0L) {
                    cfRunData.removeItem(cfRunProperty);
                }
            }

            if (paragraphStyleProperty != null) {
                if (paragraph.getEndParagraphPortionFormat() == null) {
                    paragraphStyleProperty.setKey((paragraphStyleProperty.getKey() & 0xffffffffL) + 1L & 0xffffffffL);
                } else if ((paragraphStyleProperty.getKey() & 0xffffffffL) == 0L) {
                    paragraphStyleData.removeItem(paragraphStyleProperty);
                }
            }

            if (paragraph.getEndParagraphPortionFormat() != null || countPortions == 0) {

                RecordEntry endRunData = new RecordEntry();
                endRunData.setSize(1L);

                IPortionFormat endFormat = paragraph.getEndParagraphPortionFormat();

                if (endFormat == null) {
                    endFormat = paragraph.getParagraphFormat().getDefaultPortionFormat();
                }

                writePortionRun(endRunData, pfRunProperty, endFormat, paragraph, writer, helper);

                cfRunData.addItem(endRunData);

                PropertyEntry endOfParagraphData = new PropertyEntry();
                endOfParagraphData.setKey(1L);

                IPortionFormat endFormat1 = paragraph.getEndParagraphPortionFormat();

                if (endFormat1 == null) {
                    endFormat1 = paragraph.getParagraphFormat().getDefaultPortionFormat();
                }

                TextFormatConverter.exportStyleProperties(endOfParagraphData.getProperties(), paragraph.getParagraphFormat(), endFormat1);

                paragraphStyleData.addItem(endOfParagraphData);
            }

            startPosition++;

            if (count1 + 1 < countParagraphs) {
                paragraphText = StringHelper.concat(paragraphText, "\r");
            }

            pfRunProperty.setCharStart(startPosition - previousPosition & 0xffffffffL);

            endParagraphData.addItem(new PointListEntry(pfRunProperty.getCharStart(), pfRunProperty.getFlags()));

            pfRunData.addItem(pfRunProperty);
        }

        textRecord.setText(paragraphText);

        if (helper.isHasBullets()) {
            if (endParagraphData.size() > 0) {
                PointListRecord array = new PointListRecord(null);
                array.setPoints(endParagraphData);
                if(!array.isEmpty())
                    slideRecordTree.appendRecord(array);
            }
        } else if (pfRunData.size() > 0 && cfRunData.size() > 0) {
            writeBulletStyles(pfRunData, slideRecordTree, textFrame.getParagraphs());

            ParagraphRunRecord paragraphRunRecord = new ParagraphRunRecord(null);
            paragraphRunRecord.setParagraphs((TextPFRun[]) pfRunData.toArray(new TextPFRun[0]));
            paragraphRunRecord.setRuns((RecordEntry[]) cfRunData.toArray(new RecordEntry[0]));

            paragraphRunRecord.getCount();
            if(!paragraphRunRecord.isEmptyRuns())
                slideRecordTree.appendRecord(paragraphRunRecord);
        }

        if (paragraphStyleData.size() > 0) {
            StyleArrayRecord paragraphStyle = new StyleArrayRecord(null);
            paragraphStyle.setEntries((PropertyEntry[]) paragraphStyleData.toArray(new PropertyEntry[0]));

            paragraphStyle.mergeEntries();

            if(!paragraphStyle.isEmpty())
                slideRecordTree.appendRecord(paragraphStyle);
        }

        writeHyperlinks(textFrame, slideRecordTree, writer);

        if (helper.isHasPlaceholder()) {
            ObjectContainer records = slideRecordTree.getRecords();
            OutlinedTextRef outlinedText = new OutlinedTextRef(null);

            helper.getTextBody().getOptionsAtom().setSecondText(outlinedText);

            outlinedText.setId(records.getTextHeader().getHeader().getInstance());

            slideRecordTree.getSlideRecords().setNextOrdinal(outlinedText.getId() + 1);
        }
    }

    private static boolean writePortionRun(RecordEntry cfRunProperty, TextPFRun pfRunProperty, IPortionFormat portionFormat, Paragraph paragraph, RecordWriter writer, ParagraphBulletResolver helper) {
        TextFormatConverter.exportPortionProperties(portionFormat, cfRunProperty.getCharacterProps(), writer);
        TextFormatConverter.exportComplexScriptFont(portionFormat, cfRunProperty.getCharacterProps(), writer);

        CharacterProps hyperlinkCpy = cfRunProperty.getCharacterProps().getHyperlinkRef();

        boolean hasMask = helper.applyBullet(paragraph.getParagraphFormat(), pfRunProperty.getTextParagraphFormat(), cfRunProperty.getCharacterProps(), portionFormat, helper);

        helper.setCharacterProps(cfRunProperty.getCharacterProps());

        if (helper.getFrameSettings() != null) {
            IParagraphFormat referenceLevel = helper.getStyle().getLevel(paragraph.getParagraphFormat().getDepth());
            if (referenceLevel != null) {
                IPortionFormat level = referenceLevel.getDefaultPortionFormat();

                if (Nullable2.areEqual(hyperlinkCpy.getLatinFontRef(), null)
                        && Nullable2.areNotEqual(helper.getFrameSettings().getCharacterProps().getLatinFontRef(), null)
                        && portionFormat.getLanguageId() != null
                        && level.getLanguageId() != null
                        && !StringHelper.equals(portionFormat.getLanguageId(),
                        level.getLanguageId())) {
                    cfRunProperty.getCharacterProps().setLanguageRef(new Nullable2<Integer>());
                }

                if ((hyperlinkCpy.getBold() == -1)
                        && (cfRunProperty.getCharacterProps().getBold() > -1)
                        && (level.getFontBold() == cfRunProperty.getCharacterProps().getBold())
                        && (helper.getFrameSettings().getCharacterProps().getBold() == cfRunProperty.getCharacterProps().getBold())) {
                    cfRunProperty.getCharacterProps().setBold((byte) -1);
                }

                if ((hyperlinkCpy.getItalic() == -1)
                        && (cfRunProperty.getCharacterProps().getItalic() > -1)
                        && (level.getFontItalic() == cfRunProperty.getCharacterProps().getItalic())
                        && (helper.getFrameSettings().getCharacterProps().getItalic() == cfRunProperty.getCharacterProps().getItalic())) {
                    cfRunProperty.getCharacterProps().setItalic((byte) -1);
                }
            }
        }

        return hasMask;
    }

    private static void writeFieldPortion(Portion portion, Tree slideRecordTree, int position) {
        IndexedRecord2 instance = createFieldRecord(portion);

        if (instance == null) {
            return;
        }

        boolean isNew = true;

        if (ObjectCasts.isInstance(instance, HeaderPortionHandler.class) && slideRecordTree.getRecords().hasHeader()) {
            List textRecords = slideRecordTree.getRecords().getTextsByType(4089);
            if (textRecords != null) {
                instance = (IndexedRecord2) textRecords.get_Item(0);
                isNew = false;
            }
        }

        if (ObjectCasts.isInstance(instance, DateTimeFieldRecord.class) && slideRecordTree.getRecords().hasFooter()) {
            List textRecords = slideRecordTree.getRecords().getTextsByType(4088);
            if (textRecords != null) {
                instance = (IndexedRecord2) textRecords.get_Item(0);
                isNew = false;
            }
        }

        if (ObjectCasts.isInstance(instance, ViewRecord.class) && slideRecordTree.getRecords().hasSlideNumber()) {
            List textRecords = slideRecordTree.getRecords().getTextsByType(4056);
            if (textRecords != null) {
                instance = (IndexedRecord2) textRecords.get_Item(0);
                isNew = false;
            }
        }

        instance.setIndex(position);

        if (isNew) {
            slideRecordTree.appendRecord(instance);
        }
    }

    private static IndexedRecord2 createFieldRecord(Portion portion) {

        IndexedRecord2 textTag;
        String type = portion.getField().getType().getInternalString();

        if (StringHelper.equals(type, FieldType.getSlideNumber().
                getInternalString())) {
            textTag = new ViewRecord(null);
        } else if (StringHelper.startsWith(type, FieldType.getDateTime().getInternalString())) {
            textTag = new DateTimeFieldRecord(null);
            ((DateTimeFieldRecord) textTag).setFormat(
                    AdjustConverter.findFormatIndex(
                            type,
                            TextFormatConverter
                                    .lcidFromLanguageTag(
                                            portion.getPortionFormat()
                                                    .getLanguageId()).getValue()));
        } else {
            textTag = null;
        }

        return textTag;
    }

    private static void writeHyperlinkRecord(HyperlinkSpan hyperlink, Tree slideRecordTree, RecordWriter writer, boolean doAction) {
        HyperlinkHelper.writeHyperlink(hyperlink.hyperlink, doAction, hyperlink.text, slideRecordTree, writer);

        VersionAtom versionAtom = new VersionAtom(null);
        versionAtom.setFlag((short) (doAction ? 0 : 1));
        versionAtom.setStartOffset(hyperlink.startOffset);
        versionAtom.setEndOffset(hyperlink.endOffset);

        slideRecordTree.appendRecord(versionAtom);
    }

    private static void trackHyperlink(IHyperlink portionHyperlink, int position, String text, HyperlinkSpan[] hyperlink, Tree slideRecordTree, RecordWriter writer, boolean doAction) {
        if (portionHyperlink != null) {
            if (hyperlink[0] != null) {
                if (Hyperlink.notEquals(hyperlink[0].hyperlink, (Hyperlink)portionHyperlink)) {
                    hyperlink[0].endOffset = position;

                    writeHyperlinkRecord(hyperlink[0], slideRecordTree, writer, doAction);

                    hyperlink[0] = new HyperlinkSpan();
                    hyperlink[0].hyperlink = (Hyperlink)portionHyperlink;
                    hyperlink[0].startOffset = position;
                    hyperlink[0].text = text;
                }
            } else {
                hyperlink[0] = new HyperlinkSpan();
                hyperlink[0].hyperlink = (Hyperlink)portionHyperlink;
                hyperlink[0].startOffset = position;
                hyperlink[0].text = text;
            }
        } else {
            if (hyperlink[0] != null) {
                hyperlink[0].endOffset = position;

                writeHyperlinkRecord(hyperlink[0], slideRecordTree, writer, doAction);

                hyperlink[0] = null;
            }
        }
    }

    private static void writeHyperlinks(TextFrame frame, Tree slideRecordTree, RecordWriter writer) {
        int textPosition = 0;

        HyperlinkSpan clickHyperlinkSpan = null;
        HyperlinkSpan mouseOverHyperlinkSpan = null;

        Iterator iterator = frame.getParagraphs().iterator();
        try {
            while (iterator.hasNext()) {
                Iterator portionIterator = ((Paragraph) iterator.next()).getPortions().iterator();
                try {
                    while (portionIterator.hasNext()) {
                        Portion portion = (Portion) portionIterator.next();
                        PortionFormat portionFormat = (PortionFormat) portion.getPortionFormat();

                        HyperlinkSpan[] clickHyperlinkSpanRef = {clickHyperlinkSpan};
                        trackHyperlink(portionFormat.getHyperlinkClick(), textPosition, portion.getRawText(), clickHyperlinkSpanRef, slideRecordTree, writer, true);
                        clickHyperlinkSpan = clickHyperlinkSpanRef[0];

                        HyperlinkSpan[] mouseOverHyperlinkSpanRef = {mouseOverHyperlinkSpan};
                        trackHyperlink(portionFormat.getHyperlinkMouseOver(), textPosition, portion.getRawText(), mouseOverHyperlinkSpanRef, slideRecordTree, writer, false);
                        mouseOverHyperlinkSpan = mouseOverHyperlinkSpanRef[0];

                        textPosition += portion.getRawText().length();
                    }
                } finally {
                    if (ObjectCasts.canCastTo(portionIterator, IDisposable.class)) {
                        ((IDisposable) portionIterator).dispose();
                    }
                }

                textPosition++;
            }
        } finally {
            if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (clickHyperlinkSpan != null) {
            clickHyperlinkSpan.endOffset = textPosition;
            writeHyperlinkRecord(clickHyperlinkSpan, slideRecordTree, writer, true);
        }

        if (mouseOverHyperlinkSpan != null) {
            mouseOverHyperlinkSpan.endOffset = textPosition;
            writeHyperlinkRecord(mouseOverHyperlinkSpan, slideRecordTree, writer, false);
        }
    }

    private static void writeBulletStyles(List<TextPFRun> paragraphs, Tree slideRecordTree, IParagraphCollection shapeData) {
        TextRuleRecordList rules = new TextRuleRecordList(null);

        TextRulerRecord rulerData = null;

        boolean[] isEnabled = {true, true, true, true, true, true, true};

        int paragraphIndex = 0;
        Iterator iterator = paragraphs.iterator();
        try {
            while (iterator.hasNext()) {
                TextPFRun frameData = (TextPFRun) iterator.next();
                TextParagraphFormat shapeFormat = frameData.getTextParagraphFormat();
                int currentLevel = frameData.getFlags() & 0xffff;

                if (shapeFormat.hasBulletFont()) {
                    if (rulerData == null) {
                        rulerData = rules.getRuler();
                    }

                    if (isEnabled[5] && shapeFormat.getBulletFont().hasValue()) {
                        isEnabled[5] = false;
                        rulerData.setDefaultTabSize(
                                new Nullable2<Short>(Short.valueOf(((Short) shapeFormat.getBulletFont().getValue()).shortValue())));
                    }

                    if (isEnabled[6] && shapeFormat.getBulletColor() != null) {
                        isEnabled[6] = false;
                        rulerData.setBulletColor(shapeFormat.getBulletColor());
                    }

                    if (isEnabled[currentLevel]) {
                        if (shapeFormat.getSpaceBefore().hasValue() || shapeFormat.getSpaceAfter().hasValue()) {
                            NullableShortPair indentation = new NullableShortPair();

                            indentation.setFirst(shapeFormat.getSpaceBefore().getValueOrDefault());
                            indentation.setSecond(shapeFormat.getSpaceAfter().getValueOrDefault());

                            rulerData.setLevel(currentLevel, indentation);

                            String shapeText = StringHelper.toLowerCase(shapeData.get_Item(paragraphIndex).getText());
                            if (!StringHelper.equals(shapeText, StringHelper.EMPTY)) {
                                isEnabled[currentLevel] = false;
                            }
                        }
                    }
                }

                shapeFormat.setBulletFlag(false);
                paragraphIndex++;
            }
        } finally {
            if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (rulerData != null) {
            slideRecordTree.appendRecord(rules);
        }
    }

    /**
     * Writes text frame properties into the shape property table
     *
     * @param properties The text frame format properties
     * @param shape      The current slide shape drawing context
     */
    static void writeTextFrameProperties(ITextFrameFormat properties, AnimatedShapeBase shape) {
        RecordTable shapeText = shape.getRecordTable();

        ValueRecord propertyValue = new ValueRecord(128, shape.getSequence().getOfficeArt().getWriter().getNextTextId() & 0xFFFFFFFFL);
        shapeText.getTable().add(propertyValue);

        Margins margins = TextFrameFormat.marginsOfFormat(properties).copy();

        if (!DoubleHelper.isNaN(margins.marginLeft)) {
            propertyValue = new ValueRecord(129,
                    ObjectCasts.toInt64(Double.valueOf(margins.marginLeft * 12700.0), 14));

            shapeText.getTable().add(propertyValue);
        }

        if (!DoubleHelper.isNaN(margins.marginTop)) {
            propertyValue = new ValueRecord(130,
                    ObjectCasts.toInt64(Double.valueOf(margins.marginTop * 12700.0), 14));
            shapeText.getTable().add(propertyValue);
        }

        if (!DoubleHelper.isNaN(margins.marginRight)) {
            propertyValue = new ValueRecord(131, ObjectCasts.toInt64(Double.valueOf(margins.marginRight * 12700.0), 14));
            shapeText.getTable().add(propertyValue);
        }

        if (!DoubleHelper.isNaN(margins.marginBottom)) {
            propertyValue = new ValueRecord(132, ObjectCasts.toInt64(Double.valueOf(margins.marginBottom * 12700.0), 14));
            shapeText.getTable().add(propertyValue);
        }

        if (properties.getWrapText() != -1) {
            long value = (properties.getWrapText() == 1)
                    ? 0L
                    : 2L;

            propertyValue = new ValueRecord(133, value);
            shapeText.getTable().add(propertyValue);
        }

        if (properties.getAnchoringType() != -1 || properties.getCenterText() == 1) {
            propertyValue = new ValueRecord(135,
                    AdjustConverter.getTextAnchorCode(
                            properties.getAnchoringType(),
                            properties.getCenterText()) & 0xFFFFFFFFL);

            shapeText.getTable().add(propertyValue);
        }

        if (properties.getTextVerticalType() > 0) {
            propertyValue = new ValueRecord(136,
                    AdjustConverter.longFromFlag(properties.getTextVerticalType()));

            shapeText.getTable().add(propertyValue);
        }

        if (!FloatHelper.isNaN(((TextFrameFormat) properties).getRotationAngle())) {
            float angle = ((TextFrameFormat) properties).getRotationAngle() % 360.0F;

            if (angle < 0.0F) {
                angle = 360.0F + angle;
            }

            propertyValue = new ValueRecord(137,
                    ObjectCasts.toInt64(Double.valueOf(MathHelper.Sqrt(angle / 90.0F) % 4.0), 14));

            shapeText.getTable().add(propertyValue);
        }

        EnvironmentFlagsAtom flagsAtom = new EnvironmentFlagsAtom();

        if (properties.getAutofitType() == 2) {
            flagsAtom.setBits17And1(true);
        }

        shapeText.getTable().add(flagsAtom);
    }

    static void writeTextBody(AnimatedShapeBase shape) {
        AutoShape wrapper = ObjectCasts.castTo(shape.getShape(), AutoShape.class);

        if (!(wrapper != null && wrapper.getTextFrame() != null)) {
            return;
        }

        TextFrame text = (TextFrame) wrapper.getTextFrame();

        if (text.frameFormat.getTextVerticalFlag() != 1) {
            return;
        }

        String plainText = text.getPlainText();
        if (plainText == null) {
            return;
        }

        RecordTable slideShape = shape.getRecordTable();

        ThreeDFormatPptSerializer.write(
                text.getTextFrameFormat().getThreeDFormat(),
                slideShape,
                shape.getShapeContainer(),
                shape.getExportContext().getOptions());

        if (plainText.length() > 0 && plainText.charAt(plainText.length() - 1) != '\r') {
            plainText = StringHelper.concat(plainText, "\r");
        }

        TextAtom textObject = new TextAtom(192, plainText);
        slideShape.getTable().add(textObject);

        int shapeType = ElementTypeMapper.toElementId(
                ((TextFrameFormat) text.getTextFrameFormat()).getTextShapeType().getValue());

        if (shapeType != 1) {
            shape.getShapeHost().getDataContainer().setType(shapeType);
        }

        if (text.getParagraphs().getCount() > 0 && text.getParagraphs().get_Item(0).getPortions().getCount() > 0) {
            PortionFormatWriter.writePortionProperties(
                    text.getParagraphs().get_Item(0).getPortions().get_Item(
                            0).getPortionFormat(),
                    text.getTextFrameFormat(),
                    shape);
        }
    }
}
