/*
 * Moves presentation sections between the section collection and an XML fragment kept in the
 * presentation's extension list under one fixed identifier string. loadSections parses that
 * fragment into a SectionListExtension and adds one section per entry, tying each section to the
 * slide whose id matches the entry's first slide id. saveSections rebuilds the fragment from the
 * current sections and their slides and writes it back as the extension's inner XML. clearSections
 * empties the extension when no sections remain. The save path writes the same inner XML that the
 * load path reads, so the two must agree on the shape of the section list.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.drawing5.internal.io.StringSource;
import com.belvovio.parser.internal.drawing5.internal.io.StringTextWriter;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionList3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionLists;
import com.belvovio.parser.internal.c.a.s.internal.markup.Presentation2;
import com.belvovio.parser.internal.c.a.s.internal.markup.SectionListExtension;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideMasterRef;
import com.belvovio.parser.internal.drawing5.internal.runtime.ObjectExtensions;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlResolver;

import java.util.Iterator;

class PresentationSectionsXml {
    /**
     * Returns without adding anything when there is no extension list, no entry with the
     * identifier, or the entry's inner XML is null or empty. It throws NullReferenceException when
     * the fragment is present but holds no node of type 1.
     */
    public static void loadSections(IPresentation ipresentation, Presentation2 presentation2, XmlWriterOptions writerOptions) {
        if (presentation2.getExtLst() == null) {
            return;
        }

        ExtensionElement sectionsExtension = ExtensionLists.findExtensionElement(presentation2.getExtLst(), "{521415D9-36F7-43E2-AB2F-B90AF26B5E84}");
        if (sectionsExtension == null || StringExtensions.isNullOrEmpty(sectionsExtension.getXmlDocument().getDocumentElement().getInnerXml())) {
            return;
        }

        SectionListExtension sectionListExtension = null;
        StringSource sectionsStringSource = new StringSource(sectionsExtension.getXmlDocument().getDocumentElement().getInnerXml());
        try {
            XmlReader xmlReader = new XmlReader(sectionsStringSource);
            try {
                // the fragment is read without a resolver
                xmlReader.setXmlResolver((XmlResolver) null);
                // Skips leading nodes until the reader stands on a node of type 1; the
                // SectionListExtension constructor is then handed the reader at that position.
                while (!xmlReader.eof()) {
                    if (xmlReader.getNodeType() == 1) {
                        break;
                    }

                    xmlReader.read();
                }

                if (!xmlReader.eof()) {
                    sectionListExtension = new SectionListExtension(xmlReader);
                }
            } finally {
                if (xmlReader != null)
                    xmlReader.dispose();
            }
        } finally {
            if (sectionsStringSource != null)
                sectionsStringSource.dispose();
        }

        // Reached when the reader hit the end without finding a node of type 1.
        if (sectionListExtension == null) {
            throw new NullReferenceException("Section couldn't be empty.");
        }

        for (int i = 0; i < sectionListExtension.getSections().length; i++) {
            Slide firstSlide = null;
            SlideMasterRef pptxSection = sectionListExtension.getSections()[i];
            // A section with no slide ids, or whose first id matches no slide, is still added,
            // with a null first slide; only the first id is ever used here.
            if (pptxSection.getSlideIdList().getItems().length > 0) {
                // the section is located by its first slide id
                long slideId = pptxSection.getSlideIdList().getItems()[0].getId();
                // A linear scan over all slides for each section; the first slide with a matching
                // id record wins.
                Iterator iterator = ipresentation.getSlides().iterator();
                try {
                    while (iterator.hasNext()) {
                        Slide slide = (Slide) iterator.next();
                        if (slide.getSlideIdRecord().getId() == slideId) {
                            firstSlide = slide;
                            break;
                        }
                    }
                } finally {
                    // The iterator is disposed only if it implements IDisposable; the same guard
                    // wraps both loops in saveSections.
                    if (ObjectExtensions.is(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
            ((SectionCollection) ipresentation.getSections()).addSection(pptxSection.getName(), firstSlide, pptxSection.getId().getValue());
        }
    }

    /**
     * An empty collection clears the stored fragment instead of writing an empty list. Otherwise
     * the extension list and the identified entry are created when missing before the list is
     * rebuilt.
     */
    public static void saveSections(Presentation presentation) {
        if (presentation.getSections().size() == 0) {
            clearSections(presentation);
            return;
        }
        if (presentation.getPresentationData().getExtLst() == null) {
            presentation.getPresentationData().setExtLst(new ExtensionList3());
        }

        // getOrAddExtension makes sure the entry exists, so the lookup on the next line finds it.
        ExtensionLists.getOrAddExtension(presentation.getPresentationData().getExtLst(), "{521415D9-36F7-43E2-AB2F-B90AF26B5E84}");
        ExtensionElement sectionsExtension = ExtensionLists.findExtensionElement(presentation.getPresentationData().getExtLst(), "{521415D9-36F7-43E2-AB2F-B90AF26B5E84}");

        SectionListExtension sectionListExtension = new SectionListExtension();
        Iterator iterator = presentation.getSections().iterator();
        try {
            while (iterator.hasNext()) {
                Section iSection = (Section) iterator.next();
                // Sections and their slide ids are written in collection order, and each slide
                // contributes the id from its slide info.
                SlideMasterRef pptxSection = sectionListExtension.addSection();
                pptxSection.setId(iSection.getSectionId().getValue());
                pptxSection.setName(iSection.getName());
                Iterator slideIterator = iSection.getSlidesListOfSection().iterator();
                try {
                    while (slideIterator.hasNext()) {
                        Slide slide = (Slide) slideIterator.next();
                        pptxSection.getSlideIdList().addItem().setId(slide.getSlideInfo().getId());
                    }
                } finally {
                    if (ObjectExtensions.is(slideIterator, IDisposable.class)) {
                        ((IDisposable) slideIterator).dispose();
                    }
                }
            }
        } finally {
            if (ObjectExtensions.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The text is built in memory; sb is read only after the writer has been disposed and sw
        // flushed and disposed.
        TextBuilder2 sb = new TextBuilder2();
        StringTextWriter sw = new StringTextWriter(sb);
        try {
            TransitionalUriWriter writer = new TransitionalUriWriter(sw);
            try {
                String qName = "p14";
                sectionListExtension.writeContent(qName, writer, "sectionLst");
            } finally {
                if (writer != null)
                    writer.dispose();
            }
            sw.flush();
        } finally {
            if (sw != null)
                sw.dispose();
        }

        // The entry's whole inner XML is replaced, so nothing from an earlier save is kept.
        sectionsExtension.getXmlDocument().getDocumentElement().setInnerXml(sb.toString());
    }

    /**
     * Does nothing when the extension list or the entry is absent; otherwise it keeps the entry
     * and sets its content to an empty string rather than removing it.
     */
    public static void clearSections(Presentation presentation) {
        if (presentation.getPresentationData().getExtLst() == null) {
            return;
        }

        ExtensionElement sectionsExtension = ExtensionLists.findExtensionElement(presentation.getPresentationData().getExtLst(), "{521415D9-36F7-43E2-AB2F-B90AF26B5E84}");
        if (sectionsExtension == null) {
            return;
        }
        sectionsExtension.setContent("");
    }
}
