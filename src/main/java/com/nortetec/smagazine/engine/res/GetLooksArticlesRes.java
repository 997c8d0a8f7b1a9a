/*
 * Carries a paged article list reply whose result is a GetLooksArticlesResBody, beside the
 * inherited isSuc and message.
 */
package com.nortetec.smagazine.engine.res;

/**
 * 文章列表返回数据
 */
public class GetLooksArticlesRes extends CommonRes {
    public GetLooksArticlesResBody result;

    public GetLooksArticlesResBody getResult() {
        return result;
    }

    public void setResult(GetLooksArticlesResBody result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // A null result appears as the text null.
        return "GetLooksArticlesRes [result=" + result + ", isSuc=" + isSuc
                + ", message=" + message + "]";
    }

}
