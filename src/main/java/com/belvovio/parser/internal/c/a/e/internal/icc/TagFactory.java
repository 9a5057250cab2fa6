/*
 * Maps a tag type signature, an int whose four bytes spell the ICC type name shown beside each
 * case, to a new tag object of the matching class. Any signature outside the seven cases throws
 * NotSupportedException with the type name in the message.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.imaging.engine.system.exceptions.NotSupportedException;

/**
 * ICC profile tag factory.
 */
class TagFactory {
    public static TagBase createTag(int signature) {
        switch (signature) {
            case 1482250784: // 'XYZ '
                return new XyzTag();

            case 1668641398: // 'curv'
                return new CurveTag();

            // 'mAB ' gets IdentityCurveTag, a LutBtoATag subclass whose constructor sets forward
            // to false, while 'mBA ' gets LutBtoATag itself.
            case 1832993312: // 'mAB '
                return new IdentityCurveTag();

            case 1833058592: // 'mBA '
                return new LutBtoATag();

            case 1835430961: // 'mft1'
                return new CurveSetTag();

            case 1835430962: // 'mft2'
                return new ChannelCurveTag();

            case 1885434465: // 'para'
                return new ParametricCurve();
        }
        throw new NotSupportedException(StringHelper.format("Tag type {0} is not supported", new Object[]{ColorHelper2.tagTypeName(
                signature)}));
    }
}
