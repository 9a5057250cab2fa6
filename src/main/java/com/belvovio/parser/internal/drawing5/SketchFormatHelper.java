/*
 * Reads and writes a line's sketch style, which is stored as XML inside a line-properties
 * extension. readSketch finds that extension's element, parses it into SketchProperties, and fills
 * a SketchFormat's geometry, detail and sketch type. writeSketch builds the same XML from a
 * SketchFormat and stores it as the text of a new extension list. Both methods cast ISketchFormat
 * to SketchFormat and share one name table: positions 0–1 select custom or preset geometry, and
 * positions 2–5 map to sketch types 0–3, where -1 means no sketch.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.AdjustHandleList;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConnectionList;
import com.belvovio.parser.internal.c.a.s.internal.markup.DataModelExt;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionList2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionLists;
import com.belvovio.parser.internal.c.a.s.internal.markup.GuideList;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.PathGeometry;
import com.belvovio.parser.internal.drawing5.internal.markup.PathList;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresetGeometry2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeGeometry;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeInsetsElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.SketchProperties;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlElementReader;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlReader2;

class SketchFormatHelper {
    /**
     * Both methods depend on these positions, so reordering the names changes which geometry and
     * sketch type are chosen.
     */
    private static final NameTable SKETCH_TYPE_NAMES = new NameTable(new String[]{"custGeom", "prstGeom", "lineSketchNone", "lineSketchCurved", "lineSketchFreehand", "lineSketchScribble"});

    /**
     * Nothing is changed when no sketch element is found.
     */
    public static void readSketch(ISketchFormat format, ExtensionBase extensions) {
        XmlElement sketchElement = findSketchElement(extensions);
        if (sketchElement != null) {
            XmlReader2 reader = new XmlElementReader(sketchElement);
            // Moves the reader onto the element itself before SketchProperties parses it.
            reader.moveToContent();
            SketchProperties properties = new SketchProperties(reader);
            SketchFormat sketchFormat = (SketchFormat) format;
            Dictionary dictionary = null;
            if (properties.getGeometry() != null) {
                // A fresh geometry replaces any earlier one before it is filled.
                sketchFormat.setGeometry(new ShapeGeometry2());
                // Any name other than custGeom or prstGeom, including the sketch-style names at
                // positions 2–5, reaches the default branch and throws.
                switch (SKETCH_TYPE_NAMES.indexOf(properties.getGeometry().getName())) {
                    case 0: {
                        ShapeGeometry customGeometry = (ShapeGeometry) properties.getGeometry().getElement();
                        // The one-element array works as an out parameter: toAdjustValues stores
                        // the guide dictionary in slot 0, which is read back below. The slot
                        // starts as null.
                        Dictionary[] guideValues = new Dictionary[]{dictionary};
                        sketchFormat.getGeometry().setPaths(SegmentMode.toAdjustValues(customGeometry.getAvList(), null, guideValues));
                        Dictionary guides = guideValues[0];
                        sketchFormat.getGeometry().setType(0);
                        // The formulas are built from the guide list and the adjust-value
                        // dictionary. The adjust handles, connection sites, text rectangle and
                        // paths all resolve against these formulas, so this step comes first.
                        List formulas = SegmentMode.toFormulas(customGeometry.getGdList(), guides);
                        sketchFormat.getGeometry().setItems(SegmentMode.toEntries(customGeometry.getAhList(), guides, formulas));
                        sketchFormat.getGeometry().setLines(SegmentMode.toEntries(customGeometry.getCxnList(), guides, formulas));
                        ShapeInsetsElement rect = customGeometry.getRect();
                        if (rect != null) {
                            // The rectangle is split in two: left/top go into handles[0] and
                            // right/bottom into guides[0]. writeSketch reads them back in the same
                            // layout.
                            sketchFormat.getGeometry().setHandles(new GeometryRect[1]);
                            sketchFormat.getGeometry().getHandles()[0] = new GeometryRect(rect.getLeft(), rect.getTop(), guides, formulas);
                            sketchFormat.getGeometry().setGuides(new GeometryRect[1]);
                            sketchFormat.getGeometry().getGuides()[0] = new GeometryRect(rect.getRight(), rect.getBottom(), guides, formulas);
                        }

                        PathList pathList = customGeometry.getPathList();
                        if (pathList != null) {
                            List paths = new List();
                            for (PathGeometry path : pathList.getPaths()) {
                                // Each path in the list becomes one GeometryPathSegments, resolved
                                // against the same guides and formulas.
                                paths.addItem(new GeometryPathSegments(path, guides, formulas));
                            }

                            sketchFormat.getGeometry().setCurves((GeometryPathSegments[]) paths.toArray(new GeometryPathSegments[0]));
                        }

                        // The formulas are stored once every element that uses them has been
                        // built.
                        sketchFormat.getGeometry().setFormulas((FormatRule[]) formulas.toArray(new FormatRule[0]));
                        break;
                    }
                    case 1: {
                        PresetGeometry2 presetGeometry = (PresetGeometry2) properties.getGeometry().getElement();
                        sketchFormat.getGeometry().setType(presetGeometry.getPreset());
                        sketchFormat.getGeometry().setAltTemplate(PresetShapeTemplates.forPreset(presetGeometry.getPreset()));
                        // When no template exists for the preset, readSketch returns here, so the
                        // sketch detail and sketch type below stay unset.
                        if (sketchFormat.getGeometry().getAltTemplate() == null) {
                            return;
                        }

                        Dictionary[] presetGuideValues = new Dictionary[]{dictionary};
                        // Preset adjust values are resolved against the template's elements. The
                        // filled slot of presetGuideValues is read into presetGuides.
                        sketchFormat.getGeometry().setPaths(SegmentMode.toPresetAdjustValues(presetGeometry.getAdjustValues(), sketchFormat.getGeometry().getAltTemplate().getElements(), presetGuideValues));
                        Dictionary presetGuides = presetGuideValues[0];
                        break;
                    }
                    default:
                        throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(StringHelper.concat(new String[]{"Unknown element \"", properties.getGeometry().getName(), "\""}));
                }
            }

            // The detail is set whether or not a geometry element was present.
            sketchFormat.setSketchDetail(properties.getSketchDetail());
            NamedObject sketchType = properties.getType().getNamedValue();
            // Reset to -1 first, so a missing name, or one outside positions 2–5, leaves no sketch
            // type.
            sketchFormat.setSketchType(-1);
            if (sketchType != null) {
                switch (SKETCH_TYPE_NAMES.indexOf(sketchType.getName())) {
                    case 2:
                        sketchFormat.setSketchType(0);
                        break;
                    case 3:
                        sketchFormat.setSketchType(1);
                        break;
                    case 4:
                        sketchFormat.setSketchType(2);
                        break;
                    case 5:
                        sketchFormat.setSketchType(3);
                }
            }

        }
    }

    /**
     * When the sketch type is -1, nothing is written and the line's extensions stay as they were.
     */
    public static void writeSketch(ISketchFormat format, LineProperties2 lineProperties) {
        SketchFormat sketchFormat = (SketchFormat) format;
        if (sketchFormat.getSketchType() != -1) {
            MemoryStream2 stream = new MemoryStream2();
            // The XML is written in ASCII and decoded with the same encoding further down.
            TransitionalUriWriter writer = new TransitionalUriWriter(stream, AsciiEncoding.getInstance(), 0);
            writer.writeNamespace("a", "ext", "http://schemas.openxmlformats.org/drawingml/2006/main");
            // The uri attribute carries the same identifier that findSketchElement searches for
            // when reading.
            writer.writeMappedAttribute("uri", "{C807C97D-BFC1-408E-A445-0C87EB9F89A2}");
            SketchProperties properties = new SketchProperties();
            properties.setSketchDetail(sketchFormat.getSketchDetail());
            // Sketch type 0, and any value outside 1–3, is written as lineSketchNone.
            String sketchTypeName = "lineSketchNone";
            switch (sketchFormat.getSketchType()) {
                case 1:
                    sketchTypeName = "lineSketchCurved";
                    break;
                case 2:
                    sketchTypeName = "lineSketchFreehand";
                    break;
                case 3:
                    sketchTypeName = "lineSketchScribble";
            }

            properties.addType().setValue(sketchTypeName);
            // Geometry is written only when its kind is not -1. Kind 0 produces a custom geometry,
            // and any other kind produces a preset.
            if (sketchFormat.getGeometry().getKind() != -1) {
                FormatRule[] formulas = sketchFormat.getGeometry().getFormulas();
                AdjustValueEntry[] adjustValues = sketchFormat.getGeometry().getPaths();
                FormatEntry[] adjustHandles = sketchFormat.getGeometry().getItems();
                GeometryPath[] connectionSites = sketchFormat.getGeometry().getLines();
                if (sketchFormat.getGeometry().getKind() == 0) {
                    final ShapeGeometry customGeometry = (ShapeGeometry) properties.addGeometry("custGeom").getElement();
                    // Each callback creates its list on customGeometry only if SegmentMode invokes
                    // it. Its id joins customGeometry's identity hash with a fixed label that
                    // differs per list kind.
                    SegmentMode.addAvList(adjustValues, new DelegateCallback() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(customGeometry) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddAvLst()";
                        }

                        public GuideList getAvList() {
                            return customGeometry.createAvList();
                        }

                        @Override
                        public Object invoke() {
                            return this.getAvList();
                        }
                    });
                    // The guide list is written against both the formulas and the adjust values so
                    // that references between them can be rebuilt.
                    SegmentMode.addGdList(formulas, adjustValues, new DelegateCallback() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(customGeometry) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddGdLst()";
                        }

                        public GuideList getGdList() {
                            return customGeometry.createGdList();
                        }

                        @Override
                        public Object invoke() {
                            return this.getGdList();
                        }
                    });
                    // Adjust handles and connection sites follow, using the same formulas and
                    // adjust values.
                    SegmentMode.addAhList(adjustHandles, formulas, adjustValues, new DelegateCallback() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(customGeometry) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddAhLst()";
                        }

                        public AdjustHandleList getAhList() {
                            return customGeometry.createAhList();
                        }

                        @Override
                        public Object invoke() {
                            return this.getAhList();
                        }
                    });
                    SegmentMode.addCxnList(connectionSites, formulas, adjustValues, new DelegateCallback() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(customGeometry) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddCxnLst()";
                        }

                        public ConnectionList getCxnList() {
                            return customGeometry.createCxnList();
                        }

                        @Override
                        public Object invoke() {
                            return this.getCxnList();
                        }
                    });
                    GeometryRect[] handles = sketchFormat.getGeometry().getHandles();
                    // handles and guides are filled together when reading, so guides[0] is read
                    // here alongside handles[0].
                    if (handles != null) {
                        ShapeInsetsElement rect = customGeometry.createRect();
                        // Each rectangle coordinate is turned back into a formula reference
                        // against the formulas and adjust values.
                        rect.setLeft(SegmentMode.toFormulaRef(handles[0].getX(), formulas, adjustValues));
                        rect.setTop(SegmentMode.toFormulaRef(handles[0].getY(), formulas, adjustValues));
                        rect.setRight(SegmentMode.toFormulaRef(sketchFormat.getGeometry().getGuides()[0].getX(), formulas, adjustValues));
                        rect.setBottom(SegmentMode.toFormulaRef(sketchFormat.getGeometry().getGuides()[0].getY(), formulas, adjustValues));
                    }

                    if (sketchFormat.getGeometry().getCurves() != null) {
                        GeometryPathSegments[] curves = sketchFormat.getGeometry().getCurves();
                        int count = curves.length;
                        // Each curve is appended to customGeometry's path list in its stored
                        // order.
                        for (int i = 0; i < count; ++i) {
                            GeometryPathSegments curve = curves[i];
                            PathSegmentWriter.writeSegment(curve, customGeometry.getPathList(), formulas, adjustValues);
                        }
                    }
                } else {
                    PresetGeometry2 presetGeometry = (PresetGeometry2) properties.addGeometry("prstGeom").getElement();
                    // Adjust values are added to the preset element, and then its preset type is
                    // set.
                    SegmentMode.addPresetAdjustValues(adjustValues, presetGeometry.createAdjustValues());
                    presetGeometry.setPreset(sketchFormat.getGeometry().getType());
                }
            }

            // The root element is named lineSketchStyleProps, the same name findSketchElement
            // looks for.
            properties.writeTo("", writer, "lineSketchStyleProps");
            // The writer is ended, flushed and closed before toArray, so all the XML has reached
            // the stream.
            writer.endDocument();
            writer.flush();
            writer.close();
            byte[] bytes = stream.toArray();
            String xml = AsciiEncoding.getInstance().getString(bytes);
            ExtensionList2 extensionList = new ExtensionList2();
            ((DataModelExt) extensionList.getDataModel()).setText(xml);
            // The line's extensions are replaced by a new list that holds only this sketch XML.
            lineProperties.setExtensions(extensionList);
        }

    }

    /**
     * Returns the lineSketchStyleProps element in the sketchy-shapes namespace, or null when there
     * are no extensions or the matching extension has no document element.
     */
    static XmlElement findSketchElement(ExtensionBase extensions) {
        // A null or empty extension list returns null before any search is made.
        if (extensions != null && extensions.getChildren().length != 0) {
            XmlElement documentElement = ExtensionLists.findExtension(extensions, "{C807C97D-BFC1-408E-A445-0C87EB9F89A2}").getDocumentElement();
            return documentElement != null ? (XmlElement) XmlElementFinder.findElement(documentElement, "lineSketchStyleProps", "http://schemas.microsoft.com/office/drawing/2018/sketchyshapes") : null;
        } else {
            return null;
        }
    }
}
