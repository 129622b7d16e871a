/*
 * Element with only an idref attribute field and no typed child accessors.
 */
package com.fennonia.melten.xml;

public class ACCOUNTLINK extends ElementData implements java.io.Serializable
{

  public ACCOUNTLINK()
  {
  }

  public ACCOUNTLINK(String data)
  {
    super(data);
  }

  public String idref;
}
