/*
 * Holds one ACCOUNT element: create copies each XML attribute into the public String field of the
 * same name, and getElement writes the set ones back.
 */
package com.fennonia.melten.xml;

public class ACCOUNT extends ElementData implements java.io.Serializable
{

  public ACCOUNT()
  {
  }

  public ACCOUNT(String data)
  {
    super(data);
  }

  public String id;
  public String smtpserver;
  public String interval;
  public String popserver;
  public String popaccount;
  public String poppassword;
  public String fromaddress;
  public String recvlimit;
}
