/*
 * Turns a hyperlink element into either hyperlink attributes on a shape or an inline field around
 * its content. readContent first collects the dest, bookmark, target and screenTip attributes. It
 * then lets readFieldContent read the element's content into the parent, and finally checks what
 * that content left as the parent's last child. A ShapeBase there receives the link as attributes.
 * Otherwise a field start, a code run and a separator are placed ahead of the content, and a field
 * end is appended after it.
 */
package com.belvovio.parser.internal.rendering2;

final class HyperlinkFieldReader extends BaseFieldReader
{
	private static final com.belvovio.parser.internal.chart.render.internal.NameIndex hyperlinkAttributeNames =
		new com.belvovio.parser.internal.chart.render.internal.NameIndex("dest", "bookmark", "target", "screenTip");

	@Override
	final void readContent(ElementContext context) throws Exception
	{
		// Absent attributes stay empty strings, which is what the shape branch tests before
		// setting target and screen tip.
		String destination = "";
		String bookmark = "";
		String target = "";
		String screenTip = "";

		final XmlAttributeReader xmlReader = context.getReader();
		while (xmlReader.next())
		{
			switch (hyperlinkAttributeNames.indexOf(xmlReader.getLocalName()))
			{
				case 0:
					destination = xmlReader.getValue();
					break;

				case 1:
					bookmark = xmlReader.getValue();
					break;

				case 2:
					target = xmlReader.getValue();
					break;

				case 3:
					screenTip = xmlReader.getValue();
					break;

				// An unknown attribute only raises a warning, and reading goes on with the next
				// attribute.
				default:
					context.emitWarning(
						16777216,
						13,
						com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format("Tag or attribute with name '{0}' is unexpected.", xmlReader.getLocalName()));
					break;
			}
		}

		// The parent's last child before the content is read marks where the new content begins,
		// so the field start can later be anchored there.
		final Node startNode = context.getParent().getLastChild();

		readFieldContent(context);

		final ShapeBase shapeBase = com.belvovio.parser.internal.chart.render.internal.NodeUtils.cast(context.getParent().getLastChild(), ShapeBase.class);
		if (shapeBase != null)
		{
			// Only destination and bookmark make up the link value; target and screen tip are
			// added only when they hold text.
			final String href = com.belvovio.parser.internal.chart.render.internal.HyperlinkHelper.build(destination, bookmark);
			shapeBase.setShapeAttr(898, href);

			if (com.belvovio.parser.internal.chart.render.internal.StringHelper.hasText(target))
			{
				shapeBase.setShapeAttr(4120, target);
			}

			if (com.belvovio.parser.internal.chart.render.internal.StringHelper.hasText(screenTip))
			{
				shapeBase.setShapeAttr(909, screenTip);
			}
		}
		else
		{
			// Without a shape, the hyperlink is written as a field: start, code run, separator, end.
			final FieldStart fieldStart = new FieldStart(context.getDocument(), new RunAttributes(), 88);
			// Each insert is anchored on the node placed just before it, which keeps the start,
			// the code run and the separator in that order ahead of the content.
			context.insertNode(context.getParent(), fieldStart, startNode);

			// The field code text is built from all four attribute values, whether or not they are
			// empty.
			final FieldCodeBuilder fb = new FieldCodeBuilder(destination, bookmark, screenTip, target, "", false);
			final Run run = new Run(context.getDocument(), fb.build());
			context.insertNode(context.getParent(), run, fieldStart);

			final FieldSeparator separator = new FieldSeparator(context.getDocument(), new RunAttributes(), 88);
			context.insertNode(context.getParent(), separator, run);

			final FieldEnd end = new FieldEnd(context.getDocument(), new RunAttributes(), 88, true);
			context.appendNode(end);
		}
	}
}
