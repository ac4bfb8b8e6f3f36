/*
 * Contract for views that can reapply skinned resources on demand.
 */
package skin2;

public interface Skinnable {

    void applySkin();

    boolean isSkinnable();
}
