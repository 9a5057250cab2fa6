/*
 * Collects outline points for a whole page by walking its visible layers and handing each drawable
 * object to a geometry of its own. Layers are visited in iteration order and nested containers are
 * descended recursively. GeometryFactory turns each object's spec into a geometry whose
 * computeOutline writes into the same outer and inner arrays and the same one-element flag, so the
 * result is the union of every object on the page. The page's own outline argument is not used;
 * each object passes its own outline instead.
 */
package com.belvovio.parser.internal.c.a.i.internal.outline;

import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.CmxLayer;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.CmxObject;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.CmxPage;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.ICmxContainer;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.ICmxDocElement;
import com.belvovio.parser.internal.components.library.imaging.fileformats.cmx.objectmodel.styles.CmxOutline;
import com.belvovio.parser.internal.components.library.imaging.internal.geometry.GeometryFactory;
import com.belvovio.parser.internal.components.library.imaging.internal.geometry.SpecGeometry;
import com.belvovio.parser.internal.components.library.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.components.library.imaging.system.IDisposable;

import java.util.Iterator;

public class PageGeometry extends SpecGeometry<CmxPage>
{
	// -----------------------------------------------------
	// Constructors
	// -----------------------------------------------------

	public PageGeometry(CmxPage spec)
	{
		super(spec);
	}

	// -----------------------------------------------------
	// SpecGeometry override methods
	// -----------------------------------------------------

	@Override
	public void computeOutline(CmxOutline outline, PointF[] outerRectPoints, PointF[] innerRectPoints, boolean[] outlineInit)
	{
		Iterator iterator = spec.getLayers().iterator();
		try
		{
			while (iterator.hasNext())
			{
				CmxLayer layer = (CmxLayer) iterator.next();
				// Hidden layers and the layer named "Master Desktop" contribute nothing.
				if (layer.isVisible() && !"Master Desktop".equals(layer.getName()))
					traverseContainer(layer, outerRectPoints, innerRectPoints, outlineInit);
			}
		}
		finally
		{
			// Disposal sits in finally, so a disposable iterator is still released when a child
			// geometry throws.
			if (TypeUtils.canCast(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
	}

	// -----------------------------------------------------
	// Private methods
	// -----------------------------------------------------

	private void traverseContainer(ICmxContainer container, PointF[] outerRectPoints, PointF[] innerRectPoints, boolean[] outlineInit)
	{
		Iterator iterator = container.getElements().iterator();
		try
		{
			while (iterator.hasNext())
			{
				ICmxDocElement docElement = (ICmxDocElement) iterator.next();
				// The container test comes first, so an element that is both a container and an
				// object is only descended into and never measured itself; elements that are
				// neither are skipped.
				if (TypeUtils.isInstance(docElement, ICmxContainer.class))
				{
					traverseContainer((ICmxContainer) docElement, outerRectPoints, innerRectPoints, outlineInit);
				}
				else if (TypeUtils.isInstance(docElement, CmxObject.class))
				{
					CmxObject cmxObject = (CmxObject) docElement;
					// Objects without a spec are skipped, so GeometryFactory is only ever called
					// with a non-null spec.
					if (cmxObject.getObjectSpec() != null)
					{
						SpecGeometry<?> elementGeometry = GeometryFactory.create(cmxObject.getObjectSpec());
						elementGeometry.computeOutline(cmxObject.getOutline(), outerRectPoints, innerRectPoints, outlineInit);
					}
				}
			}
		}
		finally
		{
			if (TypeUtils.canCast(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
	}
}
