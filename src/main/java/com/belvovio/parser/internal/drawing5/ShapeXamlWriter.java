/*
 * Turns slide shapes into lists of XAML text fragments and gathers the image files some shapes
 * need into a name-to-bytes dictionary. extractShapes chooses handlers by the interfaces a shape
 * implements. Connectors and most autoshapes become markup only. Pictures, charts, tables and type
 * 0 autoshapes inside groups are also exported as images, and their names and bytes are returned
 * through one-element arrays. Text-bearing autoshapes and tables are wrapped between a
 * prefix-formatted header and the footer string. extractSlide handles a slide's autoshapes and
 * connectors without producing images or text.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.paths.PathUtil;

import java.util.Iterator;

/// WPF ShapeParser
///
class ShapeXamlWriter implements ShapeParser {
    /**
     * Passed to ShapeFormatter.formatShapeWithPrefix to open text blocks and tables.
     */
    private final String imagePathPrefix;
    /**
     * Appended as the closing fragment after each text block and each table.
     */
    private final String footer;

    public ShapeXamlWriter(String imagePathPrefix, String footer) {
        this.imagePathPrefix = imagePathPrefix;
        this.footer = footer;
    }

    @Override
    public final List<String> extractShapes(IShape shape, XamlOptions options, Dictionary<String, byte[]>[] hashMap) {
        // Collects the images for this shape and is stored in hashMap[0] at the end, so that slot
        // is overwritten on every call even when no image is found.
        Dictionary<String, byte[]> dictionary = new Dictionary<String, byte[]>();

        List<String> list = new List<String>();
        // The interface checks are separate ifs, so a shape that matches several interfaces runs
        // each matching branch. The autoshape, group and connector branches assign a new list and
        // drop anything added before them, while the picture, chart and table branches append to
        // the list.
        if (ObjectCasts.isInstanceOf(shape, IAutoShape.class)) {
            IAutoShape autoShape = ObjectCasts.castTo(shape, IAutoShape.class);
            list = extractAutoShape(autoShape, options);
        }
        if (ObjectCasts.isInstanceOf(shape, IGroupShape.class)) {
            IGroupShape groupShape = ObjectCasts.castTo(shape, IGroupShape.class);

            Dictionary<String, byte[]> dictionary2 = new Dictionary<String, byte[]>();
            // The group's images come back through this one-element array and are then handed,
            // together with dictionary, to DictionaryMerger.merge.
            Dictionary<String, byte[]>[] hashMap2 = new Dictionary[]{dictionary2};
            list = extractGroup(groupShape, options, hashMap2);
            DictionaryMerger.merge(hashMap2[0], dictionary);
        }
        if (ObjectCasts.isInstanceOf(shape, IPictureFrame.class)) {
            IPictureFrame pictureFrame = ObjectCasts.castTo(shape, IPictureFrame.class);

            KeyValuePair<String, byte[]> pair = new KeyValuePair<String, byte[]>();
            KeyValuePair<String, byte[]>[] pairArray = new KeyValuePair[]{pair};

            String xaml = renderPicture(pictureFrame, options, pairArray);

            pair = pairArray[0];
            // A null or empty key means the renderer produced no image, so no dictionary entry is
            // added; the XAML is still appended.
            if (!StringHelper.isNullOrEmpty(pair.getKey())) {
                dictionary.addItem(pair.getKey(), pair.getValue());
            }

            list.addItem(xaml);
        }

        if (ObjectCasts.isInstanceOf(shape, IConnector.class)) {
            IConnector connector = ObjectCasts.castTo(shape, IConnector.class);
            list = extractConnector(connector, options);
        }
        if (ObjectCasts.isInstanceOf(shape, IChart.class)) {
            IChart chart = ObjectCasts.castTo(shape, IChart.class);

            KeyValuePair<String, byte[]> pair = new KeyValuePair<String, byte[]>();
            KeyValuePair<String, byte[]>[] pairArray = new KeyValuePair[]{pair};

            String xaml = renderChart(chart, options, pairArray);

            pair = pairArray[0];
            if (!StringHelper.isNullOrEmpty(pair.getKey())) {
                dictionary.addItem(pair.getKey(), pair.getValue());
            }

            list.addItem(xaml);
        }

        if (ObjectCasts.isInstanceOf(shape, ITable.class)) {
            // A table produces three fragments in this order: the prefix header, the table XAML
            // and the footer.
            list.addItem(ShapeFormatter.formatShapeWithPrefix(shape, options, imagePathPrefix).toString());

            ITable tableFrame = ObjectCasts.castTo(shape, ITable.class);

            KeyValuePair<String, byte[]> pair = new KeyValuePair<String, byte[]>();
            KeyValuePair<String, byte[]>[] pairArray = new KeyValuePair[]{pair};

            String xaml = renderTable(tableFrame, options, pairArray);

            pair = pairArray[0];
            if (!StringHelper.isNullOrEmpty(pair.getKey())) {
                dictionary.addItem(pair.getKey(), pair.getValue());
            }

            list.addItem(xaml);
            list.addItem(footer);
        }
        hashMap[0] = dictionary;
        return list;
    }

    /**
     * The returned key joins options.getImageFolder() with the exporter's file name, whereas chart
     * and grouped-shape entries use the bare file name. CloneTo copies into the pair object
     * already held in pair[0], and the caller then reads that object back.
     */
    private String renderTable(ITable tableFrame, XamlOptions options, KeyValuePair<String, byte[]>[] pair) {
        ImageExporter exporter = ShapeFormatter.createTableExporter(options);
        String xaml = exporter.exportTable(tableFrame, options);
        String path = PathUtil.combinePath(options.getImageFolder(), exporter.getFileName());
        new KeyValuePair<String, byte[]>(path, exporter.getImageBytes()).CloneTo(pair[0]);
        return xaml;
    }

    /**
     * Handles only the group's autoshapes and connectors; other members, including nested groups,
     * add nothing. Every autoshape also gets the fragments from extractAutoShape after its
     * type-specific entry.
     */
    private List<String> extractGroup(IGroupShape groupShape, XamlOptions options, Dictionary<String, byte[]>[] hashMap) {
        List<String> list = new List<String>();

        Dictionary<String, byte[]> dictionary = new Dictionary<String, byte[]>();
        Iterator<IShape> enumerator = groupShape.getShapes().iterator();
        try {
            IShape current;
            while (enumerator.hasNext()) {
                current = enumerator.next();
                {
                    if (ObjectCasts.isInstanceOf(current, IAutoShape.class)) {
                        IAutoShape autoShape = ObjectCasts.castTo(current, IAutoShape.class);

                        // Type 1 yields geometry markup. Type 0 is exported as an image, which
                        // adds its XAML and a file-name-to-bytes entry. Other types add no entry
                        // at this step.
                        if (autoShape.getShapeType() == 1) {
                            list.addItem(ShapeFormatter.formatAutoShapeGeometry(autoShape, options).toString());
                        } else if (autoShape.getShapeType() == 0) {
                            ImageExporter exporter = ShapeFormatter.createShapeExporter(options);
                            list.addItem(exporter.exportShape(autoShape, options));

                            KeyValuePair<String, byte[]> pair = new KeyValuePair<String, byte[]>(exporter.getFileName(), exporter.getImageBytes());
                            dictionary.addItem(pair.getKey(), pair.getValue());
                        }
                        list.addRange(this.extractAutoShape(autoShape, options));
                    }
                    if (ObjectCasts.isInstanceOf(current, IConnector.class)) {
                        IConnector connector = ObjectCasts.castTo(current, IConnector.class);

                        list.addRange(this.extractConnector(connector, options));
                    }
                }
            }
        } finally {
            // Disposes the iterator only when it implements IDisposable, and does so even when an
            // exception ends the loop.
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
        hashMap[0] = dictionary;
        return list;
    }

    private String renderPicture(IPictureFrame pictureFrame, XamlOptions options, KeyValuePair<String, byte[]>[] pair) {
        ImageObject image = ShapeFormatter.formatPicture(pictureFrame, options);
        String xaml = image.toString();

        // Missing or empty image bytes replace the slot with an empty pair, so extractShapes skips
        // the dictionary entry.
        if (image.getBytes() == null || image.getBytes().length <= 0) {
            pair[0] = new KeyValuePair<String, byte[]>();
        } else {
            new KeyValuePair<String, byte[]>(image.getFileName(), image.getBytes()).CloneTo(pair[0]);
        }
        return xaml;
    }

    private List<String> extractAutoShape(IAutoShape autoShape, XamlOptions options) {
        List<String> list = new List<String>();
        // Type 5 goes through formatShape and type 35 through formatAutoShape. Any other type adds
        // no shape fragment, but the shape may still add text.
        switch (autoShape.getShapeType()) {
            case 5: {
                list.addItem(ShapeFormatter.formatShape((IShape) autoShape, options).toString());
                break;
            }
            case 35: {
                list.addItem(ShapeFormatter.formatAutoShape(autoShape, options).toString());
                break;
            }
            default: {
                break;
            }
        }

        // Non-empty text adds a header, one fragment per paragraph and then the footer. For
        // example, a type 35 shape with two paragraphs yields five entries: the shape, the header,
        // the two paragraphs and the footer.
        if (!StringHelper.isNullOrEmpty(autoShape.getTextFrame().getText())) {
            list.addItem(ShapeFormatter.formatShapeWithPrefix(autoShape, options, this.imagePathPrefix).toString());
            Iterator<IParagraph> paragraphs = autoShape.getTextFrame().getParagraphs().iterator();
            try {
                while (paragraphs.hasNext()) {
                    list.addItem(ShapeFormatter.formatParagraph(paragraphs.next(), options).toString());
                }
            } finally {
                if (ObjectCasts.isDisposable(paragraphs, IDisposable.class)) {
                    ((IDisposable) paragraphs).dispose();
                }
            }
            list.addItem(footer);
        }

        return list;
    }

    private List<String> extractConnector(IConnector connector, XamlOptions options) {
        List<String> list = new List<String>();
        // Only type 1 (geometry) and type 5 (connector markup) produce a fragment; any other type
        // returns an empty list.
        switch (connector.getShapeType()) {
            case 1: {
                list.addItem(ShapeFormatter.formatConnectorGeometry(connector, options).toString());
                break;
            }
            case 5: {
                list.addItem(ShapeFormatter.formatConnector(connector, options).toString());
                break;
            }
            default: {
                break;
            }
        }
        return list;
    }

    /**
     * Unlike extractGroup, each autoshape here gives at most one fragment, from type 1, 5 or 35,
     * and no text or images are produced. Connectors reuse extractConnector.
     */
    @Override
    public final List<String> extractSlide(ILayoutSlide slide, XamlOptions options) {
        List<String> list = new List<String>();
        Iterator<IShape> enumerator = slide.getShapes().iterator();
        try {
            IShape current;
            while (enumerator.hasNext()) {
                current = enumerator.next();
                {
                    if (ObjectCasts.isInstanceOf(current, IAutoShape.class)) {
                        IAutoShape autoShape = ObjectCasts.castTo(current, IAutoShape.class);

                        switch (autoShape.getShapeType()) {
                            case 1: {
                                list.addItem(ShapeFormatter.formatAutoShapeGeometry(autoShape, options).toString());
                                break;
                            }
                            case 5: {
                                list.addItem(ShapeFormatter.formatShape((IShape) autoShape, options).toString());
                                break;
                            }

                            case 35: {
                                list.addItem(ShapeFormatter.formatAutoShape(autoShape, options).toString());
                                break;
                            }


                            default: {
                                break;
                            }
                        }
                    }
                    if (ObjectCasts.isInstanceOf(current, IConnector.class)) {
                        IConnector connector = ObjectCasts.castTo(current, IConnector.class);

                        list.addRange(this.extractConnector(connector, options));
                    }

                }
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                ((IDisposable) enumerator).dispose();
            }
        }
        return list;
    }

    private String renderChart(IChart chart, XamlOptions options, KeyValuePair<String, byte[]>[] pair) {
        ImageExporter exporter = ShapeFormatter.createChartExporter(options);
        String xaml = exporter.exportChart(chart, options);
        // Stores the exporter's bare file name with the image bytes in the pair object the caller
        // placed in pair[0].
        new KeyValuePair<String, byte[]>(exporter.getFileName(), exporter.getImageBytes()).CloneTo(pair[0]);
        return xaml;
    }
}
