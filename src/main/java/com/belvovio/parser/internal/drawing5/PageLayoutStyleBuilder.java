/*
 * Creates the page-layout and graphic styles a serializer needs and writes them into the automatic
 * styles of a styles element. Construction makes sure automatic styles exist, then immediately
 * creates three page layouts, two for slides and one for notes, registering each under its style
 * name. Afterwards getPageLayoutName maps the current slide to one of those names, createStyle
 * adds numbered "gp" styles, and nextId hands out increasing integers from per-instance state.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.OfficeDocumentElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.PageLayoutProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.PageLayoutStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.StyleCollection;

class PageLayoutStyleBuilder extends ElementWriterBase {
    private final OfficeDocumentElement stylesElementData;

    private final OdpSerializationContext serializationContext;

    private int counter;

    /**
     * Only stylesElementData is checked here. serializationContext must also be non-null, because
     * buildPageLayouts dereferences it during this constructor.
     */
    public PageLayoutStyleBuilder(OdpSerializationContext serializationContext,
                                  OfficeDocumentElement stylesElementData) {
        super();

        if (stylesElementData == null) {
            throw new ArgumentNullException("documentStylesElementData");
        }

        this.serializationContext = serializationContext;
        this.stylesElementData = stylesElementData;

        // Automatic styles must exist before buildPageLayouts runs, because getRootElement returns
        // that collection and every page-layout element is created in it.
        if (getStylesElementData().getAutomaticStyles() == null) {
            getStylesElementData().createAutomaticStyles();
        }

        buildPageLayouts();
    }

    /**
     * The names registered in the page-layout map here must match the literals that
     * getPageLayoutName returns.
     */
    private void buildPageLayouts() {
        PageLayoutStyle style1 = (PageLayoutStyle) getRootElement().createElement("page-layout").getElement();
        PageLayoutProperties layout1 = style1.createPageLayoutProperties();

        PageLayoutStyle style2 = (PageLayoutStyle) getRootElement().createElement("page-layout").getElement();
        PageLayoutProperties layout2 = style2.createPageLayoutProperties();

        style1.setStyleName("pageLayout1");
        style2.setStyleName("pageLayout3");

        layout1.setPrintOrientation(2);
        layout2.setPrintOrientation(1);

        ISlideSize slideSize = getSerializationContext().getPresentation().getSlideSize();

        // Both slide layouts get the slide size, with width and height swapped between them. For a
        // 10 by 5 size with orientation 0, pageLayout1 is 10 wide and 5 high and pageLayout3 is 5
        // wide and 10 high; any other orientation swaps which name gets which.
        if (slideSize.getOrientation() == 0) {
            layout1.setPageWidth(LengthUnits.formatCentimeters(slideSize.getSize().getWidth()));
            layout1.setPageHeight(LengthUnits.formatCentimeters(slideSize.getSize().getHeight()));

            layout2.setPageWidth(LengthUnits.formatCentimeters(slideSize.getSize().getHeight()));
            layout2.setPageHeight(LengthUnits.formatCentimeters(slideSize.getSize().getWidth()));
        } else {
            layout2.setPageWidth(LengthUnits.formatCentimeters(slideSize.getSize().getWidth()));
            layout2.setPageHeight(LengthUnits.formatCentimeters(slideSize.getSize().getHeight()));

            layout1.setPageWidth(LengthUnits.formatCentimeters(slideSize.getSize().getHeight()));
            layout1.setPageHeight(LengthUnits.formatCentimeters(slideSize.getSize().getWidth()));
        }

        PageLayoutStyle style3 = (PageLayoutStyle) getRootElement().createElement("page-layout").getElement();
        PageLayoutProperties layout3 = style3.createPageLayoutProperties();

        style3.setStyleName("noteLayout1");

        layout3.setPrintOrientation(1);

        // The notes layout takes the notes size unswapped, whatever the slide orientation.
        INotesSize size = getSerializationContext().getPresentation().getNotesSize();

        layout3.setPageWidth(LengthUnits.formatCentimeters(size.getSize().getWidth()));
        layout3.setPageHeight(LengthUnits.formatCentimeters(size.getSize().getHeight()));

        getPageLayoutMap().set_Item("pageLayout1", style1);
        getPageLayoutMap().set_Item("pageLayout3", style2);
        getPageLayoutMap().set_Item("noteLayout1", style3);
    }

    public final OfficeDocumentElement getStylesElementData() {
        return stylesElementData;
    }

    public final OdpSerializationContext getSerializationContext() {
        return serializationContext;
    }

    public final OdfStyle createStyle() {
        OdfStyle style = (OdfStyle) getRootElement().createElement("style").getElement();

        // The suffix is getStyleCount() at call time, so with 3 common and 2 automatic styles the
        // name is "gp5"; that name then keys the style map.
        style.setStyleName(StringHelper.format("{0}{1}", new Object[] {"gp", getStyleCount()}));
        style.setFamily(11);

        getStyleMap().set_Item(style.getStyleName(), style);
        return style;
    }

    @Override
    protected final StyleCollection getRootElement() {
        // Every createElement call in this class goes to this collection.
        return getStylesElementData().getAutomaticStyles();
    }

    public final String getPageLayoutName() {
        // Handout and notes masters always get noteLayout1. Otherwise the name follows the same
        // orientation test as buildPageLayouts, so the chosen layout is always the one whose width
        // and height equal the slide size as given.
        if (ObjectCasts.isInstanceOf(serializationContext.getCurrentSlide(), MasterHandoutSlide.class)
                || ObjectCasts.isInstanceOf(serializationContext.getCurrentSlide(), MasterNotesSlide.class)) {
            return "noteLayout1";
        }

        if (serializationContext.getPresentation().getSlideSize().getOrientation() == 0) {
            return "pageLayout1";
        }

        return "pageLayout3";
    }

    public final int getStyleCount() {
        // Returns 0 when there is no common styles collection, even if automatic styles exist.
        // Otherwise it adds the automatic count, treating a missing automatic collection as 0.
        if (getStylesElementData().getStyles() == null) {
            return 0;
        }

        return getStylesElementData().getStyles().getStyles().size() +
                (getStylesElementData().getAutomaticStyles() == null ?
                        0 : getStylesElementData().getAutomaticStyles().getStyles().size());
    }

    public final int nextId() {
        // Pre-increment, so the first call returns 1, the next 2, and so on for each builder
        // instance.
        return ++counter;
    }
}
