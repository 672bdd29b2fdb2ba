/*
 * Base shop item reply model; CommonItemList is the typed list that shop handlers return for
 * purchases.
 */
package tw.elbeza.minime.service.common;

import java.util.ArrayList;

import tw.elbeza.minime.common.model.ColonyBindResultModel;

/** Base of the shop's item models. */
public class CommonItemM extends ColonyBindResultModel {
    private static final long serialVersionUID = 1L;

    public static class CommonItemList extends ArrayList<CommonItemM> {
        private static final long serialVersionUID = 1L;
    }
}
