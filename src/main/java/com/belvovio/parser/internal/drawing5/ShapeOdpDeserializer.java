/*
 * Builds presentation shapes from parsed ODF drawing elements and adds them to a shape collection.
 * loadShape looks up a loader by the element's name in a static table and hands the element to it.
 * Most loaders follow the same order: cast the element, parse its bounds, add a shape, fill any
 * text, apply the named styles and hidden state, run the optional transform string, then record
 * the shape by its id in the context. Frames also pick their content by child element and may
 * become slide placeholders. List and paragraph content is passed on to OdfTextFrameFiller and
 * ParagraphListWriter.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConnectorElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame3;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame5;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawImage;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawImage2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawLine;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawPolygon;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingObjectProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.EmbeddedObject2;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShape3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListContainer;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ObjectLinkElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph2;
import com.belvovio.parser.internal.c.a.s.internal.markup.PathElement;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.Delegate;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ImageLocator;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Deserializes shapes from ODP presentation XML elements.
 */
class ShapeOdpDeserializer {
    /**
     * Maps element names such as "rect", "frame" or "table:table" to loaders. The static
     * initializer at the end of the class fills it while the class loads, so it is complete before
     * any method runs, and nothing here changes it afterwards. loadShape, loadGroupShape and
     * applyTextList all read it.
     */
    private static final Dictionary<String, ShapeLoader> shapeLoaders = new Dictionary();

    /**
     * Dispatches one element by its name. A null shape throws ArgumentNullException, and a name
     * with no loader is skipped silently, so unknown elements add nothing. The loader's returned
     * shape is thrown away; callers see only what was added to shapesCollection.
     */
    public static void loadShape(ShapeCollection shapesCollection, NamedObject shape, OdpStylesDeserializationContext context) {
        if (shape == null) {
            throw new ArgumentNullException("shape");
        }
        if (!shapeLoaders.containsKey(shape.getName())) {
            return;
        }
        ShapeLoader loader = shapeLoaders.get_Item(shape.getName());
        loader.load(shapesCollection, shape.getElement(), context);
    }

    private static Shape loadRectShape(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
        // castTo gives null when the element is not a DrawElement, and that becomes an
        // InvalidOperationException. So a "rect" name paired with the wrong element type fails
        // loudly instead of being skipped.
        DrawElement rect = (DrawElement) ObjectCasts.castTo(shapeElement, DrawElement.class);
        if (rect == null) {
            throw new InvalidOperationException();
        }
        // The x, y, width and height attribute strings are parsed together into one rectangle and
        // then converted to the RectangleF2 whose numbers feed addAutoShape.
        RectangleF2 bounds = CssValueHelper.parseRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()).toRectangle();
        // Shape type 5 is the same code loadTextBoxShape uses; the final true differs from the
        // false passed there.
        AutoShape shape = (AutoShape) shapesCollection.addAutoShape(5, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), true);
        
        PropertiesProviderContext drawStyles = new PropertiesProviderContext(rect);
        // The text frame is reset before styles and paragraphs are applied, so the element's
        // children start from a cleared frame rather than from whatever addAutoShape put in it.
        OdfTextFrameFiller.resetTextFrame((TextFrame) shape.getTextFrame(), context);
        OdfTextFrameFiller.applyDrawAndTextStyles((TextFrame) shape.getTextFrame(), drawStyles, context);
        // An empty IndexedName is passed because a plain rect has no list header or list item name
        // for its paragraphs.
        applyParagraphList((TextFrame) shape.getTextFrame(), new PropertiesProviderContext(rect), rect.getChildren(), context, IndexedName.getEmpty());
        
        // The plain style name is applied before the presentation style name. When both are set,
        // the presentation style's settings come second.
        applyShapeStyleName(shape, rect.getStyleName(), context);
        applyShapeStyleName(shape, rect.getPresentationStyleName(), context);
        // The layer name goes in the styleName slot of applyHiddenState, so the shape is hidden
        // only when a style with the layer's name has display value 4.
        applyHiddenState(shape, rect.getLayer(), context);
        
        // The transform string is parsed only after the shape holds its parsed bounds, so the
        // handler works on a shape that is already placed and styled.
        if (CssValueHelper.hasValue(rect.getTransform())) {
            parseTextContent(shape, rect.getTransform(), context);
        }
        
        // The rect registers under getId, while ellipse, circle, custom and line elements use
        // getDrawId.
        registerShape(rect.getId(), shape, context);
        return shape;
    }

    private static Shape loadEllipseShape(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
        OdfShape ellipse = (OdfShape) ObjectCasts.castTo(shapeElement, OdfShape.class);
        if (ellipse == null) {
            throw new InvalidOperationException();
        }
        RectangleF2 bounds = CssValueHelper.parseRectangle(ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight()).toRectangle();
        // The ellipse follows the same steps as the rect but adds shape type 35. loadCircleShape
        // uses this type as well.
        AutoShape shape = (AutoShape) shapesCollection.addAutoShape(35, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), true);
        
        PropertiesProviderContext drawStyles = new PropertiesProviderContext(ellipse);
        OdfTextFrameFiller.resetTextFrame((TextFrame) shape.getTextFrame(), context);
        OdfTextFrameFiller.applyDrawAndTextStyles((TextFrame) shape.getTextFrame(), drawStyles, context);
        applyParagraphList((TextFrame) shape.getTextFrame(), new PropertiesProviderContext(ellipse), ellipse.getChildren(), context, IndexedName.getEmpty());
        
        applyShapeStyleName(shape, ellipse.getStyleName(), context);
        applyShapeStyleName(shape, ellipse.getPresentationStyleName(), context);
        applyHiddenState(shape, ellipse.getLayer(), context);
        
        if (CssValueHelper.hasValue(ellipse.getTransform())) {
            parseTextContent(shape, ellipse.getTransform(), context);
        }
        
        // The ellipse is registered under its draw id; an empty id leaves it out of the name map,
        // as registerShape shows.
        registerShape(ellipse.getDrawId(), shape, context);
        return shape;
    }

    private static Shape loadCircleShape(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
        DrawShape circle = (DrawShape) ObjectCasts.castTo(shapeElement, DrawShape.class);
        if (circle == null) {
            throw new InvalidOperationException();
        }
        // A circle reads its position through getPositionX/getPositionY and its text through
        // getContent instead of getChildren. Otherwise it produces the same type-35 auto shape as
        // an ellipse.
        RectangleF2 bounds = CssValueHelper.parseRectangle(circle.getPositionX(), circle.getPositionY(), circle.getWidth(), circle.getHeight()).toRectangle();
        AutoShape shape = (AutoShape) shapesCollection.addAutoShape(35, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), true);
        
        PropertiesProviderContext drawStyles = new PropertiesProviderContext(circle);
        OdfTextFrameFiller.resetTextFrame((TextFrame) shape.getTextFrame(), context);
        OdfTextFrameFiller.applyDrawAndTextStyles((TextFrame) shape.getTextFrame(), drawStyles, context);
        applyParagraphList((TextFrame) shape.getTextFrame(), new PropertiesProviderContext(circle), circle.getContent(), context, IndexedName.getEmpty());
        
        applyShapeStyleName(shape, circle.getStyleName(), context);
        applyShapeStyleName(shape, circle.getPresentationStyleName(), context);
        applyHiddenState(shape, circle.getLayer(), context);
        
        if (CssValueHelper.hasValue(circle.getTransform())) {
            parseTextContent(shape, circle.getTransform(), context);
        }
        
        registerShape(circle.getDrawId(), shape, context);
        return shape;
    }

    /**
     * A frame first tries to build typed content from its children. When none is found,
     * createFrameContent returns null and the frame becomes a plain text box. Either way the
     * result then gets placeholder, transform and registration handling.
     */
    private static Shape loadFrameShape(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
        DrawFrame5 drawFrame = (DrawFrame5) ObjectCasts.castTo(shapeElement, DrawFrame5.class);
        if (drawFrame == null) {
            throw new InvalidOperationException();
        }
        
        Shape frameShape = createFrameContent(shapesCollection, drawFrame, context);
        if (frameShape == null) {
            frameShape = loadTextBoxShape(shapesCollection, drawFrame, context);
        }
        
        return applyFrameStyles(frameShape, drawFrame, context);
    }

    /**
     * The placeholder is applied before the transform so the placeholder alignment defaults and
     * slide registration see the shape as first created. The shape is returned as passed, so
     * callers can chain it.
     */
    private static Shape applyFrameStyles(Shape shape, DrawFrame5 drawFrame, OdpStylesDeserializationContext context) {
        applyPlaceholder(drawFrame, shape, context);
        
        if (CssValueHelper.hasValue(drawFrame.getTransform())) {
            parseTextContent(shape, drawFrame.getTransform(), context);
        }
        
        registerShape(drawFrame.getId(), shape, context);
        return shape;
    }

    /**
     * Streams the value through a Tokenizer into a PathDataParser whose handler,
     * ShapeTransformer3, receives the parsed commands along with the target shape and context. The
     * handler must be set before parse() is called.
     */
    private static void parseTextContent(Shape shape, String value, OdpStylesDeserializationContext context) {
        Tokenizer tokenizer = new Tokenizer(value);
        PathDataParser parser = new PathDataParser(tokenizer);
        parser.setHandler(new ShapeTransformer3(parser, shape, context));
        parser.parse();
    }

    /**
     * Checks children in a fixed order of precedence: table, "object-ole", "object", "plugin" and
     * finally "image". The first match decides the frame's content and any later kinds are
     * ignored; for example, a frame holding both an "object" and an "image" becomes an OLE frame.
     * A null return tells loadFrameShape to fall back to a text box.
     */
    private static Shape createFrameContent(ShapeCollection shapesCollection, DrawFrame5 drawFrame, OdpStylesDeserializationContext context) {
        OdfTable table = (OdfTable) CssValueHelper.findNamedObject(OdfTable.class, "table", drawFrame.getChildren());
        if (table != null) {
            return createTableFrame(shapesCollection, drawFrame, table, context);
        }
        
        EmbeddedObject2 oleObject = (EmbeddedObject2) CssValueHelper.findNamedObject(EmbeddedObject2.class, "object-ole", drawFrame.getChildren());
        if (oleObject != null) {
            // OLE objects get the context owner rather than the context itself, so they skip the
            // style and hidden-state steps that image frames get here.
            return OleObjectLoader.createOleObjectFrame(shapesCollection, drawFrame, oleObject, context.getOwner());
        }
        
        ObjectLinkElement objectLink = (ObjectLinkElement) CssValueHelper.findNamedObject(ObjectLinkElement.class, "object", drawFrame.getChildren());
        if (objectLink != null) {
            return OleObjectLoader.createOleObjectFrameFromObject(shapesCollection, drawFrame, objectLink, context.getOwner());
        }
        
        DrawImage2 media = (DrawImage2) CssValueHelper.findNamedObject(DrawImage2.class, "plugin", drawFrame.getChildren());
        if (media != null) {
            return (Shape) MediaFrameSerializer.addMediaShape(shapesCollection, drawFrame, media, context.getOwner());
        }
        
        DrawImage imageElement = (DrawImage) CssValueHelper.findNamedObject(DrawImage.class, "image", drawFrame.getChildren());
        if (imageElement != null) {
            // createPictureFrame always returns a PictureFrame on both of its paths, so the else
            // branch below is reached only if that helper changes.
            Shape shape = createPictureFrame(shapesCollection, drawFrame, imageElement, context);
            if (ObjectCasts.isInstanceOf(shape, PictureFrame.class)) {
                // Both style names go through the picture-specific applier together with the image
                // element, again plain style first and presentation style second.
                applyPictureStyle((PictureFrame) shape, imageElement, drawFrame.getStyleName(), context);
                applyPictureStyle((PictureFrame) shape, imageElement, drawFrame.getPresentationStyleName(), context);
            } else {
                applyShapeStyleName((AutoShape) shape, drawFrame.getStyleName(), context);
                applyShapeStyleName((AutoShape) shape, drawFrame.getPresentationStyleName(), context);
            }
            
            // Hidden state is applied here for image frames only; table frames do it in
            // createTableFrame and text boxes in loadTextBoxShape.
            applyHiddenState((IShape) shape, drawFrame.getLayer(), context);
            return shape;
        }
        
        return null;
    }

    /**
     * Builds a type-5 auto shape with the false flag, then adds an empty text frame so that
     * applyTextList has a frame to reset and fill.
     */
    private static Shape loadTextBoxShape(ShapeCollection shapesCollection, DrawFrame5 drawFrame, OdpStylesDeserializationContext context) {
        RectangleF2 bounds = CssValueHelper.parseRectangle(drawFrame.getX(), drawFrame.getY(), drawFrame.getWidth(), drawFrame.getHeight()).toRectangle();
        AutoShape shape = (AutoShape) shapesCollection.addAutoShape(5, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), false);
        shape.addTextFrame("");
        
        // Only the first list-container child is used. Text outside such a container is not read
        // here, and a frame without one keeps its empty text frame.
        ListContainer listElement = findListElement(drawFrame.getChildren());
        if (listElement != null) {
            applyTextList(shapesCollection, shape, new PropertiesProviderContext(drawFrame), listElement, drawFrame, context);
        }
        
        // Styles are applied after the list content, so style settings act on a frame that already
        // holds its paragraphs.
        applyShapeStyleName(shape, drawFrame.getStyleName(), context);
        applyShapeStyleName(shape, drawFrame.getPresentationStyleName(), context);
        applyHiddenState(shape, drawFrame.getLayer(), context);
        
        return shape;
    }

    /**
     * Walks the resolved list items one at a time. A list element fills the shape's own text frame
     * with index-10 header naming. A child whose name has a registered loader becomes a separate
     * shape in shapesCollection, not part of this text. A "p" paragraph is added to the shape's
     * text. Items matching none of these are skipped.
     */
    public static void applyTextList(ShapeCollection shapesCollection, AutoShape shape, PropertiesProviderContext frameProperties, ListContainer textElement, DrawFrame5 drawFrame, OdpStylesDeserializationContext context) {
        // Text is enabled first because the text frame that is reset next must exist and be in use
        // before paragraphs are written into it.
        shape.setTextEnabled(true);
        OdfTextFrameFiller.resetTextFrame((TextFrame) shape.getTextFrame(), context);
        
        // A one-element array works as an out parameter: resolveListItems stores the list to walk
        // in items[0] and returns the mode.
        List[] items = {null};
        int textListMode = resolveListItems(textElement, drawFrame, context, items);
        
        Iterator iterator = items[0].iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                ListStyle2 list = (ListStyle2) ObjectCasts.castTo(item.getElement(), ListStyle2.class);
                if (list != null) {
                    // The header name built from createListHeader with index 10 is passed down to
                    // every paragraph written for this list element.
                    IndexedName indexedName = IndexedName.of(frameProperties.createListHeader(), 10);
                    applyShapeStyleName(shape, frameProperties.createListHeader(), context);
                    applyListElement(shape.getOwnTextFrame(), frameProperties, list, context, textListMode, indexedName);
                    // Presentation class 2 is the only case where the frame-level auto-shape style
                    // is applied on top of the named styles.
                    if (drawFrame.getPresentationClass() == 2) {
                        applyShapeStyle(shape, frameProperties, context);
                    }
                    
                    // The item style name is applied after the list content and after any class-2
                    // style, so it comes last for this list element.
                    applyShapeStyleName(shape, frameProperties.createListItem(), context);
                } else if (shapeLoaders.containsKey(item.getName())) {
                    ShapeLoader loader = shapeLoaders.get_Item(item.getName());
                    loader.load(shapesCollection, item.getElement(), context);
                } else if ("p".equals(item.getName())) {
                    // A paragraph takes the header name with index 10 when one exists, or else the
                    // item name with index 9. With neither, it gets the empty name. For example,
                    // with no header and item name "L1", the paragraph gets IndexedName.of("L1",
                    // 9).
                    IndexedName header = IndexedName.getEmpty();
                    if (CssValueHelper.hasValue(frameProperties.createListHeader())) {
                        header = IndexedName.of(frameProperties.createListHeader(), 10);
                    } else if (CssValueHelper.hasValue(frameProperties.createListItem())) {
                        header = IndexedName.of(frameProperties.createListItem(), 9);
                    }
                    
                    // Each paragraph is wrapped in a one-item list so it goes through the same
                    // fillElements path as whole child lists.
                    applyParagraphList((TextFrame) shape.getTextFrame(), frameProperties, ArrayHelper2.asList(new NamedObject[]{ item }), context, header);
                }
            }
        } finally {
            // Iterators from these collection types may hold resources, so they are disposed in
            // finally even when an item throws. The same pattern appears in every loop of the
            // class.
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Works like applyTextList but on a bare TextFrame: there is no shape to style and no nested
     * shape loading. Both lists and paragraphs always use the header name with index 10. Items
     * that are neither are skipped.
     */
    public static void fillTextFrame(TextFrame textFrame, PropertiesProviderContext frameData, ListContainer listContainer, DrawFrame5 drawFrame, OdpStylesDeserializationContext context) {
        OdfTextFrameFiller.resetTextFrame(textFrame, context);
        List[] listItems = {null};
        int textListMode = resolveListItems(listContainer, drawFrame, context, listItems);
        Iterator iterator = listItems[0].iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                ListStyle2 listStyle = (ListStyle2) ObjectCasts.castTo(item.getElement(), ListStyle2.class);
                if (listStyle != null) {
                    applyListElement(textFrame, frameData, listStyle, context, textListMode, IndexedName.of(frameData.createListHeader(), 10));
                } else if ("p".equals(item.getName())) {
                    applyParagraphList(textFrame, frameData, ArrayHelper2.asList(new NamedObject[]{ item }), context, IndexedName.of(frameData.createListHeader(), 10));
                }
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    // Stores the items to walk in listItemsOut[0] and returns the text list mode.
    private static int resolveListItems(ListContainer listElement, DrawFrame5 drawFrame, OdpStylesDeserializationContext context, List<NamedObject>[] listItemsOut) {
        // Mode 1 is the default. Mode 2 is returned only when the list is flattened below.
        int textListMode = 1;
        listItemsOut[0] = listElement.getItems();
        // Whether the list box counts as invalid depends on the frame, the list and the
        // application name taken from the owner document's properties. The owner chain must
        // therefore be set up before any list text is loaded.
        boolean isInvalidListTextBox = TextBoxListHelper.isInvalidListTextBox(drawFrame, listElement, context.getOwner().getDocument().getDocumentProperties().getNameOfApplication());
        if (isInvalidListTextBox) {
            // When flattened, the caller walks the flattened items instead of the container's own
            // list, and ParagraphListWriter receives mode 2.
            listItemsOut[0] = TextBoxListHelper.flattenListElements(listItemsOut[0]);
            textListMode = 2;
        }
        return textListMode;
    }

    /**
     * Picks the picture source in order: inline base64 data first, then the image found by href.
     * When neither yields an image, it builds an empty picture frame that keeps only the link.
     */
    private static Shape createPictureFrame(ShapeCollection shapesCollection, DrawFrame5 drawFrame, DrawImage image, OdpStylesDeserializationContext context) {
        RectangleF2 bounds = CssValueHelper.parseRectangle(drawFrame.getX(), drawFrame.getY(), drawFrame.getWidth(), drawFrame.getHeight()).toRectangle();
        IPPImage base64Image = null;
        if (CssValueHelper.hasValue(image.getBinaryData())) {
            try {
                // Any RuntimeException from decoding or adding the image is caught and ignored, so
                // bad inline data falls through to the href lookup instead of failing the load.
                byte[] bytes = EnumValueConverter.fromBase64(image.getBinaryData());
                // A null or zero-length decode result also leaves base64Image null, which sends
                // the flow to the href lookup.
                if (bytes != null && bytes.length > 0) {
                    base64Image = context.getOwner().getDocument().getImages().addImage(bytes);
                }
            } catch (RuntimeException ex) {
                MiscUtils.ignoreException(ex);
            }
        }
        
        Shape shape = null;
        IPPImage picture;
        if ((picture = base64Image) == null) {
            // The href is looked up only when no inline image was added, so inline data takes
            // precedence over a linked file.
            picture = context.getOwner().findImage(image.getHref());
        }
        if (picture == null) {
            shape = shapesCollection.addEmptyPictureFrame();
            // An empty picture frame gets its bounds set directly, with zero flip bytes and zero
            // rotation, because addEmptyPictureFrame takes no position.
            shape.setFrame(new ShapeFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (byte) 0, (byte) 0, 0.0F));
            PictureFrame shapeEx = (PictureFrame) shape;
            shapeEx.imageRef = null;
            shapeEx.setShapeType(5);
            shapeEx.getLineFormat().getFillFormat().setFillType((byte) 0);
            // Fill mode 1 is set on the placeholder picture, and the image URL is stored so the
            // link can still be resolved later.
            shapeEx.getPictureFormat().setPictureFillMode(1);
            try {
                // Absolute locations keep their absolute path and others their relative path. If
                // ImageLocator throws, the raw href string is stored instead and the exception is
                // swallowed.
                ImageLocator locator = new ImageLocator(image.getHref());
                ((Picture) shapeEx.getPictureFormat().getPicture()).setImageUrl(locator.isAbsolute() ? locator.getAbsolutePath() : locator.getRelativePath());
            } catch (RuntimeException ex) {
                ((Picture) shapeEx.getPictureFormat().getPicture()).setImageUrl(image.getHref());
                MiscUtils.ignoreException(ex);
            }
        } else {
            // When an image is found, it is attached directly with shape type 5 and the parsed
            // bounds, and its image data is marked as filled.
            shape = (Shape) shapesCollection.addPictureFrame(5, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), picture);
            PictureFrame shapeEx = (PictureFrame) shape;
            shapeEx.imageRef = null;
            shapeEx.getLineFormat().getFillFormat().setFillType((byte) 0);
            ((Picture) shapeEx.getPictureFormat().getPicture()).getImageData().setFilled(true);
        }
        
        // The frame's name is copied only when it is set; otherwise the shape keeps whatever name
        // the collection gave it.
        if (CssValueHelper.hasValue(drawFrame.getName())) {
            shape.setName(drawFrame.getName());
        }
        
        return shape;
    }

    private static Shape createTableFrame(ShapeCollection shapesCollection, DrawFrame5 drawFrame, OdfTable tableElement, OdpStylesDeserializationContext context) {
        // Table building lives in TableFrameDeserializer; only hidden state is added here, since
        // applyFrameStyles later does placeholder, transform and registration.
        Table table = (Table) TableFrameDeserializer.createTable(shapesCollection, drawFrame, tableElement, context);
        applyHiddenState((IShape) table, drawFrame.getLayer(), context);
        return table;
    }

    /**
     * Turns a frame with a presentation class into a slide placeholder. It sets alignment
     * defaults, registers the placeholder type if needed, assigns the slide's next placeholder
     * index and records the shape under its presentation class.
     */
    private static void applyPlaceholder(DrawFrame5 drawFrame, Shape shape, OdpStylesDeserializationContext context) {
        if (!needsPlaceholder(drawFrame)) {
            return;
        }
        
        // The presentation class is mapped to a placeholder type byte. Types 0 and 3 get the text
        // defaults below.
        byte type = (Byte) AlignmentMapping.typeByClass.get_Item(drawFrame.getPresentationClass());
        if (ObjectCasts.isInstanceOf(shape, AutoShape.class) && (type == 0 || type == 3)) {
            TextFrame textFrame = ((AutoShape) shape).getOwnTextFrame();
            if (textFrame != null) {
                // An anchoring value of -1 is replaced with 1; any other anchoring read from
                // styles is kept.
                if (textFrame.getTextFrameFormat().getAnchoringType() == -1) {
                    textFrame.getTextFrameFormat().setAnchoringType((byte) 1);
                }
                
                Iterator iterator = textFrame.getParagraphs().iterator();
                try {
                    while (iterator.hasNext()) {
                        Paragraph paragraph = (Paragraph) iterator.next();
                        // As with anchoring, only paragraphs whose alignment reads -1 are changed
                        // to 1, so explicit alignments survive.
                        if (paragraph.getParagraphFormat().getAlignment() == -1) {
                            paragraph.getParagraphFormat().setAlignment(1);
                        }
                    }
                } finally {
                    if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
        }
        
        Placeholder placeholder = null;
        // Types that isPlaceholderType rejects are registered on the active slide first, so the
        // slide knows about them before the shape is given one.
        if (!BaseSlideHeaderFooterManager.isPlaceholderType(type)) {
            context.getActiveSlide().registerPlaceholderType(type);
        }
        
        // Each placeholder takes the slide's current next index, which is then advanced by one.
        // For example, if it reads 3, this shape gets index 3 and the slide moves to 4. Two frames
        // on one slide therefore never share an index.
        long index = context.getActiveSlide().getNextPlaceholderIndex();
        placeholder = new Placeholder((byte) 0, (byte) 0, type, index, false);
        shape.setPlaceholder(placeholder.getOrientation(), placeholder.getSize(), placeholder.getType(), index, placeholder.hasCustomPrompt());
        context.getActiveSlide().setNextPlaceholderIndex(context.getActiveSlide().getNextPlaceholderIndex() + 1L);
        // The shape is stored under its presentation class so later code can find the slide's
        // placeholder of that class.
        context.getActiveSlide().getPlaceholders().set_Item(drawFrame.getPresentationClass(), shape);
    }

    private static boolean needsPlaceholder(DrawFrame5 drawFrame) {
        // Presentation classes 0 and 11 produce no placeholder; every other class does.
        return drawFrame.getPresentationClass() != 0 && drawFrame.getPresentationClass() != 11;
    }

    private static Shape loadConnectorShape(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
        ConnectorElement connector = (ConnectorElement) ObjectCasts.castTo(shapeElement, ConnectorElement.class);
        if (connector == null) {
            throw new InvalidOperationException();
        }
        // ConnectorFactory builds the geometry and styles. Only hidden state and registration are
        // added here, and no transform is applied to connectors.
        Shape shape = ConnectorFactory.create(shapesCollection, connector, context);
        applyHiddenState((IShape) shape, connector.getLayer(), context);
        registerShape(connector.getId(), shape, context);
        return shape;
    }

    /**
     * Receives x1, x2, y1, y2 as left, right, top, bottom. When the first point is lower (top >
     * bottom), x comes from the second point and width is x1 - x2; otherwise x is x1 and width is
     * x2 - x1. y is always the smaller of the two y values and height is their absolute
     * difference. For example, (1, 4, 2, 5) gives x 1, y 2, width 3, height 3, while (1, 4, 5, 2)
     * gives x 4, y 2, width -3, height 3. The sign of the width is kept.
     */
    private static RectangleF2 computeBounds(float left, float right, float top, float bottom) {
        float x = top > bottom ? right : left;
        float y = top > bottom ? bottom : top;
        float width = top > bottom ? left - right : right - left;
        float height = MathHelper.abs(bottom - top);
        return new RectangleF2(x, y, width, height);
    }

    private static Shape loadPathShape(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
        PathElement path = (PathElement) ObjectCasts.castTo(shapeElement, PathElement.class);
        if (path == null) {
            throw new InvalidOperationException();
        }
        RectangleF2 bounds = CssValueHelper.parseRectangle(path.getX(), path.getY(), path.getWidth(), path.getHeight()).toRectangle();
        // Shape type 0 is added here; the real outline comes from GeometryApplier right after,
        // using the path element and the context.
        AutoShape shape = (AutoShape) shapesCollection.addAutoShape(0, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), true);
        
        GeometryApplier.applyPathGeometry(shape, path, context);
        applyShapeStyleName(shape, path.getStyleName(), context);
        applyShapeStyleName(shape, path.getPresentationStyleName(), context);
        applyHiddenState(shape, path.getLayer(), context);
        
        // The path's class-names value, not a transform attribute, goes to the same parser as the
        // other shapes' transforms.
        if (CssValueHelper.hasValue(path.getClassNames())) {
            parseTextContent(shape, path.getClassNames(), context);
        }
        
        registerShape(path.getId(), shape, context);
        return shape;
    }

    private static Shape loadPolygonShape(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
        DrawPolygon polygon = (DrawPolygon) ObjectCasts.castTo(shapeElement, DrawPolygon.class);
        if (polygon == null) {
            throw new InvalidOperationException();
        }
        RectangleF2 bounds = CssValueHelper.parseRectangle(polygon.getX(), polygon.getY(), polygon.getWidth(), polygon.getHeight()).toRectangle();
        // Polygons are added as type 1 and then take their point geometry from GeometryApplier,
        // which gets no context.
        AutoShape shape = (AutoShape) shapesCollection.addAutoShape(1, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), true);
        
        GeometryApplier.applyPolygonGeometry(shape, polygon);
        applyShapeStyleName(shape, polygon.getStyleName(), context);
        applyShapeStyleName(shape, polygon.getPresentationStyleName(), context);
        applyHiddenState(shape, polygon.getLayer(), context);
        
        if (CssValueHelper.hasValue(polygon.getClassNames())) {
            parseTextContent(shape, polygon.getClassNames(), context);
        }
        
        registerShape(polygon.getId(), shape, context);
        return shape;
    }

    private static Shape loadCustomShape(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
        DrawFrame3 customShape = (DrawFrame3) ObjectCasts.castTo(shapeElement, DrawFrame3.class);
        if (customShape == null) {
            throw new InvalidOperationException();
        }
        
        // CustomShapeFactory creates the shape and is expected to handle styles and hidden state
        // itself, since only the transform and registration follow here.
        Shape shape = CustomShapeFactory.create(shapesCollection, customShape, context);
        
        if (CssValueHelper.hasValue(customShape.getTransform())) {
            parseTextContent(shape, customShape.getTransform(), context);
        }
        
        registerShape(customShape.getDrawId(), shape, context);
        return shape;
    }

    private static Shape loadLineShape(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
        DrawLine line = (DrawLine) ObjectCasts.castTo(shapeElement, DrawLine.class);
        if (line == null) {
            throw new InvalidOperationException();
        }
        
        // Each endpoint coordinate is parsed as a length before computeBounds turns the two points
        // into a rectangle; the argument order there matters.
        float x1 = (float) CssValueHelper.parseLength(line.getX1());
        float x2 = (float) CssValueHelper.parseLength(line.getX2());
        float y1 = (float) CssValueHelper.parseLength(line.getY1());
        float y2 = (float) CssValueHelper.parseLength(line.getY2());
        RectangleF2 bounds = computeBounds(x1, x2, y1, y2).toRectangle();
        // A line becomes a type-1 auto shape; it gets no text, geometry or transform step.
        AutoShape shape = (AutoShape) shapesCollection.addAutoShape(1, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), true);
        
        applyShapeStyleName(shape, line.getStyleName(), context);
        applyShapeStyleName(shape, line.getPresentationStyleName(), context);
        applyHiddenState(shape, line.getLayer(), context);
        registerShape(line.getDrawId(), shape, context);
        return shape;
    }

    private static Shape loadGroupShape(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
        GroupShape3 group = (GroupShape3) ObjectCasts.castTo(shapeElement, GroupShape3.class);
        if (group == null) {
            throw new InvalidOperationException();
        }
        
        // The group is registered and named before its children load, so it is already in the name
        // map while they are read.
        GroupShape shape = (GroupShape) shapesCollection.addGroupShape();
        registerShape(group.getId(), shape, context);
        if (CssValueHelper.hasValue(group.getName())) {
            shape.setName(group.getName());
        }
        
        Iterator iterator = group.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject child = (NamedObject) iterator.next();
                // Children are loaded recursively into the group's own shape collection, so nested
                // "g" elements build nested groups. Children with unknown names are skipped by
                // loadShape. The value returned by this method is not used, since loadShape
                // discards it.
                loadShape((ShapeCollection) shape.getShapes(), child, context);
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        
        return null;
    }

    /**
     * This loader casts its element to DrawPolygon and builds a type-1 polygon shape. Unlike
     * loadPolygonShape, it applies only the plain style name and parses no class-names transform.
     */
    private static Shape loadTable(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
        DrawPolygon polygon = (DrawPolygon) ObjectCasts.castTo(shapeElement, DrawPolygon.class);
        if (polygon == null) {
            throw new InvalidOperationException();
        }
        
        RectangleF2 bounds = CssValueHelper.parseRectangle(polygon.getX(), polygon.getY(), polygon.getWidth(), polygon.getHeight()).toRectangle();
        AutoShape shape = (AutoShape) shapesCollection.addAutoShape(1, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), true);
        
        GeometryApplier.applyPolygonGeometry(shape, polygon);
        applyShapeStyleName(shape, polygon.getStyleName(), context);
        applyHiddenState(shape, polygon.getLayer(), context);
        registerShape(polygon.getId(), shape, context);
        return shape;
    }

    /**
     * Passes the elements straight to OdfTextFrameFiller.fillElements with no list style and 0,
     * keeping the given header name for every paragraph.
     */
    public static void applyParagraphList(TextFrame textFrame, PropertiesProviderContext listData, IGenericList<NamedObject> listElements, OdpStylesDeserializationContext context, IndexedName listHeaderName) {
        OdfTextFrameFiller.fillElements(textFrame, listData, listElements, null, 0, context, listHeaderName);
    }

    /**
     * Applies the parent's draw and text styles, then writes header paragraphs before list items.
     * This order places the header text first in the frame. The list style is null when the
     * context has no style of that name.
     */
    private static void applyListElement(TextFrame textFrame, PropertiesProviderContext parentProperties, ListStyle2 listData, OdpStylesDeserializationContext context, int textListMode, IndexedName listHeaderName) {
        if (parentProperties == null) {
            throw new ArgumentNullException("propertiesProviderContext");
        }
        
        if (listData == null) {
            throw new ArgumentNullException("listElementData");
        }
        
        OdfTextFrameFiller.applyDrawAndTextStyles(textFrame, parentProperties, context);
        // Uses containsKey before get_Item, so a missing list style name becomes null rather than
        // a lookup failure.
        ListStyle listStyle = context.getListStyles().containsKey(listData.getStyleName()) ? (ListStyle) context.getListStyles().get_Item(listData.getStyleName()) : null;
        if (listData.getListHeader() != null) {
            applyParagraphs(textFrame, listData, listStyle, context, listHeaderName);
        }
        
        ParagraphListWriter.write(textFrame, parentProperties, listData, listStyle, textListMode, context, listHeaderName);
    }

    /**
     * Each "p" child of the list header becomes a paragraph formatted from the list style with 1,
     * and then gets bullet type 1 with a space as its character. Header paragraphs therefore carry
     * a blank bullet instead of the list's symbol.
     */
    public static void applyParagraphs(TextFrame textFrame, ListStyle2 frameProperties, ListStyle listStyle, OdpStylesDeserializationContext context, IndexedName listHeaderName) {
        if (textFrame == null) {
            throw new ArgumentNullException("textFrame");
        }
        
        if (frameProperties == null) {
            throw new ArgumentNullException("listElement");
        }
        
        // Calling this without a list header is an InvalidOperationException; applyListElement
        // checks for a header first.
        if (frameProperties.getListHeader() == null) {
            throw new InvalidOperationException();
        }
        
        Object[] elements = CssValueHelper.findAllNamed("p", frameProperties.getListHeader().getChildren());
        Paragraph2[] paragraphs = new Paragraph2[elements.length];
        
        for(int i = 0; i < elements.length; ++i) {
            paragraphs[i] = (Paragraph2) elements[i];
        }
        
        for (Paragraph2 paragraph : paragraphs) {
            // A null entry among the found elements throws instead of being skipped; it cannot be
            // turned into a paragraph.
            if (paragraph == null) {
                throw new InvalidOperationException();
            }
            
            Paragraph ppPar = OdfTextFrameFiller.createParagraph(textFrame, paragraph, listStyle, context, listHeaderName);
            OdfTextFrameFiller.applyParagraphFormat(ppPar, listStyle, 1, context);
            ppPar.getParagraphFormat().getBullet().setType((byte) 1);
            ppPar.getParagraphFormat().getBullet().setChar(' ');
        }
    }

    public static void applyShapeStyle(AutoShape shape, PropertiesProviderContext frameProperties, OdpStylesDeserializationContext context) {
        // The frame style is applied only when a list header name exists; without one the shape is
        // left as is.
        if (CssValueHelper.hasValue(frameProperties.createListHeader())) {
            StyleApplier.applyAutoShapeStyle(shape, frameProperties, context);
        }
    }

    /**
     * Empty or missing style names are ignored, which lets loaders pass both optional style names
     * without checking them first.
     */
    public static void applyShapeStyleName(AutoShape shape, String className, OdpStylesDeserializationContext context) {
        if (CssValueHelper.hasValue(className)) {
            StyleApplier.applyToAutoShape(shape, className, context);
        }
    }

    public static void applyPictureStyle(PictureFrame picture, DrawImage image, String className, OdpStylesDeserializationContext context) {
        if (CssValueHelper.hasValue(className)) {
            StyleApplier.applyToPictureFrame(picture, image, className, context);
        }
    }

    /**
     * Only sets hidden to true, never false, so a shape already hidden stays hidden. An unset name
     * or a name missing from the presentation styles leaves the shape unchanged. Only display
     * value 4 hides it.
     */
    public static void applyHiddenState(IShape shape, String styleName, OdpStylesDeserializationContext context) {
        if (CssValueHelper.hasValue(styleName)) {
            if (context.getPresentation().getStyles().containsKey(styleName)) {
                DrawingObjectProperties style = (DrawingObjectProperties) context.getPresentation().getStyles().get_Item(styleName);
                if (style.getDisplay() == 4) {
                    shape.setHidden(true);
                }
            }
        }
    }

    /**
     * Returns the first child whose element is a ListContainer. Empty children, or none that
     * match, give null, because the last cast that failed left the variable null.
     */
    public static ListContainer findListElement(IGenericEnumerable<NamedObject> children) {
        ListContainer listContainer = null;
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject child = (NamedObject) iterator.next();
                listContainer = (ListContainer) ObjectCasts.castTo(child.getElement(), ListContainer.class);
                if (listContainer != null) {
                    return listContainer;
                }
            }
        } finally {
            if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return listContainer;
    }

    /**
     * Shapes with an empty or missing name are not added to the context's name map, so they cannot
     * be looked up by id later.
     */
    private static void registerShape(String name, Shape shape, OdpStylesDeserializationContext context) {
        if (CssValueHelper.hasValue(name)) {
            context.getShapesByName().addItem(name, shape);
        }
    }

    static {
        // Each entry pairs an element name with an anonymous loader that forwards to the matching
        // private method; the returned shape comes straight back from that method.
        shapeLoaders.set_Item("rect", new ShapeLoader() {
            // The descriptor string is a fixed identifier for the target method, which the
            // Delegate base can report.
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadRectShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
                return ShapeOdpDeserializer.loadRectShape(shapesCollection, shapeElement, context);
            }
        });
        shapeLoaders.set_Item("ellipse", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadEllipseShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
                return ShapeOdpDeserializer.loadEllipseShape(shapesCollection, shapeElement, context);
            }
        });
        shapeLoaders.set_Item("circle", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadCircleShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
                return ShapeOdpDeserializer.loadCircleShape(shapesCollection, shapeElement, context);
            }
        });
        shapeLoaders.set_Item("frame", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadFrameShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
                return ShapeOdpDeserializer.loadFrameShape(shapesCollection, shapeElement, context);
            }
        });
        shapeLoaders.set_Item("line", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadLineShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
                return ShapeOdpDeserializer.loadLineShape(shapesCollection, shapeElement, context);
            }
        });
        shapeLoaders.set_Item("path", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadPathShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
                return ShapeOdpDeserializer.loadPathShape(shapesCollection, shapeElement, context);
            }
        });
        shapeLoaders.set_Item("polygon", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadPolygonShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
                return ShapeOdpDeserializer.loadPolygonShape(shapesCollection, shapeElement, context);
            }
        });
        shapeLoaders.set_Item("custom-shape", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadCustomShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
                return ShapeOdpDeserializer.loadCustomShape(shapesCollection, shapeElement, context);
            }
        });
        shapeLoaders.set_Item("connector", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadConnectorShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
                return ShapeOdpDeserializer.loadConnectorShape(shapesCollection, shapeElement, context);
            }
        });
        shapeLoaders.set_Item("g", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadGroupShape(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
                return ShapeOdpDeserializer.loadGroupShape(shapesCollection, shapeElement, context);
            }
        });
        // This key includes its namespace prefix, unlike the other keys, so only names that arrive
        // with that prefix reach loadTable.
        shapeLoaders.set_Item("table:table", new ShapeLoader() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.OdpSerialization.PartParser.ShapeOdpDeserialization.LoadTable(Aspose.Slides.ShapeCollection,System.Object,Aspose.Slides.OdpSerialization.OdpStylesDeserializationContext)";
            }

            @Override
            public Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context) {
                return ShapeOdpDeserializer.loadTable(shapesCollection, shapeElement, context);
            }
        });
    }

    /**
     * Loader callback type stored in shapeLoaders. It extends Delegate, so each instance must also
     * supply a descriptor through getDelegateId.
     */
    private abstract static class ShapeLoader extends Delegate {
        /**
         * Adds the shape built from shapeElement to shapesCollection and returns it.
         * Implementations throw InvalidOperationException when the element has the wrong type.
         */
        public abstract Shape load(ShapeCollection shapesCollection, Object shapeElement, OdpStylesDeserializationContext context);
    }
}
