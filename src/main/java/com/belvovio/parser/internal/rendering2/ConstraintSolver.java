/*
 * Turns a layout's constraints into entries in the solver state shared through the layout context.
 * `build` registers every referenced node and marks those used by operator constraints.
 * `buildSlots` derives a pair of types for each part and appends synthetic constraints to
 * `extraConstraints`. `assignResults` marks types in the solvers of other layouts. `solve`
 * converts regular and then extra constraints into fixed values and relation edges, and then calls
 * `finish`. `resolvedTypes` and `pendingTypes` record marked types: `isFixed` skips regular
 * constraints whose type is resolved, and `hasSlot` skips extra constraints whose type is pending.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.IntMap;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

final class ConstraintSolver
{
    /**
     * Supplies the constraints, the extra constraints, the rules and the context whose solver
     * state every method here reads and writes.
     */
    private Layout model;
    /**
     * Types passed to `markType`; only membership is checked, so the stored value 0 carries no
     * meaning.
     */
    private IntMap resolvedTypes;
    /**
     * Types passed to `resetSlot` or `markType`; `hasSlot` treats a kind-2 reference whose type is
     * present as already covered.
     */
    private IntMap pendingTypes;

    public ConstraintSolver(Layout model)
    {
        this.resolvedTypes = new IntMap();
        this.pendingTypes = new IntMap();

        this.model = model;
    }

    /**
     * Both sides are registered before either is marked, so `markNode` can find the entry that was
     * just added; a constraint with operator 0 is registered but not marked.
     */
    public final void build() {
        for (Constraint constraint : this.model.constraints.getItems()) {
            this.registerNode(constraint.getLeft());
            this.registerNode(constraint.getRight());

            if (constraint.getOperator() != 0) {
                this.markNode(constraint.getLeft());
                this.markNode(constraint.getRight());
            }
        }
    }

    /**
     * Kind-2 references never carry a mark; other references are marked only if a matching entry
     * is already registered.
     */
    private void markNode(ReferenceInfo ref) {
        if (isFixedNode(ref))
            return;

        TypeEntry entry;
        if ((entry = this.getSolver().findRef(ref)) != null)
            entry.setMarked(true);
    }

    /**
     * Type 0 means the side is absent, as on the right of a single-operand constraint. A kind-2
     * type is added only if `GeometryUtils.isSizeType` accepts it and the solver lacks it. Any
     * other reference gets one `SlotRef` per distinct reference, filled with candidate slots from
     * matching layouts.
     */
    private void registerNode(ReferenceInfo ref) {
        if (ref.getType() == 0)
            return;

        if (isFixedNode(ref)) {
            if (GeometryUtils.isSizeType(ref.getType()) && this.getSolver().findType(ref.getType()) == null)
                this.getSolver().addType(ref.getType());
        }
        else {
            if (this.getSolver().findRef(ref) == null) {
                SlotRef slotRef = new SlotRef(ref, this.model.context);

                this.getSolver().add(slotRef);

                ListHelper.add(slotRef.getSlots(), this.collectCandidates(slotRef.getReference()));
            }
        }
    }

    /**
     * Gathers a slot from each layout returned by `findLayouts` whose context passes
     * `isApplicable` and whose solver already holds the reference's type; layouts lacking that
     * type add nothing.
     */
    private Iterable<Slot> collectCandidates(ReferenceInfo ref) {
        ArrayList list = new ArrayList();

        for (Layout layout : this.model.findLayouts(
                ref.getKind() == 0)) {
            Layout current;
            Slot slot;

            if (ConstraintSolver.isApplicable((current = layout).context, ref) && (slot = current.context.getSolver().findType(ref.getType())) != null) {
                ListHelper.add(list, slot);
            }
        }

        return list;
    }

    /**
     * A non-empty name must match the block id. Level 0 accepts any block. Any other level needs
     * at least one parent, and only the first parent's type is checked against
     * `TypeRules.isCompatible`; a block with no parents is rejected.
     */
    private static boolean isApplicable(Block block, ReferenceInfo ref) {
        if (StringHelper.hasText(ref.getName())
                && !MessageFormatter.matchesName(ref.getName(), block.getId()))
            return false;

        if (ref.getLevel() == 0)
            return true;

        if (block.getParents().size() == 0)
            return false;

        return TypeRules.isCompatible(ref.getLevel(), ((ParentNode) block.getParents().get(0)).getType());
    }

    public final void resetSlot(int type) {
        this.pendingTypes.set(type, 0);
    }

    /**
     * Only constraints whose left side is not kind 2 and which pass `isValid` are used. Each slot
     * of the left `SlotRef` marks its type in the layout mapped to the slot's block, so the map
     * must hold a layout for every such block.
     */
    public final void assignResults(HashMap<Block, Layout> map) {
        for (Constraint constraint : this.model.constraints.getItems()) {
            Constraint current;

            if (ConstraintSolver.isFixedConstraint(current = constraint) && ConstraintSolver.isValid(current)) {
                SlotRef slotRef;

                if ((slotRef = NodeUtils.<SlotRef>cast(this.getVariable(current.getLeft()), SlotRef.class)) != null) {
                    for (Slot slot : slotRef.getSlots()) {
                        Layout layout;

                        (layout = map.get(slot.getBlock())).solver.markType(slot.getType());
                    }
                }
            }
        }
    }

    /**
     * Recording the type in both maps makes `isFixed` skip regular constraints on it and `hasSlot`
     * skip extra ones.
     */
    private void markType(int type) {
        this.resolvedTypes.set(type, 0);

        this.resetSlot(type);
    }

    /**
     * Regular constraints are processed before extra ones, and `finish` runs only after both lists
     * have been added.
     */
    public final void solve() {
        for (Constraint constraint : this.model.constraints.getItems()) {
            this.processConstraint(constraint);
        }

        for (Constraint constraint : this.model.extraConstraints) {
            this.addConstraint(constraint);
        }

        this.getSolver().finish();
    }

    /**
     * The left side must resolve to a node, and the right side must too when it has a type;
     * otherwise `IllegalStateException` is thrown. This happens before the resolved check, so even
     * a skipped constraint is validated.
     */
    private void processConstraint(Constraint constraint) {
        if (this.getVariable(constraint.getLeft()) == null)
            throw new IllegalStateException("Invalid constraint.");

        if (hasSecondaryType(constraint) && this.getVariable(constraint.getRight()) == null)
            throw new IllegalStateException("Invalid constraint.");

        if (this.isFixed(constraint))
            return;

        if (ConstraintSolver.isSingleOperand(constraint)) {
            this.applyFixedValue(constraint);
        }
        else {
            this.applyOperator(constraint);
        }
    }

    /**
     * True only for a valid constraint whose left side is kind 2 and whose type has already been
     * marked through `markType`.
     */
    private boolean isFixed(Constraint constraint) {
        Constraint copy = constraint;

        if (!isFixedNode(constraint.getLeft()))
            return false;

        if (!isValid(constraint))
            return false;

        return this.resolvedTypes.contains(constraint.getLeft().getType());
    }

    /**
     * Operators other than 0 and 1, and no-op constraints, produce no fixed value.
     */
    private void applyFixedValue(Constraint constraint) {
        if (!isValid(constraint))
            return;

        this.addFixedEquation(constraint.getLeft(), (float) constraint.getValue());
    }

    /**
     * Operator 0 adds a single forward edge with the flag true. Operator 1 adds both flags in both
     * directions, using the reciprocal factor backward: a factor of 2 gives forward edges of 2.0
     * and backward edges of 0.5. Operator 2 adds only a backward edge with the flag false, and
     * operator 3 only a forward edge with the flag false. The reciprocal is float division, so a
     * factor of 0 gives Infinity.
     */
    private void applyOperator(Constraint constraint) {
        ReferenceInfo left = constraint.getLeft();
        ReferenceInfo right = constraint.getRight();
        float factor = (float) constraint.getFactor();

        switch (constraint.getOperator()) {
            case 0:
                this.addRelation(left, right, factor, true);

                break;
            case 1:
                this.addRelation(left, right, factor, true);
                this.addRelation(left, right, factor, false);
                this.addRelation(right, left, 1.0f / factor, true);
                this.addRelation(right, left, 1.0f / factor, false);

                break;
            case 2:
                this.addRelation(right, left, 1.0f / factor, false);

                break;
            case 3:
                this.addRelation(left, right, factor, false);

                break;
            default:
                throw new IllegalStateException("Unexpected boolean operator.");
        }
    }

    /**
     * A kind-2 reference whose type `GeometryUtils.isFixedType` accepts is dropped, so such a type
     * never receives a fixed value.
     */
    private void addFixedEquation(ReferenceInfo ref, float value) {
        SolverNode node = this.getVariable(ref);

        if (isFixedNode(ref) && GeometryUtils.isFixedType(ref.getType()))
            return;

        ListHelper.add(this.getSolver().fixedValues(), new FixedValue(node, value));
    }

    private void addRelation(ReferenceInfo from, ReferenceInfo to, float factor, boolean flag) {
        SolverNode node = this.getVariable(from);
        SolverNode otherNode = this.getVariable(to);

        ListHelper.add(this.getSolver().relations(), new RelationEdge(node, otherNode, factor, flag));
    }

    /**
     * Handles extra constraints. Each one is skipped when its left side is already covered by a
     * pending type or by a valid regular constraint. A single-operand constraint becomes a fixed
     * value, and any other becomes one forward relation with the flag true, whatever its operator.
     */
    private void addConstraint(Constraint constraint) {
        if (this.hasSlot(constraint.getLeft()))
            return;

        if (ConstraintSolver.isSingleOperand(constraint)) {
            this.addFixedEquation(constraint.getLeft(), (float) constraint.getValue());
        }
        else {
            this.addRelation(
                    constraint.getLeft(),
                    constraint.getRight(),
                    (float) constraint.getFactor(),
                    true);
        }
    }

    /**
     * Rules whose left side has no solver node are ignored.
     */
    public final void addSizeConstraints() {
        for (Rule rule : this.model.rules.getItems()) {
            SolverNode node;

            if ((node = this.getSolver().getNode(rule.getLeft())) != null) {
                ListHelper.add(this.getSolver().sizeRules(), new LineLayoutFactory(
                        node,
                        rule.getFactor(),
                        rule.getExtra(),
                        rule.getValue(),
                        rule.getLeft()));
            }
        }
    }

    private static boolean hasSecondaryType(Constraint constraint) {
        if (constraint.getRight().getType() != 0)
            return true;
        else
            return false;
    }

    private static boolean isSingleOperand(Constraint constraint) {
        if (!ConstraintSolver.hasSecondaryType(constraint))
            return true;
        else
            return false;
    }

    private static boolean isFixedNode(ReferenceInfo ref) {
        if (ref.getKind() == 2)
            return true;
        else
            return false;
    }

    /**
     * Despite the name, this returns true when the left side is not kind 2.
     */
    private static boolean isFixedConstraint(Constraint constraint) {
        Constraint copy = constraint;

        if (!ConstraintSolver.isFixedNode(constraint.getLeft()))
            return true;
        else
            return false;
    }

    /**
     * Only operators 0 and 1 pass, and then only if the constraint is not a no-op.
     */
    private static boolean isValid(Constraint constraint) {
        if (ConstraintSolver.isNoOp(constraint))
            return false;

        if (constraint.getOperator() != 1 && constraint.getOperator() != 0)
            return false;

        return true;
    }

    /**
     * A no-op has a left side that is not kind 2, operator 1, no right side and a value equal to 0
     * within `FloatUtil` tolerance.
     */
    private static boolean isNoOp(Constraint constraint) {
        if (ConstraintSolver.isFixedConstraint(constraint) && constraint.getOperator() == 1 && ConstraintSolver.isSingleOperand(constraint)
                && FloatUtil.isEqual(constraint.getValue(), 0.0))
            return true;

        return false;
    }

    /**
     * Returns null for type 0. Kind-2 references are looked up by type alone, and all others by
     * the full reference as registered in `registerNode`.
     */
    private SolverNode getVariable(ReferenceInfo ref) {
        if (ref.getType() == 0)
            return null;

        if (ref.getKind() == 2)
            return this.getSolver().findType(ref.getType());
        else
            return this.getSolver().findRef(ref);
    }

    private boolean hasSlot(ReferenceInfo ref) {
        if (isFixedNode(ref)) {
            if (this.pendingTypes.contains(ref.getType()))
                return true;

            return this.usesType(ref.getType());
        }
        else {
            return this.referencesNode(ref);
        }
    }

    /**
     * Checks only regular constraints with a valid kind-2 left side of the given type; extra
     * constraints are not searched.
     */
    private boolean usesType(int type) {
        for (Constraint constraint : this.model.constraints.getItems()) {
            Constraint current = constraint;
            Constraint other = constraint;

            if (ConstraintSolver.isFixedNode(constraint.getLeft()) && ConstraintSolver.isValid(current) && current.getLeft().getType() == type)
                return true;
        }

        return false;
    }

    /**
     * Any valid regular constraint whose left side matches counts, whatever its kind.
     */
    private boolean referencesNode(ReferenceInfo ref) {
        for (Constraint constraint : this.model.constraints.getItems()) {
            Constraint current;

            if (ConstraintSolver.isValid(current = constraint) && current.getLeft().matches(ref))
                return true;
        }

        return false;
    }

    /**
     * `context` must be a `Document`. Each part resolves its primary pair and then its secondary
     * pair, and then gets eight single-operand extra constraints of fixed types, each named after
     * the part's block.
     */
    public final void buildSlots(HashMap<Block, Layout> map) {
        Document document;

        for (Part part : (document = (Document) this.model.context).parts.values()) {
            this.resolveSlot(part, true, map);
            this.resolveSlot(part, false, map);

            this.addSlotConstraint(part, 63);
            this.addSlotConstraint(part, 21);
            this.addSlotConstraint(part, 10);
            this.addSlotConstraint(part, 26);
            this.addSlotConstraint(part, 18);
            this.addSlotConstraint(part, 34);
            this.addSlotConstraint(part, 12);
            this.addSlotConstraint(part, 7);
        }
    }

    private void addSlotConstraint(Part part, int type) {
        Constraint constraint;

        (constraint = new Constraint()).setLeft(ConstraintSolver.createSlotNode(part, type));

        ListHelper.add(this.model.extraConstraints, constraint);
    }

    /**
     * Uses kind 0 with the block id as the name, so `matchesSlot` and `isApplicable` tie the
     * reference back to this block.
     */
    private static ReferenceInfo createSlotNode(Part part, int type) {
        return new ReferenceInfo(type, 0, part.getBlock().getId());
    }

    /**
     * With no matching constraint, the pair becomes the start type and the end type, a start
     * constraint is added, and an end constraint is wanted. With one type that is not an end type,
     * the end type is paired with it and an end constraint is wanted. With one end type, the start
     * type is paired with it and a start constraint is added instead. For example, primary with
     * only type 9 gives the pair (9, 61) and wants an end constraint.
     */
    private void resolveSlot(Part part, boolean primary, HashMap<Block, Layout> map) {
        Layout layout = map.get(part.getBlock());

        int firstType = 0;
        int secondType = 0;

        // Take the first two distinct types constrained for this part.
        for (Constraint constraint : this.model.constraints.getItems()) {
            Constraint current;

            if (!ConstraintSolver.matchesSlot(current = constraint, part, primary) || !isValid(current))
                continue;

            if (firstType == 0)
                firstType = current.getLeft().getType();
            else if (current.getLeft().getType() != firstType) {
                secondType = current.getLeft().getType();
                break;
            }
        }

        int addEnd = 0;

        if (firstType == 0) {
            addEnd = 1;
            firstType = ConstraintSolver.startType(primary);

            ListHelper.add(this.model.extraConstraints, ConstraintSolver.createStartConstraint(primary, part));

            secondType = ConstraintSolver.endType(primary);
        }
        else {
            if (secondType == 0) {
                if ((addEnd = !ConstraintSolver.isAlignedType(firstType) ? 1 : 0) != 0) {
                    secondType = ConstraintSolver.endType(primary);
                }
                else {
                    secondType = ConstraintSolver.startType(primary);

                    ListHelper.add(this.model.extraConstraints, ConstraintSolver.createStartConstraint(primary, part));
                }
            }
        }

        part.assign(firstType, secondType, primary);

        // The end constraint is dropped when the block's layout already constrains that end type
        // through a regular kind-2 constraint. Otherwise, including every case where no end
        // constraint was wanted, the end type is marked in that layout.
        if (addEnd != 0 && layout.solver.usesType(ConstraintSolver.endType(primary))) {
            addEnd = 0;
        }
        else {
            layout.solver.markType(ConstraintSolver.endType(primary));
        }

        if (addEnd != 0) {
            ListHelper.add(this.model.extraConstraints, ConstraintSolver.createEndConstraint(primary, part));
        }
    }

    /**
     * Only kind-0 left sides naming this block count. Types 2, 11, 16 and 32 match the secondary
     * pass, types 9, 19, 24 and 61 match the primary pass, and all other types match neither.
     */
    private static boolean matchesSlot(Constraint constraint, Part part, boolean primary) {
        if (constraint.getLeft().getKind() == 0 &&
                MessageFormatter.matchesName(constraint.getLeft().getName(), part.getBlock().getId())) {
            switch (constraint.getLeft().getType()) {
                case 2:
                case 11:
                case 16:
                case 32:
                    if (!primary)
                        return true;

                    break;
                case 9:
                case 19:
                case 24:
                case 61:
                    return primary;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * The two accepted types are exactly the values returned by `endType`.
     */
    private static boolean isAlignedType(int type) {
        if (type == 61 || type == 16)
            return true;
        else
            return false;
    }

    private static int endType(boolean primary) {
        if (primary)
            return 61;
        else
            return 16;
    }

    private static int startType(boolean primary) {
        if (primary)
            return 19;
        else
            return 32;
    }

    /**
     * Has no right side, so `addConstraint` turns it into a fixed value.
     */
    private static Constraint createStartConstraint(boolean primary, Part part) {
        Constraint constraint;

        (constraint = new Constraint()).setLeft(ConstraintSolver.createSlotNode(part, ConstraintSolver.startType(primary)));

        return constraint;
    }

    /**
     * The right side names the end type, so `addConstraint` turns this into a relation rather than
     * a fixed value.
     */
    private static Constraint createEndConstraint(boolean primary, Part part) {
        Constraint constraint;

        (constraint = new Constraint()).setLeft(ConstraintSolver.createSlotNode(part, ConstraintSolver.endType(primary)));

        constraint.setRight(new ReferenceInfo(ConstraintSolver.endType(primary)));

        return constraint;
    }

    /**
     * The same state is reached as `context.getSolver()` from other layouts, which is how
     * `collectCandidates` and `assignResults` cross layouts.
     */
    private SolverState getSolver() {
        return this.model.context.getSolver();
    }
}
