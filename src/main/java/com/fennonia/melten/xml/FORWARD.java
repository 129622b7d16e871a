/*
 * Describes one FORWARD element: its public fields become attributes, and its children may be
 * HEADER, DIVIDE and RULE objects. Each add method appends to the inherited child list through
 * addObject, which also sets this FORWARD as the parent. Each single getter returns the first
 * child of that exact class, and each List getter gathers all of them in list order, giving null
 * rather than an empty array when there are none. All three kinds share one list, so their
 * relative order is kept when the tree is written.
 */
package com.fennonia.melten.xml;

import java.util.Vector;

public class FORWARD extends ElementData implements java.io.Serializable
{

  public FORWARD()
  {
  }

  public FORWARD(String data)
  {
    super(data);
  }

  public String id;
  public String name;
  public String adjust;
  public String subjectheader;
  public String address;
  public String subject;

  /**
   * Simple class name; getObject and getObjectList prefix this package to it.
   */
  private static final String CLASSNAME_HEADER = "HEADER";

  public void addHEADER(HEADER obj)
  {
    addObject(obj);
  }

  /**
   * Returns only the first HEADER when several are present.
   */
  public HEADER getHEADER()
  {
    return (HEADER)getObject(CLASSNAME_HEADER);
  }

  public HEADER[] getHEADERList()
  {
    HEADER[] dest = null;
    Vector v = getObjectList(CLASSNAME_HEADER);
    if (v.size() > 0)
    {
      dest = new HEADER[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        dest[i] = (HEADER)v.elementAt(i);
      }
      return dest;
    }
    else
    {
      return dest;
    }
  }

  private static final String CLASSNAME_DIVIDE = "DIVIDE";

  public void addDIVIDE(DIVIDE obj)
  {
    addObject(obj);
  }

  public DIVIDE getDIVIDE()
  {
    return (DIVIDE)getObject(CLASSNAME_DIVIDE);
  }

  /**
   * Example: children [DIVIDE d, RULE r, DIVIDE e] give {d, e}.
   */
  public DIVIDE[] getDIVIDEList()
  {
    DIVIDE[] dest = null;
    Vector v = getObjectList(CLASSNAME_DIVIDE);
    if (v.size() > 0)
    {
      dest = new DIVIDE[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        dest[i] = (DIVIDE)v.elementAt(i);
      }
      return dest;
    }
    else
    {
      return dest;
    }
  }

  private static final String CLASSNAME_RULE = "RULE";

  public void addRULE(RULE obj)
  {
    addObject(obj);
  }

  public RULE getRULE()
  {
    return (RULE)getObject(CLASSNAME_RULE);
  }

  public RULE[] getRULEList()
  {
    RULE[] dest = null;
    Vector v = getObjectList(CLASSNAME_RULE);
    if (v.size() > 0)
    {
      dest = new RULE[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        dest[i] = (RULE)v.elementAt(i);
      }
      return dest;
    }
    else
    {
      return dest;
    }
  }

}
