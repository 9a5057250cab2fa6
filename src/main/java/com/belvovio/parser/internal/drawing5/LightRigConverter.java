/*
 * Copies light-rig settings between the model's ILightRig and the SceneRig3D markup element. load
 * reads the direction, the light type and the optional rotation from the markup, and save writes
 * them back.
 */
package com.belvovio.parser.internal.drawing5;

class LightRigConverter
{
	public static void load(com.belvovio.parser.internal.drawing5.ILightRig lightRig, com.belvovio.parser.internal.c.a.s.internal.markup.SceneRig3D rig)
	{
		// A null rig leaves lightRig unchanged.
		if (rig == null)
		{
			return;
		}
		lightRig.setDirection(rig.getDir());
		lightRig.setLightType(rig.getRig());
		if (rig.getRot() != null)
		{
			lightRig.setRotation(rig.getRot().getLatitude(), rig.getRot().getLongitude(), rig.getRot().getRevision());
		}
	}

	public static void save(com.belvovio.parser.internal.drawing5.ILightRig lightRig, com.belvovio.parser.internal.c.a.s.internal.markup.SceneRig3D rig)
	{
		// A light type of -1 writes nothing to the rig.
		if (lightRig.getLightType() == -1)
		{
			return;
		}
		// A direction of -1 is written as 1.
		rig.setDir(lightRig.getDirection() == -1 ? 1 : lightRig.getDirection());
		rig.setRig(lightRig.getLightType() == -1 ? 26 : lightRig.getLightType());

		float[] rotation = lightRig.getRotation();
		// A rotation element is created only for a non-null array with a non-zero component, so an
		// all-zero rotation is left out. The array must hold at least three values.
		if (rotation != null && (rotation[0] != 0 || rotation[1] != 0 || rotation[2] != 0))
		{
			com.belvovio.parser.internal.c.a.s.internal.markup.GeoLocation rot = rig.createRot();
			rot.setLatitude(rotation[0]);
			rot.setLongitude(rotation[1]);
			rot.setRevision(rotation[2]);
		}
	}

}
