/*
 * Remembers, per styled attribute id, the resource id that attribute referenced; -1 marks an unset
 * attribute and is never stored.
 */
package skin2;

import android.content.res.TypedArray;
import android.util.SparseIntArray;

/**
 * Maps styled attribute ids to the resource ids they were set to.
 */
public class SkinResourceCache {
    private SparseIntArray resourceIds;

    public SkinResourceCache() {
        this.resourceIds = new SparseIntArray();
    }

    // Returns -1 when the attribute was not set.
    public int getResourceId(int attrRes) {
        return this.resourceIds.get(attrRes, -1);
    }

    public void putResourceId(int attrRes, int resourceId) {
        if (resourceId != -1) {
            this.resourceIds.put(attrRes, resourceId);
        }
    }

    /**
     * Walks only the attributes present in typedArray. For example, with attributeIds {A, B} and
     * only B set, count is 1 and getIndex(0) is 1, so B maps to its id. A later load overwrites an
     * attribute that is already stored.
     */
    public void loadAttributes(TypedArray typedArray, int[] attributeIds) {
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i += 1) {
            int index = typedArray.getIndex(i);
            int resourceId = typedArray.getResourceId(index, -1);
            int attrRes = attributeIds[index];
            if (resourceId != -1) {
                resourceIds.put(attrRes, resourceId);
            }
        }
    }
}
