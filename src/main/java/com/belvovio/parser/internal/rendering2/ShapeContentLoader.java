/*
 * Fills a Shape from a drawing element in the reader context. The link attribute either loads an
 * embedded image or OLE object from the package, or records an external source path. The class-id
 * attribute supplies a fallback OLE program id, applied once all attributes are read.
 * loadShapeInto reads the attributes, then processes child elements, then adds the shape to the
 * node unless it is already there. Image bytes are re-rendered when they are metafiles and shared
 * through the context's image cache, keyed by their content.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.document.internal.CacheKey;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.document.internal.MetafileReader;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PackageStream;
import com.belvovio.parser.internal.chart.render.internal.StringCache;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

final class ShapeContentLoader {
  /**
   * Index 0 (href) and index 1 (class-id) are processed; indexes 2 to 10 are reported as
   * unsupported, and any other name is reported as an unknown attribute.
   */
  private static final NameIndex knownAttributes = new NameIndex("href", "class-id", "filter-name", "actuate", "show", "type", "id", "level", "opacity", "position", "repeat");

  static void loadShapeInto(OdfReaderContext context, CompositeNode node, Shape shape) throws Exception {
    context.setCurrentItem(null);
    XmlElementReader reader = context.getXmlReader();
    String elementName = reader.getLocalName();
    readShapeAttributes(context, shape, elementName, false);
    skipUnknownElements(context, shape, elementName);
    // A null node, or a node whose children do not yet contain the shape, gets the shape through
    // context.addShape; a shape already present is not added twice.
    if (node == null || !node.getChildNodes(0, false).contains(shape)) {
      context.addShape(node, shape);
    }
  }

  static void loadShapeContent(OdfReaderContext context, Shape shape, String elementName) throws Exception {
    readShapeAttributes(context, shape, elementName, false);
  }

  /**
   * useDirectImage decides whether an embedded image goes to the shape's direct image data or its
   * regular image data. The href result and the class-id value are combined only after every
   * attribute is read, so attribute order does not matter.
   */
  static void readShapeAttributes(OdfReaderContext context, Shape shape, String elementName, boolean useDirectImage) throws Exception {
    XmlElementReader reader = context.getXmlReader();
    String oleProgId = null;
    String progId = null;
    while (reader.moveToNextAttribute()) {
      switch (knownAttributes.indexOf(reader.getLocalName())) {
        case 0:
          // Holds the class id string of an embedded OLE object; it stays null for images,
          // external links and missing entries.
          progId = loadLinkOrImage(context, shape, elementName, useDirectImage);
          break;
        case 1:
          oleProgId = reader.getValue();
          break;
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
          context.reportUnsupported(256, false, elementName);
          break;
        default:
          context.reportUnknownAttribute(elementName, reader.getLocalName());
          break;
      }
    }

    setOleProgId(shape, elementName, progId, oleProgId);
  }

  private static String loadLinkOrImage(OdfReaderContext context, Shape shape, String elementName, boolean useDirectImage) throws Exception {
    String href = null;
    XmlElementReader reader = context.getXmlReader();
    String linkValue = reader.getValue();

    // Values starting with http:, https: or file: are treated as external, and only their encoded
    // path is stored. Any other value is read from inside the package.
    if (!MessageFormatter.startsWith(linkValue, "http:", StringComparison.ORDINAL) && !MessageFormatter.startsWith(linkValue, "https:", StringComparison.ORDINAL) && !MessageFormatter.startsWith(linkValue, "file:", StringComparison.ORDINAL)) {
      // object-ole and object elements load OLE data, and element names ending in image load image
      // bytes. A missing package entry leaves the image untouched.
      if ("object-ole".equals(elementName) || "object".equals(elementName)) {
        href = loadOleObject(context, linkValue, shape);
      } else if (MessageFormatter.endsWith(elementName, "image", StringComparison.ORDINAL)) {
        byte[] image = readImageBytes(context);
        if (image != null) {
          if (useDirectImage) {
            shape.getDirectImageData().setImageBytes(image);
          } else {
            shape.getImageData().setImageBytesInternal(image);
          }
        }
      }
    } else {

      // Both checks run independently, but object and object-ole do not end in image, so at most
      // one source path is set for an element.
      if ("object-ole".equals(elementName) || "object".equals(elementName)) {
        shape.getOleFormat().setSourceFullName(StyleConverter.encodePath(linkValue));
      }

      if (MessageFormatter.endsWith(elementName, "image", StringComparison.ORDINAL)) {
        shape.getImageData().setSourceFullName(StyleConverter.encodePath(linkValue));
      }
    }

    return href;
  }

  /**
   * The id from the loaded object (progId) wins unless it is empty or equals the excluded literal
   * id; in that case the class-id attribute (progId2) is used. The chosen value is mapped through
   * EnumConverter.classIdToProgId.
   */
  private static void setOleProgId(Shape shape, String elementName, String progId, String progId2) {
    if (shouldSkipOleProgId(shape, elementName)) {
      return;
    }

    String value = StringHelper.isNotEmpty(progId) && !"00000000-0000-0000-0000-000000000000".equals(progId) ? progId : progId2;
    if (StringHelper.isNotEmpty(value)) {
      shape.getOleFormat().setProgId(EnumConverter.classIdToProgId(value));
    }
  }


  /**
   * The program id is left alone when there is no OLE format, when one is already set, or when the
   * element is neither object-ole nor object.
   */
  private static boolean shouldSkipOleProgId(Shape shape, String elementName) {
    if (shape.getOleFormat() == null) {
      return true;
    }

    if (StringHelper.isNotEmpty(shape.getOleFormat().getProgId())) {
      return true;
    }
    if (!"object-ole".equals(elementName)) {
      return !"object".equals(elementName);
    }

    return false;
  }

  private static String loadOleObject(OdfReaderContext context, String href, Shape shape) throws Exception {
    byte[] image = readImageBytes(context);
    // If the referenced entry is absent, the href is kept as the image's source path and no class
    // id is returned.
    if (image == null) {
      shape.getImageData().setSourceFullName(StyleConverter.encodePath(href));
      return null;
    }

    // The bytes are opened as a compound storage. An optional record at its root supplies the
    // program id when it has a non-empty one.
    ByteArrayStream oleStream = new ByteArrayStream(image);
    PackageStream packageStream = new PackageStream(oleStream);
    OleRecord oleRecord = StyleConverter.readOptionalRecord(packageStream.getRootStorage());
    OleFormat oleFormat = shape.getOleFormat();

    oleFormat.setOleData(createOlePackage(context, oleRecord, packageStream, href));
    if (oleRecord != null && StringHelper.isNotEmpty(oleRecord.getProgId())) {
      oleFormat.setProgId(oleRecord.getProgId());
    }

    // The returned class id string is passed to setOleProgId as the preferred id.
    return oleFormat.getClsid().toString();
  }

  private static OleData createOlePackage(OdfReaderContext context, OleRecord oleRecord, PackageStream packageStream,
                                          String href) throws Exception {
    // Only an href whose looked-up type is application/octet-stream can become an OlePackage;
    // every other href keeps the whole root storage as OleObjectData.
    if (!"application/octet-stream".equals(StyleConverter.findAttributeValue(context, href))) {
      return new OleObjectData(packageStream.getRootStorage());
    }

    String contentType;
    // The content type is chosen as follows: the generic OLE-object type when there is no record,
    // the program-id mapping when the program id ends in .12, and the class-id mapping otherwise.
    if (oleRecord == null) {
      contentType = "application/vnd.openxmlformats-officedocument.oleObject";
    } else if (StringHelper.isNotEmpty(oleRecord.getProgId()) && MessageFormatter.endsWith(oleRecord.getProgId(),
            ".12", StringComparison.ORDINAL)) {
      contentType = EnumConverter.getContentTypeByProgId(oleRecord.getProgId());
    } else {
      String className = oleRecord.getClsid().toString();
      contentType = EnumConverter.getContentTypeByClassId(className);
    }

    // A specific content type wraps the storage's Package stream together with that type and the
    // href. The generic type falls back to the whole storage.
    if (!"application/vnd.openxmlformats-officedocument.oleObject".equals(contentType)) {
      return new OlePackage(packageStream.getRootStorage().readStream("Package"), contentType, href);
    }

    return new OleObjectData(packageStream.getRootStorage());
  }

  private static void skipUnknownElements(OdfReaderContext context, Shape shape, String elementName) {
    XmlElementReader reader = context.getXmlReader();
    // Children the context can read into the shape's content container are consumed there.
    // binary-data, list and p are reported as unsupported under the name draw:image, and any other
    // child is skipped.
    while (reader.readNextChild(elementName)) {
      if (!context.tryReadChildContent(shape.getContentContainer())) {
        String localName = reader.getLocalName();
        if ("binary-data".equals(localName) || "list".equals(localName) || "p".equals(localName)) {
          context.reportUnsupported(1, true, "draw:image");
        } else {
          reader.skipElement();
        }
      }
    }
  }

  private static byte[] readImageBytes(OdfReaderContext context) throws Exception {
    XmlElementReader reader = context.getXmlReader();
    // Every "./" is removed and a leading slash is added, so ./Pictures/a.png becomes
    // /Pictures/a.png.
    String imagePath = reader.getValue().replace("./", "");
    String absPathInPackage = MessageFormatter.format("/{0}", imagePath);
    XmlEntry entry = context.getPackage().getEntry(absPathInPackage);
    if (entry == null) {
      return null;
    }

    byte[] originalBytes = convertToImageBytes(context, entry.openStream());
    // The key is built from the converted bytes, so identical images share one array: on a hit the
    // earlier array is returned and the new one is dropped.
    CacheKey humanReadableKey = NodeUtils.createCacheKey(originalBytes);
    StringCache cache = context.getImageCache();

    byte[] cachedBytes = (byte[]) cache.get(humanReadableKey);
    if (cachedBytes != null) {
      return cachedBytes;
    }

    cache.put(humanReadableKey, originalBytes);
    return originalBytes;
  }

  private static byte[] convertToImageBytes(OdfReaderContext context, ByteArrayStream source) throws Exception {
    MetafileReader converter = new MetafileReader(source,
            new WarningCallbackAdapter(context.getLoadOptions().getWarningCallback()),
            context.getDocument().getRenderingContext());

    // Data that is not a metafile is returned as read. A metafile is read into a drawing and
    // rendered at its width and height into a new stream, which the finally block closes even when
    // rendering throws.
    if (!converter.isMetafile()) {
      return source.toArray();
    }

    ByteArrayStream resultStream = new ByteArrayStream();
    try {
      DrawingGroup wmf = converter.readDrawing();
      long size = AngleChecks.toSize(converter.getWidth(), converter.getHeight());

      ImageSaveOptions saveOptions = new ImageSaveOptions(103);
      saveOptions.setUseGdiEmfRenderer(false);

      MetafileRenderer.render(wmf, size, resultStream, saveOptions, context.getDocument().getLayoutOptions().getFontSettings());
      return NodeUtils.toByteArray(resultStream);
    } finally {
      resultStream.close();
    }
  }


}
