/*
 * Maps a numeric transform type to a new transform object; the caller is still responsible for
 * init and prepare.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.shared.engine.system.exceptions.NotSupportedException;

class TransformFactory
{
    public static ColorTransform create(int type, TagBase input)
    {
        ColorTransform transform = null;
        // Types 1 and 2 both build a table-based transform from the tag, types 6 and 0 ignore the
        // tag, and any other type throws NotSupportedException.
        switch (type)
        {
            case 6:
                transform = new GrayTransform();
                break;
            case 1:
            case 2:
                transform = new LutTransform(input);
                break;
            case 0:
                transform = new MatrixTransform();
                break;
            default:
                throw new NotSupportedException(StringHelper.format("Not supported transformation type: {0}", new Object[]{TypeHelper.boxInt(type)}));
        }
        return transform;
    }
}
