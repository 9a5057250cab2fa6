/*
 * Moves connector shapes between the model and their markup elements. loadConnector applies the
 * element's transform, non-visual, lock and style data to the connector and keeps its extension
 * list and attributes in the ConnectorInfo. saveConnector runs the reverse and also writes start
 * and end connections. Locks and style are written through callbacks that create the markup child
 * only when invoked, leaving it to ShapeLockCopier and ShapeStyleApplier whether to call them.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConnectorNonVisualProps;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConnectorShape;
import com.belvovio.parser.internal.c.a.s.internal.markup.ConnectorShape2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.IdIndexElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeElementBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeLocks4;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeStyle;

class ConnectorPartParser {
	public static void loadConnector(final IConnector connector, final ShapeElementBase shape, SlideComponentRegistry registry) {
		// A null element leaves the connector unchanged.
		if (shape == null) {
			return;
		}

		// The cast requires a Connector; saveConnector has the same requirement.
		ConnectorInfo info = ((Connector)connector).getConnectorInfo();

		ConnectorFormatter.apply(connector, shape.getTransform(), registry.getContext());

		// Read non-visual properties.
		DrawingElement drawing = shape.getDrawingElement();

		ShapeXmlImporter.applyNonVisualShapeProps(connector, drawing.getApplicationNonVisualProps(), registry);
		ShapeXmlImporter.applyNonVisualDrawingProps(connector, drawing.getNonVisualDrawingProps(), registry);

		ConnectorNonVisualProps connectorProps = drawing.getConnectorNonVisualProps();
		// Pairs the connector with its non-visual connector properties in the registry, keeping
		// that markup reachable after this call; this method itself does not read the connection
		// entries.
		registry.getConnectorMap().addItem(connector, connectorProps);
		CxnLockReader.apply(connector.getConnectorLock(), connectorProps.getCxnSpLocks());

		ShapeStyleApplier.applyShapeStyleRef(connector, shape.getStyleRef());
		info.setExtLst(connectorProps.getExtLst());
		info.setAttributes(shape.getAttributes());
	}

	/**
	 * Unlike loadConnector there is no null check, so shape and its drawing element must be
	 * non-null.
	 */
	public static void saveConnector(final IConnector connector, final ShapeElementBase shape, DocumentContext context) {
		ConnectorInfo info = ((Connector)connector).getConnectorInfo();

		// Only ConnectorShape elements receive the stored extensions.
		if (ObjectCasts.isInstanceOf(shape, ConnectorShape.class)) {
			shape.setExtensions(info.getExtensions());
		}
		else if (ObjectCasts.isInstanceOf(shape, ConnectorShape2.class)) {
		}

		ConnectorFormatter.apply(connector, shape.getTransform(), context);

		// Write non-visual properties
		DrawingElement drawing = shape.getDrawingElement();
		ShapeXmlImporter.writeApplicationNonVisualProps(connector, drawing.getApplicationNonVisualProps(), context);
		ShapeXmlImporter.writeNonVisualDrawingProps(connector, drawing.getNonVisualDrawingProps(), context);

		final ConnectorNonVisualProps connectorProps = drawing.getConnectorNonVisualProps();
		ShapeLockCopier.applyConnectorLock((ConnectorLock)connector.getConnectorLock(), new DelegateCallback() {
			@Override
			public String getDelegateId() {
				// The id joins the identity hash of connectorProps with a fixed string, so it
				// differs per properties element.
				return System.identityHashCode(connectorProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_NonVisualConnectorPropertiesElementData.AddCxnSpLocks()";
			}

			public ShapeLocks4 getLocks() {
				// Each call adds a new cxnSpLocks child, so the element exists only if the
				// callback runs.
				return connectorProps.addCxnSpLocks();
			}

			@Override
			public Object invoke() {
				return getLocks();
			}
		});

		// Write connection info
		if (connector.getStartShapeConnectedTo() != null) {
			// Written only when the connector is attached at this end; the id comes from the
			// target shape's data and the index is the connection site on that shape.
			IdIndexElement connection = connectorProps.addStCxn();
			// The cast requires the connected shape to be a Shape.
			connection.setId(((Shape)connector.getStartShapeConnectedTo()).getShapeData().getRealObject());
			connection.setIndex(connector.getStartShapeConnectionSiteIndex());
		}

		if (connector.getEndShapeConnectedTo() != null) {
			// Same as the start connection, for the end.
			IdIndexElement connection = connectorProps.addEndCxn();
			connection.setId(((Shape)connector.getEndShapeConnectedTo()).getShapeData().getRealObject());
			connection.setIndex(connector.getEndShapeConnectionSiteIndex());
		}

		ShapeStyleApplier.applyStyleReferences(connector.getShapeStyle(), new DelegateCallback() {
			@Override
			public String getDelegateId() {
				return System.identityHashCode(shape) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.BaseCT_ConnectorElementData.AddStyle()";
			}

			public ShapeStyle getStyle() {
				// Returns the shape's style element for ShapeStyleApplier to fill.
				return shape.getShapeStyle();
			}

			@Override
			public Object invoke() {
				return getStyle();
			}
		});

		// Restores the extension list that loadConnector kept in ConnectorInfo.
		connectorProps.setExtLst(info.getExtLst());
	}
}
