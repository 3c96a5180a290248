/*
 * Compares a target transform of x, y and scale against a stored reference. It reports whether the
 * change since the last reported state is large enough to matter.
 */
package unnamed;

public final class TransformTracker {
    public float prevDx;
    public float prevDy;
    public float[] reference;
    public float refX;
    public float refY;
    public float scale;
    public float x;
    public float y;

    public final void setReference(float[] values) throws CloneNotSupportedException {
        this.reference = values != null ? values.clone() : null;
    }

    /**
     * Elements 0 and 1 are used as positions and element 2 as scale; scale is the
     * target-to-reference ratio clamped to 0.7..1.45. For example, reference {0, 0, 2} and target
     * {0.01, 0, 2.4} give scale 1.2 and dx 0.01. prevScale starts at 0, so a first call with both
     * arrays set always reports a change.
     */
    public final boolean update(float[] pose) {
        float[] values = this.reference;
        boolean changed = true;
        if (values == null || pose == null) {
            // A missing array resets everything to identity. The result is false only when the
            // last reported state already had scale 1 and no offset.
            if (this.scale == 1.0f && this.prevDx == 0.0f && this.prevDy == 0.0f) {
                changed = false;
            }
            this.scale = 1.0f;
            this.x = 0.0f;
            this.y = 0.0f;
            this.refX = 0.0f;
            this.refY = 0.0f;
            this.prevScale = 1.0f;
            this.prevDx = 0.0f;
            this.prevDy = 0.0f;
            return changed;
        }
        this.scale = MathUtil.clamp(pose[2] / values[2], 0.7f, 1.45f);
        this.x = pose[0];
        this.y = pose[1];
        this.refX = values[0];
        this.refY = values[1];
        float dx = this.x - this.refX;
        float dy = this.y - this.refY;
        if (!(Math.abs(this.scale - this.prevScale) > 0.004f)
                && !(Math.abs(dx - this.prevDx) > 0.0015f)
                && !(Math.abs(dy - this.prevDy) > 0.0015f)) {
            changed = false;
        }
        // The prev fields move only when a change is reported, so slow drift below the thresholds
        // builds up until it crosses one.
        if (changed) {
            this.prevScale = this.scale;
            this.prevDx = dx;
            this.prevDy = dy;
        }
        return changed;
    }

    public float prevScale;
}
