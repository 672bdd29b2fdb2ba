/*
 * Reply model with nothing beyond ColonyBindResultModel except a serial version.
 */
package tw.elbeza.minime.service.common;

import tw.elbeza.minime.common.model.ColonyBindResultModel;

public class CommonMessageM extends ColonyBindResultModel {
    private static final long serialVersionUID = 1L;
}
