package tw.elbeza.minime.service.common;

import tw.elbeza.minime.common.model.Vo;

/** 使用者的 member id */
public class UserInfoVo extends Vo {
    public int mid;
}
