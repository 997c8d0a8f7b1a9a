/*
 * Stand-in for the Baidu Frontia SDK's application base class (com.baidu.frontia.FrontiaApplication),
 * which no registry serves. The real class sets up Baidu's push and cloud services before the app's
 * own onCreate; this stand-in is a plain Application and starts nothing.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
