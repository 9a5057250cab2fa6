/*
 * Moves chart up/down bar settings between markup data and an IUpDownBarsManager. Import reads the
 * gap width, the bar formats and the stored bars data into the manager, and export writes them
 * back. Both methods cast the manager to UpDownBarsManager for the bars data, so any other
 * implementation throws ClassCastException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6;
import com.belvovio.parser.internal.c.a.s.internal.model.UpDownBarsData;

class UpDownBarsConverter {
    public static void importUpDownBars(IUpDownBarsManager upDownBarsManager, UpDownBarsData data, XmlWriterOptions options) {
        if (data == null) {
            // Missing data switches the bars off and leaves the gap width and formats untouched.
            upDownBarsManager.setUpDownBars(false);
            return;
        }
        if (data.getGapWidth() != null) {
            // The mask keeps the low 16 bits, so a stored -1 is read as 65535.
            upDownBarsManager.setGapWidth(data.getGapWidth().getValue() & 0xffff);
        }
        if (data.getUpBars() != null) {
            FormatApplier.applyFormat(upDownBarsManager.getUpBarsFormat(), data.getUpBars().getFormat(), options);
        }
        if (data.getDownBars() != null) {
            FormatApplier.applyFormat(upDownBarsManager.getDownBarsFormat(), data.getDownBars().getFormat(), options);
        }
        upDownBarsManager.setUpDownBars(true);
        ((UpDownBarsManager) upDownBarsManager).getBars().load(data.getBarsData());
    }

    public static void exportUpDownBars(IUpDownBarsManager upDownBarsManager, final UpDownBarsData data, WriterContext context) {
        // The gap width is written every time through getOrCreate. Each bar format below is
        // written only when hasFormatting reports formatting, and otherwise this method does not
        // create the up or down bar element.
        data.getOrCreateGapWidth().setValue(upDownBarsManager.getGapWidth() & 0xffff);
        if (FormatApplier.hasFormatting(upDownBarsManager.getUpBarsFormat(), null)) {
            FormatApplier.applyFormatDelegates(upDownBarsManager.getUpBarsFormat(),
                    new DelegateCallback() {
                        @Override
                        public String getDelegateId() {
                            // The id joins the identity hash of the up-bar element with a fixed
                            // text suffix. Calling it creates that element if it does not exist
                            // yet.
                            return System.identityHashCode(data.getOrCreateUpBars())
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_UpDownBarElementData.AddSpPr()";
                        }

                        // This method and invoke both go through getOrCreateUpBars, so the shape
                        // properties returned belong to the same element the id was built from.
                        public ShapeProperties6 getShapeProperties() {
                            return data.getOrCreateUpBars().getShapeProperties();
                        }

                        @Override
                        public Object invoke() {
                            return getShapeProperties();
                        }
                    }, context, null, false);
        }
        if (FormatApplier.hasFormatting(upDownBarsManager.getDownBarsFormat(), null)) {
            FormatApplier.applyFormatDelegates(upDownBarsManager.getDownBarsFormat(),
                    new DelegateCallback() {
                        @Override
                        public String getDelegateId() {
                            // Follows the same scheme as the up-bar callback, keyed on the
                            // down-bar element.
                            return System.identityHashCode(data.getOrCreateDownBars())
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_UpDownBarElementData.AddSpPr()";
                        }

                        public ShapeProperties6 getShapeProperties() {
                            return data.getOrCreateDownBars().getShapeProperties();
                        }

                        @Override
                        public Object invoke() {
                            return getShapeProperties();
                        }
                    }, context, null, false);
        }
        data.setBarsData(((UpDownBarsManager) upDownBarsManager).getBars().save());
    }
}
