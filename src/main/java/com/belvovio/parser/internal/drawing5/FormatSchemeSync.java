/*
 * Copies style lists between a theme's format scheme and the wrapper format scheme, in both
 * directions. applyThemeToScheme reads the theme's fill, line, effect and background fill lists in
 * that order and creates one new wrapper entry per item. It hands each pair to a per-kind applier,
 * then copies the name. extractThemeFromScheme walks the wrapper collections in the same order and
 * lets exporters create theme nodes through callbacks. Every explicit iterator is disposed in a
 * finally block when it is IDisposable, so cleanup runs even if an applier throws.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.drawing5.internal.runtime.TypeCheck;
import com.belvovio.parser.internal.drawing5.internal.xmlmodel.EffectProperties;
import com.belvovio.parser.internal.drawing5.internal.xmlmodel.LineProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ThemeFormatScheme;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Synchronizes themes with wrapper format.
 */
class FormatSchemeSync {
    /**
     * Applies the theme format scheme to the wrapper format.
     *
     */
    public static void applyThemeToScheme(IFormatScheme thisFormat, ThemeFormatScheme themeFormatScheme,
                                          DeserializationContext context) {
        // A null theme leaves the wrapper untouched, including its name.
        if (themeFormatScheme == null) {
            return;
        }
        // No wrapper entries are removed here; each theme item only triggers one addNew call.
        Iterator fillIterator = themeFormatScheme.getFillStyleList().getItems().iterator();
        try {
            while (fillIterator.hasNext()) {
                NamedObject fillFormat = (NamedObject) fillIterator.next();
                // A new wrapper fill is created before the applier runs, so the applier fills in
                // that entry rather than returning one.
                FillFormatApplier2.applyFillFormat(((FillFormatCollection) thisFormat.getFillStyles()).addNew(),
                        fillFormat, context);
            }
        } finally {
            // The runtime type check lets iterators that are also IDisposable release their
            // resources. Other iterators skip the dispose call.
            if (TypeCheck.isInstance(fillIterator, IDisposable.class)) {
                ((IDisposable) fillIterator).dispose();
            }
        }
        // The line and effect lists are walked with for-each, so they need no dispose step.
        for (LineProperties lineFormat : themeFormatScheme.getLineStyleList().getItems()) {
            LineFormatConverter.applyLineFormat(((LineFormatCollection) thisFormat.getLineStyles()).addNewFormat(),
                    lineFormat);
        }
        for (EffectProperties effectStyle : themeFormatScheme.getEffectStyleList().getItems()) {
            EffectStyleApplier.applyEffectStyle(((EffectStyleCollection) thisFormat.getEffectStyles()).addEffectStyle(),
                    effectStyle, context);
        }

        // Background fills reuse the fill applier but go into the separate background collection.
        Iterator bgFillIterator = themeFormatScheme.getBgFillStyleList().getItems().iterator();
        try {
            while (bgFillIterator.hasNext()) {
                NamedObject fillFormat = (NamedObject) bgFillIterator.next();
                FillFormatApplier2.applyFillFormat(
                        ((FillFormatCollection) thisFormat.getBackgroundFillStyles()).addNew(), fillFormat, context);
            }
        } finally {
            if (TypeCheck.isInstance(bgFillIterator, IDisposable.class)) {
                ((IDisposable) bgFillIterator).dispose();
            }
        }

        ((FormatScheme) thisFormat).setName(themeFormatScheme.getName());
    }

    /**
     * Extracts theme from wrapper format.
     *
     */
    public static void extractThemeFromScheme(IFormatScheme thisFormat,
                                              final ThemeFormatScheme themeFormatScheme,
                                              final SerializationContext context) {
        // themeFormatScheme must be non-null, because every callback below dereferences it.
        Iterator fillIterator = thisFormat.getFillStyles().iterator();
        try {
            while (fillIterator.hasNext()) {
                // The exporter receives a factory rather than a node. The theme fill node is
                // created, by name, only when the exporter calls create, through addFillProperties
                // on the fill list.
                FillFormatApplier2.exportFillFormat((IFillFormat) fillIterator.next(), new NamedObject.NodeFactory() {
                    @Override
                    public String getDelegateId() {
                        // The delegate id joins the identity hash of the target list with a fixed
                        // method-signature string, which ties the id to this particular list
                        // instance.
                        return (System.identityHashCode(themeFormatScheme.getFillStyleList())) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FillStyleListElementData.AddFillProperties(System.String)";
                    }

                    @Override
                    public NamedObject create(String nodeName) {
                        return themeFormatScheme.getFillStyleList().addFillProperties(nodeName);
                    }
                }, context);
            }
        } finally {
            if (TypeCheck.isInstance(fillIterator, IDisposable.class)) {
                ((IDisposable) fillIterator).dispose();
            }
        }

        Iterator lineIterator = thisFormat.getLineStyles().iterator();
        try {
            while (lineIterator.hasNext()) {

                // The line callback's invoke adds a new line entry to the theme's line list and
                // returns it to the exporter.
                LineFormatConverter.exportLineFormatSuppliedIf((ILineFormat) lineIterator.next(), new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return (System.identityHashCode(themeFormatScheme.getLineStyleList())) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_LineStyleListElementData.AddLn()";
                    }

                    @Override
                    public Object invoke() {
                        return getLineProperties();
                    }

                    public LineProperties getLineProperties() {
                        return themeFormatScheme.getLineStyleList().addLine();
                    }
                }, true);
            }
        } finally {
            if (TypeCheck.isInstance(lineIterator, IDisposable.class)) {
                ((IDisposable) lineIterator).dispose();
            }
        }

        Iterator effectIterator = thisFormat.getEffectStyles().iterator();
        try {
            while (effectIterator.hasNext()) {

                // Effect styles follow the same callback pattern, with invoke adding an effect
                // style to the theme's effect list.
                EffectStyleApplier.applyEffectStyleDelegated((IEffectStyle) effectIterator.next(), new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        return (System.identityHashCode(themeFormatScheme.getEffectStyleList())) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_EffectStyleListElementData.AddEffectStyle()";
                    }

                    @Override
                    public Object invoke() {
                        return getEffectProperties();
                    }

                    public EffectProperties getEffectProperties() {
                        return themeFormatScheme.getEffectStyleList().addEffectStyle();
                    }
                }, context);
            }
        } finally {
            if (TypeCheck.isInstance(effectIterator, IDisposable.class)) {
                ((IDisposable) effectIterator).dispose();
            }
        }

        Iterator bgFillIterator = thisFormat.getBackgroundFillStyles().iterator();
        try {
            while (bgFillIterator.hasNext()) {
                // Background fills use their own list's addFillProperties, so they go into the
                // background fill list and not the ordinary fill list.
                FillFormatApplier2.exportFillFormat((IFillFormat) bgFillIterator.next(), new NamedObject.NodeFactory() {
                    @Override
                    public String getDelegateId() {
                        return (System.identityHashCode(themeFormatScheme.getBgFillStyleList())) +
                                "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_BackgroundFillStyleListElementData.AddFillProperties(System.String)";
                    }

                    @Override
                    public NamedObject create(String nodeName) {
                        return themeFormatScheme.getBgFillStyleList().addFillProperties(nodeName);
                    }
                }, context);
            }
        } finally {
            if (TypeCheck.isInstance(bgFillIterator, IDisposable.class)) {
                ((IDisposable) bgFillIterator).dispose();
            }
        }

        // The name is copied last, after all four lists have been written.
        themeFormatScheme.setName(((FormatScheme) thisFormat).getName());
    }

}
