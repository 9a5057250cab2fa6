/*
 * Keeps an object's owner handles as two string tags, group codes 360 and 330, which the
 * constructor registers under the empty class key. The accessors read and write those tags, and
 * copyFrom takes the tags over from another owned object.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

public abstract class OwnedObject extends CopySource
        implements DxfBlockObject
{
    private StringValue hardOwnerTag = new StringValue(360, 1);
    private StringValue ownerTag = new StringValue(330, 1);

    public OwnedObject()
    {
        // Adding the tags here is what ties them to this object's tag set.
        addTag("", this.hardOwnerTag);
        addTag("", this.ownerTag);
    }

    @Override
    public final String getHardOwnerHandle()
    {
        return this.hardOwnerTag.getValue();
    }
    @Override
    public final void setHardOwnerHandle(String value)
    {
        this.hardOwnerTag.setValue(value);
    }

    @Override
    public final String getOwnerHandle()
    {
        return this.ownerTag.getValue();
    }
    @Override
    public final void setOwnerHandle(String value)
    {
        this.ownerTag.setValue(value);
    }

    @Override
    public final boolean isOwnerHandleSet()
    {
        return this.ownerTag.isSet();
    }

    public final StringValue getOwnerTag()
    {
        return this.ownerTag;
    }
    public final void setOwnerTag(StringValue value)
    {
        this.ownerTag = value;
    }

    @Override
    public int getObjectType()
    {
        return 0;
    }

    @Override
    public void copyFrom(CopySource source)
    {
        super.copyFrom(source);
        // When the cast yields null, the owner tags stay as they were.
        OwnedObject sample = TypeUtils.cast(source, OwnedObject.class);
        if (sample != null)
        {
            // These are the source's tag objects themselves, so both objects then share the same
            // owner tags.
            this.hardOwnerTag = sample.hardOwnerTag;
            this.ownerTag = sample.ownerTag;
        }
    }
}
