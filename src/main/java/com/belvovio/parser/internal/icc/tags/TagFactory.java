/*
 * Maps a tag type signature to a new instance of the matching tag class, creating a fresh object
 * on every call.
 */
package com.belvovio.parser.internal.icc.tags;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.IccSignatures;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class TagFactory {

    public static Tag createTag(int signature) {
        switch (signature) {
            case 1482250784:
                return new MatrixTag();
            case 1667785060:
            // Both of these signatures create a Fixed16ArrayTag.
            case 1936077618:
                return new Fixed16ArrayTag();
            // Each curve signature here is the one that class's verifySignature accepts, as with
            // TableCurve and ParametricCurve.
            case 1668641398:
                return new TableCurve();
            case 1832993312:
                return new LutMabTag();
            case 1833058592:
                return new LutAToBTag();
            case 1835430961:
                return new Lut8Tag();
            case 1835430962:
                return new Lut16Tag();
            case 1885434465:
                return new ParametricCurve();
            case 1936287520:
                 return new SignatureTag();
            default:
                // Any other signature throws NotSupportedException naming the type through
                // IccSignatures.getTagTypeName, so callers never get null back.
                throw new NotSupportedException(StringHelper.format("Tag type {0} is not supported",
                        new Object[]{IccSignatures.getTagTypeName(signature)}));
        }
    }
}
