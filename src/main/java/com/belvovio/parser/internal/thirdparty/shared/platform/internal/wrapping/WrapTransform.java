/*
 * Strategy that writes a wrapped copy of source into target.
 */
package com.belvovio.parser.internal.thirdparty.shared.platform.internal.wrapping;

import com.belvovio.parser.internal.text.sst.PointF2;

public interface WrapTransform {
    void transform(PointF2 source, PointF2 target);
}
