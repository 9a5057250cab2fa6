/*
 * Manages layout slides at presentation level: cloning layouts from this or another presentation,
 * and adding new layouts under a master. A cross-presentation clone first copies the source master
 * into this presentation and clones the layout under it. It then applies the source default text
 * style and rescales the layout to the target slide size. Adding a layout checks the master's
 * ownership and keeps layout names unique within that master.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.Int32;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public final class GlobalLayoutSlideCollection extends LayoutSlideCollection implements IGlobalLayoutSlideCollection {
	GlobalLayoutSlideCollection(Presentation presentation) {
		super(presentation);
	}

	/**
	 * Locks on the parent presentation for the whole clone. A layout already in this presentation
	 * is cloned under its own master; otherwise its master is cloned into this presentation and
	 * the two-argument overload does the rest.
	 */
	@Override
	public final ILayoutSlide addClone(ILayoutSlide sourceLayout) {
		LayoutSlide sourceLayoutSlide = (LayoutSlide)sourceLayout;
		synchronized (getParentPresentation()) {
			if (sourceLayoutSlide.getPresentation() == getParentPresentation()) {
				return LayoutSlideFactory.cloneLayout(sourceLayoutSlide.getMasterSlide(), sourceLayoutSlide);
			}
			return addClone(sourceLayoutSlide, ((MasterSlideCollection) getParentPresentation().getMasters()).cloneMaster(sourceLayoutSlide.getMasterSlide(), false));
		}
	}

	@Override
	public final ILayoutSlide addClone(ILayoutSlide sourceLayout, IMasterSlide destMaster) {
		LayoutSlide layoutSlide;

		LayoutSlide sourceLayoutSlide = (LayoutSlide)sourceLayout;
		// The destination master must belong to this presentation; this is checked before anything
		// is cloned.
		if (destMaster.getPresentation() != getParentPresentation()) {
			throw new PptxEditException("Master must belong to the target presentation.");
		}

		if (sourceLayoutSlide.getPresentation() == getParentPresentation()) {
			layoutSlide = (LayoutSlide) LayoutSlideFactory.cloneLayout(destMaster, sourceLayoutSlide);
		} else {
			layoutSlide = (LayoutSlide) LayoutSlideFactory.cloneLayout(destMaster, sourceLayoutSlide);
			// Text style and size are adjusted only for foreign sources. The scale factors are
			// target over source internal size, so a 960 wide target and a 720 wide source scale
			// widths by about 1.33.
			layoutSlide.applyDefaultTextStyle(sourceLayoutSlide.getPresentation().getDefaultTextStyle());

			// scale the cloned layout from the source slide size to the target slide size
			layoutSlide.scale(
				((SlideSize) ((Presentation) owner).getSlideSize()).toInternalSize().getWidth()
					/ ((SlideSize) sourceLayout.getPresentation().getSlideSize()).toInternalSize().getWidth(),
				((SlideSize) ((Presentation) owner).getSlideSize()).toInternalSize().getHeight()
					/ ((SlideSize) sourceLayout.getPresentation().getSlideSize()).toInternalSize().getHeight());
		}

		return layoutSlide;
	}

	@Override
	public final ILayoutSlide add(IMasterSlide master, byte layoutType, String layoutName) {
		if (master == null) {
			throw new ArgumentNullException("master");
		}

		if (master.getPresentation() != getParentPresentation()) {
			throw new ArgumentException("Master slide must be from the same presentation.");
		}

		LayoutSlide slide = LayoutFactory.create(master, layoutType);

		// Both branches collect the names of the master's other layouts, skipping the new slide by
		// reference so that its own name is not counted.
		if (layoutName != null) {
			IMasterSlide master2 = slide.getMasterSlide();
			List<String> masterNames = new List<String>();
			Iterator iterator = master2.getLayoutSlides().iterator();
			try {
				while (iterator.hasNext()) {
					ILayoutSlide it = (ILayoutSlide) iterator.next();
					if (it != slide) {
						masterNames.addItem(it.getName());
					}
				}
			} finally {
				// The iterator is disposed in finally when it implements IDisposable, even if
				// reading a name throws.
				if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
					((IDisposable) iterator).dispose();
				}
			}
			if (masterNames.containsItem(layoutName)) {
				throw new ArgumentException(StringHelper.concat(new String[] { "The layout name \"", layoutName, "\" is already in use. Please modify the name." }));
			}

			slide.setName(layoutName);
		} else {
			ILayoutSlide item = slide;
			IMasterSlide master2 = item.getMasterSlide();
			List<String> masterNames = new List<String>();
			Iterator iterator = master2.getLayoutSlides().iterator();
			try {
				while (iterator.hasNext()) {
					ILayoutSlide it = (ILayoutSlide) iterator.next();
					if (it != item) {
						masterNames.addItem(it.getName());
					}
				}
			} finally {
				if (ObjectCasts.implementsType(iterator, IDisposable.class)) {
					((IDisposable) iterator).dispose();
				}
			}
			List<String> names = masterNames;
			String name = item.getName();
			// The counter prefix always wraps the original name. If the default name Title is
			// taken, the slide becomes 1_Title, then 2_Title if that is also taken, never
			// 2_1_Title.
			int num = 1;
			// prefix a counter until the name is unique among the master's layouts
			while (names.containsItem(item.getName())) {
				item.setName(StringHelper.concat(new String[] { Int32.toString(num), "_", name }));
				num++;
			}
		}

		return slide;
	}
}
