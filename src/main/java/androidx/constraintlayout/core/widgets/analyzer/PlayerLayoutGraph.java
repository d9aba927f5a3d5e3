/*
 * Static helpers that measure a ConstraintLayout container through its dependency graph, keeping
 * their state in a PlayerController's fields. rebuildSolverWidgets refills the run list (executor)
 * from the root's children, applies every run, then splits the runs into connected groups (state)
 * through collectAnchorTargets and collectConnectedWidgets. applyWidgetConstraints measures the
 * children whose size is known up front, and applyResolvedDimensions measures those whose
 * dimension nodes were resolved later; both go through applyWidgetBounds and its one shared
 * Measure object (listener). computeChainOffset reads the groups, so rebuildSolverWidgets must run
 * before it.
 */
package androidx.constraintlayout.core.widgets.analyzer;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.Guideline;
import androidx.constraintlayout.core.widgets.HelperWidget;

import app.playback.PlayerController;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * PlayerController's role as a layout dependency graph: the build merged ConstraintLayout's
 * graph code into it, and that code reaches the runs' and nodes' package-private state, so it
 * lives here, in their package. handler is the measurer, listener the shared measure, lock the
 * container, playerWrapper the root, executor the run list and state the run groups.
 */
public final class PlayerLayoutGraph {

    /**
     * No instances are made; every member is static and takes the controller whose fields it works
     * on.
     */
    private PlayerLayoutGraph() {
    }

    /**
     * Writes the requested behaviours and sizes into the single Measure held in
     * controller.listener, has the measurer fill it, and copies the result onto the widget. The
     * Measure is reused by every call, so its values hold only until the next call; callers read
     * the widget's size afterwards, not the Measure. Callers pass 0 as the size wherever the
     * behaviour is WRAP_CONTENT.
     */
    public static void applyWidgetBounds(PlayerController controller, ConstraintWidget widget, DimensionBehaviour horizontalBehavior, int width, DimensionBehaviour verticalBehavior, int height) {
        BasicMeasure.Measure bounds = (BasicMeasure.Measure) controller.listener;
        bounds.horizontalBehavior = horizontalBehavior;
        bounds.verticalBehavior = verticalBehavior;
        bounds.horizontalDimension = width;
        bounds.verticalDimension = height;
        ((BasicMeasure.Measurer) controller.handler).measure(widget, bounds);
        // The measurer's output fields are copied back here; nothing else in this class reads them
        // from the Measure.
        widget.setWidth(bounds.measuredWidth);
        widget.setHeight(bounds.measuredHeight);
        widget.setHasBaseline(bounds.measuredHasBaseline);
        widget.setBaselineDistance(bounds.measuredBaseline);
    }

    /**
     * First pass over the container's children: it settles each child's match-constraint mode from
     * its percent and ratio settings, then measures every child whose size can be found without
     * the graph, resolving both dimension nodes and setting measured. Children left with measured
     * false, including those that only got a wrapValue, are picked up later by
     * applyResolvedDimensions, which skips measured ones.
     */
    public static void applyWidgetConstraints(PlayerController controller, ConstraintWidgetContainer widget) {
        for (ConstraintWidget child : (ArrayList<ConstraintWidget>) widget.mChildren) {
            DimensionBehaviour[] behaviors = child.mListDimensionBehaviors;
            // Index 0 is the horizontal behaviour and 1 the vertical one, here and in the parent's
            // array below.
            DimensionBehaviour horizontal = behaviors[0];
            DimensionBehaviour vertical = behaviors[1];
            // A child with visibility 8 (GONE) is marked done and skipped without being measured.
            if (child.getVisibility() == 8) {
                child.measured = true;
                continue;
            }
            float percentWidth = child.mMatchConstraintPercentWidth;
            DimensionBehaviour matchConstraint = DimensionBehaviour.MATCH_CONSTRAINT;
            // A value of 1.0 or more leaves child.mMatchConstraintDefaultWidth untouched. Only a fraction below 1 under
            // MATCH_CONSTRAINT sets it to 2.
            if (percentWidth < 1.0f && horizontal == matchConstraint) {
                child.mMatchConstraintDefaultWidth = 2;
            }
            float percentHeight = child.mMatchConstraintPercentHeight;
            // The same rule as for the width: a percent height of 0.5 under MATCH_CONSTRAINT sets
            // the default height to 2, while 1.0 leaves it as it was.
            if (percentHeight < 1.0f && vertical == matchConstraint) {
                child.mMatchConstraintDefaultHeight = 2;
            }
            float ratio = child.mDimensionRatio;
            DimensionBehaviour wrapContent = DimensionBehaviour.WRAP_CONTENT;
            DimensionBehaviour fixed = DimensionBehaviour.FIXED;
            // Only a positive ratio switches a mode to 3. The MATCH_CONSTRAINT side takes the
            // ratio when the other side is wrap or fixed; when both sides are MATCH_CONSTRAINT,
            // only a side still at mode 0 becomes 3, so a percent (2) or wrap (1) mode set earlier
            // is kept.
            if (ratio > 0.0f) {
                if (horizontal == matchConstraint && (vertical == wrapContent || vertical == fixed)) {
                    child.mMatchConstraintDefaultWidth = 3;
                } else if (vertical == matchConstraint && (horizontal == wrapContent || horizontal == fixed)) {
                    child.mMatchConstraintDefaultHeight = 3;
                } else if (horizontal == matchConstraint && vertical == matchConstraint) {
                    if (child.mMatchConstraintDefaultWidth == 0) {
                        child.mMatchConstraintDefaultWidth = 3;
                    }
                    if (child.mMatchConstraintDefaultHeight == 0) {
                        child.mMatchConstraintDefaultHeight = 3;
                    }
                }
            }
            ConstraintAnchor right = child.mRight;
            ConstraintAnchor left = child.mLeft;

            // The downgrade to WRAP_CONTENT is local. It reaches horizontalRun.dimensionBehavior but not the
            // child's U array. It applies when either left.mTarget or right.mTarget is null.
            if (horizontal == matchConstraint && child.mMatchConstraintDefaultWidth == 1 && (left.mTarget == null || right.mTarget == null)) {
                horizontal = wrapContent;
            }

            ConstraintAnchor bottom = child.mBottom;
            ConstraintAnchor top = child.mTop;

            if (vertical == matchConstraint && child.mMatchConstraintDefaultHeight == 1 && (top.mTarget == null || bottom.mTarget == null)) {
                vertical = wrapContent;
            }
            WidgetRun horizontalRun = child.horizontalRun;
            horizontalRun.dimensionBehavior = horizontal;
            // The modes are read only after all the adjustments above. The same values drive the
            // branches below and are copied onto the runs as matchConstraintsType.
            int defaultWidth = child.mMatchConstraintDefaultWidth;
            horizontalRun.matchConstraintsType = defaultWidth;
            WidgetRun verticalRun = child.verticalRun;
            verticalRun.dimensionBehavior = vertical;
            int defaultHeight = child.mMatchConstraintDefaultHeight;
            verticalRun.matchConstraintsType = defaultHeight;
            DimensionBehaviour matchParent = DimensionBehaviour.MATCH_PARENT;

            // True when at least one side is MATCH_CONSTRAINT; otherwise both sides are fixed,
            // wrap or match parent and the else branch measures the child at once.
            if (horizontal != matchParent && horizontal != fixed && horizontal != wrapContent
                    || vertical != matchParent && vertical != fixed && vertical != wrapContent) {
                ConstraintAnchor[] anchors = child.mListAnchors;
                if (horizontal == matchConstraint && (vertical == wrapContent || vertical == fixed)) {
                    if (defaultWidth == 3) {
                        // A wrapping height is measured first, so that child.getHeight() below returns a
                        // real value before the width is derived from it.
                        if (vertical == wrapContent) {
                            applyWidgetBounds(controller, child, wrapContent, 0, wrapContent, 0);
                        }
                        int height = child.getHeight();
                        // Width from height and ratio, rounded to the nearest whole number: a
                        // height of 100 with ratio 1.5 gives (int)(150 + 0.5) = 150, and ratio
                        // 0.333 gives (int)(33.3 + 0.5) = 33.
                        applyWidgetBounds(controller, child, fixed, (int) ((height * child.mDimensionRatio) + 0.5f), fixed, height);
                        child.horizontalRun.dimension.resolve(child.getWidth());
                        child.verticalRun.dimension.resolve(child.getHeight());
                        child.measured = true;
                        continue;
                    }
                    if (defaultWidth == 1) {
                        applyWidgetBounds(controller, child, wrapContent, 0, vertical, 0);
                        // Writing m instead of calling d() records the measured width without
                        // marking it resolved. child.measured stays false, so a later pass can still
                        // change it.
                        child.horizontalRun.dimension.wrapValue = child.getWidth();
                        continue;
                    }
                    if (defaultWidth == 2) {
                        // The percent applies only when the parent's width is fixed or match
                        // parent, the cases where widget.getWidth() is taken as a final size. A
                        // quarter of 400 gives (int)(100 + 0.5) = 100. Otherwise the child falls
                        // through to the checks below and may stay unmeasured.
                        DimensionBehaviour parentHorizontal = widget.mListDimensionBehaviors[0];
                        if (parentHorizontal == fixed || parentHorizontal == matchParent) {
                            applyWidgetBounds(controller, child, fixed, (int) ((percentWidth * widget.getWidth()) + 0.5f), vertical, child.getHeight());
                            child.horizontalRun.dimension.resolve(child.getWidth());
                            child.verticalRun.dimension.resolve(child.getHeight());
                            child.measured = true;
                            continue;
                        }
                    } else if (anchors[0].mTarget == null || anchors[1].mTarget == null) {
                        applyWidgetBounds(controller, child, wrapContent, 0, vertical, 0);
                        child.horizontalRun.dimension.resolve(child.getWidth());
                        child.verticalRun.dimension.resolve(child.getHeight());
                        child.measured = true;
                        continue;
                    }
                }

                // The vertical mirror of the block above, with height as the MATCH_CONSTRAINT
                // side.
                if (vertical == matchConstraint && (horizontal == wrapContent || horizontal == fixed)) {
                    if (defaultHeight == 3) {
                        if (horizontal == wrapContent) {
                            applyWidgetBounds(controller, child, wrapContent, 0, wrapContent, 0);
                        }
                        int width = child.getWidth();

                        float heightRatio = child.mDimensionRatio;
                        // When the ratio side is -1 the ratio is used inverted: a width of 200
                        // with ratio 2 gives a height of (int)(100 + 0.5) = 100, while any other
                        // side gives 400.
                        if (child.getDimensionRatioSide() == -1) {
                            heightRatio = 1.0f / heightRatio;
                        }

                        applyWidgetBounds(controller, child, fixed, width, fixed, (int) ((width * heightRatio) + 0.5f));
                        child.horizontalRun.dimension.resolve(child.getWidth());
                        child.verticalRun.dimension.resolve(child.getHeight());
                        child.measured = true;
                        continue;
                    }
                    if (defaultHeight == 1) {
                        applyWidgetBounds(controller, child, horizontal, 0, wrapContent, 0);
                        // As for the width, only wrapValue is recorded, so the height stays open
                        // and the child stays unmeasured.
                        child.verticalRun.dimension.wrapValue = child.getHeight();
                        continue;
                    }
                    if (defaultHeight == 2) {
                        DimensionBehaviour parentVertical = widget.mListDimensionBehaviors[1];
                        if (parentVertical == fixed || parentVertical == matchParent) {
                            // The width keeps the child's current value and behaviour; only the
                            // height becomes fixed, e.g. a percent of 0.5 of a 600 high parent
                            // gives 300.
                            applyWidgetBounds(controller, child, horizontal, child.getWidth(), fixed, (int) ((percentHeight * widget.getHeight()) + 0.5f));
                            child.horizontalRun.dimension.resolve(child.getWidth());
                            child.verticalRun.dimension.resolve(child.getHeight());
                            child.measured = true;
                            continue;
                        }
                    } else if (anchors[2].mTarget == null || anchors[3].mTarget == null) {
                        applyWidgetBounds(controller, child, wrapContent, 0, vertical, 0);
                        child.horizontalRun.dimension.resolve(child.getWidth());
                        child.verticalRun.dimension.resolve(child.getHeight());
                        child.measured = true;
                        continue;
                    }
                }
                // Both sides MATCH_CONSTRAINT: the child is measured and resolved only when both
                // sides are percent and the parent is fixed on both axes. If either side is in
                // wrap mode, both sides are measured as wrap content and recorded as wrapValue
                // only; any other pairing is left for later passes.
                if (horizontal == matchConstraint && vertical == matchConstraint) {
                    if (defaultWidth != 1 && defaultHeight != 1) {
                        if (defaultHeight == 2 && defaultWidth == 2) {
                            DimensionBehaviour[] parentBehaviors = widget.mListDimensionBehaviors;
                            if (parentBehaviors[0] == fixed && parentBehaviors[1] == fixed) {
                                applyWidgetBounds(controller, child, fixed, (int) ((percentWidth * widget.getWidth()) + 0.5f), fixed, (int) ((percentHeight * widget.getHeight()) + 0.5f));
                                child.horizontalRun.dimension.resolve(child.getWidth());
                                child.verticalRun.dimension.resolve(child.getHeight());
                                child.measured = true;
                            }
                        }
                    } else {
                        applyWidgetBounds(controller, child, wrapContent, 0, wrapContent, 0);
                        child.horizontalRun.dimension.wrapValue = child.getWidth();
                        child.verticalRun.dimension.wrapValue = child.getHeight();
                    }
                }
            } else {
                // Fixed and wrap sides keep the child's current size; a match parent side becomes
                // fixed at the parent's size less both margins, e.g. a width of 360 with margins
                // of 16 and 16 gives 328.
                int width = child.getWidth();
                if (horizontal == matchParent) {
                    width = (widget.getWidth() - left.mMargin) - right.mMargin;
                    horizontal = fixed;
                }

                int height = child.getHeight();
                if (vertical == matchParent) {
                    height = (widget.getHeight() - top.mMargin) - bottom.mMargin;
                    vertical = fixed;
                }
                applyWidgetBounds(controller, child, horizontal, width, vertical, height);
                child.horizontalRun.dimension.resolve(child.getWidth());
                child.verticalRun.dimension.resolve(child.getHeight());
                child.measured = true;
            }
        }
    }


    /**
     * Second pass, for children not yet measured: both nodes resolved measures the child at those
     * fixed sizes; one resolved with the other side wrapping measures it with that side as wrap
     * content. A MATCH_CONSTRAINT side in wrap mode then gets only a wrapValue and the child stays
     * unmeasured, while a plain WRAP_CONTENT side is resolved and the child is done. With neither
     * node resolved the child is left untouched.
     */
    public static void applyResolvedDimensions(PlayerController controller) {
        for (ConstraintWidget child : (ArrayList<ConstraintWidget>) ((ConstraintWidgetContainer) controller.lock).mChildren) {
            if (child.measured) {
                continue;
            }
            DimensionBehaviour[] behaviors = child.mListDimensionBehaviors;
            DimensionBehaviour horizontal = behaviors[0];
            DimensionBehaviour vertical = behaviors[1];
            int defaultWidth = child.mMatchConstraintDefaultWidth;
            int defaultHeight = child.mMatchConstraintDefaultHeight;
            DimensionBehaviour wrapContent = DimensionBehaviour.WRAP_CONTENT;
            DimensionBehaviour matchConstraint = DimensionBehaviour.MATCH_CONSTRAINT;
            // A side counts as wrapping for WRAP_CONTENT or for MATCH_CONSTRAINT in mode 1.
            boolean horizontalWrap = horizontal == wrapContent || (horizontal == matchConstraint && defaultWidth == 1);
            boolean verticalWrap = vertical == wrapContent || (vertical == matchConstraint && defaultHeight == 1);
            DimensionDependency horizontalDimension = child.horizontalRun.dimension;
            boolean horizontalResolved = horizontalDimension.resolved;
            DimensionDependency verticalDimension = child.verticalRun.dimension;
            boolean verticalResolved = verticalDimension.resolved;
            DimensionBehaviour fixed = DimensionBehaviour.FIXED;
            if (horizontalResolved && verticalResolved) {
                applyWidgetBounds(controller, child, fixed, horizontalDimension.value, fixed, verticalDimension.value);
                child.measured = true;
            } else if (horizontalResolved && verticalWrap) {
                applyWidgetBounds(controller, child, fixed, horizontalDimension.value, wrapContent, verticalDimension.value);
                if (vertical == matchConstraint) {
                    child.verticalRun.dimension.wrapValue = child.getHeight();
                } else {
                    child.verticalRun.dimension.resolve(child.getHeight());
                    child.measured = true;
                }
            } else if (verticalResolved && horizontalWrap) {
                applyWidgetBounds(controller, child, wrapContent, horizontalDimension.value, fixed, verticalDimension.value);
                if (horizontal == matchConstraint) {
                    child.horizontalRun.dimension.wrapValue = child.getWidth();
                } else {
                    child.horizontalRun.dimension.resolve(child.getWidth());
                    child.measured = true;
                }
            }
            // The baseline node is resolved only for a child measured in this pass, from the
            // baseline distance that applyWidgetBounds copied onto it.
            if (child.measured) {
                DimensionDependency baseline = child.verticalRun.baselineDimension;
                if (baseline != null) {
                    baseline.resolve(child.getBaselineDistance());
                }
            }
        }
    }


    /**
     * Starts grouping from one of the container's runs: every node depending on its start, end or,
     * for the vertical run, baseline node is handed to collectConnectedWidgets with a null group.
     * Each dependent therefore opens its own group unless an earlier call already put its run in
     * one. A dependent that is a whole run contributes its start node for start dependencies and
     * its end node for end dependencies.
     */
    public static void collectAnchorTargets(PlayerController controller, WidgetRun run, int orientation, ArrayList groups) {
        for (Dependency dependency : (ArrayList<Dependency>) run.start.dependencies) {
            if (dependency instanceof DependencyNode) {
                collectConnectedWidgets(controller, (DependencyNode) dependency, orientation, groups, null);
            } else if (dependency instanceof WidgetRun) {
                collectConnectedWidgets(controller, ((WidgetRun) dependency).start, orientation, groups, null);
            }
        }
        for (Dependency dependency : (ArrayList<Dependency>) run.end.dependencies) {
            if (dependency instanceof DependencyNode) {
                collectConnectedWidgets(controller, (DependencyNode) dependency, orientation, groups, null);
            } else if (dependency instanceof WidgetRun) {
                collectConnectedWidgets(controller, ((WidgetRun) dependency).end, orientation, groups, null);
            }
        }
        // Orientation 1 casts the run to VerticalWidgetRun, so it must come with a vertical run,
        // as rebuildSolverWidgets passes it.
        if (orientation == 1) {
            for (Dependency dependency : (ArrayList<Dependency>) ((VerticalWidgetRun) run).baseline.dependencies) {
                if (dependency instanceof DependencyNode) {
                    collectConnectedWidgets(controller, (DependencyNode) dependency, orientation, groups, null);
                }
            }
        }
    }


    /**
     * Rebuilds the graph in a fixed order: empty the run list, add the root's two runs, add each
     * child's runs, chain runs last, clear them all, apply every run not owned by the root, then
     * regroup. The chain runs sit in a HashSet first, so a ChainRun object held by several
     * children is added once and their order among themselves is not fixed.
     */
    public static void rebuildSolverWidgets(PlayerController controller) {
        ArrayList runs = (ArrayList) controller.executor;
        runs.clear();
        ConstraintWidgetContainer root = (ConstraintWidgetContainer) controller.playerWrapper;
        root.horizontalRun.clear();
        root.verticalRun.clear();
        runs.add(root.horizontalRun);
        runs.add(root.verticalRun);
        HashSet chainRuns = null;
        for (ConstraintWidget child : (ArrayList<ConstraintWidget>) root.mChildren) {
            // A child of type Guideline gets only its own run. It is skipped before the chain checks,
            // so it never adds child.horizontalRun or child.verticalRun.
            if (child instanceof Guideline) {
                WidgetRun guidelineRun = new GuidelineReference(child);
                child.horizontalRun.clear();
                child.verticalRun.clear();
                guidelineRun.orientation = ((Guideline) child).getOrientation();
                runs.add(guidelineRun);
                continue;
            }
            if (child.isInHorizontalChain()) {
                if (child.horizontalChainRun == null) {
                    child.horizontalChainRun = new ChainRun(child, 0);
                }
                if (chainRuns == null) {
                    chainRuns = new HashSet<>();
                }
                chainRuns.add(child.horizontalChainRun);
            } else {
                runs.add(child.horizontalRun);
            }
            if (child.isInVerticalChain()) {
                if (child.verticalChainRun == null) {
                    child.verticalChainRun = new ChainRun(child, 1);
                }
                if (chainRuns == null) {
                    chainRuns = new HashSet<>();
                }
                chainRuns.add(child.verticalChainRun);
            } else {
                runs.add(child.verticalRun);
            }
            // A helper widget gets an extra HelperReferences run on top of its own horizontal and
            // vertical runs.
            if (child instanceof HelperWidget) {
                runs.add(new HelperReferences(child));
            }
        }
        if (chainRuns != null) {
            runs.addAll(chainRuns);
        }
        // clear() must run on every run before any apply() call. Runs owned by the root are excluded from
        // apply().
        for (WidgetRun run : (ArrayList<WidgetRun>) runs) {
            run.clear();
        }
        for (WidgetRun run : (ArrayList<WidgetRun>) runs) {
            if (run.widget != root) {
                run.apply();
            }
        }
        // The groups are rebuilt from scratch from the runs of controller.lock; computeChainOffset
        // reads this list. Setting layoutDirty to false marks the graph as built.
        ArrayList groups = (ArrayList) controller.state;
        groups.clear();
        ConstraintWidget container = (ConstraintWidgetContainer) controller.lock;
        collectAnchorTargets(controller, container.horizontalRun, 0, groups);
        collectAnchorTargets(controller, container.verticalRun, 1, groups);
        controller.layoutDirty = false;
    }

    /**
     * Depth-first walk that puts every run reachable from this node into one group: it follows the
     * dependencies of the run's start, end and vertical baseline nodes and also their targets, so
     * links are followed in both directions. The container's own runs are never grouped, so the
     * walk does not pass through them.
     */
    public static void collectConnectedWidgets(PlayerController controller, DependencyNode node, int orientation, ArrayList groups, RunGroup group) {
        WidgetRun run = node.run;
        // A non-null run.runGroup means the run is already in a group. This stops revisits and ends the
        // recursion on cyclic dependencies.
        if (run.runGroup != null) {
            return;
        }
        ConstraintWidget container = (ConstraintWidgetContainer) controller.lock;
        if (run == container.horizontalRun || run == container.verticalRun) {
            return;
        }
        // A null group starts a new one, with this run as its first run. Every recursive call
        // passes the same group, so the whole connected set joins it.
        if (group == null) {
            group = new RunGroup(run, orientation);
            groups.add(group);
        }
        // The group is stored on the run before recursing; the check at the top relies on this to
        // stop at runs already visited.
        run.runGroup = group;
        group.add(run);
        DependencyNode start = run.start;
        for (Dependency dependency : (ArrayList<Dependency>) start.dependencies) {
            if (dependency instanceof DependencyNode) {
                collectConnectedWidgets(controller, (DependencyNode) dependency, orientation, groups, group);
            }
        }
        DependencyNode end = run.end;
        for (Dependency dependency : (ArrayList<Dependency>) end.dependencies) {
            if (dependency instanceof DependencyNode) {
                collectConnectedWidgets(controller, (DependencyNode) dependency, orientation, groups, group);
            }
        }
        if (orientation == 1 && run instanceof VerticalWidgetRun) {
            for (Dependency dependency : (ArrayList<Dependency>) ((VerticalWidgetRun) run).baseline.dependencies) {
                if (dependency instanceof DependencyNode) {
                    collectConnectedWidgets(controller, (DependencyNode) dependency, orientation, groups, group);
                }
            }
        }
        for (DependencyNode target : (ArrayList<DependencyNode>) start.targets) {
            collectConnectedWidgets(controller, target, orientation, groups, group);
        }
        for (DependencyNode target : (ArrayList<DependencyNode>) end.targets) {
            collectConnectedWidgets(controller, target, orientation, groups, group);
        }
        if (orientation == 1 && run instanceof VerticalWidgetRun) {
            for (DependencyNode target : (ArrayList<DependencyNode>) ((VerticalWidgetRun) run).baseline.targets) {
                collectConnectedWidgets(controller, target, orientation, groups, group);
            }
        }
    }


    /**
     * Returns the largest wrap size any group reports for the given orientation: groups of 120 and
     * 300 give 300, and an empty group list gives 0. The sizes are compared as long and the
     * maximum is cast to int. The groups come from the last rebuildSolverWidgets call.
     */
    public static int computeChainOffset(PlayerController controller, ConstraintWidgetContainer widget, int orientation) {
        ArrayList groups = (ArrayList) controller.state;
        int size = groups.size();
        long maxSize = 0L;
        for (int index = 0; index < size; index++) {
            // The group's own wrap size: its traversal of the dependency nodes is private to RunGroup.
            long groupSize = ((RunGroup) groups.get(index)).computeWrapSize(widget, orientation);
            maxSize = Math.max(maxSize, groupSize);
        }
        return (int) maxSize;
    }
}
