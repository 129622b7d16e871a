/*
 * Holds a rule's INSUBJECT and INADDRESS children in one ordered list; those children carry their
 * values as text content. The typed adders append through addObject. getINSUBJECT and getINADDRESS
 * return the first child of each kind or null, and the List getters return every match in order,
 * or null when there are none. RULE declares no attribute fields, so it is written as a bare
 * element around its children.
 */
package com.fennonia.melten.xml;

import java.util.Vector;

public class RULE extends ElementData implements java.io.Serializable
{

  public RULE()
  {
  }

  public RULE(String data)
  {
    super(data);
  }

  private static final String CLASSNAME_INSUBJECT = "INSUBJECT";

  public void addINSUBJECT(INSUBJECT obj)
  {
    addObject(obj);
  }

  public INSUBJECT getINSUBJECT()
  {
    return (INSUBJECT)getObject(CLASSNAME_INSUBJECT);
  }

  /**
   * Example: children [INSUBJECT s, INADDRESS a, INSUBJECT t] give {s, t}.
   */
  public INSUBJECT[] getINSUBJECTList()
  {
    INSUBJECT[] dest = null;
    Vector v = getObjectList(CLASSNAME_INSUBJECT);
    if (v.size() > 0)
    {
      dest = new INSUBJECT[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        dest[i] = (INSUBJECT)v.elementAt(i);
      }
      return dest;
    }
    else
    {
      return dest;
    }
  }

  private static final String CLASSNAME_INADDRESS = "INADDRESS";

  public void addINADDRESS(INADDRESS obj)
  {
    addObject(obj);
  }

  public INADDRESS getINADDRESS()
  {
    return (INADDRESS)getObject(CLASSNAME_INADDRESS);
  }

  public INADDRESS[] getINADDRESSList()
  {
    INADDRESS[] dest = null;
    Vector v = getObjectList(CLASSNAME_INADDRESS);
    if (v.size() > 0)
    {
      dest = new INADDRESS[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        dest[i] = (INADDRESS)v.elementAt(i);
      }
      return dest;
    }
    else
    {
      return dest;
    }
  }

}
