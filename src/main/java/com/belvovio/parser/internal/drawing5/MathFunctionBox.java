/*
 * Lays out a math function as one row of its children, each child getting its own copy of the
 * paragraph format. It then pushes the second child right by 15 * spacing / 96 and widens the box
 * by the same amount, so a spacing of 96 adds 15.
 */
package com.belvovio.parser.internal.drawing5;

final class MathFunctionBox extends BlockLayout {
	public final ParagraphFormatValues format = new ParagraphFormatValues();

	public MathFunctionBox(MathFunction text, LayoutContext2 layoutContext, ParagraphFormatValues paraFormat) {
		super(text, layoutContext);
		paraFormat.copyTo(format);

		IMathElement[] _chs = text.getChildren();
		for (IMathElement elem : _chs) {
			addChild(elem, paraFormat.copy());
		}
	}

	@Override
	protected LayoutBox measure(LayoutPoint size) {
		LayoutBox box = RowArranger.create(LayoutRecordBase, format.copy()).arrange();

		float offset = 15 * format.spacing / 96f;

		// Index 1 is the second child, so the layout needs at least two children.
		BlockLayout arg = LayoutRecordBase.get_Item(1);
		LayoutPoint loc = arg.getBounds().getLocation();
		loc.x += offset;
		arg.setLocation(loc.copy());

		box.width += offset;

		return box;
	}
}
