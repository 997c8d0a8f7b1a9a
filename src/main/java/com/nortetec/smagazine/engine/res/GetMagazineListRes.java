/*
 * Carries the magazine list reply, wrapping a paged GetMagazineListResBody as result on top of
 * CommonRes.
 */
package com.nortetec.smagazine.engine.res;

/**
 * 获取杂志列表数据
 */
public class GetMagazineListRes extends CommonRes {

    public GetMagazineListResBody result;

    public GetMagazineListResBody getResult() {
        return result;
    }

    public void setResult(GetMagazineListResBody result) {
        this.result = result;
    }

}
