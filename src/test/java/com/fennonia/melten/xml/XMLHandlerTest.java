/*
 * Checks the settings XML model. XMLHandler must carry a MELTEN tree with Japanese text out to XML
 * and back through a string, a file and a URL. ElementData.create must map element names to
 * classes and attributes to fields. getElement must write only the fields that hold a value,
 * keeping child order.
 */
package com.fennonia.melten.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

class XMLHandlerTest {
  final XMLHandler handler = new XMLHandler();

  /**
   * Built fresh on each call, so the string and the file come from equal but separate trees.
   */
  static MELTEN tree() {
    MELTEN root = new MELTEN();
    root.version = "v1.1";
    ACCOUNT account = new ACCOUNT();
    account.popaccount = "アリス";
    root.addACCOUNT(account);
    FORWARD forward = new FORWARD("メモ");
    forward.name = "ボブ";
    forward.addHEADER(new HEADER("転送です"));
    root.addFORWARD(forward);
    RULE rule = new RULE();
    rule.addINSUBJECT(new INSUBJECT("至急"));
    root.addRULE(rule);
    return root;
  }

  @Test
  void keepsATreeWithJapaneseTextThroughStringFileAndUrl(@TempDir Path dir) throws Exception {
    String xml = handler.toXMLString(tree());
    String file = dir.resolve("settings.xml").toString();
    handler.generateXML(tree(), file);

    // Equal text after re-serialising shows the parse lost and re-ordered nothing.
    assertEquals(xml, handler.toXMLString(handler.parseXMLviaString(xml)));
    assertEquals(xml, handler.toXMLString(handler.parseXML(file)));
    MELTEN viaUrl = handler.parseXMLviaURL(dir.resolve("settings.xml").toUri().toString());
    assertEquals("ボブ", viaUrl.getFORWARD().name);
    assertEquals("転送です", viaUrl.getFORWARD().getHEADER().getContentData());
    assertEquals("至急", viaUrl.getRULE().getINSUBJECT().getContentData());
  }

  static Element parse(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
  }

  @Test
  void createMapsElementsToClassesAndAttributesToFields() throws Exception {
    FORWARD forward = (FORWARD) ElementData.create(parse(
        "<FORWARD name=\"n\"> text <DIVIDE limit=\"2\"/><HEADER/><DIVIDE limit=\"3\"/></FORWARD>"));
    assertEquals("n", forward.name);
    assertEquals("text", forward.getContentData());
    assertEquals("2", forward.getDIVIDE().limit);
    assertEquals(2, forward.getDIVIDEList().length);
    assertNull(forward.getRULEList());
    assertTrue(forward.getHEADER().getParent() == forward);

    // An unknown element name or an attribute with no matching field throws rather than being
    // skipped.
    assertThrows(ClassNotFoundException.class, () -> ElementData.create(parse("<NOSUCH/>")));
    assertThrows(NoSuchFieldException.class, () -> ElementData.create(parse("<DIVIDE size=\"1\"/>")));
  }

  @Test
  void getElementWritesOnlySetFieldsAndKeepsChildOrder() throws Exception {
    FORWARD forward = new FORWARD("text");
    forward.name = "n";
    forward.adjust = "";
    forward.addDIVIDE(new DIVIDE());
    forward.addHEADER(new HEADER());
    Element element = forward.getElement();
    assertEquals("n", element.getAttribute("name"));
    // An empty string counts as unset like null, so adjust is left out.
    assertTrue(!element.hasAttribute("adjust") && !element.hasAttribute("id"));
    assertEquals("text", element.getFirstChild().getNodeValue());
    // Child 0 is the text node, so DIVIDE and HEADER follow in the order they were added.
    assertEquals("DIVIDE", element.getChildNodes().item(1).getNodeName());
    assertEquals("HEADER", element.getChildNodes().item(2).getNodeName());
  }
}
