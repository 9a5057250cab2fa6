package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

/**
 * Attachment specific implementation of PropertyStream
 */
public class MapiAttachmentPropertyStream extends MapiPropertyStream {
  /**
   * Creates a new instance of this class
   */
  public MapiAttachmentPropertyStream() {
    super();
  }

  /**
   * Creates a new instance of this class
   *
   * @param properties Properties to render
   */
  MapiAttachmentPropertyStream(MapiPropertyCollection properties) {
    this.properties = properties;
  }

  /**
   * Renders the stream for attachment
   */
  @Override
  protected MemoryStream _getContent() {
    MemoryStream mainStm = new MemoryStream();

    // first 8 bytes are zero
    mainStm.write(new byte[8], 0, 8);

    for (MapiProperty pair : (IGenericCollection<MapiProperty>) properties.getValues()) {
      // retrieve the value length
      byte[] length = getPropertyLengthBytes(pair);

      if (length == null) {
        continue;
      }

      MapiObjectProperty objProp = TypeHelper.safeCast(pair, MapiObjectProperty.class);

      if (objProp != null) {
        if (objProp.isOutlookMessage()) {
          // Embedded message object
          length[4] = 0x01;
        } else {
          length[4] = 0x04;
        }
      }

      // Tag 4bytes (property id, property type)
      mainStm.write(toLittleEndianBytes(pair.getTag()), 0, 4);

      // Flags
      if (pair.isSigned()) {
        // 06000000
        mainStm.writeByte((byte) 6);
      } else {
        // 02000000
        mainStm.writeByte((byte) 2);
      }

      mainStm.writeByte((byte) 0);
      mainStm.writeByte((byte) 0);
      mainStm.writeByte((byte) 0);

      // Length / value bytes
      mainStm.write(length, 0, length.length);

      // pad to 8 bytes
      ByteArrayUtils.writePadding(mainStm, 8 - length.length);
    }

    return mainStm;
  }
}
