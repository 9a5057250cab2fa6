/*
 * Implements SettingsFactory so that each call to the final create method returns a newly built
 * RasterImageDef typed as BaseSettings.
 */
package com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.RasterImageDef;

public class RasterImageDefFactory implements SettingsFactory {
    @Override
    public final BaseSettings create() {
        return new RasterImageDef();
    }
}
