/*
 * Implements EntityFactory by returning a fresh LightEntity, typed as CadEntity, from each call to
 * the final create method.
 */
package com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.lights.LightEntity;

public class LightEntityFactory implements EntityFactory {
    @Override
    public final CadEntity create() {
        return new LightEntity();
    }
}
