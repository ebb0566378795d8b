/*
 * Holds one account's weight plan: a nickname plus current, target and spacing weights as floats,
 * each with a plain getter and setter.
 */
package ixdevia.desaypatterns.patterns;

public class WeightPlan
{
    private String account;
    private String nikeName;
    private float weightCurrent = 0.0F;
    private float weightSpacing = 0.0F;
    private float weightTarget = 0.0F;

    /**
     * Leaves account and nickname null and all three weights at 0.0.
     */
    public WeightPlan()
    {
    }

    /**
     * Takes the target before the current weight and the spacing last, which differs from the
     * field order, so callers must pass the floats in this order. Values are stored without
     * checks.
     */
    public WeightPlan(String account, String nikeName, float weightTarget, float weightCurrent, float weightSpacing)
    {
        setAccount(account);
        setNikeName(nikeName);
        setWeightTarget(weightTarget);
        setWeightCurrent(weightCurrent);
        setWeightSpacing(weightSpacing);
    }

    public String getAccount()
    {
        return this.account;
    }

    public String getNikeName()
    {
        return this.nikeName;
    }

    public float getWeightCurrent()
    {
        return this.weightCurrent;
    }

    public float getWeightSpacing()
    {
        return this.weightSpacing;
    }

    public float getWeightTarget()
    {
        return this.weightTarget;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public void setNikeName(String nikeName)
    {
        this.nikeName = nikeName;
    }

    public void setWeightCurrent(float weightCurrent)
    {
        this.weightCurrent = weightCurrent;
    }

    public void setWeightSpacing(float weightSpacing)
    {
        this.weightSpacing = weightSpacing;
    }

    public void setWeightTarget(float weightTarget)
    {
        this.weightTarget = weightTarget;
    }
}
