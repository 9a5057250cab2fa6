/*
 * A resource block whose outline body is parsed not when the block is read but on first access.
 * readHeader notes where the body starts and skips over it; the getters then call ensureLoaded,
 * which has load open a stream at that position through the subclass's openStream and read the
 * index, decoded name, flags and root OutlineNode before releasing the stream.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.outline;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks3.ResourceBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.PagedImage;

public abstract class LazyOutlineEntry extends ResourceBlock
{

    private long offset3;
    private int index;
    private String name3;
    private byte flags;
    private OutlineNode node;
    private boolean loaded = false;

    public LazyOutlineEntry(ImageStream reader, ResourceBlock parent, PagedImage document)
    {
        super(reader, parent, document);
    }

    public int getIndex()
    {
        ensureLoaded();
        return index;
    }

    private void setIndex(int value)
    {

        if (getIndex() != value)
        {

            this.index = value;
        }
    }

    public String getName4()
    {
        if (name3 == null)
        {
            ensureLoaded();
        }

        return name3;
    }

    private void setName(String value)
    {

        if (!StringUtils.areEqual(this.getName4(), value))
        {

            this.name3 = value;
        }
    }

    public byte getFlags()
    {
        ensureLoaded();
        return flags;
    }

    private void setFlags(byte value)
    {

        if (this.getFlags() != value)
        {

            this.flags = value;
        }
    }

    public OutlineNode getNode()
    {
        ensureLoaded();
        return node;
    }

    private void setNode(OutlineNode value)
    {

        if (this.getNode() != value)
        {

            this.node = value;
        }
    }

    protected abstract ImageStream openStream(long offset);

    // Remembers where the body starts and skips it; the body is read on first access.
    @Override
    protected void readHeader(ImageStream reader)
    {
        offset3 = reader.getPosition();

        reader.seek(reader.getPosition() + getType());
    }

    private void ensureLoaded()
    {
        if (!loaded)
        {
            load();
        }
    }

    private void load()
    {
        // With a type of 0 nothing is read and loaded stays false, so the fields keep their
        // defaults and each later access calls load again.
        if (getType() == 0)
        {
            return;
        }

        ImageStream reader = openStream(offset3);
        try
        {
            index = reader.readInt();


            byte[] textBytes = reader.readBytes(index);
            // This decoded name is the text that type 6 OutlineNodes slice by their offset and
            // length.
            name3 = Encoding2.getEncoding().decode(textBytes, 0, textBytes.length);

            flags = reader.readByte();

            // The root node gets no parent and no previous sibling, so its stored positions are
            // used without adjustment.
            node = new OutlineNode(reader, null, null, this);
        }
        finally
        {
            // The stream is released even if a read throws; loaded is then still false, so the
            // next access retries the whole read.
            reader.release();
        }

        loaded = true;
    }

}
