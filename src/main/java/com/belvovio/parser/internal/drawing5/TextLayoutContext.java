/*
 * Gathers a slide shape's text settings from its records: the font record, the text body record
 * (dataPoint), the bullet flag, colour items, the wrap and RTL flags, and the default placeholder
 * style. The shape constructor runs loaders in a set order, and the frame-and-style constructor
 * only reads formatting, which leaves context null. Accessors and getTextFrame2 then expose the
 * result, and the frame is created lazily on first request.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

final class TextLayoutContext {

    private SlideShapeWrapper context;
    private com.belvovio.parser.internal.records2.ShapeContainer3 settings;
    private com.belvovio.parser.internal.records2.ObjectContainer dataPoint;
    /**
     * Defaults to 4 and is replaced by the text record's type. It serves as the index into the
     * placeholder style arrays.
     */
    private int textType = 4;
    private com.belvovio.parser.internal.records2.ShapeRecord font = null;
    private List<com.belvovio.parser.internal.records2.IntPairLongRecord4007> paragraphs = null;
    private TextFrame textFrame = null;
    private boolean bulleted = false;
    private boolean placeholder = false;
    private boolean rtl = false;
    private boolean wrapText = false;
    private FormulaCell2 defaultStyle;
    private CellContainer parentGroup = null;
    private List<com.belvovio.parser.internal.records2.AtomRecord> items = new List<com.belvovio.parser.internal.records2.AtomRecord>();

    TextLayoutContext(SlideShapeWrapper context) {
        this.context = context;
        this.settings = context.getSlideData();
        this.loadFont();
        this.loadDataPoint();
        this.resolveFont();
        this.loadBulletFlag();
        this.loadItems();
        // applyFormatting must run after loadItems, which can replace dataPoint.
        // resolveDefaultStyle must run last because it indexes by the textType that
        // applyFormatting sets.
        this.applyFormatting();
        this.resolveDefaultStyle();
    }


    TextLayoutContext(TextFrame textFrame, com.belvovio.parser.internal.records2.TextStyleRecord2 textStyle) {
        this.textFrame = textFrame;
        this.dataPoint = textStyle.getFont();
        // placeholder stays false here, so applyFormatting never reaches the null context.
        this.applyFormatting();
    }

    final void bindShape() {
        this.applyToShape(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(this.context.getComponent(), AutoShape.class));
    }

    final void applyToShape(AutoShape shape) {
        // Attaches only a frame that already exists, either passed in or made by an earlier
        // getTextFrame2 call. A null shape is ignored.
        if (shape != null && this.textFrame != null) {
            shape.attachTextFrame(this.getTextFrame2());
        }
    }

    final void setParentGroup(Object group) {
        CellContainer container = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(group, CellContainer.class);
        // When the cast yields null, the previous parent group is kept.
        if (container != null) {
            this.parentGroup = container;
        }
    }

    private void resolveDefaultStyle() {

        this.defaultStyle = null;
        if (this.getContext() == null)
            return;
        ConversionContext pres = this.getContext().getPresentationData();
        // Resolve default styling
        ConversionContext style = null;
        // Slide type 4 tries child slide 2, and the master is the fallback. Notes and handout
        // types always use the main master.
        if (pres.getSlideType() == 4)
            style = pres.getChildSlide(2);
        if (style == null)
            style = pres.getMasterSlide();

        if (pres.isNotesType() || pres.isHandoutType())
            style = pres.getContext().getMainMaster();
        // Check placeholder type
        if (style != null) {
            // If a style was found but its slot is empty, defaultStyle stays null; the
            // presentation's own styles are consulted only when no style was found at all.
            if (style.getPlaceholderStyles()[this.textType] != null)
                this.defaultStyle = style.getPlaceholderStyles()[this.textType];

        } else if (pres.getPlaceholderStyles() != null
                && pres.getPlaceholderStyles()[this.textType] != null)
            this.defaultStyle = pres.getPlaceholderStyles()[this.textType];
    }

    private void loadFont() {
        com.belvovio.parser.internal.records2.DocumentContainer props = this.settings.getFrameProps();
        if (props == null)
            return;
        // A missing link anywhere in the frame props → VBA info → content chain leaves font null
        // for resolveFont.
        com.belvovio.parser.internal.c.a.s.internal.records2.VbaInfoContainer info = props.getVbaInfo();
        if (info != null && info.getContent() != null)
            this.font = info.getContent().getShapeRecord();
    }

    private void loadDataPoint() {
        this.dataPoint = null;
        com.belvovio.parser.internal.records2.TextStyleRecord2 psp = this.settings.getTextBody();
        if (psp == null)
            return;
        this.dataPoint = psp.getFont();
    }

    private void resolveFont() {
        // This fallback runs only while font is still null and a text style value exists. The key
        // is the placement id shifted left by 4, so id 3 gives 48.
        if (this.font != null)
            return;
        if (this.context == null)
            return;
        if (this.context.getTextStyleValue() == null)
            return;
        ConversionContext pres = this.getContext().getPresentationData();
        if (pres.getContext().getDocumentRoot().getDrawingGroup() == null)
            return;
        com.belvovio.parser.internal.c.a.s.internal.records2.DrawingRecord drawingRecord = pres.getContext().getDocumentRoot().getDrawingGroup().getDrawingRecord();
        if (drawingRecord != null) {
            com.belvovio.parser.internal.records2.ShapeDataContainer2 data = null;
            com.belvovio.parser.internal.c.a.s.internal.records2.EscherContainer escher = drawingRecord.getEscherContainer();
            if (escher != null)
                data = escher.getShapeData();
            if (data != null) {
                this.font = data.findFollowingRecord(pres.getSlide().getHeader().getId(), (short) ((int) this.context.getTextStyleValue().getPlacementId() << 4));
            }
        }
    }

    private void loadBulletFlag() {
        // Stays false unless property 255 is present; when it is, the flag is read as a
        // BitFlagsRecord.
        if (this.settings.getCharProps() != null
                && this.settings.getCharProps().getProperties().hasProperty(255))
            this.bulleted =
                    com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(this.settings.getCharProps().getProperties()
                            .getProperty(255), com.belvovio.parser.internal.records2.BitFlagsRecord.class).isPrintable();
    }

    private void loadItems() {
        // A shape counts as a placeholder exactly when it has a text style value.
        this.placeholder = this.context.getTextStyleValue() != null;
        int index = this.getContext().getCachedIndex();
        // A non-negative cached index replaces dataPoint with that drawing record. The previous
        // dataPoint's colour, if it had one, becomes the only item; a negative index leaves items
        // empty.
        if (index >= 0) {
            com.belvovio.parser.internal.records2.ObjectContainer container = this.dataPoint;

            this.dataPoint = (com.belvovio.parser.internal.records2.ObjectContainer) this.getContext().getPresentationData().getDrawingRecords().get_Item(index);
            if (container == null)
                return;
            if (container.hasColor())
                this.items.addItem(container.getColor());
        }

    }

    private void applyFormatting() {
        if (this.dataPoint == null)
            return;
        if (this.dataPoint.hasShapeList()) {
            this.paragraphs = this.dataPoint.getShapes();
        }

        if (this.dataPoint.hasTextRecord()) {
            this.textType = this.dataPoint.getTextRecord().getTextType();
        }

        if (this.dataPoint.hasText()) {
            // Stops at the first character of bidi type 2, which sets rtl.
            for (int i = 0; i < this.dataPoint.getTextValue().length(); i++) {
                int cp = (int) this.dataPoint.getTextValue().charAt(i);
                this.rtl |= com.belvovio.parser.internal.c.a.s.internal.bidi.BidiCharacters.getCharType(cp) == 2;
                if (this.rtl)
                    break;
            }
        }

        // A placeholder at position 0 wraps. Text types 0–2 and 5–7 always wrap, for example
        // textType 4 outside a placeholder stays unwrapped. Placeholder types 7–9 then switch
        // wrapping off again, but only when placeholderWrap is true.
        boolean placeholderWrap = this.placeholder && this.context.getTextStyleValue().getPosition() == 0;
        this.wrapText = placeholderWrap;
        switch (this.textType) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
            case 7:
                this.wrapText = true;
                break;
        }


        if (placeholderWrap) {
            switch (this.getContext().getTextStyleValue().getPlaceholderType()) {
                case 7:
                case 8:
                case 9:
                    this.wrapText = false;
                    break;
            }
        }
    }


    final SlideShapeWrapper getContext() {
        return context;
    }

    final com.belvovio.parser.internal.records2.ShapeContainer3 getSettings() {
        return settings;
    }

    final int getTextType() {
        return textType;
    }

    final com.belvovio.parser.internal.records2.ObjectContainer getDataPoint() {
        return dataPoint;
    }


    final com.belvovio.parser.internal.records2.ShapeRecord getFont() {
        return font;
    }

    final TextFrame getTextFrame2() {
        if (this.textFrame == null) {
            // An AutoShape reuses its existing frame or gets a new one; any other component gets a
            // new frame. The result is cached, and this needs a shape context.
            ParentContainer baseShape = (ParentContainer) this.getContext().getComponent();
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(baseShape, AutoShape.class)) {
                AutoShape shape = (AutoShape) baseShape;
                TextFrame frame = (TextFrame) shape.getTextFrame();
                if (frame == null)
                    frame = new TextFrame(baseShape);
                this.textFrame = frame;
            } else {
                this.textFrame = new TextFrame(baseShape);
            }
        }
        return this.textFrame;
    }

    final CellContainer getParentGroup() {
        if (this.parentGroup != null)
            return this.parentGroup;
        // An explicit group wins. Otherwise the presentation data's context is used, or null when
        // there is no shape context.
        return this.getContext() != null ? this.getContext().getPresentationData().getContext() : null;
    }

    final FormulaCell2 getDefaultStyle() {
        return defaultStyle;
    }

    final List<com.belvovio.parser.internal.records2.AtomRecord> getItems() {
        return items;
    }

    final List<com.belvovio.parser.internal.records2.IntPairLongRecord4007> getParagraphs() {
        return paragraphs;
    }

    final boolean isWrapText() {
        return wrapText;
    }

    final boolean isBulleted() {
        return bulleted;
    }

    final boolean isPlaceholder() {
        return placeholder;
    }

    final boolean isRtl() {
        return rtl;
    }
}
