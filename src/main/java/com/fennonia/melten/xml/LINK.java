/*
 * Groups ACCOUNTLINK and FORWARDLINK children in one shared list. The typed adders append through
 * addObject, which also makes this LINK the child's parent. The single getters return the first
 * child of that exact class or null. The List getters return every match in insertion order, or
 * null when there are none.
 */
package com.fennonia.melten.xml;

import java.util.Vector;

public class LINK extends ElementData implements java.io.Serializable
{

  public LINK()
  {
  }

  public LINK(String data)
  {
    super(data);
  }

  /**
   * Simple class name; getObject prefixes this package to it for an exact class match.
   */
  private static final String CLASSNAME_ACCOUNTLINK = "ACCOUNTLINK";

  public void addACCOUNTLINK(ACCOUNTLINK obj)
  {
    addObject(obj);
  }

  public ACCOUNTLINK getACCOUNTLINK()
  {
    return (ACCOUNTLINK)getObject(CLASSNAME_ACCOUNTLINK);
  }

  /**
   * Example: children [FORWARDLINK f, ACCOUNTLINK a] give {a}.
   */
  public ACCOUNTLINK[] getACCOUNTLINKList()
  {
    ACCOUNTLINK[] dest = null;
    Vector v = getObjectList(CLASSNAME_ACCOUNTLINK);
    if (v.size() > 0)
    {
      dest = new ACCOUNTLINK[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        dest[i] = (ACCOUNTLINK)v.elementAt(i);
      }
      return dest;
    }
    else
    {
      return dest;
    }
  }

  private static final String CLASSNAME_FORWARDLINK = "FORWARDLINK";

  public void addFORWARDLINK(FORWARDLINK obj)
  {
    addObject(obj);
  }

  public FORWARDLINK getFORWARDLINK()
  {
    return (FORWARDLINK)getObject(CLASSNAME_FORWARDLINK);
  }

  /**
   * Returns null, not an empty array, when this LINK has no FORWARDLINK children.
   */
  public FORWARDLINK[] getFORWARDLINKList()
  {
    FORWARDLINK[] dest = null;
    Vector v = getObjectList(CLASSNAME_FORWARDLINK);
    if (v.size() > 0)
    {
      dest = new FORWARDLINK[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        dest[i] = (FORWARDLINK)v.elementAt(i);
      }
      return dest;
    }
    else
    {
      return dest;
    }
  }
}
