/*
 * Element whose limit and bytelength strings map to XML attributes of the same names.
 */
package com.fennonia.melten.xml;

public class DIVIDE extends ElementData implements java.io.Serializable
{

  public DIVIDE()
  {
  }

  public DIVIDE(String data)
  {
    super(data);
  }

  public String limit;
  public String bytelength;
}
