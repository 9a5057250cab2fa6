/*
 * Manages a Presentation's single master notes slide and builds its default content.
 * setDefaultMasterNotesSlide creates a new master bound to this manager, and
 * removeMasterNotesSlide drops it. populateMasterNotesSlide then fills the current master with a
 * theme, a background, six placeholders, a nine-level notes text style and header/footer
 * visibility flags. Because populateMasterNotesSlide reads the notesSlide field, a master must be
 * set first. The static create*Shape helpers each build one corner placeholder, and with
 * applyDefaultTextInsets they work on any MasterNotesSlide passed in.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.markup.HeaderFooter3;

final class NotesSlideFactory extends DomObject<Presentation> implements IMasterNotesSlideManager {
    /**
     * The values are in EMU; applyDefaultTextInsets divides them by 12700 to get points, so 91440
     * becomes 7.2 and 45720 becomes 3.6.
     */
    static final Margins defaultMargins = new Margins(91440.0, 45720.0, 91440.0, 45720.0);
    /**
     * This is null until setDefaultMasterNotesSlide runs, and it is null again after
     * removeMasterNotesSlide.
     */
    private MasterNotesSlide notesSlide;

    @Override
    public final IMasterNotesSlide getMasterNotesSlide() {
        return notesSlide;
    }

    @Override
    public final IMasterNotesSlide setDefaultMasterNotesSlide() {
        // Any earlier master is replaced, not merged; its shapes and styles go with it.
        notesSlide = new MasterNotesSlide(this);
        return notesSlide;
    }

    @Override
    public final void removeMasterNotesSlide() {
        notesSlide = null;
    }

    NotesSlideFactory(Presentation presentation) {
        super(presentation);
    }

    /**
     * If no master has been set, the first statement dereferences a null notesSlide. Shapes are
     * created in the order header, date, slide image, notes, footer, slide number. Each
     * setIdentity call passes a distinct long from 0 to 5 in that same order.
     */
    final void populateMasterNotesSlide() {
        notesSlide.getThemeManager().setOverrideTheme(new MasterTheme(notesSlide));
        Background background = ((Background) notesSlide.getBackground());
        background.setType((byte) 0);
        background.getCustomData().setId(1001L);
        background.getStyleColor().setSchemeColor(0);

        notesSlide.baseSlide.getFrame().setOffset(PointD2.ZERO.copy());
        notesSlide.baseSlide.setExtent(PointD2.ZERO.copy());
        notesSlide.baseSlide.setCenter(PointD2.ZERO.copy());
        notesSlide.baseSlide.setBounds(PointD2.ZERO.copy());
        createHeaderShape(notesSlide, "Header 1");
        createDateShape(notesSlide, "DateTime 2");
        // Create slide image placeholder
        AutoShape slideImageShape = ((ShapeCollection) notesSlide.baseSlide.getShapes()).createEmptyAutoShape();
        slideImageShape.reset();
        // The page spans x 0 to 540, which the corner shapes show: 305.875 + 234 is about 540. The
        // image box (540 − 324) / 2 = 108 is centred horizontally and is 324 × 243, a 4:3 ratio
        // that the aspect lock below preserves.
        slideImageShape.getFrame().setOffset(new PointD2(108.0, 90.0));
        slideImageShape.setSize(324.0, 243.0);
        slideImageShape.getGeometry().setGeometryType(5);
        slideImageShape.setAlternativeText("");
        slideImageShape.setName("SlideImage 3");
        slideImageShape.setIdentity((byte) 0, (byte) 0, (byte) 14, 2L, false);
        slideImageShape.getAutoShapeLock().setGroupingLocked(true);
        slideImageShape.getAutoShapeLock().setRotateLocked(true);
        slideImageShape.getAutoShapeLock().setAspectRatioLocked(true);
        slideImageShape.getFillFormat().setFillType((byte) 0);
        slideImageShape.getLineFormat().setWidth(1.0);
        slideImageShape.getLineFormat().getFillFormat().setFillType((byte) 1);
        slideImageShape.getLineFormat().getFillFormat().getSolidFillColor().setPresetColor(7);

        // The text frame is created with empty text and its paragraphs are cleared at once, so the
        // frame starts with no paragraphs.
        slideImageShape.addTextFrame("");
        slideImageShape.getTextFrame().getParagraphs().clear();
        TextFrameFormat slideImageFormat = ((TextFrameFormat) slideImageShape.getTextFrame().getTextFrameFormat());
        // applyDefaultTextInsets runs first, so the anchoring type set next is the value that
        // stays on this shape.
        applyDefaultTextInsets(slideImageFormat);
        slideImageFormat.setAnchoringType((byte) 1);

        // Create notes placeholder
        AutoShape notesShape = ((ShapeCollection) notesSlide.baseSlide.getShapes()).createEmptyAutoShape();
        notesShape.reset();
        // The notes box is also centred: (540 − 432) / 2 = 54. It spans y 346.5 to 630, below the
        // slide image, which ends at 90 + 243 = 333.
        notesShape.getFrame().setOffset(new PointD2(54.0, 346.5));
        notesShape.setSize(432.0, 283.5);
        notesShape.getGeometry().setGeometryType(5);
        notesShape.setAlternativeText("");
        notesShape.setName("Notes 4");
        notesShape.setIdentity((byte) 0, (byte) 2, (byte) 1, 3L, false);
        notesShape.getAutoShapeLock().setGroupingLocked(true);

        notesShape.addTextFrame("");
        notesShape.getTextFrame().getParagraphs().clear();
        TextFrameFormat notesFormat = ((TextFrameFormat) notesShape.getTextFrame().getTextFrameFormat());
        notesFormat.getStyle().getDefaultParagraphFormat().getDefaultPortionFormat().setFontHeight(12.0F);
        applyDefaultTextInsets(notesFormat);

        // Five sample paragraphs follow, with depths 0 to 4. Each one's text is set before it is
        // added, and its first portion is then read at index 0, which relies on setText having
        // produced that portion.
        Paragraph paragraph = new Paragraph();
        paragraph.setText("First Level");
        notesShape.getTextFrame().getParagraphs().add(paragraph);
        paragraph.getParagraphFormat().setDepth((short) 0);
        paragraph.getPortions().get_Item(0).getPortionFormat().setSmartTagClean(false);
        paragraph = new Paragraph();
        paragraph.setText("Second Level");
        notesShape.getTextFrame().getParagraphs().add(paragraph);
        paragraph.getParagraphFormat().setDepth((short) 1);
        paragraph.getPortions().get_Item(0).getPortionFormat().setSmartTagClean(false);
        paragraph = new Paragraph();
        paragraph.setText("Third level");
        notesShape.getTextFrame().getParagraphs().add(paragraph);
        paragraph.getParagraphFormat().setDepth((short) 2);
        paragraph.getPortions().get_Item(0).getPortionFormat().setSmartTagClean(false);
        paragraph = new Paragraph();
        paragraph.setText("Fourth level");
        notesShape.getTextFrame().getParagraphs().add(paragraph);
        paragraph.getParagraphFormat().setDepth((short) 3);
        paragraph.getPortions().get_Item(0).getPortionFormat().setSmartTagClean(false);
        paragraph = new Paragraph();
        paragraph.setText("Fifth level");
        notesShape.getTextFrame().getParagraphs().add(paragraph);
        paragraph.getParagraphFormat().setDepth((short) 4);
        paragraph.getPortions().get_Item(0).getPortionFormat().setSmartTagClean(false);
        // The notes frame's style and its fill format both receive a counter holding 2.
        notesFormat.getStyle().shareVersionCounter(new Nullable2<Integer>(Integer.valueOf(2)));
        notesFormat.getFillFormat().shareVersionCounter(new Nullable2<Integer>(Integer.valueOf(2)));

        createFooterShape(notesSlide, "Footer 5");
        createSlideNumberShape(notesSlide, "SlideNumber 6");

        // The notes style's levels are cleared and rebuilt below, so no level from an earlier
        // population survives.
        TextStyle textStyle = ((TextStyle) notesSlide.getNotesStyle());
        textStyle.clearLevelFormats();

        // Slot and level numbers are paired one apart, here and in the loop below:
        // createLevelFormat(n) is followed by getLevel(n − 1), so slot 1 carries level 0.
        textStyle.createLevelFormat(1);
        ParagraphFormat levelFormat = ((ParagraphFormat) textStyle.getLevel(0));
        levelFormat.setMarginLeft(0.0F);
        levelFormat.setAlignment(0);
        levelFormat.setDefaultTabSize(72.0F);
        levelFormat.setRightToLeft((byte) 0);
        levelFormat.setEastAsianLineBreak((byte) 1);
        levelFormat.setLatinLineBreak((byte) 0);
        levelFormat.setHangingPunctuation((byte) 1);
        PortionFormat defaultPortionFormat = levelFormat.getDefaultPortionFormatInternal();
        defaultPortionFormat.setFontHeight(12.0F);
        defaultPortionFormat.setKerningMinimalSize(12.0F);
        defaultPortionFormat.getFillFormat().setFillType((byte) 1);
        defaultPortionFormat.getFillFormat().getSolidFillColor().setSchemeColor(1);
        // The +mn-lt, +mn-ea and +mn-cs names are DrawingML theme references to the minor Latin,
        // East Asian and complex-script fonts, not fixed typefaces.
        defaultPortionFormat.setLatinFont(new FontData("+mn-lt"));
        defaultPortionFormat.setEastAsianFont(new FontData("+mn-ea"));
        defaultPortionFormat.setComplexScriptFont(new FontData("+mn-cs"));

        // Each further level copies the previous one and is indented by another 457200 EMU
        ParagraphFormat anotherlevelFormat;
        // Level i gets an indent of 457200 × i EMU, which is 36 × i points once divided by 12700.
        // Level 1 is indented 36 pt and level 8 is indented 288 pt. Each level copies the level
        // built just before it, so level 0's fonts, fills and flags carry through all nine levels
        // and only the left margin differs.
        int indent = 0;
        for (int i = 1; i < 9; i++) {
            indent += 457200;
            anotherlevelFormat = levelFormat;
            textStyle.createLevelFormat(i + 1);
            levelFormat = ((ParagraphFormat) textStyle.getLevel(i));
            levelFormat.copyFrom(anotherlevelFormat);
            levelFormat.setMarginLeft((float) (indent / 12700.0));
        }
        notesSlide.getPresentation().getViewProperties().getNotesViewProperties().setVariableScale(true);

        // A fresh HeaderFooter3 replaces any earlier one, and of the four flags only the slide
        // number is shown.
        notesSlide.getNotesDataStoreRef().setHeaderFooter(new HeaderFooter3());
        notesSlide.getNotesDataStoreRef().getHeaderFooter().setShowHeader(false);
        notesSlide.getNotesDataStoreRef().getHeaderFooter().setShowFooter(false);
        notesSlide.getNotesDataStoreRef().getHeaderFooter().setShowDate(false);
        notesSlide.getNotesDataStoreRef().getHeaderFooter().setShowSlideNumber(true);
    }

    /**
     * Gives every placeholder the same vertical text type, anchoring flag and 7.2/3.6-point
     * insets. It must run before any per-shape anchoring type that is meant to stick.
     */
    static void applyDefaultTextInsets(TextFrameFormat textStyle) {
        textStyle.setTextVerticalType((byte) 0);
        textStyle.setMargins(Margins.divide(NotesSlideFactory.defaultMargins, 12700.0).copy());
        textStyle.setAnchoringFlag((byte) 0);
    }

    /**
     * Builds the top-left placeholder at (0, 0), 234 × about 36.125 points, with left alignment
     * and 12 pt text. It adds the shape to the master's shape collection and returns it.
     */
    static AutoShape createHeaderShape(MasterNotesSlide masterNotesSlide, String name) {
        AutoShape header = ((ShapeCollection) masterNotesSlide.baseSlide.getShapes()).createEmptyAutoShape();
        header.reset();
        header.getFrame().setOffset(PointD2.ZERO.copy());
        header.setSize(234.0, 36.12503937007874);
        header.getGeometry().setGeometryType(5);
        header.setAlternativeText("");
        header.setName(name);
        header.setIdentity((byte) 0, (byte) 2, (byte) 7, 0L, false);
        header.getAutoShapeLock().setGroupingLocked(true);

        header.addTextFrame("");
        header.getTextFrame().getParagraphs().clear();
        TextFrameFormat headerTextStyle = ((TextFrameFormat) header.getTextFrame().getTextFrameFormat());
        applyDefaultTextInsets(headerTextStyle);
        IParagraphFormat headerParagraphStyle = headerTextStyle.getStyle().getOrCreateLevel(0);
        headerParagraphStyle.setAlignment(0);
        IPortionFormat pf = headerParagraphStyle.getDefaultPortionFormat();
        pf.setFontHeight(12.0F);

        return header;
    }

    /**
     * Builds the bottom-left placeholder, which ends at y 683.875 + 36.125 = 720, the page bottom.
     * Its anchoring type of 2 is set after the shared insets.
     */
    static AutoShape createFooterShape(MasterNotesSlide masterNotesSlide, String name) {
        AutoShape footer = ((ShapeCollection) masterNotesSlide.baseSlide.getShapes()).createEmptyAutoShape();
        footer.reset();
        footer.getFrame().setOffset(new PointD2(0.0, 683.8750393700788));
        footer.setSize(234.0, 36.12496062992126);
        footer.getGeometry().setGeometryType(5);
        footer.setAlternativeText("");
        footer.setName(name);
        footer.setIdentity((byte) 0, (byte) 2, (byte) 6, 4L, false);
        footer.getAutoShapeLock().setGroupingLocked(true);

        footer.addTextFrame("");
        footer.getTextFrame().getParagraphs().clear();
        TextFrameFormat footerTextStyle = ((TextFrameFormat) footer.getTextFrame().getTextFrameFormat());
        applyDefaultTextInsets(footerTextStyle);
        footerTextStyle.setAnchoringType((byte) 2);
        IParagraphFormat footerParagraphStyle = footerTextStyle.getStyle().getOrCreateLevel(0);
        footerParagraphStyle.setAlignment(0);
        IPortionFormat pf = footerParagraphStyle.getDefaultPortionFormat();
        pf.setFontHeight(12.0F);

        return footer;
    }

    /**
     * Builds the top-right placeholder at x 305.875 with alignment 2, the reverse of the header's
     * 0. Its text is the current date, and a datetimeFigureOut field is attached to the first
     * portion.
     */
    static AutoShape createDateShape(MasterNotesSlide masterNotesSlide, String name) {
        AutoShape dateTime = ((ShapeCollection) masterNotesSlide.baseSlide.getShapes()).createEmptyAutoShape();
        dateTime.reset();
        dateTime.getFrame().setOffset(new PointD2(305.87503937007875, 0.0));
        dateTime.setSize(234.0, 36.12503937007874);
        dateTime.getGeometry().setGeometryType(5);
        dateTime.setAlternativeText("");
        dateTime.setName(name);
        dateTime.setIdentity((byte) 0, (byte) 0, (byte) 4, 1L, false);
        dateTime.getAutoShapeLock().setGroupingLocked(true);

        dateTime.addTextFrame("");
        dateTime.getTextFrame().getParagraphs().clear();
        TextFrameFormat dateTimeTextStyle = ((TextFrameFormat) dateTime.getTextFrame().getTextFrameFormat());
        applyDefaultTextInsets(dateTimeTextStyle);
        IParagraphFormat dateTimeParagraphStyle = dateTimeTextStyle.getStyle().getOrCreateLevel(0);
        dateTimeParagraphStyle.setAlignment(2);
        IPortionFormat pf = dateTimeParagraphStyle.getDefaultPortionFormat();
        pf.setFontHeight(12.0F);
        // Setting the text creates the paragraph and portion that the next statement reads at
        // index 0.
        dateTime.getTextFrame().setText(DateTime2.getNow().toDisplayString());

        dateTime.getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).addField("datetimeFigureOut");

        return dateTime;
    }

    /**
     * Builds the bottom-right placeholder, which mirrors the footer's height and anchoring and
     * takes the date's x position and alignment. Its text is ‹#›, and a slidenum field is attached
     * to that same first portion.
     */
    static AutoShape createSlideNumberShape(MasterNotesSlide masterNotesSlide, String name) {
        AutoShape slideNumber = ((ShapeCollection) masterNotesSlide.baseSlide.getShapes()).createEmptyAutoShape();
        slideNumber.reset();
        slideNumber.getFrame().setOffset(new PointD2(305.87503937007875, 683.8750393700788));
        slideNumber.setSize(234.0, 36.12496062992126);
        slideNumber.getGeometry().setGeometryType(5);
        slideNumber.setAlternativeText("");
        slideNumber.setName(name);
        slideNumber.setIdentity((byte) 0, (byte) 2, (byte) 5, 5L, false);
        slideNumber.getAutoShapeLock().setGroupingLocked(true);

        slideNumber.addTextFrame("");
        slideNumber.getTextFrame().getParagraphs().clear();
        TextFrameFormat slideNumberTextStyle = ((TextFrameFormat) slideNumber.getTextFrame().getTextFrameFormat());
        applyDefaultTextInsets(slideNumberTextStyle);
        slideNumberTextStyle.setAnchoringType((byte) 2);
        IParagraphFormat slideNumberParagraphStyle = slideNumberTextStyle.getStyle().getOrCreateLevel(0);
        slideNumberParagraphStyle.setAlignment(2);
        IPortionFormat pf = slideNumberParagraphStyle.getDefaultPortionFormat();
        pf.setFontHeight(12.0F);
        slideNumber.getTextFrame().setText("\u2039#\u203a");
        slideNumber.getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat()
                .setSmartTagClean(false);
        slideNumber.getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).addField("slidenum");

        return slideNumber;
    }
}
