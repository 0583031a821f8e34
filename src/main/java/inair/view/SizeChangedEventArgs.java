/*
 * Records whether width, height or both changed. Old and new values are kept per dimension and
 * stay NaN when that dimension is not in the action set; toString prints every field.
 */
package inair.view;

import java.util.EnumSet;

public class SizeChangedEventArgs
{
    public enum SizeChangedAction {
        Width, Height;
        public final static EnumSet<SizeChangedAction> All = EnumSet.allOf(SizeChangedAction.class);
    }

    float widthOld = Float.NaN;
    float widthNew = Float.NaN;
    float heightOld = Float.NaN;
    float heightNew = Float.NaN;

    /**
     * The empty set; shared, so it must never be modified in place.
     */
    final static EnumSet<SizeChangedAction> NoChanged = EnumSet.noneOf(SizeChangedAction.class);
    EnumSet<SizeChangedAction> action = NoChanged;

    /**
     * A fresh empty set for each instance, so growing action never modifies the shared NoChanged
     * set.
     */
    SizeChangedEventArgs(){
        action = EnumSet.noneOf(SizeChangedAction.class);
    }

    /**
     * Sets one dimension; for example (Width, 10, 20) leaves heightOld and heightNew as NaN and
     * isHeightChanged false.
     */
    public SizeChangedEventArgs(SizeChangedAction action, float oldFloat, float newFloat) {
        this.action = EnumSet.of(action);
        switch (action) {
        case Width:
            widthOld = oldFloat;
            widthNew = newFloat;
            break;
        case Height:
            heightOld = oldFloat;
            heightNew = newFloat;
            break;
        default:
            throw new IllegalArgumentException("Constructor is for SizeChangedAction.Width or SizeChangedAction.Height only");
        }
    }

    public boolean isWidthChanged()
    {
        return action.contains(SizeChangedAction.Width);
    }

    public boolean isHeightChanged()
    {
        return action.contains(SizeChangedAction.Height);
    }

    /**
     * False for an instance that recorded nothing, such as one made by the package-private
     * constructor.
     */
    public boolean isChanged()
    {
        return !action.isEmpty();
    }

    /**
     * True only when both Width and Height are in the set, which the public constructor alone
     * never produces.
     */
    public boolean isAllChanged()
    {
        return action.equals(SizeChangedAction.All);
    }

    public float getWidthOld() {
        return widthOld;
    }

    public float getWidthNew() {
        return widthNew;
    }

    public float getHeightOld() {
        return heightOld;
    }

    public float getHeightNew() {
        return heightNew;
    }

    @Override
    public String toString() {
        return "SizeChangedEventArgs{" +
                "widthOld=" + widthOld +
                ", widthNew=" + widthNew +
                ", heightOld=" + heightOld +
                ", heightNew=" + heightNew +
                ", action=" + action +
                '}';
    }
}
