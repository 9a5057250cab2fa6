/*
 * Moves shape lock settings between a flag record and a shape's lock object. The flag record is
 * the entry keyed 127 in a record table. applyShapeLock reads that entry into the lock of a loaded
 * shape. applyLockToShape and readLockSettings go the other way: they build a flag record from a
 * shape's lock and add it to the build item's table. When reading, a flag counts as locked only if
 * its specified bit is set. When writing, every flag that the lock type has gets both its
 * specified bit and its locked value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.FlagRecord2;
import com.belvovio.parser.internal.records2.RecordTable;

class ShapeLockConverter
{
    public static void applyShapeLock(final ShapeLoader shapeLoader) {
        final BaseShapeLock baseShapeLock = ObjectCasts.<BaseShapeLock>castTo(((IShape)shapeLoader.getHandler().getShapeObject()).getShapeLock(), BaseShapeLock.class);
        final RecordTable record = shapeLoader.getDataContainer().getRecordTable();
        // With no record table, or no entry 127, the shape's lock is left as it is.
        if (record != null && record.getTable().contains(127)) {
            final FlagRecord2 flagRecord = (FlagRecord2)record.getTable().get_Item(127);
            baseShapeLock.getLockValues().loadFrom(flagRecord);
            // Index 5 is always cleared, whatever the record holds. Indices 1, 4 and 0 take the
            // select, position and grouping flags. Each takes its locked bit only when its
            // specified bit is set. For example, rotation locked but not specified reads as false.
            baseShapeLock.setLock((byte)5, false);
            baseShapeLock.setLock((byte)1, flagRecord.isSelectSpecified() ? flagRecord.isSelectLocked() : false);
            baseShapeLock.setLock((byte)4, flagRecord.isPositionSpecified() ? flagRecord.isPositionLocked() : false);
            baseShapeLock.setLock((byte)0, flagRecord.isGroupingSpecified() ? flagRecord.isGroupingLocked() : false);
            // The lock interfaces are tried in a fixed order: group, auto shape, picture frame,
            // graphical object, then connector. Only the first match gets its type-specific flags.
            // If none match, only the generic locks set above apply.
            final IGroupShapeLock groupShapeLock = ObjectCasts.<IGroupShapeLock>castTo(baseShapeLock, IGroupShapeLock.class);
            if (groupShapeLock != null) {
                groupShapeLock.setAspectRatioLocked(flagRecord.isAspectRatioSpecified() ? flagRecord.isAspectRatioLocked() : false);
                groupShapeLock.setRotationLocked(flagRecord.isRotationSpecified() ? flagRecord.isRotationLocked() : false);
                groupShapeLock.setUngroupingLocked(flagRecord.isUngroupingSpecified() ? flagRecord.isUngroupingLocked() : false);
            }
            else {
                final IAutoShapeLock autoShapeLock = ObjectCasts.<IAutoShapeLock>castTo(baseShapeLock, IAutoShapeLock.class);
                if (autoShapeLock != null) {
                    autoShapeLock.setAdjustHandlesLocked(flagRecord.isAdjustHandlesSpecified() ? flagRecord.isAdjustHandlesLocked() : false);
                    // Arrowheads and shape type are always cleared for auto shapes, because no
                    // record flag is read for them.
                    autoShapeLock.setArrowheadsLocked(false);
                    autoShapeLock.setAspectRatioLocked(flagRecord.isAspectRatioSpecified() ? flagRecord.isAspectRatioLocked() : false);
                    autoShapeLock.setShapeTypeLocked(false);
                    autoShapeLock.setEditPointsLocked(flagRecord.isEditPointsSpecified() ? flagRecord.isEditPointsLocked() : false);
                    autoShapeLock.setRotateLocked(flagRecord.isRotationSpecified() ? flagRecord.isRotationLocked() : false);
                    autoShapeLock.setTextLocked(flagRecord.isTextSpecified() ? flagRecord.isTextLocked() : false);
                }
                else {
                    final IPictureFrameLock pictureFrameLock = ObjectCasts.<IPictureFrameLock>castTo(baseShapeLock, IPictureFrameLock.class);
                    if (pictureFrameLock != null) {
                        pictureFrameLock.setAdjustHandlesLocked(flagRecord.isAdjustHandlesSpecified() ? flagRecord.isAdjustHandlesLocked() : false);
                        pictureFrameLock.setArrowheadsLocked(false);
                        pictureFrameLock.setAspectRatioLocked(flagRecord.isAspectRatioSpecified() ? flagRecord.isAspectRatioLocked() : false);
                        pictureFrameLock.setCropLocked(flagRecord.isCropSpecified() ? flagRecord.isCropLocked() : false);
                        pictureFrameLock.setEditPointsLocked(flagRecord.isEditPointsSpecified() ? flagRecord.isEditPointsLocked() : false);
                        pictureFrameLock.setRotationLocked(flagRecord.isRotationSpecified() ? flagRecord.isRotationLocked() : false);
                        pictureFrameLock.setShapeTypeLocked(false);
                    }
                    else {
                        final IGraphicalObjectLock graphicalObjectLock = ObjectCasts.<IGraphicalObjectLock>castTo(baseShapeLock, IGraphicalObjectLock.class);
                        if (graphicalObjectLock != null) {
                            graphicalObjectLock.setAspectRatioLocked(flagRecord.isAspectRatioSpecified() ? flagRecord.isAspectRatioLocked() : false);
                            // Drilldown is always cleared for graphical objects.
                            graphicalObjectLock.setDrilldownLocked(false);
                        }
                        else {
                            final IConnectorLock connectorLock = ObjectCasts.<IConnectorLock>castTo(baseShapeLock, IConnectorLock.class);
                            if (connectorLock != null) {
                                connectorLock.setAdjustHandlesLocked(flagRecord.isAdjustHandlesSpecified() ? flagRecord.isAdjustHandlesLocked() : false);
                                connectorLock.setArrowheadsLocked(false);
                                connectorLock.setAspectRatioLocked(flagRecord.isAspectRatioSpecified() ? flagRecord.isAspectRatioLocked() : false);
                                connectorLock.setEditPointsLocked(flagRecord.isEditPointsSpecified() ? flagRecord.isEditPointsLocked() : false);
                                connectorLock.setRotateLocked(flagRecord.isRotationSpecified() ? flagRecord.isRotationLocked() : false);
                                connectorLock.setShapeTypeLocked(false);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Chooses the shape's lock by testing the shape against each shape interface in turn. A shape
     * that matches none adds nothing to the build item. SmartArt is kept out of the
     * graphical-object branch so that it reaches the last branch.
     */
    public static void applyLockToShape(final AnimatedShapeBase animatedShapeBase) {
        final Shape shape = animatedShapeBase.getShape();
        final RecordTable buildItem = animatedShapeBase.getBuildItem();
        if (ObjectCasts.isInstanceOf(shape, IGroupShape.class)) {
            readLockSettings(((IGroupShape)shape).getShapeLock(), buildItem);
        }
        else if (ObjectCasts.isInstanceOf(shape, IAutoShape.class)) {
            readLockSettings(((IAutoShape)shape).getShapeLock(), buildItem);
        }
        else if (ObjectCasts.isInstanceOf(shape, IPictureFrame.class)) {
            readLockSettings(((IPictureFrame)shape).getShapeLock(), buildItem);
        }
        else if (ObjectCasts.isInstanceOf(shape, IGraphicalObject.class) && !ObjectCasts.isInstanceOf(shape, ISmartArt.class)) {
            readLockSettings(((IGraphicalObject)shape).getShapeLock(), buildItem);
        }
        else if (ObjectCasts.isInstanceOf(shape, IConnector.class)) {
            readLockSettings(((IConnector)shape).getShapeLock(), buildItem);
        }
        else if (ObjectCasts.isInstanceOf(shape, ISmartArt.class)) {
            // The SmartArt shape is cast to IGraphicalObject to get its lock.
            FlagRecord2 lockSettings = readLockSettings(((IGraphicalObject)shape).getShapeLock(), buildItem);
            // When readLockSettings returns null, a new record is added so the specified bits
            // below are still written. Its locked bits keep the values of a new FlagRecord2.
            if (lockSettings == null) {
                lockSettings = new FlagRecord2();
                buildItem.getTable().add(lockSettings);
            }
            // Nine specified bits are forced on for SmartArt. The locked bits stay as
            // readLockSettings set them.
            lockSettings.setRotationSpecified(true);
            lockSettings.setAspectRatioSpecified(true);
            lockSettings.setPositionSpecified(true);
            lockSettings.setSelectSpecified(true);
            lockSettings.setCropSpecified(true);
            lockSettings.setEditPointsSpecified(true);
            lockSettings.setTextSpecified(true);
            lockSettings.setAdjustHandlesSpecified(true);
            lockSettings.setGroupingSpecified(true);
        }
    }
    
    /**
     * Returns null and leaves the table untouched when the lock is null, or when it reports no
     * locks and the record's value is zero. Otherwise the record is added to the table before it
     * is filled, and the same object is returned.
     */
    public static FlagRecord2 readLockSettings(final IBaseShapeLock baseShapeLock, final RecordTable recordTable) {
        if (baseShapeLock == null) {
            return null;
        }
        // When toFlagRecord yields null, a new record takes its place.
        FlagRecord2 flagRecord = ((BaseShapeLock)baseShapeLock).getLockValues().toFlagRecord();
        if (flagRecord == null) {
            flagRecord = new FlagRecord2();
        }
        // The mask reads the value as an unsigned 32-bit number. For example, -1 becomes
        // 0xFFFFFFFF, which is non-zero, so the record is kept.
        if (baseShapeLock.getNoLocks() && ((long)flagRecord.getValue() & 0xFFFFFFFFL) == 0x0L) {
            return null;
        }
        // The record is added before the type checks below. The entry therefore stays in the table
        // even if the final branch throws.
        recordTable.getTable().add(flagRecord);
        // The first lock interface that matches decides which flags are written. Each branch sets
        // a specified bit to true next to every locked value it copies.
        if (ObjectCasts.isInstanceOf(baseShapeLock, IGroupShapeLock.class)) {
            final IGroupShapeLock groupShapeLock = (IGroupShapeLock)baseShapeLock;
            flagRecord.setAspectRatioSpecified(true);
            flagRecord.setAspectRatioLocked(groupShapeLock.getAspectRatioLocked());
            flagRecord.setGroupingSpecified(true);
            flagRecord.setGroupingLocked(groupShapeLock.getGroupingLocked());
            flagRecord.setPositionSpecified(true);
            flagRecord.setPositionLocked(groupShapeLock.getPositionLocked());
            flagRecord.setRotationSpecified(true);
            flagRecord.setRotationLocked(groupShapeLock.getRotationLocked());
            flagRecord.setSelectSpecified(true);
            flagRecord.setSelectLocked(groupShapeLock.getSelectLocked());
            flagRecord.setUngroupingSpecified(true);
            flagRecord.setUngroupingLocked(groupShapeLock.getUngroupingLocked());
        }
        else if (ObjectCasts.isInstanceOf(baseShapeLock, IAutoShapeLock.class)) {
            final IAutoShapeLock autoShapeLock = (IAutoShapeLock)baseShapeLock;
            flagRecord.setAdjustHandlesSpecified(true);
            flagRecord.setAdjustHandlesLocked(autoShapeLock.getAdjustHandlesLocked());
            flagRecord.setAspectRatioSpecified(true);
            flagRecord.setAspectRatioLocked(autoShapeLock.getAspectRatioLocked());
            flagRecord.setEditPointsSpecified(true);
            flagRecord.setEditPointsLocked(autoShapeLock.getEditPointsLocked());
            flagRecord.setGroupingSpecified(true);
            flagRecord.setGroupingLocked(autoShapeLock.getGroupingLocked());
            flagRecord.setPositionSpecified(true);
            flagRecord.setPositionLocked(autoShapeLock.getPositionLocked());
            flagRecord.setRotationSpecified(true);
            flagRecord.setRotationLocked(autoShapeLock.getRotateLocked());
            flagRecord.setSelectSpecified(true);
            flagRecord.setSelectLocked(autoShapeLock.getSelectLocked());
            flagRecord.setTextSpecified(true);
            flagRecord.setTextLocked(autoShapeLock.getTextLocked());
        }
        else if (ObjectCasts.isInstanceOf(baseShapeLock, IPictureFrameLock.class)) {
            final IPictureFrameLock pictureFrameLock = (IPictureFrameLock)baseShapeLock;
            flagRecord.setAdjustHandlesSpecified(true);
            flagRecord.setAdjustHandlesLocked(pictureFrameLock.getAdjustHandlesLocked());
            flagRecord.setAspectRatioSpecified(true);
            flagRecord.setAspectRatioLocked(pictureFrameLock.getAspectRatioLocked());
            flagRecord.setCropSpecified(true);
            flagRecord.setCropLocked(pictureFrameLock.getCropLocked());
            flagRecord.setEditPointsSpecified(true);
            flagRecord.setEditPointsLocked(pictureFrameLock.getEditPointsLocked());
            flagRecord.setGroupingSpecified(true);
            flagRecord.setGroupingLocked(pictureFrameLock.getGroupingLocked());
            flagRecord.setPositionSpecified(true);
            flagRecord.setPositionLocked(pictureFrameLock.getPositionLocked());
            flagRecord.setRotationSpecified(true);
            flagRecord.setRotationLocked(pictureFrameLock.getRotationLocked());
            flagRecord.setSelectSpecified(true);
            flagRecord.setSelectLocked(pictureFrameLock.getSelectLocked());
        }
        else if (ObjectCasts.isInstanceOf(baseShapeLock, IGraphicalObjectLock.class)) {
            final IGraphicalObjectLock graphicalObjectLock = (IGraphicalObjectLock)baseShapeLock;
            flagRecord.setAspectRatioSpecified(true);
            flagRecord.setAspectRatioLocked(graphicalObjectLock.getAspectRatioLocked());
            flagRecord.setGroupingSpecified(true);
            flagRecord.setGroupingLocked(graphicalObjectLock.getGroupingLocked());
            flagRecord.setPositionSpecified(true);
            flagRecord.setPositionLocked(graphicalObjectLock.getPositionLocked());
            flagRecord.setSelectSpecified(true);
            flagRecord.setSelectLocked(graphicalObjectLock.getSelectLocked());
        }
        else {
            // Any other lock type throws, after the record has already been added to the table.
            if (!ObjectCasts.isInstanceOf(baseShapeLock, IConnectorLock.class)) {
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception();
            }
            final IConnectorLock connectorLock = (IConnectorLock)baseShapeLock;
            flagRecord.setAdjustHandlesSpecified(true);
            flagRecord.setAdjustHandlesLocked(connectorLock.getAdjustHandlesLocked());
            flagRecord.setAspectRatioSpecified(true);
            flagRecord.setAspectRatioLocked(connectorLock.getAspectRatioLocked());
            flagRecord.setEditPointsSpecified(true);
            flagRecord.setEditPointsLocked(connectorLock.getEditPointsLocked());
            flagRecord.setGroupingSpecified(true);
            flagRecord.setGroupingLocked(connectorLock.getGroupingLocked());
            flagRecord.setPositionSpecified(true);
            // For connectors, the position flag is filled from getPositionMove.
            flagRecord.setPositionLocked(connectorLock.getPositionMove());
            flagRecord.setRotationSpecified(true);
            flagRecord.setRotationLocked(connectorLock.getRotateLocked());
            flagRecord.setSelectSpecified(true);
            flagRecord.setSelectLocked(connectorLock.getSelectLocked());
        }
        return flagRecord;
    }
}
