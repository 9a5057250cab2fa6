/*
 * Gives the brep entity class whose type name is "-attrib"; all other behaviour comes from
 * BrepEntity.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brep;

public class AttribEntity extends BrepEntity
{
	@Override
	public String getTypeName()
	{
		return "-attrib";
	}
}
