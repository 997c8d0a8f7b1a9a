/*
 * A callback for handling a DOM element that is not otherwise recognized, with a Properties object
 * supplied.
 */
package cn.ralvanor.log4j.xml;

import java.util.Properties;

import org.w3c.dom.Element;

public  interface UnrecognizedElementHandler
{
  boolean parseUnrecognizedElement(Element element, Properties props)
    throws Exception;
}
