/*
 * Copies text run properties between a portion-format holder and run-properties markup, in both
 * directions. applyFormat reads run properties into the holder's portion format and creates that
 * format when it is missing. saveFormat writes an existing portion format back out, giving the
 * writer a callback that adds run properties to a holder taken from the factory.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextRunProperties;

class AsciiString {
    public static void applyFormat(PortionFormatHolder shapeFormatHolder,
            RunPropertiesHolder runPropertiesHolder, XmlWriterOptions context) {
        // A null holder leaves the portion format untouched, so a missing run-properties element
        // never creates an empty format.
        if (runPropertiesHolder != null) {
            if (shapeFormatHolder.getPortionFormat() == null) {
                shapeFormatHolder.setPortionFormat(new PortionFormat());
            }

            PortionFormatHelper.applyPortionFormat(shapeFormatHolder.getPortionFormat(),
                    runPropertiesHolder.getRunProperties(), context);
        }
    }

    public static void saveFormat(PortionFormatHolder shapeFormatHolder,
            DelegateCallback<RunPropertiesHolder> runPropertiesFactory, XmlSerializationContext context) {
        if (shapeFormatHolder.getPortionFormat() != null) {
            // The factory is invoked once, before saving, whether or not the writer later calls
            // the callback; the anonymous callback captures the returned holder.
            final RunPropertiesHolder runPropertiesHolder = runPropertiesFactory.invoke();
            PortionFormatHelper.savePortionFormat(shapeFormatHolder.getPortionFormat(),
                    new DelegateCallback<TextRunProperties>() {
                        @Override
                        public String getDelegateId() {
                            // The id joins the holder's identity hash with a fixed text, so
                            // callbacks for different holders get different ids.
                            return System.identityHashCode(runPropertiesHolder)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_CtrlPrElementData.AddRPr()";
                        }

                        @Override
                        public TextRunProperties invoke() {
                            return runPropertiesHolder.addRunProperties();
                        }
                    }, context);
        }
    }

}
