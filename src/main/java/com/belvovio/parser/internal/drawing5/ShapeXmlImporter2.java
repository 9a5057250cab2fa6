/*
 * Rebuilds a slide shape from an embedded blob of shape-XML parts, and in the other direction
 * packs a shape's XML and record forms into a package stored on its sequence record. importShape
 * first asks findShape for the first shape that can be created from the blob's parts. It then sets
 * the id and the group transform. When the blob loaded, it spreads the record text body over the
 * shape's portions, reattaches hyperlinks from importHyperlinks, maps subset fonts through
 * applyFontMapping and copies tags. If the blob did not load, or that text pass threw, it runs the
 * record-based finishing instead. writeShapeMetadata picks a part type by shape kind, writes the
 * shape and a downrev record part, and may attach the package bytes to the sequence record.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.XmlException;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.ErrorHandler;
import com.belvovio.parser.internal.c.a.s.internal.opc.DownRevContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.DrsConnectorPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.DrsPictureContentType;
import com.belvovio.parser.internal.c.a.s.internal.opc.DrsShapePart;
import com.belvovio.parser.internal.c.a.s.internal.opc.GraphicFrameDocPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.InkPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.OfficePackageParts;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.records2.AtomRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.ChildRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.ContainerRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.HyperlinkAtom;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.records2.PairOptionRecord;
import com.belvovio.parser.internal.c.a.s.internal.records.ShapeContainer;
import com.belvovio.parser.internal.records2.StringAtom;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.records2.VersionAtom;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.internal.shapexml.ShapeElement;
import com.belvovio.parser.internal.c.a.s.internal.shapexml.ShapeTree;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class ShapeXmlImporter2 {
    static Shape importShape(ShapeLoader aReader) {
        // Returns null when there is no blob or the shape type is 4, and also when findShape
        // creates nothing.
        if (aReader.getBlob() == null) return null;
        if (aReader.getShapeType() == 4) return null;
        Shape aShape = findShape(aReader);
        if (aShape == null) return null;
        SlideShapeWrapper hm = aReader.getHandler();
        // The handler is bound to the new shape before its flags and id are copied from the
        // reader.
        hm.setComponent(aShape);
        aReader.setFlags(aShape.getFlags());
        aShape.setId(aReader.getShapeId());
        if (aShape.isGrouped() && aShape.getGroupInfo().getParentGroup() != null) {
            PointD2 offset = new PointD2();
            PointD2 extent = new PointD2();
            AnimationOptions options = new AnimationOptions();
            PointD2[] offsetRef = {offset};
            PointD2[] extentRef = {extent};
            AnimationOptions[] optionsRef = {options};
            // One-element arrays serve as out parameters, and their results are copied back into
            // the local values. Copies are then passed to setTransform.
            GroupTransformHelper.extractTransform(aReader.getDataContainer(), offsetRef, extentRef, optionsRef);
            offsetRef[0].copyTo(offset);
            extentRef[0].copyTo(extent);
            optionsRef[0].copyTo(options);
            aShape.setTransform(offset.copy(), extent.copy(), options.copy());
        }
        ShapeContainer container = hm.getSlideData();
        // Set when the text pass throws, so the record-based path at the end runs even though the
        // blob loaded.
        boolean haParseError = false;
        if (aReader.isBlobLoadedWithRetry()) {
            IFontData[] fontMatrix = hm.getFonts2();
            // Caches each subset font name against its matched font, or against null when there is
            // no match. It is shared by all portions of this shape, so each name is searched only
            // once.
            Dictionary<String, FontData> fontMap = new Dictionary<String, FontData>();
            AutoShape as = Operators.as(aShape, AutoShape.class);
            if (as != null && container.getTextBody() != null && container.getTextBody().getText() != null) {
                String text = container.getTextBody().getText();
                // px counts the characters assigned to portions so far, and ps indexes the next
                // hyperlink in hlinks.
                int px = 0;
                int ps = 0;
                String ac = "";
                List<KeyValuePair<Integer,HyperlinkAtom>> hlinks = importHyperlinks(container);
                try {
                    for (int i5 = 0; i5 < as.getTextFrame().getParagraphs().getCount(); i5++) {
                        Paragraph par = (Paragraph) as.getTextFrame().getParagraphs().get_Item(i5);
                        for (int ip = 0; ip < par.getPortions().getCount(); ip++) {
                            Portion p = (Portion) par.getPortions().get_Item(ip);
                            if (Operators.is(aShape.getSlide(), Slide.class))
                                applyFontMapping(fontMatrix, fontMap, p.getFormat());
                            // The portion's raw length is clipped to the text that remains. For
                            // example, a raw portion of length 5 with "Hi\r" left gives ln = 3.
                            int ln = MathHelper.min(p.getRawText().length(), text.length());
                            px += ln;
                            if (p.getPortionFormat().getHyperlinkClick() != null) {
                                // Skips hyperlinks whose key is below the end position px and
                                // attaches the first remaining one. With keys 3 and 10 and px = 8,
                                // key 3 is skipped and the link keyed 10 is used. If none is left,
                                // it throws. If ps had already run past the list, the portion
                                // keeps its existing hyperlink.
                                if (ps < hlinks.size()) {
                                    while (ps < hlinks.size() && hlinks.get_Item(ps).getKey() < px)
                                        ps++;
                                    if (ps >= hlinks.size())
                                        throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Hyperlink restoring for MetroBlob went wrong");
                                    p.getPortionFormat().setHyperlinkClick(HyperlinkFactory.createHyperlink(hlinks.get_Item(ps).getValue(), hm));
                                }
                            }
                            if (!StringHelper.isNullOrEmpty(text)) {
                                // A portion whose text has only '_' and spaces is used as a case
                                // mask over the real text. For example, the mask "_ _" over "abc"
                                // gives "AbC", and characters beyond the mask's length are copied
                                // unchanged.
                                if (!StringHelper.isNullOrEmpty(p.getText()) && "".equals(StringHelper.replace(StringHelper.replace(p.getText(), "_", ""), " ", ""))) {
                                    // '_' in the portion text marks an upper-case letter, anything else a lower-case one
                                    String pt = StringHelper.substring(text, 0, ln);
                                    String portionText = p.getText();
                                    TextBuilder sb = new TextBuilder();
                                    for (int k = 0; k < pt.length(); k++) {
                                        if (k < portionText.length()) {
                                            if (portionText.charAt(k) == '_')
                                                sb.append(StringHelper.toUpper(CharHelper.toString(pt.charAt(k))));
                                            else
                                                sb.append(StringHelper.toLower(CharHelper.toString(pt.charAt(k))));
                                        } else
                                            sb.appendCodePoint(pt.charAt(k));
                                    }
                                    p.setText(sb.toString());
                                } else
                                    p.setText(StringHelper.substring(text, 0, ln));
                                // The consumed prefix is removed. A leading "\r" marks the end of
                                // the paragraph, so the portion loop stops and that "\r" is
                                // dropped before the next paragraph.
                                text = StringHelper.remove(text, 0, ln);
                                if (StringHelper.startsWith(text, "\r")) break;
                            }
                        }
                        if (StringHelper.startsWith(text, "\r")) text = StringHelper.remove(text, 0, 1);
                    }
                }
                catch (RuntimeException ex) {
                    // falls back to the record-based import below
                    haParseError = true;
                }
                // For preset code 1 with text metrics enabled, fill and effects are always reset,
                // and line and 3D formats are reset when present.
                if (as.getGeometry().getPreset().getCode() == 1 && hm.getTextMetrics().isEnabled()) {
                    ((FillFormat) as.getFillFormat()).resetFill();
                    ((EffectFormat) as.getEffectFormat()).removeEffects();
                    if (as.getLineFormat()!=null)
                        ((LineFormat) as.getLineFormat()).resetFormat();
                    if (as.getThreeDFormat()!=null)
                        ((ThreeDFormat) as.getThreeDFormat()).reset();
                }
            }
            if (container != null && container.getFrameProps() != null) {
                if (container.getFrameProps().getTags() != null) {
                    for (int i5 = 0; i5 < container.getFrameProps().getTags().getEntries().length; i5++) {
                        PairOptionRecord entry = container.getFrameProps().getTags().getEntries()[i5];
                        // The "AS_UNIQUEID" tag sets the shape's unique id rather than becoming a
                        // custom tag, and every other pair is added to the custom tags.
                        if ("AS_UNIQUEID".equals(entry.getFirstOption().getValue())) {
                            aShape.setUniqueId(entry.getSecondOption().getValue());
                        } else
                            aShape.getCustomData().getTags().add(entry.getFirstOption().getValue(), entry.getSecondOption().getValue());
                    }
                }
            }
            // Autofit is applied after the text has been replaced, so it measures the restored
            // text.
            if (as != null && as.getTextFrame().getTextFrameFormat().getAutofitType() == TextAutofitType.Normal)
                as.applyAutofit();
        }
        if (!aReader.isBlobLoadedWithRetry() || haParseError) {
            AutoShapeFormatter.finishAutoShape(hm);
            AutoShape as = Operators.as(aShape, AutoShape.class);
            // The placement and size are taken from the container only when record 191 exists and
            // its value does not have bit 2 set.
            if (as != null && container.getCharProps().getProperties().getRecord(191) != null && (((ValueRecord)container.getCharProps().getProperties().getRecord(191)).getValue() & 2L) != 2L) {
                PointD2 offset = new PointD2();
                PointD2 extent = new PointD2();
                AnimationOptions options = new AnimationOptions();
                PointD2[] offsetRef = {offset};
                PointD2[] extentRef = {extent};
                AnimationOptions[] optionsRef = {options};
                GroupTransformHelper.extractTransform(container, offsetRef, extentRef, optionsRef);
                offsetRef[0].copyTo(offset);
                extentRef[0].copyTo(extent);
                optionsRef[0].copyTo(options);
                // The reversed and enabled flags are passed as bytes, 1 for true and 0 for false.
                as.setPlacement(new ElementPlacement(offset.X, offset.Y, options.opacity, (byte)(options.reversed ? 1 : 0), (byte)(options.enabled ? 1 : 0)));
                as.setSize(extent.copy());
            }
            ShapeConverter.applyHyperlinksAndTags(aReader);
        }
        return aShape;
    }

    /**
     * Two passes over the text body runs. The first collects, in order, every HyperlinkAtom inside
     * container records. The second pairs each VersionAtom with instance 0 with the next collected
     * hyperlink, and its minor value becomes the key that importShape compares with character
     * positions. Returns an empty list when the container, text body or runs are missing.
     */
    private static List<KeyValuePair<Integer,HyperlinkAtom>> importHyperlinks(ShapeContainer container) {
        List<KeyValuePair<Integer,HyperlinkAtom>> reses = new List<KeyValuePair<Integer,HyperlinkAtom>>();
        List<HyperlinkAtom> links = new List<HyperlinkAtom>();
        int j = 0;
        if (container != null && container.getTextBody() != null && container.getTextBody().getRuns() != null) {
            Iterator iterator = container.getTextBody().getRuns().getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    AtomRecord atom = (AtomRecord) iterator.next();
                    if (Operators.is(atom, ContainerRecord.class)) {
                        Iterator childIterator = ((ContainerRecord)atom).getChildren().iterator();
                        try {
                            while (childIterator.hasNext()) {
                                ChildRecord atom2 = (ChildRecord) childIterator.next();
                                if (Operators.is(atom2, HyperlinkAtom.class))
                                    links.addItem((HyperlinkAtom)atom2);
                            }
                        } finally {
                            if (Operators.instanceOf(childIterator, IDisposable.class))
                                ((IDisposable) childIterator).dispose();
                        }
                    }
                }
            } finally {
                if (Operators.instanceOf(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }

            // A fresh iterator is needed because the first pass has consumed and disposed its own.
            Iterator versionIterator = container.getTextBody().getRuns().getItems().iterator();
            try {
                while (versionIterator.hasNext()) {
                    VersionAtom vatom = Operators.as((AtomRecord) versionIterator.next(), VersionAtom.class);
                    if (vatom != null && vatom.getInstance() == 0)
                        reses.addItem(new KeyValuePair<Integer,HyperlinkAtom>(vatom.getMinor(), links.get_Item(j++)));
                }
            } finally {
                if (Operators.instanceOf(versionIterator, IDisposable.class))
                    ((IDisposable) versionIterator).dispose();
            }
        }
        return reses;
    }

    /**
     * Handles the latin, east-asian, complex-script and symbol slots in the same way. A subset
     * font is matched once by the effective font's name, then replaced by a FontData that keeps
     * the subset name and pitch but takes family, charset and panose from the match. The effective
     * data is fetched lazily, at most once per call.
     */
    private static void applyFontMapping(IFontData[] fontMatrix, Dictionary<String, FontData> fontMap, PortionFormat format) {
        IFontData latinFont = format.getLatinFont();
        IFontData eastAsianFont = format.getEastAsianFont();
        IFontData complexScriptFont = format.getComplexScriptFont();
        IFontData symbolFont = format.getSymbolFont();
        IPortionFormatEffectiveData efct = null;
        if (isSubsetFont(latinFont)) {
            if (!fontMap.containsKey(latinFont.getFontName())) {
                // The effective format is read only when the first unmapped subset font is found,
                // and later slots reuse it.
                if (efct == null)
                    efct = format.getEffective();
                ShapeXmlImporter2.mapFontByName(fontMatrix, fontMap, latinFont, efct.getLatinFont());
            }
            FontData res = resolveFont(fontMap, latinFont);
            // A null result leaves the slot unchanged, which is the case when no font in the
            // matrix matched.
            if (res != null)
                format.setLatinFont(res);
        }
        if (isSubsetFont(eastAsianFont)) {
            if (!fontMap.containsKey(eastAsianFont.getFontName())) {
                if (efct == null)
                    efct = format.getEffective();
                ShapeXmlImporter2.mapFontByName(fontMatrix, fontMap, eastAsianFont, efct.getEastAsianFont());
            }
            FontData res = resolveFont(fontMap, eastAsianFont);
            if (res != null)
                format.setEastAsianFont(res);
        }
        if (isSubsetFont(complexScriptFont)) {
            if (!fontMap.containsKey(complexScriptFont.getFontName())) {
                if (efct == null)
                    efct = format.getEffective();
                ShapeXmlImporter2.mapFontByName(fontMatrix, fontMap, complexScriptFont, efct.getComplexScriptFont());
            }
            FontData res = resolveFont(fontMap, complexScriptFont);
            if (res != null)
                format.setComplexScriptFont(res);
        }
        if (isSubsetFont(symbolFont)) {
            if (!fontMap.containsKey(symbolFont.getFontName())) {
                if (efct == null)
                    efct = format.getEffective();
                ShapeXmlImporter2.mapFontByName(fontMatrix, fontMap, symbolFont, efct.getSymbolFont());
            }
            FontData res = resolveFont(fontMap, symbolFont);
            if (res != null)
                format.setSymbolFont(res);
        }
    }

    private static boolean isSubsetFont(IFontData a) {
        // A font counts as a subset font when it is non-null, its name starts with "+", and either
        // its family byte is 1 or its charset byte is 0. The casts require FontData instances.
        return a != null && (( (int)((FontData)a).getFamily() & 0xFF) == 1 || ( (int)((FontData)a).getCharset() & 0xFF) == 0) && StringHelper.startsWith(a.getFontName(), "+");
    }

    private static void mapFontByName(IFontData[] fontMatrix, Dictionary<String, FontData> fontMap, IFontData subsetFont, IFontData orFont) {
        // The first font in the matrix whose name equals the effective font's name is stored under
        // the subset name.
        for (IFontData font : fontMatrix) {
            if (StringHelper.equals(font.getFontName(), orFont.getFontName())) {
                fontMap.addItem(subsetFont.getFontName(), (FontData)font);
                return;
            }
        }
        // A miss is stored as null, so containsKey in applyFontMapping stops the name from being
        // searched again.
        fontMap.addItem(subsetFont.getFontName(), null);
    }

    private static FontData resolveFont(Dictionary<String, FontData> fontMap, IFontData a) {
        // The rebuilt font keeps the subset name and pitch, taking the other attributes from the
        // matched font.
        FontData orig = fontMap.get_Item(a.getFontName());
        if (orig == null)
            return null;
        else
            return new FontData(a.getFontName(), orig.getFamily(), orig.getCharset(), ((FontData)a).getPitch(), orig.getPanose());
    }

    private static Shape findShape(ShapeLoader aReader) {
        GroupShape parentGroup = aReader.getSlideContext().getRootGroup();
        List parts = aReader.getBlob().getParts();
        ShapeReadContext readContext = aReader.getImportContext().getReadContext();
        // The shared read context is prepared once, before any part is read.
        ContextHelper.prepare(null, null, readContext.getPresentationContext());
        Iterator iterator = parts.iterator();
        try {
            while (iterator.hasNext()) {
                RelatedPart part = (RelatedPart) iterator.next();
                SlideShapeExporter reader = new SlideShapeExporter(part, readContext.getPresentationContext());
                ShapeTree tree = null;
                try {
                    tree = reader.read(readContext);
                } catch (XmlException e) {
                    ErrorHandler.handle(e);
                }
                if (tree == null)
                    return null;
                // The presentation context's part list is switched to this part's relationships
                // before shapes are created from its tree.
                readContext.getPresentationContext().setPartList(part.getRelationships());
                Iterator elementIterator = tree.getShapes().iterator();
                try {
                    while (elementIterator.hasNext()) {
                        // The first element that yields a shape is returned, and the remaining
                        // elements and parts are not read.
                        IShape shape = ShapeFactory.createShape((ShapeElement) elementIterator.next(), parentGroup, readContext);
                        if (shape != null)
                            return (Shape) shape;
                    }
                } finally {
                    if (Operators.instanceOf(elementIterator, IDisposable.class))
                        ((IDisposable) elementIterator).dispose();
                }
            }
            return null;
        } finally {
            if (Operators.instanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }

    /**
     * Runs only when the helper's container is non-null. It builds a new package, writes the shape
     * XML and a downrev record part into it, and stores the package bytes on the sequence record
     * when isOleShape is true.
     */
    static void writeShapeMetadata(AnimatedShapeBase aShape) {
        ShapeNode node = aShape.getSlideOwner().getNode();
        IntArrayRecord playTime = aShape.getSequence().getRecord();
        Shape secShape;
        Shape aux;
        {
            secShape = aShape.getSecondaryShape();
            // The secondary shape is preferred when it exists, and otherwise the main shape is
            // written.
            aux = secShape != null ? secShape : aShape.getShape();
        }
        if (aShape.getOrCreateHelper().getContainer() != null) {
            // Starts true for cell-shape contexts and line shapes, and also becomes true when
            // writeShape reports success.
            boolean isOleShape = Operators.is(aShape, CellShapeContext.class) || Operators.is(aShape, LineShape.class);
            OfficePackageParts opcPackage = new OfficePackageParts();
            // The presentation context is pointed at the new package's part list before any part
            // is written.
            aShape.getSlideOwner().getNode().getOwner().getPresentationContext().setPartList(opcPackage.getPartList());
            RelatedPart shapePart = null;
            if (aux != null) {
                // AutoShapes get a shape-XML part, while groups, tables and SmartArt get an e2oDoc
                // part. Connectors, pictures and ink get their own parts, and any other kind gets
                // no shape part.
                if (Operators.is(aux, AutoShape.class))
                    shapePart = opcPackage.addPart("/drs/shapexml.xml", null, new DrsShapePart());
                else if (!Operators.is(aux, IGroupShape.class) && !Operators.is(aux, ITable.class) && !Operators.is(aux, SmartArt.class)) {
                    if (Operators.is(aux, IConnector.class))
                        shapePart = opcPackage.addPart("/drs/connector.xml", null, new DrsConnectorPart());
                    else if (Operators.is(aux, IPictureFrame.class))
                        shapePart = opcPackage.addPart("/drs/picturexml.xml", null, new DrsPictureContentType());
                    else if (Operators.is(aux, Ink.class))
                        shapePart = opcPackage.addPart("/drs/inkxml.xml", null, new InkPart());
                } else
                    shapePart = opcPackage.addPart("/drs/e2oDoc.xml", null, new GraphicFrameDocPart());
            }
            if (shapePart != null) {
                opcPackage.getPartList().add(shapePart);
                SlideShapeExporter writer = new SlideShapeExporter(shapePart, node.getOwner().getPresentationContext());
                if (writer.writeShape(aux, node.getTimeline())) {
                    isOleShape = true;
                    Iterator iterator = shapePart.getRelationships().iterator();
                    try {
                        while (iterator.hasNext()) {
                            Relationship rel = (Relationship) iterator.next();
                            // For each relationship of the written part, every presentation
                            // package part whose name equals the relationship id is attached to
                            // the new package.
                            for (RelatedPart part : node.getOwner().getPresentationContext().getPackage().getAllParts()) {
                                if (StringHelper.equals(part.getPartName(), rel.getId()))
                                    opcPackage.attachPart(part);
                            }
                        }
                    } finally {
                        if (Operators.instanceOf(iterator, IDisposable.class))
                            ((IDisposable) iterator).dispose();
                    }
                }
            }
            // The downrev part is always added and written, whether or not a shape part was
            // created.
            RelatedPart downRevPart = opcPackage.addPart("/drs/downrev.xml", null, new DownRevContentType());
            opcPackage.getPartList().add(downRevPart);
            ShapeRecordWriter2 recWriter = new ShapeRecordWriter2(downRevPart, node.getOwner().getPresentationContext());
            recWriter.writeShapeRecord(aux, aShape);
            if (isOleShape) {
                // The whole package, serialized to bytes, is stored as a StringAtom with type 937
                // in the sequence record's properties.
                StringAtom data = new StringAtom(937, opcPackage.toBytes());
                playTime.getProperties().add(data);
            }
        }
    }
}
