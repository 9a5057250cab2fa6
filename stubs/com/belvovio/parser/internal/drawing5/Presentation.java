package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.LoadOptions;
import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentFactoryHelper;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.presentationml.x2006.main.CTExtension;
import org.openxmlformats.schemas.presentationml.x2006.main.CTPresentation;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlideIdListEntry;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the presentation engine's presentation: loads the data with Apache POI, XSLF for a
 * package (PPTX, PPTM, PPSX, POTX, ... and encrypted packages, decrypted with the password) and
 * HSLF for a compound file (PPT, PPS, POT). No served library reads OpenDocument presentations:
 * they are refused as an unsupported format.
 */
public final class Presentation {
    private static final String P14 = "http://schemas.microsoft.com/office/powerpoint/2010/main";

    final SlideShow<?, ?> show;
    private final ItemList<ISlide> slides;

    public Presentation(InputStream stream, LoadOptions options) {
        show = open(PresentationInfo.readAll(stream), options == null ? null : options.getPassword());
        List<ISlide> list = new ArrayList<ISlide>();
        for (org.apache.poi.sl.usermodel.Slide<?, ?> slide : show.getSlides())
            list.add(new Slide(slide, show.getPageSize()));
        slides = new ItemList<ISlide>(list);
    }

    private static SlideShow<?, ?> open(byte[] data, String password) {
        FileMagic magic = FileMagic.valueOf(data);
        if (magic == FileMagic.OOXML)
            return openPackage(new ByteArrayInputStream(data), data);
        if (magic != FileMagic.OLE2)
            throw new PptxUnsupportedFormatException("The data is neither a PowerPoint package nor a PowerPoint file.", null);
        POIFSFileSystem fs;
        try {
            fs = new POIFSFileSystem(new ByteArrayInputStream(data));
        } catch (IOException | RuntimeException e) {
            throw new PptException(e.getMessage(), e);
        }
        DirectoryNode root = fs.getRoot();
        if (root.hasEntry("EncryptionInfo")) {
            try {
                return openPackage(DocumentFactoryHelper.getDecryptedStream(fs, password), null);
            } catch (EncryptedDocumentException e) {
                throw new InvalidPasswordException(e.getMessage(), e);
            } catch (IOException e) {
                throw new OOXMLException(e.getMessage(), e);
            }
        }
        if (!root.hasEntry("PowerPoint Document"))
            throw new PptUnsupportedFormatException("The compound file holds no PowerPoint document.", null);
        Biff8EncryptionKey.setCurrentUserPassword(password);
        try {
            return new HSLFSlideShow(root);
        } catch (EncryptedDocumentException e) {
            throw new InvalidPasswordException(e.getMessage(), e);
        } catch (IOException | RuntimeException e) {
            throw new PptException(e.getMessage(), e);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
    }

    /**
     * @param data the undecrypted data, to tell an OpenDocument file that is no package; null for
     *             a decrypted package.
     */
    private static XMLSlideShow openPackage(InputStream stream, byte[] data) {
        OPCPackage pkg;
        try {
            pkg = OPCPackage.open(stream);
        } catch (Exception e) {
            int openDocument = PresentationInfo.UNKNOWN;
            try {
                openDocument = data == null ? PresentationInfo.UNKNOWN : PresentationInfo.openDocumentFormat(data);
            } catch (IOException ignored) {
                // not an OpenDocument file either
            }
            if (openDocument != PresentationInfo.UNKNOWN)
                throw new PptxUnsupportedFormatException("No served library reads OpenDocument presentations.", e);
            throw new OOXMLException(e.getMessage(), e);
        }
        if (PresentationInfo.formatOfMainPart(pkg) == PresentationInfo.UNKNOWN) {
            pkg.revert();
            throw new PptxUnsupportedFormatException("The package holds no presentation.", null);
        }
        try {
            return new XMLSlideShow(pkg);
        } catch (RuntimeException e) {
            pkg.revert();
            throw new OOXMLException(e.getMessage(), e);
        }
    }

    public ItemList<ISlide> getSlides() {
        return slides;
    }

    public ISlideSize getSlideSize() {
        return show::getPageSize;
    }

    public IDocumentProperties getDocumentProperties() {
        if (show instanceof XMLSlideShow)
            return DocumentProperties.of(((XMLSlideShow) show).getProperties());
        HSLFSlideShow ppt = (HSLFSlideShow) show;
        return DocumentProperties.of(ppt.getSummaryInformation(), ppt.getDocumentSummaryInformation());
    }

    /**
     * The sections of a package (the PowerPoint 2010 section list); POI reads none from a PPT.
     */
    public ItemList<ISection> getSections() {
        List<ISection> sections = new ArrayList<ISection>();
        if (show instanceof XMLSlideShow) {
            CTPresentation presentation = ((XMLSlideShow) show).getCTPresentation();
            List<Long> slideIds = new ArrayList<Long>();
            if (presentation.isSetSldIdLst())
                for (CTSlideIdListEntry entry : presentation.getSldIdLst().getSldIdArray())
                    slideIds.add(entry.getId());
            if (presentation.isSetExtLst()) {
                for (CTExtension extension : presentation.getExtLst().getExtArray()) {
                    for (XmlObject section : extension.selectPath("declare namespace p14='" + P14 + "' .//p14:section")) {
                        Element element = (Element) section.getDomNode();
                        NodeList ids = element.getElementsByTagNameNS(P14, "sldId");
                        // A section with no slides starts at none.
                        int index = ids.getLength() == 0 ? -1 : slideIds.indexOf(Long.valueOf(((Element) ids.item(0)).getAttribute("id")));
                        if (index >= 0)
                            sections.add(new Section(element.getAttribute("name"), slides.get_Item(index)));
                    }
                }
            }
        }
        return new ItemList<ISection>(sections);
    }

    private static final class Section implements ISection {
        private final String name;
        private final ISlide start;

        Section(String name, ISlide start) {
            this.name = name;
            this.start = start;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public ISlide getStartedFromSlide() {
            return start;
        }
    }
}
