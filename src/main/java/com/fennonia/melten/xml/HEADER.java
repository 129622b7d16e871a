/*
 * Element whose to, cc, subject and from strings map to XML attributes of the same names.
 */
package com.fennonia.melten.xml;

public class HEADER extends ElementData implements java.io.Serializable
{

  public HEADER()
  {
  }

  public HEADER(String data)
  {
    super(data);
  }

  public String to;
  public String cc;
  public String subject;
  public String from;
}
