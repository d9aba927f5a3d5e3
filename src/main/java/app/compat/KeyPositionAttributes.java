/*
 * Holds one set of settings read with the OnSwipe styleable, plus two static lookup tables they
 * derive from. The constructor first gives every field a default, then overwrites those whose
 * attributes are present. alignmentIndex and positionIndex pick rows of ALIGN_POINTS and
 * ALIGN_DELTAS, which give percentX/percentY and offsetX/offsetY. mirrorTables rewrites side rows
 * of both tables, which all instances share, and then re-derives this instance's values. The two
 * rect getters look up views in a given group by the stored ids.
 */
package app.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.RectF;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;

public final class KeyPositionAttributes {

    /**
     * Seven rows of (x, y) fractions, indexed by alignmentIndex; an index outside 0..6 throws
     * ArrayIndexOutOfBoundsException in the constructor and in mirrorTables.
     */
    public static final float[][] ALIGN_POINTS;
    /**
     * Six unit (x, y) directions indexed by positionIndex; rows 4 and 5 start equal to rows 2 and
     * 3, and these are the rows mirrorTables swaps.
     */
    public static final float[][] ALIGN_DELTAS;

    public float lastX;
    public float lastY;
    public int alignmentIndex;
    public int positionIndex;
    public float offsetY;
    public float offsetX;
    public int curveFit;
    public boolean isPercentPosition;
    public float percentX;
    public float percentY;
    public int targetViewId;
    public int startViewId;
    public int endViewId;
    public float customX;
    public float customY;
    public float scaleFactor;
    public int pivotTargetId;
    public float controlPointY;
    public float controlPointX;
    public float percentScale;
    public boolean isPathEnabled;
    public int fitType;
    public final MotionLayout layout;
    public float curveAmplitude;
    public float speedParam;

    public boolean flagged;
    public int curveType;
    public int transitionType;

    public final int[] locationBuffer;
    public final float[] positionBuffer;

    static {
        ALIGN_POINTS = new float[][]{{0.5f, 0.0f}, {0.0f, 0.5f}, {1.0f, 0.5f}, {0.5f, 1.0f}, {0.5f, 0.5f}, {0.0f, 0.5f}, {1.0f, 0.5f}};
        ALIGN_DELTAS = new float[][]{{0.0f, -1.0f}, {0.0f, 1.0f}, {-1.0f, 0.0f}, {1.0f, 0.0f}, {-1.0f, 0.0f}, {1.0f, 0.0f}};
    }

    public KeyPositionAttributes(final Context context, final MotionLayout layout, final XmlResourceParser xmlResourceParser) {
        this.alignmentIndex = 0;
        this.positionIndex = 0;
        this.curveFit = 0;
        this.targetViewId = -1;
        this.startViewId = -1;
        this.endViewId = -1;
        this.percentY = 0.5f;
        this.percentX = 0.5f;
        this.pivotTargetId = -1;
        this.isPercentPosition = false;
        this.offsetX = 0.0f;
        this.offsetY = 1.0f;
        this.flagged = false;
        this.positionBuffer = new float[2];
        this.locationBuffer = new int[2];
        this.speedParam = 4.0f;
        this.curveAmplitude = 1.2f;
        this.isPathEnabled = true;
        this.percentScale = 1.0f;
        this.transitionType = 0;
        this.controlPointX = 10.0f;
        this.controlPointY = 10.0f;
        this.scaleFactor = 1.0f;
        this.customX = Float.NaN;
        this.customY = Float.NaN;
        this.curveType = 0;
        this.fitType = 0;
        this.layout = layout;
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser),
                androidx.constraintlayout.widget.R.styleable.OnSwipe);
        // Only attributes present in the XML are visited; each recognised index overwrites one
        // default, and other indices are ignored.
        for (int indexCount = obtainStyledAttributes.getIndexCount(), i = 0; i < indexCount; ++i) {
            final int index = obtainStyledAttributes.getIndex(i);
            if (index == 16) {
                this.targetViewId = obtainStyledAttributes.getResourceId(index, this.targetViewId);
            }
            else if (index == 17) {
                this.alignmentIndex = obtainStyledAttributes.getInt(index, this.alignmentIndex);
                // Derived at once from the table; for example, alignment 4 gives percentX 0.5 and
                // percentY 0.5.
                this.percentX = KeyPositionAttributes.ALIGN_POINTS[this.alignmentIndex][0];
                this.percentY = KeyPositionAttributes.ALIGN_POINTS[this.alignmentIndex][1];
            }
            else if (index == 1) {
                final int positionIndex = obtainStyledAttributes.getInt(index, this.positionIndex);
                // Rows 0..5 give a direction, so 2 gives offsetX -1 and offsetY 0; 6 or more sets
                // both offsets to NaN and isPercentPosition to true.
                if ((this.positionIndex = positionIndex) < 6) {
                    this.offsetX = KeyPositionAttributes.ALIGN_DELTAS[positionIndex][0];
                    this.offsetY = KeyPositionAttributes.ALIGN_DELTAS[positionIndex][1];
                }
                else {
                    this.offsetY = Float.NaN;
                    this.offsetX = Float.NaN;
                    this.isPercentPosition = true;
                }
            }
            else if (index == 6) {
                this.speedParam = obtainStyledAttributes.getFloat(index, this.speedParam);
            }
            else if (index == 5) {
                this.curveAmplitude = obtainStyledAttributes.getFloat(index, this.curveAmplitude);
            }
            else if (index == 7) {
                this.isPathEnabled = obtainStyledAttributes.getBoolean(index, this.isPathEnabled);
            }
            else if (index == 2) {
                this.percentScale = obtainStyledAttributes.getFloat(index, this.percentScale);
            }
            else if (index == 3) {
                this.controlPointX = obtainStyledAttributes.getFloat(index, this.controlPointX);
            }
            else if (index == 18) {
                this.startViewId = obtainStyledAttributes.getResourceId(index, this.startViewId);
            }
            else if (index == 9) {
                this.curveFit = obtainStyledAttributes.getInt(index, this.curveFit);
            }
            else if (index == 8) {
                // transitionType and endViewId fall back to 0, not to their current values, so a
                // present endViewId never falls back to -1.
                this.transitionType = obtainStyledAttributes.getInteger(index, 0);
            }
            else if (index == 4) {
                this.endViewId = obtainStyledAttributes.getResourceId(index, 0);
            }
            else if (index == 10) {
                this.pivotTargetId = obtainStyledAttributes.getResourceId(index, this.pivotTargetId);
            }
            else if (index == 12) {
                this.controlPointY = obtainStyledAttributes.getFloat(index, this.controlPointY);
            }
            else if (index == 13) {
                this.scaleFactor = obtainStyledAttributes.getFloat(index, this.scaleFactor);
            }
            else if (index == 14) {
                this.customX = obtainStyledAttributes.getFloat(index, this.customX);
            }
            else if (index == 15) {
                this.customY = obtainStyledAttributes.getFloat(index, this.customY);
            }
            else if (index == 11) {
                this.curveType = obtainStyledAttributes.getInt(index, this.curveType);
            }
            else if (index == 0) {
                this.fitType = obtainStyledAttributes.getInt(index, this.fitType);
            }
        }
        // recycle must come after the last read from the array.
        obtainStyledAttributes.recycle();
    }

    /**
     * Fills rectF with the bounds of the view whose id is endViewId, in its parent's coordinates,
     * and returns it. Returns null and leaves rectF untouched when the id is -1 or no such view is
     * in viewGroup.
     */
    public final RectF getStartRect(final ViewGroup viewGroup, final RectF rectF) {
        if (this.endViewId == -1) {
            return null;
        }
        final View viewById = viewGroup.findViewById(this.endViewId);
        if (viewById == null) {
            return null;
        }
        rectF.set((float)viewById.getLeft(), (float)viewById.getTop(), (float)viewById.getRight(), (float)viewById.getBottom());
        return rectF;
    }

    /**
     * Same as getStartRect, but looks up startViewId.
     */
    public final RectF getEndRect(final ViewGroup viewGroup, final RectF rectF) {
        if (this.startViewId == -1) {
            return null;
        }
        final View viewById = viewGroup.findViewById(this.startViewId);
        if (viewById == null) {
            return null;
        }
        rectF.set((float)viewById.getLeft(), (float)viewById.getTop(), (float)viewById.getRight(), (float)viewById.getBottom());
        return rectF;
    }

    /**
     * With true, delta rows 4 and 5 become (1, 0) and (-1, 0), and point rows 5 and 6 become (1,
     * 0.5) and (0, 0.5); false restores the initial values. The rows are shared by reference, so
     * row 4 becomes the very array of row 2 or row 3.
     */
    public final void mirrorTables(final boolean b) {
        if (b) {
            KeyPositionAttributes.ALIGN_DELTAS[4] = KeyPositionAttributes.ALIGN_DELTAS[3];
            KeyPositionAttributes.ALIGN_DELTAS[5] = KeyPositionAttributes.ALIGN_DELTAS[2];
            KeyPositionAttributes.ALIGN_POINTS[5] = KeyPositionAttributes.ALIGN_POINTS[2];
            KeyPositionAttributes.ALIGN_POINTS[6] = KeyPositionAttributes.ALIGN_POINTS[1];
        }
        else {
            KeyPositionAttributes.ALIGN_DELTAS[4] = KeyPositionAttributes.ALIGN_DELTAS[2];
            KeyPositionAttributes.ALIGN_DELTAS[5] = KeyPositionAttributes.ALIGN_DELTAS[3];
            KeyPositionAttributes.ALIGN_POINTS[5] = KeyPositionAttributes.ALIGN_POINTS[1];
            KeyPositionAttributes.ALIGN_POINTS[6] = KeyPositionAttributes.ALIGN_POINTS[2];
        }
        // Because the tables are static, other instances keep their old derived values until they
        // call this too.
        this.percentX = KeyPositionAttributes.ALIGN_POINTS[this.alignmentIndex][0];
        this.percentY = KeyPositionAttributes.ALIGN_POINTS[this.alignmentIndex][1];
        final int positionIndex = this.positionIndex;
        // Positions 6 and above keep their NaN offsets.
        if (positionIndex >= 6) {
            return;
        }
        this.offsetX = KeyPositionAttributes.ALIGN_DELTAS[positionIndex][0];
        this.offsetY = KeyPositionAttributes.ALIGN_DELTAS[positionIndex][1];
    }

    @Override
    public final String toString() {
        // Prints "rotation" exactly when positionIndex was 6 or more, because only that case
        // stores NaN.
        if (Float.isNaN(this.offsetX)) {
            return "rotation";
        }
        return this.offsetX + " , " + this.offsetY;
    }
}
