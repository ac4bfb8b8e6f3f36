/*
 * Maps open-way type 1 to ExternalLinkWay and 2 to TelterenWay, and keeps label resources parallel
 * to their type values.
 */
package com.telteren.presenter.factory;

import com.telteren.R;
import com.telteren.presenter.baseInterface.OpenWay;
import com.telteren.presenter.interfaces.ExternalLinkWay;
import com.telteren.presenter.interfaces.TelterenWay;

import java.util.Map;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class OpenWayFactoryKt {
    private static final Map openWaysByType = MapsKt.mapOf(TuplesKt.to(1,new ExternalLinkWay()),
            TuplesKt.to(2,new TelterenWay()));
    /**
     * Index i pairs labelResIds[i] with typeValues[i]; for example, index 1 gives the second label
     * and type 2, which getOpenWay resolves to TelterenWay.
     */
    private static int[] labelResIds = {R.string.T00458,R.string.T00459};
    private static int[] typeValues = {1,2};

    public static final OpenWay getOpenWay(int type) {
        return (OpenWay) openWaysByType.get(type);
    }

    public static final int getTypeValue(int index) {
        return typeValues[index];
    }
    public static final int[] getLabelResIds() {
        return labelResIds;
    }
}
