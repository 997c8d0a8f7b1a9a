package com.nortetec.smagazine.engine.data;

/**
 * 启动图信息（调用方尚未读取任何字段）。
 */
public class SplashPicInfo {

}
