/*
 * Another value object that adds no fields to Vo.
 */
package tw.elbeza.minime.service.common;

import tw.elbeza.minime.common.model.Vo;

public class StomachVo extends Vo {
}
