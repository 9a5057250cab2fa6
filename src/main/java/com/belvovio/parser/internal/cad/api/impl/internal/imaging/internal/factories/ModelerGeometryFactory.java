/*
 * Implements EntityFactory so that each call to the final create method returns a fresh
 * ModelerGeometry typed as CadEntity.
 */
package com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.ModelerGeometry;

public class ModelerGeometryFactory implements EntityFactory {
    @Override
    public final CadEntity create() {
        return new ModelerGeometry();
    }
}
