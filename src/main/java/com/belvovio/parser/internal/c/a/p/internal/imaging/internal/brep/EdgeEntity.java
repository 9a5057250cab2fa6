/*
 * Models an edge entity that keeps one numeric parameter from loading and later sets the start and
 * end angles of the ellipse curves it references. Loading stores the first parsed value as the
 * parameter. Given a map of entities keyed by id, resolveEllipseAngles walks this edge's
 * descriptor ids in order. It collects up to two text-line points through AsciiString references,
 * then sets each referenced ellipse's angles either from the edge's own text or from those two
 * points. Equality adds the parameter to the base comparison.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brep;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.FloatFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FloatCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.maps.ResourceMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.disposal.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.lists.ObjectList;

public class EdgeEntity extends BrepEntity
{
	public final float getParameter()
	{
		return parameter;
	}
	/**
	 * Holds the first loaded value, or 0 when no value was ever loaded.
	 */
	private float parameter;
	
	private FloatCollection values = new FloatCollection();
	
	@Override
	public String getTypeName()
	{
		return "edge";
	}
	
	@Override
	public void load(String entityBlockLines, BitmapMask descriptor, FloatCollection values, ObjectList<String> tags)
	{
		super.load(entityBlockLines, descriptor, values, tags);
		// An empty collection leaves the parameter at its earlier value, which is 0 for a fresh
		// entity.
		if (values.size() > 0)
		{
			parameter = values.get(0);
		}
		// From here the field refers to the passed collection instead of the one created at
		// construction.
		this.values = values;
	}
	
	/**
	 * The order of the descriptor ids matters: text lines must come before an ellipse id. An
	 * ellipse met before both points are known is skipped, unless the edge text has more than 12
	 * tokens.
	 */
	@Override
	public void resolveEllipseAngles(final ResourceMap<BrepEntity> entities)
	{
		// The first text line found becomes the lead-in point, and every later one overwrites the
		// lead-out point, so with three or more the last one wins.
		TextLine leadInEnd = null;
		TextLine leadOutStart = null;
		BitmapMask.Cursor iterator = getDescriptor().iterator();
		 try
		{
		while (iterator.hasNext())
		{
			int referenceId = iterator.next();
			// Ids that have no entity in the map are skipped.
			if (!entities.containsKey(referenceId))
			{
				continue;
			}
			if (TypeUtils.isInstance(entities.get(referenceId), AsciiString.class))
			{
				AsciiString subLine = (AsciiString) entities.get(referenceId);
				// Only the last descriptor id of the AsciiString is checked for a TextLine.
				int lastIndex = subLine.getDescriptor().size() - 1;
				if (entities.containsKey(subLine.getDescriptor().getId(lastIndex)))
				{
					if (TypeUtils.isInstance(entities.get(subLine.getDescriptor().getId(lastIndex)), TextLine.class))
					{
						if (leadInEnd == null)
						{
							leadInEnd = (TextLine) entities.get(subLine.getDescriptor().getId(lastIndex));
						}
						else
						{
							leadOutStart = (TextLine) entities.get(subLine.getDescriptor().getId(lastIndex));
						}
					}
				}
			}
			
			if (TypeUtils.isInstance(entities.get(referenceId), EllipseCurveEntity.class))
			{
				EllipseCurveEntity ellipse = (EllipseCurveEntity) entities.get(referenceId);
				// The edge's own text is split on single spaces, and the token count decides which
				// path sets the angles.
				String[] split = StringUtils.split(getText(), new String[] { " " }, 1);
				float lastAngle = 0;
				float leadAngle = 0;
				
				BooleanItem formatter = new BooleanItem();
				formatter.setDecimalSeparator(".");
				
				// With 13 or more tokens, tokens 5 and 7 give the start and end angles directly,
				// and the point-based path is never tried for this ellipse.
				if (split.length > 12)
				{
					float[] lastAngleRef = new float[] { 0 };
					float[] leadAngleRef = new float[] { 0 };
					
					// The && stops at the first failed parse, and the angles are applied only when
					// both parse, so a failure leaves the ellipse unchanged.
					boolean converted = FloatFormatter.tryParse(split[5], 167, formatter, lastAngleRef) && FloatFormatter.tryParse(split[7], 167, formatter, leadAngleRef);
					lastAngle = lastAngleRef[0];
					leadAngle = leadAngleRef[0];
					
					if (converted)
					{
						ellipse.setStartAngle(lastAngle);
						ellipse.setEndAngle(leadAngle);
					}
					continue;
				}
				
				if (leadInEnd == null || leadOutStart == null)
				{
					continue;
				}
				
				// Sweep angle between the lead-in and lead-out points as seen from the ellipse
				// centre.
				double angle0 = GeometryUtils.angleAt(new Matrix2(leadInEnd.getX(), leadInEnd.getY(), leadInEnd.getZ()), new Matrix2(ellipse.getCenter().getX(), ellipse.getCenter().getY(), ellipse.getCenter().getZ()), new Matrix2(leadOutStart.getX(), leadOutStart.getY(), leadOutStart.getZ()));
				
				// Angle between the lead-in point and the +x direction from the centre; it becomes
				// the start, and start plus sweep becomes the end.
				double startAngle = GeometryUtils.angleAt(new Matrix2(leadInEnd.getX(), leadInEnd.getY(), leadInEnd.getZ()), new Matrix2(ellipse.getCenter().getX(), ellipse.getCenter().getY(), ellipse.getCenter().getZ()), new Matrix2(ellipse.getCenter().getX() + 1.0, ellipse.getCenter().getY(), ellipse.getCenter().getZ()));
				
				ellipse.setStartAngle((float) startAngle);
				ellipse.setEndAngle((float) (startAngle + angle0));
				
				// A lead-in point below the centre negates the start but keeps the sweep, e.g.
				// start 0.5 with sweep 1.0 becomes -0.5 to 0.5.
				if (leadInEnd.getY() < ellipse.getCenter().getY())
				{
					ellipse.setStartAngle((float) -startAngle);
					ellipse.setEndAngle((float) (-startAngle + angle0));
				}
				// When the lead-in lies level with the centre (within 1e-4) and the lead-out lies
				// below it, a positive minor-axis x moves the start to -π. The end is read back
				// after that set, so it becomes -π plus the sweep.
				if (leadOutStart.getY() < ellipse.getCenter().getY() && MathUtils.abs(leadInEnd.getY() - ellipse.getCenter().getY()) < 1e-4)
				{
					if (ellipse.getMinorAxis().getX() > 0)
					{
						ellipse.setStartAngle(-(float)Math.PI);
						ellipse.setEndAngle((float)(ellipse.getStartAngle() + angle0));
					}
				}
			}
		}
		}
		finally{
			// Disposal sits in finally, so the cursor is released even when the loop throws.
			if(TypeUtils.isInstance(iterator,Disposable.class)){
				((Disposable)iterator).dispose();
			}
		}
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}
		
		EdgeEntity edge = TypeUtils.cast(obj, EdgeEntity.class);
		if (edge == null)
		{
			return false;
		}
		
		// Exact float comparison; hashCode uses only the base hash, so edges equal here still hash
		// alike.
		return parameter == edge.parameter;
	}
	
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
}
