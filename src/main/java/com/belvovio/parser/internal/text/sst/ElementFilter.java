/*
 * Declares a single boolean callback that receives a metafile image, the current record, a canvas
 * and a render context.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.c.a.b.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.engine.core.base.internal.imaging.RenderContext;
import com.belvovio.parser.internal.emf.EmfRecord2;

public interface ElementFilter {
  boolean filter(MetafileImage metafileImage, EmfRecord2 currentRecord, Canvas graphics, RenderContext renderContext);
}
