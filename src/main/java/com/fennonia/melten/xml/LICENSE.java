/*
 * Element whose licStr and install strings map to XML attributes of the same names.
 */
package com.fennonia.melten.xml;

public class LICENSE extends ElementData implements java.io.Serializable
{

  public LICENSE()
  {
  }

  public LICENSE(String data)
  {
    super(data);
  }

  public String licStr;
  public String install;
}
