/*
 * Reply model adding only a serial version to ColonyBindResultModel.
 */
package tw.elbeza.minime.service.userinfo;

import tw.elbeza.minime.common.model.ColonyBindResultModel;

public class AvatarM extends ColonyBindResultModel {
    private static final long serialVersionUID = 1L;
}
