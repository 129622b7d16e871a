package com.fennonia.melten.xml;

import org.apache.crimson.parser.Resolver;
import org.apache.crimson.tree.XmlDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Converts between a MELTEN tree and XML held in a file, a string or a URL.
 */
public class XMLHandler
{

  public XMLHandler()
  {
  }


  /**
   * Write MELTEN Class/XML-Nodes into File [ TARGET_FILE ]
   * @param root MELTEN
   * @param file TARGET_FILE
   * @return [ FILE_in_String ]
   * @throws Exception
   */
  public String generateXML(MELTEN root, String file) throws Exception
  {
    XmlDocument doc = createXML(root);

    try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(file), "Shift_JIS"))
    {
      doc.write(w, "Shift_JIS");
    }

    // Returns the path that was passed in, not the XML text.
    return file;
  }



  /**
   * Generate XML as [ String ]
   * @param root MELTEN
   * @return [ String ]
   * @throws Exception
   */
  public String toXMLString(MELTEN root) throws Exception
  {
    StringWriter writer = new StringWriter();
    XmlDocument doc = createXML(root);
    // Every call builds a new document, because a MELTEN root has no parent.
    doc.write(writer, "Shift_JIS");
    return writer.toString();
  }


  private static Document parseDocument(InputSource in) throws Exception
  {
    DocumentBuilder builder =
            DocumentBuilderFactory.newInstance().newDocumentBuilder();
    // Every external entity resolves to empty text, so a DOCTYPE reference is never fetched.
    builder.setEntityResolver(new EntityResolver()
    {
      public InputSource resolveEntity(String publicId, String systemId)
      {
        return new InputSource(new StringReader(""));
      }
    });
    return builder.parse(in);
  }


  protected XmlDocument createXML(MELTEN root) throws Exception
  {
    // getElement must run first, because it creates the document that getDocument returns.
    Element elem = root.getElement();
    XmlDocument doc = (XmlDocument)root.getDocument();
    doc.appendChild(elem);
    return doc;
  }


  /**
   * get MELTEN Class via XML File [ File_Path ]
   * @param file File-Path
   * @return [ MELTEN ]
   * @throws Exception
   */
  public MELTEN parseXML(String file) throws Exception
  {
    try
    {
      InputSource in =
              Resolver.createInputSource(
              new File(file));
      Document doc = parseDocument(in);
      Element e = doc.getDocumentElement();
      return (MELTEN)ElementData.create(e);
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }


  /**
   * get MELTEN Class via XML String [ strText ]
   * @param strText XML Text
   * @return [ MELTEN ]
   * @throws Exception
   */
  public MELTEN parseXMLviaString(String strText) throws Exception
  {
    try
    {
      // Reads the characters as they are, so the encoding that the text declares plays no part.
      Document xmldoc = parseDocument(
              new InputSource(new StringReader(strText)));
      Element e = xmldoc.getDocumentElement();
      return (MELTEN)ElementData.create(e);
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }


  /**
   * get MELTEN Class via URL
   * @param pURL URL to connect
   * @return [ MELTEN ]
   * @throws Exception
   */
  public MELTEN parseXMLviaURL(String pURL) throws Exception
  {
    try
    {
      InputSource in =
              Resolver.createInputSource(
              new URL(pURL), false);
      Document doc = parseDocument(in);
      Element e = doc.getDocumentElement();
      return (MELTEN)ElementData.create(e);
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }



}
