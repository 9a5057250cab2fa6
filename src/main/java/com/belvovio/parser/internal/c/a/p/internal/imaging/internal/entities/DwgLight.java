/*
 * Holds a light entity made of three int tags, a short flag tag and a byte blob, and writes it to
 * a stream as a proxy entity. readEntities decodes the blob with GraphicDataReader, using the
 * caller's cursor state. writeSpecificData copies the light into a ProxyEntity, maps its values
 * onto proxy fields and lets the proxy do the writing.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.collections.TypedList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BinaryValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.imaging.internal.encoding.CursorState;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class DwgLight extends CadEntity {
    
    private IntProperty lightType;
    private IntProperty intensity;
    private IntProperty shadowType;
    private ShortProperty flags;
    /**
     * This field is public, so outside code can read or replace the blob tag directly, not only
     * through getData and setData.
     */
    public BinaryValue data;
    
    public DwgLight() {
        this.lightType = (IntProperty) TagFactory.create(90, this, "GraphicsDataContainer");
        this.intensity = (IntProperty) TagFactory.create(91, this, "GraphicsDataContainer");
        this.shadowType = (IntProperty) TagFactory.create(95, this, "GraphicsDataContainer");
        this.flags = (ShortProperty) TagFactory.create(70, this, "GraphicsDataContainer");
        // The tag is given an empty array at once, so a new light carries zero bytes of data.
        this.data = new BinaryValue(310, 1);
        this.data.setBytes(new byte[0]);
        setEntityType(59);
    }

    /**
     * Each call builds a new reader over the current bytes, so the result follows the latest
     * setData; with the initial empty array there is nothing to decode.
     */
    public final TypedList<GraphicDataItem> readEntities(CursorState cursorState) {
        GraphicDataReader tr = new GraphicDataReader(this.data.getBytes(), cursorState);
        return tr.read();
    }

    /**
     * Only a getter exists for the light type, so after construction it can change only through
     * the tag itself.
     */
    public final int getLightType() {
        return this.lightType.getValue().intValue();
    }

    public final int getIntensity() {
        return this.intensity.getValue().intValue();
    }

    public final void setIntensity(int value) {
        this.intensity.setValue(Integer.valueOf(value));
    }

    public final byte[] getData() {
        return this.data.getBytes();
    }

    public final void setData(byte[] value) {
        this.data.setBytes(value);
    }
    
    public final short getFlags() {
        return this.flags.getValue().shortValue();
    }
    
    public final void setFlags(short value) {
        this.flags.setValue(Short.valueOf(value));
    }
    
    public final int getShadowType() {
        return this.shadowType.getValue().intValue();
    }
    
    public final void setShadowType(int value) {
        this.shadowType.setValue(Integer.valueOf(value));
    }

    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream) {
        // Written out as a proxy entity carrying this light's values
        ProxyEntity proxy = new ProxyEntity();
        // The fields are set after copyFrom, so these assignments take effect whatever copyFrom
        // carried over.
        proxy.copyFrom(this);
        proxy.setEntityType(19);
        // Intensity, flags and shadow type go into the proxy's app version, proxy flags and format
        // code; for example, intensity 75 becomes app version 75.
        proxy.setAppVersion(this.getIntensity());
        proxy.setProxyFlags(this.getFlags());
        proxy.setFormatCode(this.getShadowType());
        proxy.getHandleReference().assign(getObjectHandle());
        proxy.setApplicationName("AcDbLight");
        // All writing is handed to the proxy, and this method writes nothing to the stream itself.
        proxy.writeSpecificData(writer, stream);
    }
}
