/*
 * Reads and writes the extended-properties XML part of a presentation package, moving its fields
 * between the markup ExtendedProperties object and DocumentProperties. readProperties scans the
 * reader for the Properties element in the extended-properties namespace and copies each field
 * into the document properties. writeProperties builds a new ExtendedProperties from the document
 * properties and, when a presentation is given, from its slide statistics, then serializes it as
 * the Properties element. saveProperties clears the part's content before calling writeProperties,
 * so the write starts from empty content. Reading is bracketed by initialize and onStart, writing
 * by saveState and onFinish.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtendedProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.Variant;
import com.belvovio.parser.internal.c.a.s.internal.markup.VariantVector;
import com.belvovio.parser.internal.c.a.s.internal.opc.AbstractVmlPart;
import com.belvovio.parser.internal.drawing5.internal.opc.PptxPackageContext;
import com.belvovio.parser.internal.drawing5.internal.opc.PptxSerializationContext;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.TimeSpan2;

import java.util.Iterator;

class AppPropertiesPart extends AbstractVmlPart {
    /**
     * Only element nodes (node type 1) are examined. Each Properties element that matches both the
     * namespace and the local name overwrites the same fields, so if there are duplicates the last
     * one wins. properties must be a DocumentProperties or the cast throws a ClassCastException.
     */
    final void readProperties(IDocumentProperties properties) {
        initialize();
        while (getReader().read()) {
            if (getReader().getNodeType() == 1) {
                if ("http://schemas.openxmlformats.org/officeDocument/2006/extended-properties".equals(getReader().getNamespaceURI())
                        && "Properties".equals(getReader().getLocalName())) {
                    final ExtendedProperties extendedProps = new ExtendedProperties(getReader());
                    final DocumentProperties docProps = (DocumentProperties) properties;

                    docProps.setNameOfApplication(extendedProps.getApplication());
                    docProps.setCompany(extendedProps.getCompany());
                    docProps.setManager(extendedProps.getManager());
                    docProps.setPresentationFormat(extendedProps.getPresentationFormat());
                    // The flag fields are stored as bytes. Only exactly 1 maps to true; 0 and any
                    // other value read as false.
                    docProps.setSharedDoc(extendedProps.getSharedDoc() == 1);
                    docProps.setApplicationTemplate(extendedProps.getTemplate());
                    // Masking with 0xFFFFFFFFL treats the total time as an unsigned 32-bit minute
                    // count, so a stored -1 becomes 4294967295 minutes rather than a negative
                    // span.
                    docProps.setTotalEditingTime(TimeSpan2.fromMinutes(extendedProps.getTotalTime() & 0xFFFFFFFFL).copy());
                    docProps.setHyperlinkBase(extendedProps.getHyperlinkBase());
                    docProps.setAppVersion(extendedProps.getAppVersion());
                    docProps.setScaleCrop(extendedProps.getScaleCrop() == 1);
                    docProps.setLinksUpToDate(extendedProps.getLinksUpToDate() == 1);
                }
            }
        }

        // onStart runs only after the reader loop has visited every node.
        onStart();
    }

    /**
     * Fields are first taken from the document properties. When presentation is non-null, the
     * slide counts and the heading-pair and title vectors are then filled from it. The stored
     * presentation format is also replaced, unless the slide size type is 6.
     */
    final void writeProperties(IDocumentProperties properties, IPresentation presentation) {
        saveState();
        final ExtendedProperties extendedProps = new ExtendedProperties();
        final DocumentProperties docProps = (DocumentProperties) properties;

        extendedProps.setApplication(StringHelper.copy("Aspose.Slides for Java"));
        // Major 23 and minor 3 are fixed, and the third number comes from a third dot-separated
        // piece if there is one. "23.3" splits into only two pieces, so the pattern gets 23, 3, 0
        // and produces "23.0300".
        final String[] ver = StringHelper.split("23.3", '.');
        extendedProps.setAppVersion(StringHelper.format("{0:00}.{1:00}{2:00}", new Object[] {
                Integer.valueOf(23),
                Integer.valueOf(3),
                Integer.valueOf(ver.length > 2 ? Int32.parse(ver[2]) : 0)
        }));

        extendedProps.setCompany(docProps.getCompany());
        extendedProps.setManager(properties.getManager());
        extendedProps.setPresentationFormat(docProps.getPresentationFormat());
        extendedProps.setSharedDoc(docProps.getSharedDoc() ? (byte) 1 : (byte) 0);
        extendedProps.setTemplate(docProps.getApplicationTemplate());
        // The editing time goes back as a 32-bit unsigned minute count, the counterpart of the
        // masking applied on read.
        extendedProps.setTotalTime(ObjectCasts.toUInt32(Double.valueOf(docProps.getTotalEditingTime().getTotalMinutes()), 14));

        extendedProps.setHyperlinkBase(docProps.getHyperlinkBase());
        extendedProps.setScaleCrop(docProps.isScaleCrop() ? (byte) 1 : (byte) 0);
        extendedProps.setLinksUpToDate(docProps.isLinksUpToDate() ? (byte) 1 : (byte) 0);
        // HyperlinksChanged is always written as 0, whatever the document properties hold.
        extendedProps.setHyperlinksChanged((byte) 0);

        if (presentation != null) {
            // Type 6 keeps the presentation format copied above. Any other type is mapped through
            // slideSizeName, which returns "Custom" for codes it does not list.
            if (presentation.getSlideSize().getType() != 6) {
                extendedProps.setPresentationFormat(slideSizeName(presentation.getSlideSize().getType()));
            }

            PresentationStats stats = new PresentationStats(presentation);
            extendedProps.setSlides(stats.getSlideCount());
            extendedProps.setNotes(stats.getNotesSlides());
            extendedProps.setHiddenSlides(stats.getHiddenSlides());
            extendedProps.setPages(stats.getTextParagraphs());
            extendedProps.setMmClips(stats.getMediaShapes());

            // Each heading pair is a name variant followed by a count variant, so the size is
            // reset to 0 and then grows by two per pair.
            final VariantVector headingPairs = extendedProps.addHeadingPairs().getVector();
            headingPairs.setSize(0L);
            headingPairs.setBaseType(1);

            appendVariant(headingPairs, "Fonts used", stats.getFontNames().size());
            appendVariant(headingPairs, "Theme", 1);
            appendVariant(headingPairs, "Slide Titles", stats.getSlideTitles().size());

            // The titles must follow the heading order: first every font name, then the one theme
            // name counted by the "Theme" heading, then every slide title. Changing the order here
            // or in the headings misaligns the pairs.
            final VariantVector titlesOfParts = extendedProps.addTitlesOfParts().getVector();
            titlesOfParts.setBaseType(12);
            titlesOfParts.setSize(0L);

            Iterator<String> fontIterator = stats.getFontNames().iterator();
            try {
                while (fontIterator.hasNext()) {
                    String fontName = fontIterator.next();
                    appendLpstr(titlesOfParts, fontName);
                }
            } finally {
                // The iterator is disposed in the finally block only if it implements IDisposable,
                // so plain Java iterators pass through untouched.
                if (ObjectCasts.isDisposable(fontIterator, IDisposable.class)) {
                    ((IDisposable) fontIterator).dispose();
                }
            }

            appendLpstr(titlesOfParts, presentation.getMasterTheme().getName());

            Iterator<String> titleIterator = stats.getSlideTitles().iterator();
            try {
                while (titleIterator.hasNext()) {
                    String slideTitle = titleIterator.next();
                    appendLpstr(titlesOfParts, slideTitle);
                }
            } finally {
                if (ObjectCasts.isDisposable(titleIterator, IDisposable.class)) {
                    ((IDisposable) titleIterator).dispose();
                }
            }
        }

        extendedProps.writeElement(null, getWriter(), "Properties");
        onFinish();
    }

    /**
     * Adds one lpstr entry and raises the size by one, so the size keeps matching the number of
     * entries.
     */
    private void appendLpstr(VariantVector titlesOfParts, String value) {
        titlesOfParts.addVariant(new NamedObject("lpstr", value));
        titlesOfParts.setSize(titlesOfParts.getSize() + 1L);
    }

    /**
     * Appends a name variant and an i4 count variant, then raises the size by two within the
     * unsigned 32-bit range. writeProperties makes three calls, which take the size from 0 to 2, 4
     * and then 6.
     */
    private void appendVariant(VariantVector headingPairs, String name, int value) {
        ((Variant) headingPairs.addChoice("variant").getElement()).addValue("lpstr").setValue(name);
        ((Variant) headingPairs.addChoice("variant").getElement()).addValue("i4").setValue(
                Integer.valueOf(value));
        headingPairs.setSize((headingPairs.getSize() & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL);
    }

    /**
     * Clearing the content first means writeProperties writes into an empty part.
     */
    final void saveProperties(IDocumentProperties properties, IPresentation presentation) {
        getContent().clear();
        writeProperties(properties, presentation);
    }

    /**
     * Maps slide-size type codes to display names. Code 16 is "Widescreen", and code 6 has no
     * case, so it falls to "Custom" like any other unlisted code.
     */
    private static String slideSizeName(int slideSizeType) {
        switch (slideSizeType) {
            case 0: {
                return "On-screen Show (4:3)";
            }
            case 1: {
                return "Letter Paper (8.5x11 in)";
            }
            case 2: {
                return "A4 Paper (210x297 mm)";
            }
            case 3: {
                return "35mm Slides";
            }
            case 4: {
                return "Overhead";
            }
            case 5: {
                return "Banner";
            }
            case 16: {
                return "Widescreen";
            }
            case 7: {
                return "Ledger Paper (11x17 in)";
            }
            case 8: {
                return "A3 Paper (297x420 mm)";
            }
            case 9: {
                return "B4 (ISO) Paper (250x353 mm)";
            }
            case 10: {
                return "B5 (ISO) Paper (176x250 mm)";
            }
            case 11: {
                return "B4 (JIS) Paper (257x364 mm)";
            }
            case 12: {
                return "B5 (JIS) Paper (182x257 mm)";
            }
            case 13: {
                return "HagakiCard (4x6 in)";
            }
            case 14: {
                return "On-screen Show (16:9)";
            }
            case 15: {
                return "On-screen Show (16:10)";
            }
            default: {
                return "Custom";
            }
        }
    }

    /**
     * Both constructors pass the part and their context type straight to the base class.
     */
    public AppPropertiesPart(RelatedPart part, PptxPackageContext context) {
        super(part, context);
    }

    public AppPropertiesPart(RelatedPart part, PptxSerializationContext altContext) {
        super(part, altContext);
    }
}
