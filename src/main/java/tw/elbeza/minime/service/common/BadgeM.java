package tw.elbeza.minime.service.common;

import tw.elbeza.minime.common.model.ColonyBindResultModel;

/** Reply of the info badge and shopinfo modules. */
public class BadgeM extends ColonyBindResultModel {
    private static final long serialVersionUID = 1L;
}
