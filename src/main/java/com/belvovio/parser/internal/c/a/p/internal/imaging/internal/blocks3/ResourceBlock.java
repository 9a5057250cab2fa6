/*
 * Base for the blocks of a chunk tree read from an ImageStream. The protected constructor records
 * where the block begins, reads its header, then hands the stream to the subclass's readFrom, so
 * each subclass starts reading just past the header. The static create factory picks the concrete
 * subclass from a chunk type code, and typeFromName maps a text name back to such a code. Parent
 * and owning image are held only through weak references, and findDescendants walks the tree by
 * descending only through TextRenderer children.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blocks3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants.DjvuChunkType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pagerender.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.rasterimage.PagedImage;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumNames;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public abstract class ResourceBlock extends DisposableResource {
    /**
     * Set by readHeader to the int that follows the skipped four bytes, and only for non-container
     * blocks; LazyResourceBlock treats this value as the byte length of its body.
     */
    private int type;
    private String name;
    private long offset;
    /**
     * Weak references, so a block does not keep its owning image or its parent reachable;
     * getContext and getParent return null once those objects are collected.
     */
    private WeakReference<PagedImage> context;
    private WeakReference<ResourceBlock> parent;
    private ImageStream source;

    protected ResourceBlock(ImageStream source, ResourceBlock parent, PagedImage context) {
        this.source = source;
        this.parent = new WeakReference<ResourceBlock>(parent);
        this.context = new WeakReference<PagedImage>(context);

        if (source != null) {
            // The offset points four bytes before the current position, at bytes the caller
            // consumed before building the block; for example, position 16 gives offset 12.
            this.offset = source.getPosition() - 4;
            // The header must be read before readFrom so the subclass starts at its body.
            // readHeader calls the subclass's getTypeCode during construction, so that override
            // must not rely on the subclass's instance fields.
            this.readHeader(source);
            this.readFrom(source);
        }
    }

    /**
     * Reads nothing and leaves source, parent and context unset; offset and type stay 0.
     */
    public ResourceBlock() {
    }

    public ResourceBlock getParent() {
        return parent.get();
    }

    public abstract int getTypeCode();

    public int getType() {
        return this.type;
    }

    protected void setType(int type) {
        if (this.type != type) {
            this.type = type;
        }
    }

    public String getName() {
        return this.name;
    }

    private void setName(String name) {
        if (!StringUtils.equals(this.name, name)) {
            this.name = name;
        }
    }

    public long getOffset() {
        return this.offset;
    }

    /**
     * Looks up the DjvuChunkType constant name for getTypeCode, normalizes it and turns each
     * underscore into a colon, so the FORM_ prefix of a form type shows as FORM:.
     */
    public String getTypeName() {
        String typeName = StringUtils.replace(StringUtils.normalize(EnumNames.getName(DjvuChunkType.class, getTypeCode())),
                "_", ":");
        return typeName;
    }

    /**
     * Only the four FORM_ variants count as containers. Plain FORM does not, so readHeader still
     * reads a type int for it.
     */
    public boolean isContainer() {
        return (getTypeCode() == DjvuChunkType.FORM_DJVU.intValue()
                || getTypeCode() == DjvuChunkType.FORM_DJVI.intValue()
                || getTypeCode() == DjvuChunkType.FORM_THUM.intValue()
                || getTypeCode() == DjvuChunkType.FORM_DJVM.intValue());

    }

    public PagedImage getContext() {
        return this.context.get();
    }

    /**
     * Dispatches on the chunk type code, with one subclass for each listed code; any code not
     * listed falls back to ObjectItem. Each constructor reads its block from source straight away
     * when source is non-null.
     */
    public static ResourceBlock create(ImageStream source, PagedImage context, ResourceBlock parent, int type) {
        if (type == DjvuChunkType.FORM.intValue()) {
            return new TextRenderer(source, parent, context);
        } else if (type == DjvuChunkType.FORM_DJVM.intValue()) {
            return new ListItem(source, parent, context);
        } else if (type == DjvuChunkType.FORM_DJVU.intValue()) {
            return new UnicodeStringItem(source, parent, context);
        } else if (type == DjvuChunkType.FORM_DJVI.intValue()) {
            return new RawBytesItem(source, parent, context);
        } else if (type == DjvuChunkType.FORM_THUM.intValue()) {
            return new ThumbnailBlock(source, parent, context);
        } else if (type == DjvuChunkType.DIRM.intValue()) {
            return new NamedClassItem(source, parent, context);
        } else if (type == DjvuChunkType.NAVM.intValue()) {
            return new NavigationBlock(source, parent, context);
        } else if (type == DjvuChunkType.ANTA.intValue()) {
            return new DoubleItem(source, parent, context);
        } else if (type == DjvuChunkType.ANTZ.intValue()) {
            return new DwgObject(source, parent, context);
        } else if (type == DjvuChunkType.TXTA.intValue()) {
            return new AsciiString(source, parent, context);
        } else if (type == DjvuChunkType.TXTZ.intValue()) {
            return new BooleanItem(source, parent, context);
        } else if (type == DjvuChunkType.DJBZ.intValue()) {
            return new ClassAndKeyItem(source, parent, context);
        } else if (type == DjvuChunkType.SJBZ.intValue()) {
            return new ShapeBlock(source, parent, context);
        } else if (type == DjvuChunkType.FG44.intValue()) {
            return new DoubleArrayItem(source, parent, context);
        } else if (type == DjvuChunkType.BG44.intValue()) {
            return new BackgroundWavelet(source, parent, context);
        } else if (type == DjvuChunkType.TH44.intValue()) {
            return new ThumbnailWavelet(source, parent, context);
        } else if (type == DjvuChunkType.WMRM.intValue()) {
            return new DescriptorItem(source, parent, context);
        } else if (type == DjvuChunkType.FGBZ.intValue()) {
            return new Glyph(source, parent, context);
        } else if (type == DjvuChunkType.INFO.intValue()) {
            return new PageDimensions(source, parent, context);
        } else if (type == DjvuChunkType.INCL.intValue()) {
            return new MetricsHelper(source, parent, context);
        } else if (type == DjvuChunkType.BGJP.intValue()) {
            return new BackgroundJpeg(source, parent, context);
        } else if (type == DjvuChunkType.FGJP.intValue()) {
            return new TextLine(source, parent, context);
        } else if (type == DjvuChunkType.SMMR.intValue()) {
            return new SmmrBlock(source, parent, context);
        } else {
            return new ObjectItem(source, parent, context);
        }
    }

    /**
     * Matches case-insensitively against DjvuChunkType names with any "form_" removed, pairing
     * names and values by index. The first match wins, and UNKNOWN is returned when nothing
     * matches. Example: "DJVU" becomes "djvu", and FORM_DJVU lowercases to "form_djvu" and then
     * loses "form_", so FORM_DJVU's code is returned unless an earlier name also reduces to
     * "djvu".
     */
    public static int typeFromName(String name) {
        name = StringUtils.toLowerCase(name);

        String[] names = DjvuChunkType.getNames(TypeUtils.getUnderlyingType(DjvuChunkType.class));
        Long[] values = DjvuChunkType.getValues(DjvuChunkType.class);

        for (int i = 0; i < names.length; i++) {
            Long value = values[i];
            String chunkName = StringUtils.toLowerCase(names[i]);
            chunkName = StringUtils.replace(chunkName, "form_", StringUtils.EMPTY);

            if (StringUtils.equals(chunkName, name)) return value.intValue();
        }

        return DjvuChunkType.UNKNOWN;
    }

    public ImageStream getSource() {
        return this.source;
    }

    /**
     * The search includes this block itself, so a block that matches itemType returns only itself.
     */
    public <TItem extends ResourceBlock> TItem[] findDescendants(Class<?> itemType) {
        return collectDescendants(this, itemType);
    }

    @Override
    public String toString() {
        // Renders as "N:<type name>; O:<offset>;".
        return StringUtils.format("N:{0}; O:{1};", new Object[]{getTypeName(), Long.valueOf(this.offset)});
    }

    protected abstract void readFrom(ImageStream stream);

    /**
     * Depth-first search. A matching block is returned alone and its children are not searched. A
     * non-matching block that is not a TextRenderer yields an empty array. A TextRenderer's child
     * results are concatenated in child order. Arrays are created with itemType as their component
     * type, so the returned array's runtime type is itemType[].
     */
    private <T extends ResourceBlock> T[] collectDescendants(ResourceBlock block, Class<?> itemType) {
        if (TypeUtils.isInstance(block, itemType)) {
            ResourceBlock[] item = (ResourceBlock[]) Array.newInstance(itemType, 1);
            item[0] = block;
            return (T[]) item;
        }

        if (!(block instanceof TextRenderer)) {
            return (T[]) (ResourceBlock[]) Array.newInstance(itemType, 0);
        }

        ObjectList<ResourceBlock> temp = new ObjectList<ResourceBlock>();
        for (ResourceBlock child : ((TextRenderer) block).getChildren()) {
            temp.addRange(collectDescendants(child, itemType));
        }
        return (T[]) temp.toArray((ResourceBlock[]) Array.newInstance(itemType, 0));
    }

    /**
     * Reads and discards a four-byte unsigned value, then, for non-container blocks only, reads an
     * int and stores it as the type. Containers keep type 0.
     */
    private void readHeader(ImageStream stream) {
        stream.readUInt(4);
        if (!isContainer()) {
            setType(stream.readInt());
        }
    }
}
