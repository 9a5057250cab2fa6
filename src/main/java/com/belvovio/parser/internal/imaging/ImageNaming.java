/*
 * Builds names by appending the fixed ".image" suffix. appendImageSuffix is an instance method, so
 * callers need an ImageNaming object.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.StringUtils;

class ImageNaming {
    public static final String imageSuffix = ".image";

    public final String appendImageSuffix(String str) {
        return StringUtils.concat(new String[]{str, imageSuffix});
    }


}
