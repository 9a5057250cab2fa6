/*
 * Implements SettingsFactory by building a new CadRasterImageDef, returned as BaseSettings, on
 * every call to the final create method.
 */
package com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadRasterImageDef;

public class CadRasterImageDefFactory implements SettingsFactory {

    @Override
    public final BaseSettings create() {
        return new CadRasterImageDef();
    }
}
