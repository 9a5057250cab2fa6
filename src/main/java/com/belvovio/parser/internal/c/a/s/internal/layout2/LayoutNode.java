/*
 * Lays out a math element by delegating to a MathRow helper that it creates lazily. layout either
 * returns the helper's own records when forceRender is set or, on the normal path, adds itself to
 * a collected fragment list and returns one group holding a placeholder TextItem bound to the
 * helper. The laidOut and visited flags are plain state that other code reads and writes, such as
 * the registry's visited mark. The remaining overrides return their input, null or false, so this
 * node never merges, splits or reports itself finished through them.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.boxes.FontInfo;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Fragment;
import com.belvovio.parser.internal.c.a.s.internal.layout5.GroupLayout;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutGroup;
import com.belvovio.parser.internal.c.a.s.internal.layout5.MathRow;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Node;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.xslfo.elements.MathNode;
import com.belvovio.parser.internal.c.a.s.internal.records.LayoutRecord;

public class LayoutNode extends Node implements LayoutHost
{
	private boolean laidOut;
	private boolean visited;
	private MathRow layoutHelper;
	private MathNode styleContext;
	/**
	 * Placeholder item, created anew on each normal-path layout call and exposed to callers.
	 */
	public LayoutElement nextNode;
	private FontInfo font;
	private LineLayout2 pending;
	public Element2 cursor;

	public final boolean isLaidOut()
	{
		return this.laidOut;
	}

	public final void setLaidOut(boolean laidOut)
	{
		this.laidOut = laidOut;
	}

	public final boolean isVisited()
	{
		return this.visited;
	}

	public final void setVisited(boolean visited)
	{
		this.visited = visited;
	}

	public final MathRow getLayoutHelper()
	{
		return this.layoutHelper;
	}

	public final FontInfo getFont()
	{
		return this.font;
	}

	@Override
	public void setFont(FontInfo font)
	{
		// With forceRender on, the font is also pushed to the parent host before it is stored
		// here.
		if (this.forceRender) {
			getParentHost().setFont(font);
		}
		this.font = font;
	}

	public LayoutNode(MathNode styleContext)
	{
		super(styleContext);
		this.layoutHelper = null;
		this.visited = false;
		this.laidOut = false;
		this.pending = null;
		this.cursor = null;
		this.childrenAdded = false;
		this.forceRender = false;
		this.styleContext = styleContext;
	}

	@Override
	public void prepareLayout()
	{
		// The helper is created only once, so repeat calls keep the same MathRow.
		if (this.layoutHelper == null)
		{
			this.layoutHelper = new MathRow(this.styleContext);
		}
	}

	private boolean childrenAdded = false;
	private boolean forceRender = false;

	public final void setForceRender(boolean forceRender)
	{
		this.forceRender = forceRender;
	}

	@Override
	public List<LayoutRecord> layout(LayoutContext layoutContext, int limit)
	{
		// Calling prepareLayout here guarantees the helper exists before setOwner, so layout does
		// not depend on an earlier prepareLayout call.
		prepareLayout();
		this.layoutHelper.setOwner(this);
		this.layoutHelper.prepareLayout();
		// Forced rendering returns the helper's records directly; the finally marks this node
		// finished even if the helper throws.
		if (this.forceRender) {
			try {
				return this.layoutHelper.layout(layoutContext, limit);
			} finally {
				markFinished(true);
			}
		}
		if (!this.childrenAdded) {
			// The collected list may be null, and in that case this node is not added anywhere.
			List fragmentList = new Fragment(this).collect();
			if (fragmentList != null) {
				fragmentList.addItem(this);
			}
		}

		List resultList = new List();
		LayoutGroup group = new GroupLayout();
		// Zero-extent placeholder with no position or callback; the helper attached next carries
		// the actual math layout.
		this.nextNode = new TextItem(0, null, null, true);
		((TextItem) this.nextNode).setHelper(this.layoutHelper);
		group.addItem(this.nextNode);
		resultList.addItem(group);
		markFinished(true);
		return resultList;
	}

	@Override
	public final List<LayoutRecord> passThrough(List<LayoutRecord> list)
	{
		return list;
	}

	@Override
	public final List<LayoutRecord> skip(List<LayoutRecord> list, int limit)
	{
		return list;
	}

	@Override
	public final String getText(Position2 position)
	{
		return null;
	}

	@Override
	public final void handleBreak(Position2 position, PassState state)
	{
	}

	@Override
	public final boolean isFinished(List<LayoutRecord> list)
	{
		// Always reports unfinished, and canMerge always refuses, so callers cannot end or join
		// this node's records through these hooks.
		return false;
	}

	@Override
	public final boolean canMerge(List<LayoutRecord> list, int limit)
	{
		return false;
	}

	@Override
	public final List<LayoutRecord> splitAt(List<LayoutRecord> list, int start, int end)
	{
		return null;
	}
}
