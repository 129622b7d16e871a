/*
 * Element with no attribute fields; its value is only its trimmed text content.
 */
package com.fennonia.melten.xml;

public class INADDRESS extends ElementData implements java.io.Serializable
{

  public INADDRESS()
  {
  }

  public INADDRESS(String data)
  {
    super(data);
  }
}
