/*
 * Element with no attribute fields; its value is only its trimmed text content.
 */
package com.fennonia.melten.xml;

public class INSUBJECT extends ElementData implements java.io.Serializable
{

  public INSUBJECT()
  {
  }

  public INSUBJECT(String data)
  {
    super(data);
  }
}
