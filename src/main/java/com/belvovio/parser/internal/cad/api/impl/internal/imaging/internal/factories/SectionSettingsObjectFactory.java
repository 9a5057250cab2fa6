/*
 * Implements SettingsFactory by returning a newly built SectionSettingsObject, typed as
 * BaseSettings, from each call to the final create method.
 */
package com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.sections.SectionSettingsObject;

public class SectionSettingsObjectFactory implements SettingsFactory {
    @Override
    public final BaseSettings create() {
        return new SectionSettingsObject();
    }
}
