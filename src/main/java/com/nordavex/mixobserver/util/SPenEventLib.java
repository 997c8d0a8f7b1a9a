/*
 * Register and unregister hooks keyed on a MagazineContentPageActivity; neither reads the activity
 * or any state, so calling them in any order has no effect.
 */
package com.nordavex.mixobserver.util;

import com.nordavex.mixobserver.activity.MagazineContentPageActivity;

/**
 * S Pen 分离监听的注册与注销，当前为空实现
 */
public class SPenEventLib {
	
	public static void regSPenDetachListener( MagazineContentPageActivity ctxt ) {
	}
    
    public static void unregSPenDetachListener( MagazineContentPageActivity ctxt ) {
    }
    
}
