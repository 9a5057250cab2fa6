/*
 * Reads an 'XYZ ' tag. After the type check and a reserved word come three 32-bit values, each
 * divided by 65536, so a raw 0x00018000 gives 1.5. ColorTransform.prepare compares the resulting
 * white point with the header illuminant.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class XyzTag extends LutTagBase
{

    private XyzValue _xyz = new XyzValue();

    @Override
    public void read(IccTagReader reader)
    {
        tagType = ObjectCasts.toInt32(reader.readUInt32(), 10);
        validateTag();
        reserved = reader.readUInt32();
        //XYZ values
        _xyz.x = ObjectCasts.toSingle(reader.readUInt32(), 10) / 65536.0f;
        _xyz.y = ObjectCasts.toSingle(reader.readUInt32(), 10) / 65536.0f;
        _xyz.z = ObjectCasts.toSingle(reader.readUInt32(), 10) / 65536.0f;
    }


    @Override
    protected void validateTag()
    {
        if (tagType != 0x58595A20) //'XYZ '
        {
            throw new InvalidProfileException();
        }
    }


    public XyzValue getXyz()
    {
        return _xyz;
    }
}
