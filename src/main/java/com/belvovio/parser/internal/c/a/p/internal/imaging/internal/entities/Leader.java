/*
 * Holds the data of one leader node and writes it as a bracketed block through DwgObjectWriter.
 * Flags and scalar values live in tag objects that are created once and changed in place by the
 * setters. Points, the content block and the nested LeaderLines are plain references that the
 * setters replace. writeSpecificData writes an opening string, the flags, points, gap and length,
 * then passes the same writer and stream to LeaderLines.writeSpecificData so its block nests
 * inside this one. It ends with the content block tag and a closing string.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class Leader extends  CadEntity
{
    private Point3D basePoint;
    private final IntProperty landingGap;
    private final DoubleValue  doglegLength;
    private LeaderLines leaderLines;

    /**
     * The two flag tags are built when the fields are initialized, using codes 290 and 291, the
     * same codes writeSpecificData names. They are never reassigned, so the boolean setters change
     * the value held inside these tag objects.
     */
    private final BoolTag landingEnabled = ((BoolTag)(TagFactory.createTag(290)));
    private final BoolTag doglegEnabled = ((BoolTag)(TagFactory.createTag(291)));
    private Point3D textPoint;
    private Point3D landingPoint;
    private Point3D kneePoint;
    private ShortProperty contentBlock;
	
	public Leader()
    {
		basePoint = new Point3D();
		// Each point is made by Point3D.create with its x, y and z group codes. Here they are 10,
		// 20 and 30, matching what writeSpecificData writes for the base point. The point is then
		// attached to this entity under the owner name MLEADERNODEDATA, replacing the instance
		// built on the line before.
		basePoint =  Point3D.create(10, 20, 30); basePoint.setOwner("MLEADERNODEDATA", this);
		textPoint = new Point3D();
		textPoint =  Point3D.create(11, 21, 31); textPoint.setOwner("MLEADERNODEDATA", this);
		landingPoint = new Point3D();
		landingPoint =  Point3D.create(12, 22, 32); landingPoint.setOwner("MLEADERNODEDATA", this);
		kneePoint = new Point3D();
		kneePoint =  Point3D.create(13, 23, 33); kneePoint.setOwner("MLEADERNODEDATA", this);
		// The casts assume TagFactory returns these tag types for codes 90, 40 and 271; any other
		// type throws ClassCastException here.
		landingGap = (IntProperty)TagFactory.createTag(90);
        doglegLength = (DoubleValue)TagFactory.createTag(40);
        contentBlock = (ShortProperty)TagFactory.createTag(271);
        // Starts as an empty LeaderLines, so writeSpecificData can delegate to it without a null
        // check unless setLeaderLines(null) is called.
        leaderLines = new LeaderLines();
    }

    public final ShortProperty getContentBlock()
    {
        return contentBlock;
    }

    public final void setContentBlock(ShortProperty value)
    {
        contentBlock = value;
    }

    public final boolean isDoglegEnabled()
    {
        return doglegEnabled.getValue();
    }

    public final void setDoglegEnabled(boolean value)
    {
        doglegEnabled.setValue(value);
    }

    public final boolean isLandingEnabled()
    {
        return landingEnabled.getValue();
    }

    public final void setLandingEnabled(boolean value)
    {
        landingEnabled.setValue(value);
    }

    public final Point3D getKneePoint()
    {
        return this.kneePoint;
    }
    /**
     * Replaces the point object. Unlike the constructor, this makes no setOwner call on the new
     * value. A null here makes writeSpecificData throw when it reads the point's flags.
     */
    public final void setKneePoint(Point3D value)
    {
    	kneePoint = value;
    }
    public final Point3D getLandingPoint()
    {
        return this.landingPoint;
    }
    public final void setLandingPoint(Point3D value) {
    	landingPoint = value;
    }
    public final Point3D getBasePoint()
    {
        return this.basePoint;
    }
    /**
     * writeSpecificData always writes basePoint and textPoint, so both must be non-null before it
     * runs.
     */
    public final void setBasePoint(Point3D value)
    {
        basePoint = value;
    }
    public final Point3D getTextPoint()
    {
        return this.textPoint;
    }
    public final void setTextPoint(Point3D value)
    {
        textPoint = value;
    }
    public final LeaderLines getLeaderLines()
    {
        return leaderLines;
    }

    public final void setLeaderLines(LeaderLines value)
    {
        leaderLines = value;
    }
    
    public final int getLandingGap()
    {
        return landingGap.getValue();
    }

    /**
     * Stores into the existing tag rather than replacing it, so the tag created in the constructor
     * stays the one getLandingGap reads.
     */
    public final void setLandingGap(int value)
    {
    	landingGap.setValue(value);
    }

    public final double getDoglegLength()
    {
        return doglegLength.getValue();
    }

    public final void setDoglegLength(double value)
    {
    	doglegLength.setValue(value);
    }
	
	@Override public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream output)
	{
		// Each group name is looked up by code with the invariant culture. This opening marker
		// pairs with the closing string written under code 303 at the end.
		writer.writeNamedString(output, GroupCodeFactory.getName(302,CultureInfo.getInvariant()), "LEADER{");
		writer.writeNamedBoolean(output, GroupCodeFactory.getName(290,CultureInfo.getInvariant()), isLandingEnabled());
		writer.writeNamedBoolean(output, GroupCodeFactory.getName(291,CultureInfo.getInvariant()), isDoglegEnabled());
		{
			writer.writeNamedDouble(output, GroupCodeFactory.getName(10,CultureInfo.getInvariant()), basePoint.getX());
			writer.writeNamedDouble(output, GroupCodeFactory.getName(20,CultureInfo.getInvariant()), basePoint.getY());
			writer.writeNamedDouble(output, GroupCodeFactory.getName(30,CultureInfo.getInvariant()), basePoint.getZ());
		}
		{
			writer.writeNamedDouble(output, GroupCodeFactory.getName(11,CultureInfo.getInvariant()), textPoint.getX());
			writer.writeNamedDouble(output, GroupCodeFactory.getName(21,CultureInfo.getInvariant()), textPoint.getY());
			writer.writeNamedDouble(output, GroupCodeFactory.getName(31,CultureInfo.getInvariant()), textPoint.getZ());
		}
		{
			// landing and knee points are optional and only written when set
			if(landingPoint.getFlags().isDefined())
			{
				writer.writeNamedDouble(output, GroupCodeFactory.getName(12,CultureInfo.getInvariant()), landingPoint.getX());
				writer.writeNamedDouble(output, GroupCodeFactory.getName(22,CultureInfo.getInvariant()), landingPoint.getY());
				writer.writeNamedDouble(output, GroupCodeFactory.getName(32,CultureInfo.getInvariant()), landingPoint.getZ());
			}
		}
		{
        
			if(kneePoint.getFlags().isDefined())
			{
				writer.writeNamedDouble(output, GroupCodeFactory.getName(13,CultureInfo.getInvariant()), kneePoint.getX());
				writer.writeNamedDouble(output, GroupCodeFactory.getName(23,CultureInfo.getInvariant()), kneePoint.getY());
				writer.writeNamedDouble(output, GroupCodeFactory.getName(33,CultureInfo.getInvariant()), kneePoint.getZ());
			}
		}
		// Gap and length are written even when landing or dogleg is disabled. Only the two
		// optional points are conditional, and their condition is each point's own defined flag,
		// not landingEnabled or doglegEnabled.
		writer.writeNamedInt(output, GroupCodeFactory.getName(90,CultureInfo.getInvariant()), getLandingGap());
        writer.writeNamedDouble(output, GroupCodeFactory.getName(40,CultureInfo.getInvariant()), getDoglegLength());
		// Writes the nested leader-line block to the same stream, so it appears between the dogleg
		// length and the content block. For example, a LeaderLines with two points adds its
		// opening marker, six coordinate values, its flags and its closing marker here.
		leaderLines.writeSpecificData(writer, output);
		// The content block goes through writeValue with the tag itself rather than a named write,
		// so its name is not looked up here. A null set through setContentBlock is passed on as
		// null.
		writer.writeValue(output, contentBlock);
		writer.writeNamedString(output, GroupCodeFactory.getName(303,CultureInfo.getInvariant()), "}");
	}
}
