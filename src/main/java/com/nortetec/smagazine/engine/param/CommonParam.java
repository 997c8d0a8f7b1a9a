/*
 * Empty base class that the request-parameter classes in this package extend, with no fields or
 * methods.
 */
package com.nortetec.smagazine.engine.param;

public class CommonParam {
}
