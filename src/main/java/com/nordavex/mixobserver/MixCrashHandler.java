/*
 * Acts as an uncaught-exception handler that remembers whatever default handler was installed when
 * it was constructed. On a crash, it lists the stack frames of the exception's direct cause and
 * then of the exception itself. Each frame goes line by line to Mci3MLogUtil, and the whole block
 * goes once to log4j. It then passes the exception on to the remembered handler.
 */
package com.nordavex.mixobserver;

import android.util.Log;

import org.apache.log4j.Logger;

public class MixCrashHandler implements Thread.UncaughtExceptionHandler {
	
	private final Mci3MLogUtil mci_log = Mci3MLogUtil
			.getLogger(MixCrashHandler.class);	
	
	private final Logger s_log = org.apache.log4j.Logger
			.getLogger(MixCrashHandler.class);
	
	private Thread.UncaughtExceptionHandler defaultHandler;

	MixCrashHandler() {
		// The default handler is captured here at construction, not when the crash happens.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.i("mixplayer", "uncaughtException message = "+ex.getMessage());
		StringBuffer sb = new StringBuffer();
		// With no earlier default handler, nothing beyond the Android log line is written and the
		// exception is not passed on.
		if (this.defaultHandler != null) {
			sb.append("crash { \n");
			sb.append(ex.getMessage()+"  "+ex.getLocalizedMessage()+"\n");	
			Throwable  cause= ex.getCause();
			if(cause!=null){
				// Only one level of cause is walked. Its frames are tagged with the outer
				// exception's class name, not the cause's.
				StackTraceElement[] st = cause.getStackTrace();
				for(StackTraceElement stackTraceElement :st){					 		
					String exclass = stackTraceElement.getClassName();
					String method =stackTraceElement.getMethodName();
					mci_log.print("[class:"+exclass+"] method:"+method+"  lineNum:"+stackTraceElement.getLineNumber()+"  ExceptionName:"+ex.getClass().getName());
					sb.append(exclass+"#"+method+"("+stackTraceElement.getLineNumber()+") : "+ex.getClass().getName()+"  \n");
				}				
			}		
		    StackTraceElement[]  st = ex.getStackTrace();
		    for(StackTraceElement stackTraceElement :st){				 		
		    	String exclass = stackTraceElement.getClassName();
		    	String method =stackTraceElement.getMethodName();
		    	mci_log.print("[class:"+exclass+"] method:"+method+"  lineNum:"+stackTraceElement.getLineNumber()+"  ExceptionName:"+ex.getClass().getName());
		    	sb.append(exclass+"#"+method+"("+stackTraceElement.getLineNumber()+") : "+ex.getClass().getName()+"  \n");
		    }
		    sb =sb.append("} \n");
		    s_log.info(sb.toString());
			// Delegation happens last, so both logs are written before the earlier handler takes
			// over.
			this.defaultHandler.uncaughtException(thread, ex);
		}
	}
}
