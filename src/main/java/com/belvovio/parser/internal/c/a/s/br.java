/*
 * Writes DrawingML-style drawing shapes for a part: auto shapes become "sp" elements, and tables
 * and SmartArt become "E2oFrame" graphic frames. Before an auto shape is written, its text may be
 * masked and its portion, paragraph, field, fill, line and style settings are flattened to their
 * effective values. All of that state is saved in parallel lists and put back in a finally block,
 * so the shape is unchanged after export even when writing throws. Before any element is written,
 * every master, layout and slide in the writer context is given a part path.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class br extends tt7 {
    /**
     * The five drawing-shape content types the w9(tkm) switch is keyed on, read through this po.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.fv.po w9 = new com.belvovio.parser.internal.c.a.s.internal.fv.po("application/vnd.ms-office.DrsShape+xml", "application/vnd.ms-office.DrsE2oDoc+xml", "application/vnd.ms-office.DrsConnector+xml", "application/vnd.ms-office.DrsPicture+xml", "application/vnd.ms-office.DrsInk+xml");

    public br(com.belvovio.parser.internal.c.a.s.internal.zs.ok part, vzx options) {
        super(part, options);
    }

    public br(com.belvovio.parser.internal.c.a.s.internal.zs.ok part, u0d writerContext) {
        super(part, writerContext);
    }

    /**
     * Picks the reader object for this part from the switch value computed from the part's content
     * type, after the base w9() call. Cases 0, 3 and 4 give an ar6, 1 gives an ldv and 2 gives a
     * tou, each built on b4(). Any other value calls it() and returns null, so callers must handle
     * null.
     */
    final com.belvovio.parser.internal.c.a.s.internal.hf.ix w9(tkm registry) {
        this.w9();
        switch(w9.w9(this.kq().it().w9())) {
            case 0:
                return new com.belvovio.parser.internal.c.a.s.internal.hf.ar6(this.b4());
            case 1:
                // Only this case hands the part to the registry before building its reader.
                registry.w9(this.kq());
                return new com.belvovio.parser.internal.c.a.s.internal.hf.ldv(this.b4());
            case 2:
                return new com.belvovio.parser.internal.c.a.s.internal.hf.tou(this.b4());
            case 3:
            case 4:
                return new com.belvovio.parser.internal.c.a.s.internal.hf.ar6(this.b4());
            default:
                this.it();
                return null;
        }
    }

    /**
     * Returns true when the shape was written as an AutoShape, Table or SmartArt element, and
     * false for any other shape type without writing anything.
     */
    final boolean w9(IShape shape, u6q exportContext) {
        if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(shape, AutoShape.class)) {
            AutoShape autoShape = (AutoShape)shape;
            // Original state, restored after the shape has been written
            List texts = new List();
            List portionFormats = new List();
            List paragraphFormats = new List();
            List fieldFormats = new List();
            if (autoShape.getTextFrame() != null) {
                // An autofit type of 1 triggers wa8.ky on the frame's internal field before any
                // text is read.
                if (autoShape.getTextFrame().getTextFrameFormat().getAutofitType() == 1) {
                    wa8.ky(((TextFrame)autoShape.getTextFrame()).ut_3);
                }

                // Masking is chosen once per shape from autoShape.ky().q0().kq(); every value
                // except 1 masks the text.
                boolean maskText = autoShape.ky().q0().kq() != 1;
                Iterator paragraphIterator = autoShape.getTextFrame().getParagraphs().iterator();

                try {
                    while(paragraphIterator.hasNext()) {
                        Paragraph paragraph = (Paragraph)paragraphIterator.next();
                        Iterator portionIterator = paragraph.getPortions().iterator();

                        try {
                            while(portionIterator.hasNext()) {
                                Portion portion = (Portion)portionIterator.next();
                                // The unmasked text is stored first, so the restore pass can put
                                // it back even when the portion is masked below.
                                texts.addItem(portion.po());
                                if (maskText) {
                                    // Replace every character with a space or an underscore
                                    com.belvovio.parser.internal.c.a.s.internal.fb.tm builder = new com.belvovio.parser.internal.c.a.s.internal.fb.tm();
                                    String text = portion.po();

                                    for(int index = 0; index < text.length(); ++index) {
                                        // A character becomes a space when the sz.v6 test between
                                        // its string form and sz.xb of that string holds, and '_'
                                        // otherwise; the masked text keeps the original length, so
                                        // a 5-character portion yields 5 characters.
                                        if (com.belvovio.parser.internal.c.a.s.ms.System.sz.v6(com.belvovio.parser.internal.c.a.s.ms.System.sz.xb(com.belvovio.parser.internal.c.a.s.ms.System.kq.p6(text.charAt(index))), com.belvovio.parser.internal.c.a.s.ms.System.kq.p6(text.charAt(index)))) {
                                            builder.w9(' ');
                                        } else {
                                            builder.w9('_');
                                        }
                                    }

                                    portion.setText(builder.toString());
                                }

                                // The current portion format is saved, then replaced by its
                                // effective data, so inherited formatting is written out
                                // explicitly.
                                portionFormats.addItem(portion.ky().hk());
                                portion.ky().w9((IPortionFormatEffectiveData) portion.ky().j3());
                                if (portion.ut()) {
                                    // Field portions also save and flatten the paragraph format
                                    // reached through the field; these are appended in visiting
                                    // order and consumed in that same order on restore.
                                    ParagraphFormat fieldFormat = (ParagraphFormat)((Field)portion.getField()).w9().w9();
                                    fieldFormats.addItem(fieldFormat.mp());
                                    fieldFormat.w9(fieldFormat.kq());
                                    fieldFormat.dz().ix();
                                }
                            }
                        } finally {
                            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(portionIterator, IDisposable.class)) {
                                ((IDisposable)portionIterator).dispose();
                            }

                        }

                        // Paragraph formats are flattened in the same way, one saved entry per
                        // paragraph, in iteration order.
                        paragraphFormats.addItem(paragraph.w9().mp());
                        paragraph.w9().w9(paragraph.w9().kq());
                        paragraph.w9().dz().ix();
                    }
                } finally {
                    if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(paragraphIterator, IDisposable.class)) {
                        ((IDisposable)paragraphIterator).dispose();
                    }

                }

                autoShape.xb();
            }

            // These fill and line format values from v6() are put back in the finally block.
            FillFormat fillFormat = ((FillFormat)autoShape.getFillFormat()).v6();
            LineFormat lineFormat = ((LineFormat)autoShape.getLineFormat()).v6();
            IFillFormatEffectiveData fillData = autoShape.p6();
            // The fill is replaced by its effective data when a style exists without background
            // fill, when there is no style and the fill type is -1, or whenever the fill type is
            // above 2.
            if (autoShape.getShapeStyle() != null && !autoShape.getUseBackgroundFill() || autoShape.getShapeStyle() == null && autoShape.getFillFormat().getFillType() == -1 || autoShape.getFillFormat().getFillType() > 2) {
                FillFormat effectiveFill = new FillFormat(autoShape);
                effectiveFill.w9(fillData);
                ((FillFormat)autoShape.getFillFormat()).w9(effectiveFill);
            }

            ILineFormatEffectiveData lineData = autoShape.x6();
            // The line is flattened more widely than the fill: any shape style, or a line fill
            // type of -1 or above 2, is enough.
            if (autoShape.getShapeStyle() != null || autoShape.getLineFormat().getFillFormat().getFillType() == -1 || autoShape.getLineFormat().getFillFormat().getFillType() > 2) {
                LineFormat effectiveLine = new LineFormat(autoShape);
                effectiveLine.w9(lineData);
                ((LineFormat)autoShape.getLineFormat()).w9(effectiveLine);
            }

            // The style is saved and detached with me(); it is reattached only when it existed
            // here.
            ShapeStyle style = null;
            if (autoShape.getShapeStyle() != null) {
                style = ((ShapeStyle)autoShape.getShapeStyle()).w9();
                autoShape.me();
            }

            try {
                this.mp();
                com.belvovio.parser.internal.c.a.s.internal.hf.zmp element = new com.belvovio.parser.internal.c.a.s.internal.hf.zmp();
                Paragraph firstParagraph;
                // A first-paragraph default font height of exactly 11 is cleared to NaN before
                // writing; the restore block does not reset it.
                if (autoShape.getTextFrame() != null && autoShape.getTextFrame().getParagraphs().getCount() > 0 && autoShape.getTextFrame().getParagraphs().get_Item(0).getParagraphFormat().getDefaultPortionFormat().getFontHeight() == 11.0F) {
                    firstParagraph = autoShape.getTextFrame().getParagraphs().get_Item(0);
                    firstParagraph.getParagraphFormat().getDefaultPortionFormat().setFontHeight(Float.NaN);
                }

                // Slide part paths must be registered before jb.w9 builds the element, which runs
                // with the same export context.
                this.w9(exportContext.w9());
                jb.w9(autoShape, element, exportContext, null);
                element.w9("p", this.ng(), "sp");
                this.ix();
                return true;
            } finally {
                // Restore the original text and formatting
                if (autoShape.getTextFrame() != null) {
                    // Restore walks paragraphs and portions in the same order as the save pass, so
                    // a single running index lines each portion up with its saved text and format;
                    // this holds only if the counts did not change during writing.
                    int portionIndex = 0;
                    int paragraphIndex = 0;
                    Iterator paragraphIterator = autoShape.getTextFrame().getParagraphs().iterator();

                    try {
                        while(true) {
                            if (!paragraphIterator.hasNext()) {
                                break;
                            }

                            Paragraph paragraph = (Paragraph)paragraphIterator.next();
                            Iterator portionIterator = paragraph.getPortions().iterator();

                            try {
                                while(true) {
                                    if (!portionIterator.hasNext()) {
                                        break;
                                    }

                                    Portion portion = (Portion)portionIterator.next();
                                    portion.setText((String)texts.get_Item(portionIndex));
                                    portion.ky().gg();
                                    portion.ky().ky((BasePortionFormat)portionFormats.get_Item(portionIndex));
                                    if (portion.ut()) {
                                        ParagraphFormat fieldFormat = (ParagraphFormat)((Field)portion.getField()).w9().w9();
                                        fieldFormat.ix();
                                        // Saved field formats are taken from the front of the list
                                        // and removed, matching the order in which they were
                                        // added.
                                        fieldFormat.ky((IParagraphFormat)fieldFormats.get_Item(0));
                                        fieldFormats.removeAt(0);
                                    }

                                    ++portionIndex;
                                }
                            } finally {
                                if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(portionIterator, IDisposable.class)) {
                                    ((IDisposable)portionIterator).dispose();
                                }

                            }

                            paragraph.w9().ix();
                            paragraph.w9().ky((IParagraphFormat)paragraphFormats.get_Item(paragraphIndex));
                            ++paragraphIndex;
                        }
                    } finally {
                        if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(paragraphIterator, IDisposable.class)) {
                            ((IDisposable)paragraphIterator).dispose();
                        }

                    }

                    autoShape.xb();
                }

                ((FillFormat)autoShape.getFillFormat()).w9(fillFormat);
                ((LineFormat)autoShape.getLineFormat()).w9(lineFormat);
                // The shape's kq() call runs before the saved style is copied back through
                // getShapeStyle().
                if (style != null) {
                    autoShape.kq();
                    ((ShapeStyle)autoShape.getShapeStyle()).w9(style);
                }

            }
        }

        // Only Table and SmartArt shapes reach the frame path; a shape that is neither returns
        // false here.
        if (!com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(shape, Table.class) && !com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(shape, SmartArt.class)) {
            return false;
        } else {
            this.mp();
            com.belvovio.parser.internal.c.a.s.internal.hf.wpv frame = new com.belvovio.parser.internal.c.a.s.internal.hf.wpv();
            this.w9(exportContext.w9());
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(shape, Table.class)) {
                // Each frame kind records its DrawingML namespace URI before its content writer
                // fills the frame.
                frame.ut().w9().w9("http://schemas.openxmlformats.org/drawingml/2006/table");
                xcq.w9((Table)shape, frame, exportContext.w9());
            }

            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(shape, SmartArt.class)) {
                frame.ut().w9().w9("http://schemas.openxmlformats.org/drawingml/2006/diagram");
                jql.w9((SmartArt)shape, frame, exportContext);
                // Only SmartArt frames carry the shape's unique id.
                frame.w9().w9().w9(shape.getUniqueId());
            }

            frame.w9("p", this.ng(), "E2oFrame");
            this.ix();
            return true;
        }
    }

    /**
     * Gives every master slide, layout slide and slide in the presentation a part path in the
     * context map. A slide that already has an entry keeps its path, so repeated calls only add
     * missing slides. Each path joins a folder prefix, the text that cc.ky gives for a counter
     * from pn(), gm() or mq(), and ".xml".
     */
    private void w9(u0d writerContext) {
        Iterator iterator = writerContext.q0().getMasters().iterator();

        try {
            while(iterator.hasNext()) {
                MasterSlide masterSlide = (MasterSlide)iterator.next();
                if (!writerContext.ky().containsKey(masterSlide)) {
                    // With a counter text of "3", the path is
                    // "/ppt/slideMasters/slideMaster3.xml".
                    writerContext.ky().addItem(masterSlide, com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{"/ppt/slideMasters/slideMaster", com.belvovio.parser.internal.c.a.s.ms.System.cc.ky(writerContext.pn()), ".xml"}));
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        iterator = writerContext.q0().getLayoutSlides().iterator();

        try {
            while(iterator.hasNext()) {
                LayoutSlide layoutSlide = (LayoutSlide)iterator.next();
                if (!writerContext.ky().containsKey(layoutSlide)) {
                    writerContext.ky().addItem(layoutSlide, com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{"/ppt/slideLayouts/slideLayout", com.belvovio.parser.internal.c.a.s.ms.System.cc.ky(writerContext.gm()), ".xml"}));
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        iterator = writerContext.q0().getSlides().iterator();

        try {
            while(iterator.hasNext()) {
                Slide slide = (Slide)iterator.next();
                if (!writerContext.ky().containsKey(slide)) {
                    writerContext.ky().addItem(slide, com.belvovio.parser.internal.c.a.s.ms.System.sz.w9(new String[]{"/ppt/slides/slide", com.belvovio.parser.internal.c.a.s.ms.System.cc.ky(writerContext.mq()), ".xml"}));
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

    }
}
