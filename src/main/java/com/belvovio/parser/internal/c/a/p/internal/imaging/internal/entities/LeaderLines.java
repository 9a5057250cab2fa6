/*
 * Holds the points, flags and handle references of one leader line and writes them as a nested
 * block; Leader.writeSpecificData calls it from inside its own block. All fields are plain
 * references with matching getters and setters. The lists returned by the getters are the same
 * objects writeSpecificData iterates, so adding to them changes the output. The write follows a
 * fixed order: opening marker, line points, landing flag, optional second and first points, tail
 * flag, handle entries, closing marker.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

public class LeaderLines extends  CadEntity
{
    private ObjectList<Point3D> lines = new ObjectList<Point3D>();
    /**
     * firstLine and secondLine start as null and are optional; writeSpecificData skips each one
     * while it is null.
     */
    private Point3D firstLine;
    /**
     * Both flag tags are made by TagFactory from codes 90 and 91 with a second argument of 1. They
     * are written through writeValue, so their names come from the tag rather than from
     * GroupCodeFactory.
     */
    private IntProperty landingFlag = ((IntProperty)(TagFactory.createTag(90, 1))); 
    private IntProperty tailFlag = ((IntProperty)(TagFactory.createTag(91, 1)));
    private Point3D secondLine;
    private ObjectList<DwgHandleRef> entries = new ObjectList<DwgHandleRef>();

    public final ObjectList<DwgHandleRef> getEntries()
    {
        return entries;
    }

    /**
     * setEntries and setLines replace the list outright. A null list makes writeSpecificData throw
     * when it asks for an iterator.
     */
    public final void setEntries(ObjectList<DwgHandleRef> value)
    {
        entries = value;
    }
	
	public final Point3D getFirstLine()
    {
        return firstLine;
    }
    public final void setFirstLine(Point3D value)
    {
        firstLine = value;
    }
    public final IntProperty getLandingFlag()
    {
        return landingFlag;
    }
    public final void setLandingFlag(IntProperty value)
    {
        landingFlag = value;
    }
    public final Point3D getSecondLine()
    {
        return secondLine;
    }
    public final void setSecondLine( Point3D value)
    {
        secondLine = value;
    }
    public final IntProperty getTailFlag()
    {
        return tailFlag;
    }
    public final void setTailFlag(IntProperty value)
    {
        tailFlag = value;
    }
    public final ObjectList<Point3D> getLines()
    {
        return lines;
    }

    public final void setLines(ObjectList<Point3D> value)
    {
        lines = value;
    }
	
	@Override public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream output)
    {
        writer.writeNamedString(output, GroupCodeFactory.getName(304,CultureInfo.getInvariant()), "LEADER_LINE{");
        {
            // Each point in lines becomes an x, y, z triple under codes 10, 20 and 30, in
            // iteration order. Two points give six values. An empty list writes none, but the
            // block still opens and closes.
            Iterator<Point3D> stream = lines.iterator();
			try
            {
                while (((Iterator)stream).hasNext())
                {
                    Point3D t = (Point3D)((Iterator)stream).next();
					{
						writer.writeNamedDouble(output, GroupCodeFactory.getName(10,CultureInfo.getInvariant()), t.getX());
						writer.writeNamedDouble(output, GroupCodeFactory.getName(20,CultureInfo.getInvariant()), t.getY());
						writer.writeNamedDouble(output, GroupCodeFactory.getName(30,CultureInfo.getInvariant()), t.getZ());
					}
                }
            }
			finally
            {
                // The iterator is disposed only if it implements Disposable, and the finally block
                // runs this even when a write throws.
                if (TypeUtils.isInstance(stream, Disposable.class))
                {
                    ((Disposable)stream).dispose();
                }
            }
        }
		writer.writeValue(output, landingFlag);
        

		// secondLine is written before firstLine, under codes 11/21/31 versus 12/22/32, so the
		// output order does not follow the field names.
		if (secondLine != null)
		{
			writer.writeNamedDouble(output, GroupCodeFactory.getName(11,CultureInfo.getInvariant()), secondLine.getX());
			writer.writeNamedDouble(output, GroupCodeFactory.getName(21,CultureInfo.getInvariant()), secondLine.getY());
			writer.writeNamedDouble(output, GroupCodeFactory.getName(31,CultureInfo.getInvariant()), secondLine.getZ());
		}
		if (firstLine != null)
		{
			writer.writeNamedDouble(output, GroupCodeFactory.getName(12,CultureInfo.getInvariant()), firstLine.getX());
			writer.writeNamedDouble(output, GroupCodeFactory.getName(22,CultureInfo.getInvariant()), firstLine.getY());
			writer.writeNamedDouble(output, GroupCodeFactory.getName(32,CultureInfo.getInvariant()), firstLine.getZ());
		}
		

		writer.writeValue(output, tailFlag);
		
        {
            // Each handle reference is written under a name that GroupCodeFactory.getHandleName
            // derives from that handle's own value, so the group name can differ between entries.
            Iterator<DwgHandleRef> stream = entries.iterator();
			try
            {
                while (((Iterator)stream).hasNext())
                {
                    DwgHandleRef t = (DwgHandleRef)((Iterator)stream).next();
					{
						writer.writeNamedValue(output, GroupCodeFactory.getHandleName(t.getValue()), t);
					}
                }
            }
			finally
            {
                if (TypeUtils.isInstance(stream, Disposable.class))
                {
                    ((Disposable)stream).dispose();
                }
            }
        }
        // Closes the block opened under code 304. Leader writes its own content block and closing
        // marker after this returns.
        writer.writeNamedString(output, GroupCodeFactory.getName(305,CultureInfo.getInvariant()), "}");
        
        
    }
	
}
