/*
 * Tracks a level and a trend over a stream of doubles, correcting both by each prediction error.
 */
package app.filter;

public final class DoubleExponentialSmoother {
    public double alpha;
    public double level;
    public double trend;
    // 为 true 表示尚未收到第一个值
    public boolean initialized;

    {
        // With alpha 1.0, each new level equals the incoming value exactly.
        alpha = 1.0;
        initialized = true;
    }

    /**
     * 首个值直接作为水平；之后按预测误差更新水平和趋势。
     */
    public final double smooth(double value) {
        double result;
        if (this.initialized) {
            this.level = value;
            this.trend = 0.0;
            this.initialized = false;
            result = this.level;
        } else {
            double predicted = this.level + this.trend;
            double error = value - predicted;
            this.level = predicted + this.alpha * error;
            // When error and trend have the same sign the step is alpha*alpha/2, otherwise
            // alpha/2. With alpha 1 both are 0.5, so level 10, trend 0 and value 12 give level 12
            // and trend 1.
            this.trend += (error * this.trend > 0.0 ? this.alpha * this.alpha : this.alpha) / 2 * error;
            result = this.level;
        }
        return result;
    }
}
