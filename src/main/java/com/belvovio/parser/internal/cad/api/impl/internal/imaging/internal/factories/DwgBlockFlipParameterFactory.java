/*
 * Implements SettingsFactory by returning a fresh DwgBlockFlipParameter, typed as BaseSettings,
 * from each call to the final create method.
 */
package com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.blocks.DwgBlockFlipParameter;

public class DwgBlockFlipParameterFactory implements SettingsFactory {

    @Override
    public final BaseSettings create() {
        return new DwgBlockFlipParameter();
    }
}
