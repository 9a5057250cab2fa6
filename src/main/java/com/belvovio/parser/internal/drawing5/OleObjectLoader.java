/*
 * Turns frame markup read from a package into OleObjectFrame shapes on a ShapeCollection.
 * loadEmbeddedObject handles an embedded-object element whose bytes come either inline as base64
 * or from a package part named by its href, and loadObjectLink handles an object link that either
 * repacks a sub-document's parts into a new zip or points at an outside file. Embedded bytes pass
 * through applyOleData, which lets OleObjectHelper detect the format and otherwise falls back to
 * OleDataRegistry for the label and part name. Class ids become prog ids through getProgId, and a
 * child image of the frame becomes the substitute picture through applySubstituteImage. Bad or
 * missing data is reported as warnings on the OdpPackageContext, while a null shape collection or
 * element throws ArgumentNullException.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Uri;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame5;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawImage;
import com.belvovio.parser.internal.c.a.s.internal.markup.EmbeddedObject2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ManifestFileEntry;
import com.belvovio.parser.internal.c.a.s.internal.markup.ObjectLinkElement;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackagePart;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackageWriter;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.zip.CorruptDataException;
import com.belvovio.parser.internal.c.a.s.internal.zip.ZipArchiveWriter;

import java.util.Iterator;

class OleObjectLoader {
    /**
     * Inline binary data takes priority over the href, and when both are empty the result is null
     * and no image is looked up. An href that starts with "./Object" or "Object" is read as a
     * package part and kept embedded. Any other href, such as a file URI, becomes a linked path
     * with ObjectLink set to true.
     */
    public static OleObjectFrame loadEmbeddedObject(ShapeCollection shapeCollection, DrawFrame5 drawFrame, EmbeddedObject2 embeddedObject, OdpPackageContext odpPackageContext) {
        if (shapeCollection == null) {
            throw new ArgumentNullException("shapes");
        }
        if (embeddedObject == null) {
            throw new ArgumentNullException("oleObjectElement");
        }
        // The frame's x, y, width and height strings are parsed into one rectangle, which every
        // frame built below reuses.
        RectangleF2 rect = CssValueHelper.parseRectangle(drawFrame.getX(), drawFrame.getY(), drawFrame.getWidth(), drawFrame.getHeight()).toRectangle();
        OleObjectFrame oleObject = null;
        if (CssValueHelper.hasValue(embeddedObject.getBinaryData())) {
            oleObject = shapeCollection.createEmptyOleObjectFrame();
            oleObject.setFrame(new ShapeFrame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), (byte) 0, (byte) 0, 0));
            oleObject.setObjectLink(false);
            Guid.EMPTY.copy();
            // Without a class id the prog id is left at whatever the new frame starts with.
            if (embeddedObject.getClassId() != null) {
                oleObject.setObjectProgId(getProgId(new Guid(embeddedObject.getClassId()).copy()));
            }
            try {
                // If decoding throws FormatException, the frame is still returned but carries no
                // OLE data, and only a warning is recorded.
                byte[] data = EnumValueConverter.decodeBase64(embeddedObject.getBinaryData());
                applyOleData(data, oleObject, odpPackageContext);
            } catch (FormatException ex) {
                odpPackageContext.addWarning(StringHelper.format("Embedded OLE-object binary data is not valid.", new Object[0]), 1);
            }
        } else if (CssValueHelper.hasValue(embeddedObject.getHref())) {
            oleObject = shapeCollection.createEmptyOleObjectFrame();
            oleObject.setFrame(new ShapeFrame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), (byte) 0, (byte) 0, 0));
            // classId stays EMPTY when the element has no class id, so getProgId would give an
            // empty string for it.
            Guid classId = Guid.EMPTY.copy();
            if (embeddedObject.getClassId() != null) {
                classId = new Guid(embeddedObject.getClassId());
                oleObject.setObjectProgId(getProgId(classId.copy()));
            }
            // Only the prefix is checked, so "./Object 1" and "Object 1" both take the embedded
            // path.
            if (StringHelper.startsWith(embeddedObject.getHref(), "./Object") || StringHelper.startsWith(embeddedObject.getHref(), "Object")) {
                loadEmbeddedPackageData(embeddedObject.getHref(), oleObject, classId.copy(), odpPackageContext);
                oleObject.setObjectLink(false);
            } else {
                setLinkPath(embeddedObject.getHref(), oleObject);
                oleObject.setObjectLink(true);
            }
            // Only an actuate value of 0 turns automatic updating off; every other value leaves
            // updateAutomatic as it was.
            if (embeddedObject.getActuate() == 0) {
                oleObject.updateAutomatic = false;
            }
        }
        if (oleObject != null) {
            // The substitute image is the child named "image" of the same draw frame, and it is
            // applied to embedded and linked frames alike.
            DrawImage drawImage = CssValueHelper.findNamedObject(DrawImage.class, "image", drawFrame.getChildren());
            if (drawImage != null) {
                applySubstituteImage(oleObject, drawImage, odpPackageContext);
            }
        }
        return oleObject;
    }

    /**
     * Builds an OLE frame from an object link. Both the embedded case and the linked-file branch
     * return a frame; other cases reach the final null return.
     */
    public static OleObjectFrame loadObjectLink(ShapeCollection shapeCollection, DrawFrame5 drawFrame, ObjectLinkElement objectLinkElement, OdpPackageContext odpPackageContext) {
        if (shapeCollection == null) {
            throw new ArgumentNullException("shapes");
        }
        if (objectLinkElement == null) {
            throw new ArgumentNullException("objectElement");
        }
        RectangleF2 rect = CssValueHelper.parseRectangle(drawFrame.getX(), drawFrame.getY(), drawFrame.getWidth(), drawFrame.getHeight()).toRectangle();
        if (CssValueHelper.hasValue(objectLinkElement.getHref())) {
            // Both a show value of 1 and "Object" anywhere in the href are needed to treat the
            // link as an embedded sub-document; failing either test makes it an external link.
            if (objectLinkElement.getShow() == 1 && StringHelper.contains(objectLinkElement.getHref(), "Object")) {
                // classId is wrapped in a one-slot array that buildEmbeddedPackage and
                // detectDocumentType use as an out parameter. Because detectDocumentType may put a
                // new Guid into the slot, the result is copied back into classId afterwards.
                Guid classId = new Guid();
                Guid[] guids = new Guid[]{classId};
                // Removing "./" makes the href match the parts' display names, for example
                // "./Object 1" becomes "Object 1".
                byte[] data = buildEmbeddedPackage(StringHelper.replace(objectLinkElement.getHref(), "./", ""), shapeCollection, odpPackageContext, guids);
                guids[0].copyTo(classId);
                if (data != null) {
                    OleObjectFrame oleObject;
                    // A non-empty id means content.xml was recognised as one of the three document
                    // types, so the frame gets a matching prog id. An EMPTY id falls back to a
                    // generic "package" frame added through addOleObjectFrame.
                    if (Guid.notEqual(classId, Guid.EMPTY)) {
                        oleObject = shapeCollection.createEmptyOleObjectFrame();
                        oleObject.setFrame(new ShapeFrame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), (byte) 0, (byte) 0, 0));
                        oleObject.setObjectProgId(getProgId(classId.copy()));
                        oleObject.setEmbeddedDataInfo(OleDataRegistry.createEmbeddedDataInfo(data, oleObject.getObjectProgId(), classId.copy()));
                        PackagePartInfo content;
                        PackagePartInfo[] packagePartInfos = new PackagePartInfo[]{null};
                        // The registry lookup returns its PackagePartInfo through a one-slot
                        // array; label and part name are set only when the prog id is registered.
                        boolean filled=OleDataRegistry.getRegistry().tryGetValue(oleObject.getObjectProgId(), packagePartInfos);
                        content = packagePartInfos[0];
                        if (filled) {

                            oleObject.setEmbeddedFileLabel(content.getTarget());
                            oleObject.getEmbeddedDataInfo().setPartName(content.getPartName());
                        }
                    } else {
                        OleEmbeddedDataInfo embeddedData = new OleEmbeddedDataInfo(data, "package");
                        oleObject = (OleObjectFrame) shapeCollection.addOleObjectFrame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), embeddedData);
                    }
                    // The zip bytes are set again after either branch, so both kinds of frame end
                    // up holding the same data.
                    oleObject.getEmbeddedDataInfo().setData(data);
                    oleObject.setObjectLink(false);
                    DrawImage drawImage = CssValueHelper.findNamedObject(DrawImage.class, "image", drawFrame.getChildren());
                    if (drawImage != null) {
                        applySubstituteImage(oleObject, drawImage, odpPackageContext);
                    }
                    return oleObject;
                }
            } else {
                OleObjectFrame oleObject = shapeCollection.createEmptyOleObjectFrame();
                oleObject.setFrame(new ShapeFrame(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), (byte) 0, (byte) 0, 0));
                setLinkPath(objectLinkElement.getHref(), oleObject);
                oleObject.setObjectLink(true);
                return oleObject;
            }
        }
        return null;
    }

    /**
     * Maps an href to a part name and loads that part's bytes as OLE data. For example, "./Object
     * 1" becomes "/Object 1", and the embedded file name becomes "/ppt/embeddings/oleObject1.bin"
     * because "/Object " is removed from it.
     */
    private static void loadEmbeddedPackageData(String src, OleObjectFrame oleObjectFrame, Guid classId, OdpPackageContext odpPackageContext) {
        String fullSrc = StringHelper.replace(src, "./", "");
        fullSrc = StringHelper.concat(new String[]{"/", fullSrc});
        byte[] bytes = null;
        try {
            // The search is linear and takes the first part whose name matches exactly.
            Iterator iterator = odpPackageContext.getParts().iterator();
            try {
                PackagePart packagePart = null;
                while (iterator.hasNext()) {
                    PackagePart current = (PackagePart) iterator.next();
                    if (StringHelper.equals(current.getName(), fullSrc)) {
                        packagePart = current;
                        break;
                    }
                }
                if (packagePart != null) {
                    bytes = packagePart.getBytes();
                    oleObjectFrame.setEmbeddedFileName(StringHelper.concat(new String[]{"/ppt/embeddings", "/oleObject", StringHelper.replace(fullSrc, "/Object ", ""), ".bin"}));
                }
            } finally {
                // The iterator is released before the missing-bytes check, so its cleanup runs on
                // both the found and the not-found paths.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            if (bytes == null) {
                odpPackageContext.addWarning(StringHelper.format("Embedded OLE-object data not found: {0}", new Object[]{fullSrc}), 1);
                return;
            }
        } catch (CorruptDataException ex) {
            // A CorruptDataException raised while reading the parts marks the frame as corrupted
            // instead of aborting the whole load.
            odpPackageContext.addWarning(StringHelper.format("Embedded OLE-object is corrupted: {0}", new Object[]{fullSrc}), 1);
            oleObjectFrame.getFrameData().setCorrupted(true);
            return;
        }
        applyOleData(bytes, oleObjectFrame, odpPackageContext);
    }

    /**
     * The raw bytes are always stored as icon data first. When OleObjectHelper cannot detect and
     * store the content, the normalized prog id is looked up in OleDataRegistry so that the label
     * and part name still get filled in. The memory stream is disposed even if detection throws.
     */
    private static void applyOleData(byte[] bytes, OleObjectFrame oleObjectFrame, OdpPackageContext odpPackageContext) {
        oleObjectFrame.setIconData(bytes);
        MemoryStream2 inputStream = new MemoryStream2(bytes);
        try {
            if (!OleObjectHelper.detectAndStoreData(inputStream, oleObjectFrame, odpPackageContext)) {
                String progId = StringHelper.normalizeProgId(oleObjectFrame.getObjectProgId());
                PackagePartInfo content;
                PackagePartInfo[] packagePartInfos = new PackagePartInfo[]{null};
                boolean filled=OleDataRegistry.getRegistry().tryGetValue(progId, packagePartInfos);
                content = packagePartInfos[0];
                if (filled) {

                    oleObjectFrame.setEmbeddedFileLabel(content.getTarget());
                    oleObjectFrame.getEmbeddedDataInfo().setPartName(content.getPartName());
                }
            }
        } finally {
            if (inputStream != null) {
                inputStream.dispose();
            }
        }
    }

    /**
     * Turns a URI href into a local path. If parsing throws, the raw href
     * string is kept as the link path.
     */
    private static void setLinkPath(String src, OleObjectFrame oleObjectFrame) {
        try {
            Uri linkUri = new Uri(src);
            oleObjectFrame.setLinkPathLong(linkUri.getLocalPath());
        } catch (RuntimeException ex) {
            oleObjectFrame.setLinkPathLong(src);
            MiscUtils.ignoreException(ex);
        }
    }

    /**
     * Collects every part whose display name is src or lies under the src folder into a new zip
     * with its own manifest.
     * Returns null as soon as a matching part is found before content.xml has been read and found
     * valid.
     */
    private static byte[] buildEmbeddedPackage(String src, ShapeCollection shapeCollection, OdpPackageContext odpPackageContext, Guid[] guids) {
        PackageWriter packageWriter = null;
        List<ManifestFileEntry> manifest = null;
        boolean valid = false;
        // The out slot starts as EMPTY, so it stays EMPTY when no content.xml matches.
        Guid id = Guid.EMPTY;
        id.copyTo(guids[0]);
        packageWriter = new PackageWriter();
        manifest = new List();
        Iterator iterator = odpPackageContext.getParts().iterator();
        try {
            while (iterator.hasNext()) {
                PackagePart current = (PackagePart) iterator.next();
                // A part matches when its display name equals src or goes on with '/' right after
                // it, unless src already ends with '/'. With src "Object 1", "Object
                // 1/content.xml" matches but "Object 10/content.xml" does not, because the
                // character after the prefix is '0'.
                if (StringHelper.startsWith(current.getDisplayName(), src) && (StringHelper.endsWith(src, "/") || current.getDisplayName().length() == src.length() || current.getDisplayName().charAt(src.length()) == '/')) {
                    // Reading content.xml both sets the class id in guids[0] and decides whether
                    // the package is usable.
                    if (StringHelper.endsWith(current.getName(), "content.xml")) {
                        valid=detectDocumentType(current, guids);
                    }
                    // valid stays true once content.xml has passed, so every matching part found
                    // after it is copied into the new package.
                    if (!valid) {
                        return null;
                    } else {
                        // Removes the first occurrence of src from the part's name, so the copied
                        // part sits at the root of the new package.
                        String partName = StringHelper.remove(current.getName(), StringHelper.indexOf(current.getName(), src), src.length());
                        packageWriter.addPart(partName, current.loadContent(), current.getBytes());
                        ManifestFileEntry item = new ManifestFileEntry();
                        item.setMediaType(partName);
                        item.setSize(current.loadContent());
                        manifest.addItem(item);

                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The manifest is written only after the loop, so it covers every part that was copied.
        PackagePart packagePart = packageWriter.createPart("/META-INF/manifest.xml", "text/xml");
        OdpPresentationWriter manifestWriter = new OdpPresentationWriter(packagePart, (OdpSerializationContext) null, manifest);
        manifestWriter.writeManifest((Presentation) shapeCollection.getParentGroup().getPresentation(), false);
        // The package is zipped into a memory buffer, and the buffer's contents become the
        // returned byte array.
        ZipArchiveWriter zipArchiveWriter = new ZipArchiveWriter();
        try {
            packageWriter.saveTo(zipArchiveWriter);
            MemoryStream2 buffer = new MemoryStream2();
            try {
                zipArchiveWriter.writeTo(buffer);
                buffer.setPosition(0);
                return buffer.toArray();
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        } finally {
            if (zipArchiveWriter != null) {
                zipArchiveWriter.dispose();
            }
        }
    }

    /**
     * Sets guids[0] from the first of the three body elements found, checked in the order text,
     * spreadsheet, presentation; these are the ids that getProgId maps to the open-document prog
     * ids. The method returns whether the root element has any children. Any RuntimeException
     * while reading or parsing gives EMPTY and false, which makes buildEmbeddedPackage return
     * null.
     */
    private static boolean detectDocumentType(PackagePart packagePart, Guid[] guids) {
        try {
            SeekableStream stream = packagePart.getInputStream();
            try {
                XmlDocument xmlDocument = new XmlDocument();
                xmlDocument.setXmlResolver(null);
                xmlDocument.load(stream);
                if (xmlDocument.getElementsByTagName("office:text").getCount() > 0) {
                    guids[0] = new Guid("1B261B22-AC6A-4E68-A870-AB5080E8687B");
                } else {
                    if (xmlDocument.getElementsByTagName("office:spreadsheet").getCount() > 0) {
                        guids[0] = new Guid("EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8");
                    } else {
                        if (xmlDocument.getElementsByTagName("office:presentation").getCount() > 0) {
                            guids[0] = new Guid("C282417B-2662-44B8-8A94-3BFF61C50900");
                        } else {
                            Guid.EMPTY.copyTo(guids[0]);
                        }
                    }
                }
                return xmlDocument.getDocumentElement().hasChildNodes();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
            Guid.EMPTY.copyTo(guids[0]);
            return false;
        }
    }

    /**
     * Inline base64 image data is tried first, and a decode failure or empty result is ignored.
     * After that the href is tried, with "./Pictures/a.png" looked up as "/Pictures/a.png". A
     * title and an icon hash are set only for icon frames whose image is a metafile.
     */
    private static void applySubstituteImage(OleObjectFrame oleObjectFrame, DrawImage drawImage, OdpPackageContext odpPackageContext) {

        IPPImage image = null;
        if (CssValueHelper.hasValue(drawImage.getBinaryData())) {
            try {
                byte[] bytesData = EnumValueConverter.decodeBase64(drawImage.getBinaryData());
                if (bytesData != null && bytesData.length > 0) {
                    image = odpPackageContext.getPresentation().getImages().addImage(bytesData);
                }
            } catch (RuntimeException ex) {
                MiscUtils.ignoreException(ex);
            }
        }
        if (image == null && CssValueHelper.hasValue(drawImage.getHref())) {
            image = odpPackageContext.findImage(StringHelper.replace(drawImage.getHref(), "./", "/"));
        }
        if (image != null) {
            oleObjectFrame.getSubstitutePictureFormat().getPicture().setImage(image);
            PPImage image_ImageExImpl_to_PPImage = (PPImage) image;
            // WMF data goes through exportToFormat and EMF data through exportToPdf, and each
            // fills the title through a one-slot array. Any other metafile type keeps an empty
            // title.
            if (oleObjectFrame.isObjectIcon() && image_ImageExImpl_to_PPImage != null && image_ImageExImpl_to_PPImage.isMetafile()) {
                String imageTitle = "";
                if ("image/x-wmf".equals(((PPImage) image).getContentType())) {
                    String imageBuffer[] = new String[]{imageTitle};
                    ImageUtils.exportToFormat(((PPImage) image).getBinaryData(), imageBuffer);
                    imageTitle = imageBuffer[0];
                } else if ("image/x-emf".equals(((PPImage) image).getContentType())) {
                    String imageBuffer[] = new String[]{imageTitle};
                    ImageUtils.exportToPdf(((PPImage) image).getBinaryData(), imageBuffer);
                    imageTitle = imageBuffer[0];
                }
                oleObjectFrame.substitutePictureTitle = imageTitle;
                // The image's CRC is stored as the icon hash next to the title.
                oleObjectFrame.iconImageHash = ((PPImage) image).getCrc();
            }
        }
    }

    /**
     * Maps a class id to a fixed lowercase prog id. EMPTY gives an empty string, and any other id
     * that is not in the table gives "package".
     */
    private static String getProgId(Guid classId) {
        if (Guid.equal(Guid.EMPTY, classId)) {
            return StringHelper.EMPTY;
        }
        String progId = "package";
        if (Guid.equal(classId, new Guid("D3E34B21-9D75-101A-8c3d-00aa001a1652"))) {
            progId = "paint.picture";
        } else {
            if (Guid.equal(classId, new Guid("00020820-0000-0000-C000-000000000046"))) {
                progId = "excel.sheet.8";
            } else {
                if (Guid.equal(classId, new Guid("00020821-0000-0000-C000-000000000046"))) {
                    progId = "excel.chart.8";
                } else {
                    if (Guid.equal(classId, new Guid("00020830-0000-0000-C000-000000000046"))) {
                        progId = "excel.sheet.12";
                    } else {
                        if (Guid.equal(classId, new Guid("00020832-0000-0000-C000-000000000046"))) {
                            progId = "excel.sheetmacroenabled.12";
                        } else {
                            if (Guid.equal(classId, new Guid("00020833-0000-0000-C000-000000000046"))) {
                                progId = "excel.sheetbinarymacroenabled.12";
                            } else {
                                if (Guid.equal(classId, new Guid("00020906-0000-0000-C000-000000000046"))) {
                                    progId = "word.document.8";
                                } else {
                                    if (Guid.equal(classId, new Guid("F4754C9B-64F5-4B40-8AF4-679732AC0607"))) {
                                        progId = "word.document.12";
                                    } else {
                                        if (Guid.equal(classId, new Guid("CF4F55F4-8F87-4D47-80BB-5808164BB3F8"))) {
                                            progId = "powerpoint.show.12";
                                        } else {
                                            if (Guid.equal(classId, new Guid("64818D10-4F9B-11CF-86EA-00AA00B929E8"))) {
                                                progId = "powerpoint.show.8";
                                            } else {
                                                if (Guid.equal(classId, new Guid("048EB43E-2059-422F-95E0-557DA96038AF"))) {
                                                    progId = "powerpoint.slide.12";
                                                } else {
                                                    if (Guid.equal(classId, new Guid("1B261B22-AC6A-4E68-A870-AB5080E8687B"))) {
                                                        progId = "word.opendocumenttext.12";
                                                    } else {
                                                        if (Guid.equal(classId, new Guid("EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8"))) {
                                                            progId = "excel.opendocumentspreadsheet.12";
                                                        } else {
                                                            if (Guid.equal(classId, new Guid("C282417B-2662-44B8-8A94-3BFF61C50900"))) {
                                                                progId = "powerpoint.opendocumentpresentation.12";
                                                            } else {
                                                                if (Guid.equal(classId, new Guid("11943940-36DE-11CF-953E-00C0A84029E9"))) {
                                                                    progId = "msphotoed.3";
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return progId;
    }
}
