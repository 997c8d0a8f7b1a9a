/*
 * Carries the download ranking reply, a paged GetDownloadRankingListResBody result on top of the
 * CommonRes fields.
 */
package com.nortetec.smagazine.engine.res;

/**
 * 下载排行榜返回数据
 */
public class GetDownloadRankingListRes extends CommonRes{

	public GetDownloadRankingListResBody result;

    public GetDownloadRankingListResBody getResult() {
        return result;
    }

    public void setResult(GetDownloadRankingListResBody result) {
        this.result = result;
    }
}
