/*
 * Records which of the X, Y and Z coordinates changed. The old and new value of each axis sit in
 * their own fields, and the changed axes sit in an EnumSet that the is...Changed queries test. An
 * axis that is not in the set keeps NaN for both of its values.
 */
package inair.view;

import java.util.EnumSet;

public class PositionChangedEventArgs
{
    public enum PositionChangedAction {
        X, Y, Z;
        public final static EnumSet<PositionChangedAction> All = EnumSet.allOf(PositionChangedAction.class);
    }

    float xOld = Float.NaN;
    float xNew = Float.NaN;
    float yOld = Float.NaN;
    float yNew = Float.NaN;
    float zOld = Float.NaN;
    float zNew = Float.NaN;

    /**
     * The empty set; shared, so it must never be modified in place.
     */
    final static EnumSet<PositionChangedAction> NoChanged = EnumSet.noneOf(PositionChangedAction.class);
    EnumSet<PositionChangedAction> action = NoChanged;

    /**
     * Gives the instance its own empty set, so adding to action later leaves the shared NoChanged
     * untouched.
     */
    PositionChangedEventArgs(){
        action = EnumSet.noneOf(PositionChangedAction.class);
    }

    /**
     * Records a single axis; for example (Y, 1, 3) gives isYChanged true, getyOld 1 and getyNew 3,
     * with NaN from the X and Z getters.
     */
    public PositionChangedEventArgs(PositionChangedAction action, float oldFloat, float newFloat) {
        this.action = EnumSet.of(action);
        switch (action) {
        case X:
            xOld = oldFloat;
            xNew = newFloat;
            break;
        case Y:
            yOld = oldFloat;
            yNew = newFloat;
            break;
        case Z:
            zOld = oldFloat;
            zNew = newFloat;
            break;
        default:
            throw new IllegalArgumentException("Constructor is for PositionChangedAction.X or PositionChangedAction.Y or PositionChangedAction.Z only");
        }
    }

    public boolean isXChanged()
    {
        return action.contains(PositionChangedAction.X);
    }

    public boolean isYChanged()
    {
        return action.contains(PositionChangedAction.Y);
    }

    public boolean isZChanged()
    {
        return action.contains(PositionChangedAction.Z);
    }

    public boolean isChanged()
    {
        return !action.isEmpty();
    }

    /**
     * True only when all three axes are in the set, so a single-axis event from the public
     * constructor gives false.
     */
    public boolean isAllChanged()
    {
        return action.equals(PositionChangedAction.All);
    }

    public float getxOld() {
        return xOld;
    }

    public float getxNew() {
        return xNew;
    }

    public float getyOld() {
        return yOld;
    }

    public float getyNew() {
        return yNew;
    }

    public float getzOld() {
        return zOld;
    }

    public float getzNew() {
        return zNew;
    }
}
