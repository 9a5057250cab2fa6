/*
 * Implements EntityFactory by returning a fresh ProxyEntity, typed as CadEntity, from each call to
 * the final create method.
 */
package com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.factories;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.CadEntity;
import com.belvovio.parser.internal.cad.api.impl.internal.imaging.internal.entities.ProxyEntity;

public class ProxyEntityFactory implements EntityFactory {
    @Override
    public final CadEntity create() {
        return new ProxyEntity();
    }
}
