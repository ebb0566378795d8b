package ixdevia.desaypatterns.patterns;

/**
 * 图表纵轴的最小值和最大值
 */
public class ChartRange {
    private float min;
    private float max;

    public ChartRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
