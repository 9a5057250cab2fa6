/*
 * Builds one shared table of fallback attribute values keyed by integer ids and exposes typed
 * reads of a few of those ids. The static initializer fills the table once, when the class loads,
 * so every later call sees the complete set. Instance accessors call getAttr with a fixed id and
 * cast the returned Object to the expected primitive. getDefaults gives the AttributeMap base
 * class that shared table. The static getPropertyValue reads a single id straight from it.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

/**
 * An AttributeMap subclass whose only state is inherited; it adds fixed-id getters and points its
 * defaults at the static table.
 */
class ShapeDefaults extends AttributeMap
{
	/**
	 * Holds the single table created in the static block. getDefaults returns this same object, so
	 * for this instance the defaults table is itself.
	 */
	private static ShapeDefaults DEFAULTS;

	// Default attribute values, keyed by attribute id
	static
	{
		// The values are autoboxed by type, so integer literals are stored as Integer, true and
		// false as Boolean, and 0.0 as Double. The getters below rely on that, because a cast from
		// Object to int or double only succeeds when the stored box has exactly that type.
		DEFAULTS = new ShapeDefaults();
		DEFAULTS.setAttr(4, 0);
		DEFAULTS.setAttr(119, false);
		DEFAULTS.setAttr(120, false);
		DEFAULTS.setAttr(121, false);
		DEFAULTS.setAttr(122, false);
		DEFAULTS.setAttr(123, false);
		DEFAULTS.setAttr(124, false);
		DEFAULTS.setAttr(125, false);
		DEFAULTS.setAttr(126, false);
		DEFAULTS.setAttr(127, false);
		DEFAULTS.setAttr(128, 0);
		// These four entries are computed through NodeUtils.pointsToEmus when the class loads. Ids
		// 129 and 131 get the result for 7.2, and 130 and 132 get the result for 3.6.
		DEFAULTS.setAttr(129, NodeUtils.pointsToEmus(7.2));
		DEFAULTS.setAttr(131, NodeUtils.pointsToEmus(7.2));
		DEFAULTS.setAttr(130, NodeUtils.pointsToEmus(3.6));
		DEFAULTS.setAttr(132, NodeUtils.pointsToEmus(3.6));
		DEFAULTS.setAttr(133, 0);
		DEFAULTS.setAttr(134, 0);
		DEFAULTS.setAttr(135, 0);
		DEFAULTS.setAttr(136, 0);
		DEFAULTS.setAttr(137, 0);
		DEFAULTS.setAttr(138, 0);
		DEFAULTS.setAttr(187, true);
		DEFAULTS.setAttr(188, false);
		DEFAULTS.setAttr(189, false);
		DEFAULTS.setAttr(190, false);
		DEFAULTS.setAttr(191, false);
		DEFAULTS.setAttr(192, "");
		DEFAULTS.setAttr(193, "");
		DEFAULTS.setAttr(194, 1);
		// These go through NodeUtils.pointsToUnits, a different helper from pointsToEmus above, so
		// values for different ids may not be on the same scale.
		DEFAULTS.setAttr(195, NodeUtils.pointsToUnits(36.0));
		DEFAULTS.setAttr(196, NodeUtils.pointsToUnits(1.0));
		DEFAULTS.setAttr(197, "Arial");
		DEFAULTS.setAttr(240, false);
		DEFAULTS.setAttr(241, false);
		DEFAULTS.setAttr(242, false);
		DEFAULTS.setAttr(243, false);
		DEFAULTS.setAttr(244, false);
		DEFAULTS.setAttr(245, false);
		DEFAULTS.setAttr(246, false);
		DEFAULTS.setAttr(247, false);
		DEFAULTS.setAttr(248, false);
		DEFAULTS.setAttr(249, false);
		DEFAULTS.setAttr(250, false);
		DEFAULTS.setAttr(251, false);
		DEFAULTS.setAttr(252, false);
		DEFAULTS.setAttr(253, false);
		DEFAULTS.setAttr(254, false);
		DEFAULTS.setAttr(255, false);
		DEFAULTS.setAttr(256, 0);
		DEFAULTS.setAttr(257, 0);
		DEFAULTS.setAttr(258, 0);
		DEFAULTS.setAttr(259, 0);
		DEFAULTS.setAttr(261, 0);
		DEFAULTS.setAttr(260, 0);
		DEFAULTS.setAttr(404, 0);
		DEFAULTS.setAttr(402, 0);
		DEFAULTS.setAttr(401, 0);
		DEFAULTS.setAttr(403, 0);
		DEFAULTS.setAttr(391, "");
		// Color2.BASE_COLOR is stored by reference, so ids 263, 647 and 648 all hold the same
		// object.
		DEFAULTS.setAttr(263, Color2.BASE_COLOR);
		DEFAULTS.setAttr(264, NodeUtils.pointsToUnits(1.0));
		DEFAULTS.setAttr(265, 0);
		DEFAULTS.setAttr(266, 0);
		DEFAULTS.setAttr(316, false);
		DEFAULTS.setAttr(317, false);
		DEFAULTS.setAttr(318, false);
		DEFAULTS.setAttr(319, false);
		DEFAULTS.setAttr(325, null);
		DEFAULTS.setAttr(326, null);
		DEFAULTS.setAttr(327, 0);
		DEFAULTS.setAttr(328, 0);
		DEFAULTS.setAttr(329, 0);
		DEFAULTS.setAttr(330, 0);
		DEFAULTS.setAttr(331, 0);
		DEFAULTS.setAttr(332, 0);
		DEFAULTS.setAttr(333, 0);
		DEFAULTS.setAttr(334, 0);
		DEFAULTS.setAttr(335, 0);
		DEFAULTS.setAttr(336, 0);
		DEFAULTS.setAttr(337, null);
		DEFAULTS.setAttr(338, null);
		DEFAULTS.setAttr(339, 0);
		DEFAULTS.setAttr(340, 0);
		DEFAULTS.setAttr(341, null);
		DEFAULTS.setAttr(342, null);
		DEFAULTS.setAttr(343, null);
		DEFAULTS.setAttr(344, 0);
		DEFAULTS.setAttr(378, true);
		DEFAULTS.setAttr(379, true);
		DEFAULTS.setAttr(380, true);
		DEFAULTS.setAttr(381, false);
		DEFAULTS.setAttr(382, false);
		DEFAULTS.setAttr(383, true);
		DEFAULTS.setAttr(384, 0);
		DEFAULTS.setAttr(385, Color2.LINE_COLOR);
		DEFAULTS.setAttr(386, NodeUtils.pointsToUnits(1.0));
		DEFAULTS.setAttr(387, Color2.LINE_COLOR);
		DEFAULTS.setAttr(388, NodeUtils.pointsToUnits(1.0));
		DEFAULTS.setAttr(395, 0);
		DEFAULTS.setAttr(396, 0);
		DEFAULTS.setAttr(397, 0);
		DEFAULTS.setAttr(398, 0);
		DEFAULTS.setAttr(399, 0);
		DEFAULTS.setAttr(400, 0);
		DEFAULTS.setAttr(405, 0);
		DEFAULTS.setAttr(406, 0);
		DEFAULTS.setAttr(407, null);
		DEFAULTS.setAttr(408, 0);
		DEFAULTS.setAttr(409, 0);
		DEFAULTS.setAttr(410, 0);
		DEFAULTS.setAttr(411, 0);
		DEFAULTS.setAttr(441, false);
		DEFAULTS.setAttr(442, false);
		DEFAULTS.setAttr(443, true);
		DEFAULTS.setAttr(444, true);
		DEFAULTS.setAttr(445, true);
		DEFAULTS.setAttr(446, false);
		DEFAULTS.setAttr(447, false);
		DEFAULTS.setAttr(448, Color2.ACCENT_COLOR);
		DEFAULTS.setAttr(449, NodeUtils.pointsToUnits(1.0));
		DEFAULTS.setAttr(450, Color2.LINE_COLOR);
		DEFAULTS.setAttr(452, 0);
		DEFAULTS.setAttr(458, 0);
		DEFAULTS.setAttr(459, 9525);
		DEFAULTS.setAttr(461, 0);
		DEFAULTS.setAttr(462, 0);
		DEFAULTS.setAttr(463, null);
		DEFAULTS.setAttr(464, 0);
		DEFAULTS.setAttr(465, 0);
		DEFAULTS.setAttr(466, 1);
		DEFAULTS.setAttr(467, 1);
		DEFAULTS.setAttr(468, 1);
		DEFAULTS.setAttr(469, 1);
		DEFAULTS.setAttr(470, 2);
		DEFAULTS.setAttr(471, 2);
		DEFAULTS.setAttr(507, false);
		DEFAULTS.setAttr(508, true);
		DEFAULTS.setAttr(509, true);
		DEFAULTS.setAttr(510, true);
		DEFAULTS.setAttr(511, false);
		DEFAULTS.setAttr(505, false);
		DEFAULTS.setAttr(512, 0);
		// These two colours are built once, at class load, and each id keeps its own instance.
		DEFAULTS.setAttr(513, new Color2(128, 128, 128));
		DEFAULTS.setAttr(514, new Color2(203, 203, 203));
		DEFAULTS.setAttr(516, NodeUtils.pointsToUnits(1.0));
		DEFAULTS.setAttr(517, 25400);
		DEFAULTS.setAttr(518, 25400);
		DEFAULTS.setAttr(519, 0);
		DEFAULTS.setAttr(520, 0);
		DEFAULTS.setAttr(521, NodeUtils.pointsToUnits(1.0));
		DEFAULTS.setAttr(522, 0);
		DEFAULTS.setAttr(523, 0);
		DEFAULTS.setAttr(524, NodeUtils.pointsToUnits(1.0));
		DEFAULTS.setAttr(525, 0);
		DEFAULTS.setAttr(526, 0);
		DEFAULTS.setAttr(527, 256);
		DEFAULTS.setAttr(528, 0);
		DEFAULTS.setAttr(529, 0);
		DEFAULTS.setAttr(574, false);
		DEFAULTS.setAttr(575, false);
		DEFAULTS.setAttr(576, 1);
		DEFAULTS.setAttr(577, 0);
		DEFAULTS.setAttr(578, 0);
		DEFAULTS.setAttr(579, 65536);
		DEFAULTS.setAttr(580, 0);
		DEFAULTS.setAttr(581, 0);
		DEFAULTS.setAttr(582, 65536);
		DEFAULTS.setAttr(583, 0);
		DEFAULTS.setAttr(584, 0);
		DEFAULTS.setAttr(585, 256);
		DEFAULTS.setAttr(586, 32768);
		DEFAULTS.setAttr(587, 32768);
		DEFAULTS.setAttr(639, false);
		DEFAULTS.setAttr(640, 0);
		DEFAULTS.setAttr(641, 65536);
		DEFAULTS.setAttr(642, 5);
		DEFAULTS.setAttr(643, 12700);
		DEFAULTS.setAttr(644, 0);
		DEFAULTS.setAttr(645, 457200);
		DEFAULTS.setAttr(646, 0);
		DEFAULTS.setAttr(647, Color2.BASE_COLOR);
		DEFAULTS.setAttr(648, Color2.BASE_COLOR);
		DEFAULTS.setAttr(700, false);
		DEFAULTS.setAttr(701, false);
		DEFAULTS.setAttr(702, false);
		DEFAULTS.setAttr(703, true);
		DEFAULTS.setAttr(704, 0);
		DEFAULTS.setAttr(705, 0);
		DEFAULTS.setAttr(706, 100);
		DEFAULTS.setAttr(707, 0);
		DEFAULTS.setAttr(708, 0);
		DEFAULTS.setAttr(709, 0);
		DEFAULTS.setAttr(710, 0);
		DEFAULTS.setAttr(711, 0);
		DEFAULTS.setAttr(712, 0);
		DEFAULTS.setAttr(713, 0);
		DEFAULTS.setAttr(714, 30000);
		DEFAULTS.setAttr(715, 1250000);
		DEFAULTS.setAttr(716, -1250000);
		DEFAULTS.setAttr(717, 9000000);
		DEFAULTS.setAttr(718, 32768);
		DEFAULTS.setAttr(719, -32768);
		DEFAULTS.setAttr(720, -8847360);
		DEFAULTS.setAttr(721, 50);
		DEFAULTS.setAttr(722, 20000);
		DEFAULTS.setAttr(723, 50000);
		DEFAULTS.setAttr(724, 0);
		DEFAULTS.setAttr(725, 10000);
		DEFAULTS.setAttr(726, 38000);
		DEFAULTS.setAttr(727, -50000);
		DEFAULTS.setAttr(728, 0);
		DEFAULTS.setAttr(729, 10000);
		DEFAULTS.setAttr(730, 38000);
		DEFAULTS.setAttr(763, true);
		DEFAULTS.setAttr(764, false);
		DEFAULTS.setAttr(765, true);
		DEFAULTS.setAttr(766, true);
		DEFAULTS.setAttr(767, false);
		DEFAULTS.setAttr(771, 3);
		DEFAULTS.setAttr(772, 1);
		DEFAULTS.setAttr(773, 1);
		DEFAULTS.setAttr(774, 1);
		DEFAULTS.setAttr(777, 0);
		DEFAULTS.setAttr(778, 0);
		DEFAULTS.setAttr(826, false);
		DEFAULTS.setAttr(827, false);
		DEFAULTS.setAttr(828, false);
		DEFAULTS.setAttr(830, false);
		DEFAULTS.setAttr(832, 3);
		DEFAULTS.setAttr(833, NodeUtils.sizeToUnits(6));
		DEFAULTS.setAttr(834, 0);
		DEFAULTS.setAttr(835, 3);
		DEFAULTS.setAttr(836, NodeUtils.sizeToUnits(9));
		DEFAULTS.setAttr(837, 0);
		DEFAULTS.setAttr(889, false);
		DEFAULTS.setAttr(890, false);
		DEFAULTS.setAttr(891, true);
		DEFAULTS.setAttr(892, false);
		DEFAULTS.setAttr(893, false);
		DEFAULTS.setAttr(894, false);
		DEFAULTS.setAttr(895, false);
		DEFAULTS.setAttr(896, "");
		DEFAULTS.setAttr(897, "");
		// Id 4157 is set among 896 to 898. Because each id is keyed on its own, the order of these
		// calls does not affect what is stored.
		DEFAULTS.setAttr(4157, "");
		DEFAULTS.setAttr(898, "");
		DEFAULTS.setAttr(899, null);
		DEFAULTS.setAttr(900, NodeUtils.sizeToUnits(9));
		DEFAULTS.setAttr(901, 0);
		DEFAULTS.setAttr(902, NodeUtils.sizeToUnits(9));
		DEFAULTS.setAttr(903, 0);
		DEFAULTS.setAttr(909, "");
		DEFAULTS.setAttr(910, "");
		DEFAULTS.setAttr(911, 0);
		DEFAULTS.setAttr(913, 0);
		DEFAULTS.setAttr(912, 2);
		DEFAULTS.setAttr(914, 2);
		DEFAULTS.setAttr(915, 1000);
		DEFAULTS.setAttr(916, 0);
		DEFAULTS.setAttr(919, "");
		DEFAULTS.setAttr(944, true);
		DEFAULTS.setAttr(945, false);
		DEFAULTS.setAttr(946, false);
		DEFAULTS.setAttr(947, false);
		DEFAULTS.setAttr(948, false);
		DEFAULTS.setAttr(950, true);
		DEFAULTS.setAttr(951, false);
		DEFAULTS.setAttr(952, false);
		DEFAULTS.setAttr(953, false);
		DEFAULTS.setAttr(954, false);
		DEFAULTS.setAttr(955, false);
		DEFAULTS.setAttr(956, false);
		DEFAULTS.setAttr(957, false);
		DEFAULTS.setAttr(958, false);
		DEFAULTS.setAttr(959, true);
		DEFAULTS.setAttr(1280, -1);
		DEFAULTS.setAttr(1281, 0);
		DEFAULTS.setAttr(1284, null);
		DEFAULTS.setAttr(1285, NodeUtils.pointsToUnits(1.0));
		DEFAULTS.setAttr(1286, NodeUtils.pointsToUnits(1.0));
		DEFAULTS.setAttr(1287, 12);
		DEFAULTS.setAttr(1288, null);
		DEFAULTS.setAttr(1289, NodeUtils.pointsToUnits(1.0));
		DEFAULTS.setAttr(1340, false);
		DEFAULTS.setAttr(1341, false);
		DEFAULTS.setAttr(1342, false);
		DEFAULTS.setAttr(1343, false);
		DEFAULTS.setAttr(4096, 0);
		DEFAULTS.setAttr(4097, 3);
		DEFAULTS.setAttr(4098, 0);
		DEFAULTS.setAttr(4099, false);
		DEFAULTS.setAttr(4125, 0);
		DEFAULTS.setAttr(4126, 0);
		DEFAULTS.setAttr(4127, 21600);
		DEFAULTS.setAttr(4128, 21600);
		DEFAULTS.setAttr(4102, null);
		DEFAULTS.setAttr(4103, "");
		DEFAULTS.setAttr(4104, "");
		// Each of the four ids gets its own Border object rather than one instance shared between
		// them.
		DEFAULTS.setAttr(4106, new Border());
		DEFAULTS.setAttr(4107, new Border());
		DEFAULTS.setAttr(4108, new Border());
		DEFAULTS.setAttr(4109, new Border());
		DEFAULTS.setAttr(4111, null);
		DEFAULTS.setAttr(4110, null);
		DEFAULTS.setAttr(4112, null);
		DEFAULTS.setAttr(4113, "");
		DEFAULTS.setAttr(4114, "");
		DEFAULTS.setAttr(4115, "");
		DEFAULTS.setAttr(4116, false);
		DEFAULTS.setAttr(4117, false);
		DEFAULTS.setAttr(4118, 0);
		DEFAULTS.setAttr(4119, 0);
		DEFAULTS.setAttr(4120, "");
		DEFAULTS.setAttr(4121, 255);
		DEFAULTS.setAttr(4122, 255);
		DEFAULTS.setAttr(4124, 0);
		// These are double literals, so getLeft and getTop can cast them with (double). An integer
		// 0 here would be stored as an Integer, and that cast would throw ClassCastException.
		DEFAULTS.setAttr(4129, 0.0);
		DEFAULTS.setAttr(4130, 0.0);
		DEFAULTS.setAttr(4131, 0.0);
		DEFAULTS.setAttr(4132, 0.0);
		DEFAULTS.setAttr(1986, 0);
		DEFAULTS.setAttr(1987, 0);
		DEFAULTS.setAttr(1984, 0);
		DEFAULTS.setAttr(1985, 0);
		DEFAULTS.setAttr(1988, 1);
		DEFAULTS.setAttr(1989, 1);
		DEFAULTS.setAttr(4154, 0);
		DEFAULTS.setAttr(4155, 0);
		DEFAULTS.setAttr(1855, false);
		DEFAULTS.setAttr(4146, 0);
		DEFAULTS.setAttr(4143, 0);
		DEFAULTS.setAttr(4145, 0);
		DEFAULTS.setAttr(4144, 0);
		DEFAULTS.setAttr(1927, null);
		DEFAULTS.setAttr(1981, false);
		DEFAULTS.setAttr(1921, null);
		DEFAULTS.setAttr(1983, false);
		DEFAULTS.setAttr(1922, null);
		DEFAULTS.setAttr(1980, true);
		DEFAULTS.setAttr(1926, null);
		DEFAULTS.setAttr(1982, false);
		DEFAULTS.setAttr(1928, null);
		DEFAULTS.setAttr(1923, null);
		DEFAULTS.setAttr(1924, null);
		DEFAULTS.setAttr(1925, null);
		DEFAULTS.setAttr(4160, 0.0);
		DEFAULTS.setAttr(4161, 0.0);
	}

	/**
	 * Unboxes the Boolean stored under 944. On the shared table this returns true.
	 */
	final boolean isEnabled()
	{
		return (boolean) getAttr(944);
	}

	/**
	 * Reads id 954, which is false in the shared table.
	 */
	final boolean getBehindText()
	{
		return (boolean) getAttr(954);
	}

	/**
	 * Reads id 4154 as an int. The shared table holds 0 there.
	 */
	final int getZOrder()
	{
		return (int) getAttr(4154);
	}

	/**
	 * Reads id 4097. The shared table holds 3, a value isInline also depends on.
	 */
	final int getWrapType()
	{
		return (int) getAttr(4097);
	}

	/**
	 * Reads id 4098, whose shared default is 0.
	 */
	final int getWrapSide()
	{
		return (int) getAttr(4098);
	}

	/**
	 * Reads id 911, which is paired with 912 in getRelativeHorizontalPosition. The shared default
	 * is 0.
	 */
	final int getHorizontalAlignment()
	{
		return (int) getAttr(911);
	}

	/**
	 * Reads id 913, which is paired with 914 in getRelativeVerticalPosition. The shared default is
	 * 0.
	 */
	final int getVerticalAlignment()
	{
		return (int) getAttr(913);
	}

	/**
	 * Reads id 912. The shared table holds 2 here, unlike the 0 held by id 911.
	 */
	final int getRelativeHorizontalPosition()
	{
		return (int) getAttr(912);
	}

	/**
	 * Reads id 914. The shared table holds 2 here, unlike the 0 held by id 913.
	 */
	final int getRelativeVerticalPosition()
	{
		return (int) getAttr(914);
	}

	/**
	 * Casts id 4129 to double, which works because the table stores it as the Double 0.0.
	 */
	final double getLeft()
	{
		return (double) getAttr(4129);
	}

	/**
	 * Casts id 4130 to double, which works because the table stores it as the Double 0.0.
	 */
	final double getTop()
	{
		return (double) getAttr(4130);
	}

	/**
	 * Returns true only when the wrap type is exactly 0. With the shared default of 3 it returns
	 * false, and any other non-zero value also gives false.
	 */
	final boolean isInline()
	{
		return getWrapType() == 0;
	}

	/**
	 * Every instance returns the same static table, so the base class gets one shared defaults
	 * object. That includes DEFAULTS itself.
	 */
	@Override
	protected final AttributeMap getDefaults()
	{
		return DEFAULTS;
	}

	/**
	 * Reads directly from the shared table, whether or not any instance exists. For example,
	 * getPropertyValue(4127) yields the Integer 21600 set above.
	 */
	static Object getPropertyValue(int id)
	{
		return DEFAULTS.getAttr(id);
	}

}
