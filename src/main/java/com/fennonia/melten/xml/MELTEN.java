/*
 * Root of the tree that XMLHandler reads and writes: each parse casts the document element's
 * object to MELTEN, and its children may be ACCOUNT, FORWARD, RULE, LINK and LICENSE objects held
 * in one shared list. Every typed adder goes through addObject, so the child's parent is set,
 * which getElement needs in order to reach the root's document. Single getters return the first
 * child of their class or null. List getters copy all matches into a typed array in list order,
 * returning null instead of an empty array.
 */
package com.fennonia.melten.xml;

import java.util.Vector;

public class MELTEN extends ElementData implements java.io.Serializable
{

  /**
   * Written as the version attribute when set; it is the only attribute field the root declares.
   */
  public String version;

  public MELTEN()
  {
  }

  public MELTEN(String data)
  {
    super(data);
  }

  private static final String CLASSNAME_ACCOUNT = "ACCOUNT";

  public void addACCOUNT(ACCOUNT obj)
  {
    addObject(obj);
  }

  public ACCOUNT getACCOUNT()
  {
    return (ACCOUNT)getObject(CLASSNAME_ACCOUNT);
  }

  /**
   * Example: children [ACCOUNT a, RULE r, ACCOUNT b] give {a, b}; with no ACCOUNT child the result
   * is null.
   */
  public ACCOUNT[] getACCOUNTList()
  {
    ACCOUNT[] dest = null;
    Vector v = getObjectList(CLASSNAME_ACCOUNT);
    if (v.size() > 0)
    {
      dest = new ACCOUNT[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        dest[i] = (ACCOUNT)v.elementAt(i);
      }
      return dest;
    }
    else
    {
      return dest;
    }
  }

  private static final String CLASSNAME_FORWARD = "FORWARD";

  public void addFORWARD(FORWARD obj)
  {
    addObject(obj);
  }

  public FORWARD getFORWARD()
  {
    return (FORWARD)getObject(CLASSNAME_FORWARD);
  }

  public FORWARD[] getFORWARDList()
  {
    FORWARD[] dest = null;
    Vector v = getObjectList(CLASSNAME_FORWARD);
    if (v.size() > 0)
    {
      dest = new FORWARD[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        dest[i] = (FORWARD)v.elementAt(i);
      }
      return dest;
    }
    else
    {
      return dest;
    }
  }

  private static final String CLASSNAME_RULE = "RULE";

  /**
   * The same RULE type that FORWARD accepts; added here, it sits directly under the root.
   */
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

  private static final String CLASSNAME_LINK = "LINK";

  public void addLINK(LINK obj)
  {
    addObject(obj);
  }

  public LINK getLINK()
  {
    return (LINK)getObject(CLASSNAME_LINK);
  }

  /**
   * Collects only LINK children, and each one holds its own ACCOUNTLINK and FORWARDLINK entries.
   */
  public LINK[] getLINKList()
  {
    LINK[] dest = null;
    Vector v = getObjectList(CLASSNAME_LINK);
    if (v.size() > 0)
    {
      dest = new LINK[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        dest[i] = (LINK)v.elementAt(i);
      }
      return dest;
    }
    else
    {
      return dest;
    }
  }

  private static final String CLASSNAME_LICENSE = "LICENSE";

  public void addLICENSE(LICENSE obj)
  {
    addObject(obj);
  }

  public LICENSE getLICENSE()
  {
    return (LICENSE)getObject(CLASSNAME_LICENSE);
  }

  public LICENSE[] getLICENSEList()
  {
    LICENSE[] dest = null;
    Vector v = getObjectList(CLASSNAME_LICENSE);
    if (v.size() > 0)
    {
      dest = new LICENSE[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        dest[i] = (LICENSE)v.elementAt(i);
      }
      return dest;
    }
    else
    {
      return dest;
    }
  }

}
