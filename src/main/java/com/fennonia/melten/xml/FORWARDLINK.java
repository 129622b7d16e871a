/*
 * Element with only an idref attribute field and no typed child accessors.
 */
package com.fennonia.melten.xml;

public class FORWARDLINK extends ElementData implements java.io.Serializable
{

  public FORWARDLINK()
  {
  }

  public FORWARDLINK(String data)
  {
    super(data);
  }

  public String idref;
}
