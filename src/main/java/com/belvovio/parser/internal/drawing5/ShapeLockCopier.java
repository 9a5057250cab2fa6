/*
 * Moves shape-lock settings between markup lock elements and lock objects in both directions for
 * five shape kinds: group shapes with ShapeLocks, autoshapes with ShapeLocks2, picture frames with
 * ShapeLocks3, graphical objects with GroupShapeLocks2 and connectors with ShapeLocks4. The copy
 * methods read a markup element into a lock object, first moving its extension list through
 * copyBaseShapeLock and then setting one locked flag per markup no-attribute. The apply methods go
 * the other way and take the markup element from a DelegateCallback, invoking it only when the
 * lock has flags to write or carries an extension list. Each public method returns without work
 * when its source is null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupShapeLocks2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeLocks;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeLocks2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeLocks3;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeLocks4;

/**
 * Copying shape locks.
 */
class ShapeLockCopier {

    /**
     * Copy group shape lock.
     *
     * @param targetLock Target shape lock.
     * @param srcLock    Source shape lock.
     */
    public static void copyGroupShapeLock(IGroupShapeLock targetLock, ShapeLocks srcLock) {
        // A null markup lock leaves the target untouched, extension list included.
        if (srcLock == null) {
            return;
        }

        // Each flag below copies one markup no-attribute into the matching locked property.
        copyBaseShapeLock(targetLock, srcLock.getExtensionList());
        targetLock.setAspectRatioLocked(srcLock.getNoChangeAspect());
        targetLock.setGroupingLocked(srcLock.getNoGroup());
        targetLock.setPositionLocked(srcLock.getNoMove());
        targetLock.setRotationLocked(srcLock.getNoRotate());
        targetLock.setSelectLocked(srcLock.getNoSelect());
        targetLock.setSizeLocked(srcLock.getNoResize());
        targetLock.setUngroupingLocked(srcLock.getNoUngroup());
    }

    /**
     * Copy autoshape lock.
     *
     * @param targetLock Target shape lock.
     * @param srcLock    Source shape lock.
     */
    public static void copyAutoShapeLock(IAutoShapeLock targetLock, ShapeLocks2 srcLock) {
        // The null source returns before the base extension copy, as in the other copy methods.
        if (srcLock == null) {
            return;
        }

        copyBaseShapeLock(targetLock, srcLock.getExtensionList());
        targetLock.setAdjustHandlesLocked(srcLock.isNoAdjustHandles());
        targetLock.setArrowheadsLocked(srcLock.isNoChangeArrowheads());
        targetLock.setAspectRatioLocked(srcLock.isNoChangeAspect());
        targetLock.setShapeTypeLocked(srcLock.isNoChangeShapeType());
        targetLock.setEditPointsLocked(srcLock.isNoEditPoints());
        targetLock.setGroupingLocked(srcLock.isNoGroup());
        targetLock.setPositionLocked(srcLock.isNoMove());
        targetLock.setSizeLocked(srcLock.isNoResize());
        targetLock.setRotateLocked(srcLock.isNoRotate());
        targetLock.setSelectLocked(srcLock.isNoSelect());
        targetLock.setTextLocked(srcLock.isNoTextEdit());
    }

    /**
     * Copies picture lock.
     *
     * @param targetLock Target shape lock.
     * @param srcLock    Source shape lock.
     */
    public static void copyPictureFrameLock(IPictureFrameLock targetLock, ShapeLocks3 srcLock) {
        if (srcLock == null) {
            return;
        }

        // ShapeLocks3, GroupShapeLocks2 and ShapeLocks4 expose the extension list as getExtLst
        // rather than getExtensionList.
        copyBaseShapeLock(targetLock, srcLock.getExtLst());
        targetLock.setAdjustHandlesLocked(srcLock.getNoAdjustHandles());
        targetLock.setArrowheadsLocked(srcLock.getNoChangeArrowheads());
        targetLock.setAspectRatioLocked(srcLock.getNoChangeAspect());
        targetLock.setCropLocked(srcLock.getNoCrop());
        targetLock.setEditPointsLocked(srcLock.getNoEditPoints());
        targetLock.setGroupingLocked(srcLock.getNoGroup());
        targetLock.setPositionLocked(srcLock.getNoMove());
        // NoRot on ShapeLocks3 fills the same rotation flag that NoRotate fills elsewhere.
        targetLock.setRotationLocked(srcLock.getNoRot());
        targetLock.setSelectLocked(srcLock.getNoSelect());
        targetLock.setShapeTypeLocked(srcLock.getNoChangeShapeType());
        targetLock.setSizeLocked(srcLock.getNoResize());
    }

    /**
     * Copies graphical object lock.
     *
     * @param targetLock Target shape lock.
     * @param srcLock    Source shape lock.
     */
    public static void copyGraphicalObjectLock(IGraphicalObjectLock targetLock, GroupShapeLocks2 srcLock) {
        if (srcLock == null) {
            return;
        }

        copyBaseShapeLock(targetLock, srcLock.getExtLst());
        targetLock.setAspectRatioLocked(srcLock.getNoChangeAspect());
        targetLock.setDrilldownLocked(srcLock.getNoDrilldown());
        targetLock.setGroupingLocked(srcLock.getNoGroup());
        targetLock.setPositionLocked(srcLock.getNoMove());
        targetLock.setSelectLocked(srcLock.getNoSelect());
        targetLock.setSizeLocked(srcLock.getNoResize());
    }

    /**
     * Copy connector lock.
     *
     * @param targetLock Target shape lock.
     * @param srcLock    Source shape lock.
     */
    public static void copyConnectorLock(IConnectorLock targetLock, ShapeLocks4 srcLock) {
        if (srcLock == null) {
            return;
        }

        copyBaseShapeLock(targetLock, srcLock.getExtLst());
        targetLock.setAdjustHandlesLocked(srcLock.getNoAdjustHandles());
        targetLock.setArrowheadsLocked(srcLock.getNoChangeArrowheads());
        targetLock.setAspectRatioLocked(srcLock.getNoChangeAspect());
        targetLock.setEditPointsLocked(srcLock.getNoEditPoints());
        targetLock.setGroupingLocked(srcLock.getNoGroup());
        // Connector locks expose their no-move flag as PositionMove.
        targetLock.setPositionMove(srcLock.getNoMove());
        targetLock.setRotateLocked(srcLock.getNoRotate());
        targetLock.setSelectLocked(srcLock.getNoSelect());
        targetLock.setShapeTypeLocked(srcLock.getNoChangeShapeType());
        targetLock.setSizeLocked(srcLock.getNoResize());
    }

    /**
     * Copy base shape lock.
     *
     * @param targetLock Lock to edit.
     * @param srcLock    Lock reference.
     */
    private static void copyBaseShapeLock(IBaseShapeLock targetLock, ExtensionBase srcLock) {
        // Every target lock passed in must be a BaseShapeLock; another implementation of the
        // interface fails this cast with ClassCastException.
        BaseShapeLock tgt = (BaseShapeLock) targetLock;
        // The argument is an extension list, not a lock, and is handed to the setter as given,
        // null included.
        tgt.getLockRef().setExtensionList(srcLock);
    }

    /**
     * Copy from lock and populate a markup lock.
     *
     * @param srcGroupShapeLock    Source lock.
     * @param tgtGroupShapeLocking The target group shape locking.
     */
    public static void applyGroupShapeLock(GroupShapeLock srcGroupShapeLock, DelegateCallback<ShapeLocks> tgtGroupShapeLocking) {
        // A null source writes nothing and never invokes the callback.
        if (srcGroupShapeLock == null) {
            return;
        }

        // Read before the callback so the fetch decision can depend on it.
        ExtensionBase baseLock = srcGroupShapeLock.getLockRef().getExtensionList();
        // The markup lock is fetched only if there is something to write: flags when getNoLocks is
        // false, or a non-null extension list. With noLocks true and no extensions the callback is
        // never invoked; with noLocks true and extensions only the list is written.
        if (!srcGroupShapeLock.getNoLocks() || baseLock != null) {
            // The callback runs at most once per call; every write below goes to what it returns.
            ShapeLocks tgtLocks = tgtGroupShapeLocking.invoke();
            // getNoLocks true suppresses all flag writes, so the markup keeps whatever flags the
            // callback's element already had.
            if (!srcGroupShapeLock.getNoLocks()) {
                tgtLocks.setNoChangeAspect(srcGroupShapeLock.getAspectRatioLocked());
                tgtLocks.setNoGroup(srcGroupShapeLock.getGroupingLocked());
                tgtLocks.setNoMove(srcGroupShapeLock.getPositionLocked());
                tgtLocks.setNoRotate(srcGroupShapeLock.getRotationLocked());
                tgtLocks.setNoSelect(srcGroupShapeLock.getSelectLocked());
                tgtLocks.setNoResize(srcGroupShapeLock.getSizeLocked());
                tgtLocks.setNoUngroup(srcGroupShapeLock.getUngroupingLocked());
            }

            // Written whenever the block runs, so an element fetched for flags alone gets a null
            // extension list.
            tgtLocks.setExtensionList(baseLock);
        }

    }

    /**
     * Copy from lock and populate a markup lock.
     *
     * @param srcAutoLock            Source lock.
     * @param tgtAutoShapeLockDelegate The target autoshape locking.
     */
    public static void applyAutoShapeLock(AutoShapeLock srcAutoLock, DelegateCallback<ShapeLocks2> tgtAutoShapeLockDelegate) {
        if (srcAutoLock == null) {
            return;
        }

        ExtensionBase baseLock = srcAutoLock.getLockRef().getExtensionList();
        // Same rule as applyGroupShapeLock: the callback is invoked only for flags or a non-null
        // extension list.
        if (!srcAutoLock.getNoLocks() || baseLock != null) {
            ShapeLocks2 tgtLocks = tgtAutoShapeLockDelegate.invoke();
            // Eleven flags map one to one onto ShapeLocks2 no-attributes, mirroring
            // copyAutoShapeLock.
            if (!srcAutoLock.getNoLocks()) {
                tgtLocks.setNoAdjustHandles(srcAutoLock.getAdjustHandlesLocked());
                tgtLocks.setNoChangeArrowheads(srcAutoLock.getArrowheadsLocked());
                tgtLocks.setNoChangeAspect(srcAutoLock.getAspectRatioLocked());
                tgtLocks.setNoChangeShapeType(srcAutoLock.getShapeTypeLocked());
                tgtLocks.setNoEditPoints(srcAutoLock.getEditPointsLocked());
                tgtLocks.setNoGroup(srcAutoLock.getGroupingLocked());
                tgtLocks.setNoMove(srcAutoLock.getPositionLocked());
                tgtLocks.setNoResize(srcAutoLock.getSizeLocked());
                tgtLocks.setNoRotate(srcAutoLock.getRotateLocked());
                tgtLocks.setNoSelect(srcAutoLock.getSelectLocked());
                tgtLocks.setNoTextEdit(srcAutoLock.getTextLocked());
            }

            // A null list is written here when only flags caused the fetch.
            tgtLocks.setExtensionList(baseLock);
        }

    }

    /**
     * Copy from lock and populate a markup lock.
     *
     * @param srcPictureFrameLock          Source lock.
     * @param tgtPictureFrameLockingHolder The target graphical object locking holder.
     */
    public static void applyGraphicalObjectLock(GraphicalObjectLock srcPictureFrameLock, DelegateCallback<GroupShapeLocks2> tgtPictureFrameLockingHolder) {
        if (srcPictureFrameLock == null) {
            return;
        }

        ExtensionBase baseLock = srcPictureFrameLock.getLockRef().getExtensionList();
        // Same fetch rule as the other apply methods, with the extension list written through
        // setExtLst.
        if (!srcPictureFrameLock.getNoLocks() || baseLock != null) {
            GroupShapeLocks2 tgtLocks = tgtPictureFrameLockingHolder.invoke();
            // Six flags, including drilldown, mirror copyGraphicalObjectLock.
            if (!srcPictureFrameLock.getNoLocks()) {
                tgtLocks.setNoChangeAspect(srcPictureFrameLock.getAspectRatioLocked());
                tgtLocks.setNoDrilldown(srcPictureFrameLock.getDrilldownLocked());
                tgtLocks.setNoGroup(srcPictureFrameLock.getGroupingLocked());
                tgtLocks.setNoMove(srcPictureFrameLock.getPositionLocked());
                tgtLocks.setNoSelect(srcPictureFrameLock.getSelectLocked());
                tgtLocks.setNoResize(srcPictureFrameLock.getSizeLocked());
            }

            tgtLocks.setExtLst(baseLock);
        }

    }

    /**
     * Copy from lock and populate a markup lock.
     *
     * @param srcLock           Source lock.
     * @param tgtCxnSpLockDelegate Locking holder.
     */
    public static void applyConnectorLock(ConnectorLock srcLock, DelegateCallback<ShapeLocks4> tgtCxnSpLockDelegate) {
        if (srcLock == null) {
            return;
        }

        ExtensionBase baseLock = srcLock.getLockRef().getExtensionList();
        // Fetch rule as above; PositionMove feeds NoMove in this direction too.
        if (!srcLock.getNoLocks() || baseLock != null) {
            ShapeLocks4 tgtLocks = tgtCxnSpLockDelegate.invoke();
            if (!srcLock.getNoLocks()) {
                tgtLocks.setNoAdjustHandles(srcLock.getAdjustHandlesLocked());
                tgtLocks.setNoChangeArrowheads(srcLock.getArrowheadsLocked());
                tgtLocks.setNoChangeAspect(srcLock.getAspectRatioLocked());
                tgtLocks.setNoEditPoints(srcLock.getEditPointsLocked());
                tgtLocks.setNoGroup(srcLock.getGroupingLocked());
                tgtLocks.setNoMove(srcLock.getPositionMove());
                tgtLocks.setNoRotate(srcLock.getRotateLocked());
                tgtLocks.setNoSelect(srcLock.getSelectLocked());
                tgtLocks.setNoChangeShapeType(srcLock.getShapeTypeLocked());
                tgtLocks.setNoResize(srcLock.getSizeLocked());
            }

            tgtLocks.setExtLst(baseLock);
        }

    }

    /**
     * Copy from lock and populate a markup lock.
     *
     * @param srcLock       Source lock.
     * @param tgtLockHolder Target lock holder.
     */
    public static void applyPictureFrameLock(PictureFrameLock srcLock, DelegateCallback<ShapeLocks3> tgtLockHolder) {
        if (srcLock == null) {
            return;
        }

        ExtensionBase baseLock = srcLock.getLockRef().getExtensionList();
        // Fetch rule as above; the rotation flag goes to NoRot and crop to NoCrop.
        if (!srcLock.getNoLocks() || baseLock != null) {
            ShapeLocks3 tgtLocks = tgtLockHolder.invoke();
            if (!srcLock.getNoLocks()) {
                tgtLocks.setNoAdjustHandles(srcLock.getAdjustHandlesLocked());
                tgtLocks.setNoChangeArrowheads(srcLock.getArrowheadsLocked());
                tgtLocks.setNoChangeAspect(srcLock.getAspectRatioLocked());
                tgtLocks.setNoCrop(srcLock.getCropLocked());
                tgtLocks.setNoEditPoints(srcLock.getEditPointsLocked());
                tgtLocks.setNoGroup(srcLock.getGroupingLocked());
                tgtLocks.setNoMove(srcLock.getPositionLocked());
                tgtLocks.setNoRot(srcLock.getRotationLocked());
                tgtLocks.setNoSelect(srcLock.getSelectLocked());
                tgtLocks.setNoChangeShapeType(srcLock.getShapeTypeLocked());
                tgtLocks.setNoResize(srcLock.getSizeLocked());
            }

            tgtLocks.setExtLst(baseLock);
        }

    }
}
