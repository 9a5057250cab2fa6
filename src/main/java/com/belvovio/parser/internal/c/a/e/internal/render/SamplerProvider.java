/*
 * Supplies a DataRecord through one getSampler call, for code that needs a sampler.
 */
package com.belvovio.parser.internal.c.a.e.internal.render;

import com.belvovio.parser.internal.c.a.e.internal.drawing.DataRecord;

public interface SamplerProvider {
    DataRecord getSampler();
}
