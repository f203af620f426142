/*
 * Immutable four-component quaternion with value equality. Components are stored as given, so unit
 * length holds only when the caller normalizes first, as AttitudeEstimator does.
 */
package app.sensor.data;

import helpers.ComposeNodeHelper;

public final class Quaternion {
    public final float w; // 标量部分
    public final float x; // 向量部分 x 分量
    public final float y; // 向量部分 y 分量
    public final float z; // 向量部分 z 分量

    public Quaternion(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Quaternion)) return false;
        Quaternion quaternion = (Quaternion) obj;
        // Compares component by component with Float.compare, so NaN components compare equal and
        // 0.0f differs from -0.0f.
        if (Float.compare(w, quaternion.w) != 0) return false;
        if (Float.compare(x, quaternion.x) != 0) return false;
        if (Float.compare(y, quaternion.y) != 0) return false;
        return Float.compare(z, quaternion.z) == 0;
    }

    @Override
    public int hashCode() {
        // Folds w, x and y through the helpers in that order, then adds the hash of z.
        int result = ComposeNodeHelper.hashFloatWith(
                ComposeNodeHelper.hashFloatWith(Float.hashCode(w) * 31, 31, x), 31, y);
        return Float.hashCode(z) + result;
    }

    @Override
    public String toString() {
        return "Quaternion(w=" + this.w + ", x=" + this.x + ", y=" + this.y + ", z=" + this.z + ")";
    }
}
