/*
 * Response type extending CommonRes that carries a public, possibly null list of
 * SingleMagazineInfo in result, reachable directly or through getResult and setResult.
 */
package com.nortetec.smagazine.engine.res;

import com.nortetec.smagazine.engine.data.SingleMagazineInfo;

import java.util.ArrayList;

public class GetSpecialRecommendDetailRes extends CommonRes {

    public ArrayList<SingleMagazineInfo> result;

    public ArrayList<SingleMagazineInfo> getResult() {
        return result;
    }

    public void setResult(ArrayList<SingleMagazineInfo> result) {
        this.result = result;
    }
}
