package tw.elbeza.minime.service.common;

import tw.elbeza.minime.common.model.Vo;

/**
 * Value object with an empty body, carrying only what Vo has.
 */
public class UserLevelVo extends Vo {
}
