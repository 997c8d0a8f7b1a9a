/*
 * Pairs a paged GetAdminArticlesResBody result with the isSuc and message fields it inherits from
 * CommonRes.
 */
package com.nortetec.smagazine.engine.res;

/**
 * 文章列表返回数据
 */
public class GetAdminArticlesRes extends CommonRes
{
    public GetAdminArticlesResBody result;

    public GetAdminArticlesResBody getResult () {
        return this.result;
    }

    public void setResult (GetAdminArticlesResBody result) {
        this.result = result;
    }

    @Override
    public String toString () {
        // A null result prints as the text null rather than failing.
        return "GetAdminArticlesRes [result=" + this.result + ", isSuc=" + this.isSuc + ", message=" + this.message + "]";
    }
}
