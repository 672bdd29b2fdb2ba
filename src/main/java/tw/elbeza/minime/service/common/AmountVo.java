/*
 * Holds the user's dona amount, which PocketColonyDirector reads from each reply.
 */
package tw.elbeza.minime.service.common;

import tw.elbeza.minime.common.model.Vo;

/** 使用者的 dona */
public class AmountVo extends Vo {
    public int dona;
}
