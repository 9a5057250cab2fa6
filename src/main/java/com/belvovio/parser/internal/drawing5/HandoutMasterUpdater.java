/*
 * Fills in the handout-master page of the master styles from a source handout master. It points
 * the page at the builder's page layout name and at a newly created style, then initialises that
 * style and applies the handout style to it. Finally it writes the source master's shapes as
 * children of the page. The page is looked up by the name "handout-master" and cast to
 * PresentationPage, so any other element type throws.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.MasterStyles;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationPage;

class HandoutMasterUpdater {
    public static void updateHandoutMaster(MasterHandoutSlide sourceMaster, MasterStyles masterStyles, PageLayoutStyleBuilder pageLayoutStyleBuilder, OdfWriter odfWriter) {
        final PresentationPage page = (PresentationPage) masterStyles.parseLong("handout-master").getElement();
        page.setPageLayoutName(pageLayoutStyleBuilder.getPageLayoutName());

        // A new style is created on every call. initStyle runs before applyHandoutStyle, so the
        // source master's values are applied to an already initialised style.
        OdfStyle masterStyle = pageLayoutStyleBuilder.createStyle();
        page.setStyleName(masterStyle.getStyleName());

        HandoutStyleHelper.initStyle(masterStyle);
        HandoutStyleHelper.applyHandoutStyle(sourceMaster, masterStyle, odfWriter.getMasterContext());

        ShapeCollectionWriter.writeShapes(sourceMaster.getShapes(), new NamedObject.NodeFactory() {
            @Override
            public NamedObject create(String name) {
                return page.parseLong(name);
            }

            @Override
            public String getDelegateId() {
                return System.identityHashCode(page) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_HandoutMasterElementData.AddShape(System.String)";
            }
        }, odfWriter);
    }
}
