package com.nortetec.smagazine.engine.res;

/**
 * 意见反馈返回数据（只用到message）
 */
public class PostFeedbackRes extends CommonRes {

}
