/*
 * Base for the element classes in this package, mapping them to and from DOM elements by
 * reflection. create reads an element name as the simple name of a class in this package,
 * instantiates it, sets each attribute into the public field of that name, and recurses into child
 * elements, which add keeps in objects. getElement walks the same tree back. The root makes a new
 * crimson XmlDocument and each child reuses its parent's, so a child is converted only through its
 * parent's getElement, after the parent has set doc. Public field values become attributes and
 * contentData becomes a text node.
 */
package com.fennonia.melten.xml;

import org.apache.crimson.tree.XmlDocument;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementData implements java.io.Serializable
{

  protected static final boolean XHEAD = false;

  /**
   * Package of the concrete class, set by the constructor; getObject and getObjectList prefix it
   * to a simple name so children are matched by full class name.
   */
  protected String pkgname = "";
  protected ElementData parent;
  /**
   * Child elements in document order, null until the first add; each change copies them into a
   * Vector and back into a new array.
   */
  protected Object[] objects;
  /**
   * Text content: create sets it to the last non-blank text node, trimmed, and getElement writes
   * it before any child element.
   */
  protected String contentData;
  /**
   * Set only by getElement, so it is null before the first conversion.
   */
  protected Document doc;


  protected ElementData()
  {
    // Example: "com.fennonia.melten.xml.RULE" gives pkgname "com.fennonia.melten.xml"; a class
    // in no package keeps "".
    String className = getClass().getName();
    int lastIndex = className.lastIndexOf('.');
    if (lastIndex != -1)
    {
      this.pkgname = className.substring(0, lastIndex);
    }
  }


  /**
   * Runs the no-arg constructor first so pkgname is set, then stores data as the text content.
   */
  protected ElementData(String data)
  {
    this();
    setContentData(data);
  }


  public void setParent(ElementData data)
  {
    this.parent = data;
  }


  public ElementData getParent()
  {
    return this.parent;
  }


  public Document getDocument()
  {
    return this.doc;
  }


  /**
   * Builds a new Vector from objects, empty when objects is null, so callers can edit it without
   * touching the array until setVector runs.
   */
  private Vector getVector()
  {
    Vector v = new Vector();
    if (this.objects != null)
    {
      for (int i = 0; i < this.objects.length; i++)
      {
        v.addElement(this.objects[i]);
      }
      return v;
    }
    else
    {
      return v;
    }
  }


  /**
   * Replaces objects with a new array holding the Vector's contents; a null Vector leaves objects
   * unchanged.
   */
  private void setVector(Vector v)
  {
    if (v != null)
    {
      this.objects = new Object[v.size()];
      for (int i = 0; i < v.size(); i++)
      {
        this.objects[i] = v.elementAt(i);
      }
    }
    else
    {
      return;
    }
  }


  /**
   * Returns the value of the first public field named id in any letter case, or null when that
   * field is null or no such field exists. Example: an ACCOUNT with id "a1" gives "a1"; a RULE,
   * which has no id field, gives null.
   */
  public String getID() throws Exception
  {
    String id = null;
    Field[] fields = getClass().getFields();
    if (fields != null && fields.length > 0)
    {
      for (int i = 0; i < fields.length; i++)
      {
        try
        {
          if (fields[i].getName().equalsIgnoreCase("id"))
          {
            String s = String.valueOf(fields[i].get(this));
            // String.valueOf turns a null field into the text "null", which maps back to null
            // here; a field holding the literal text "null" is treated the same way.
            if (!s.equals("null"))
            {
              id = s;
            }
            return id;
          }
        }
        catch (Exception e)
        {
          throw e;
        }
      }
      return id;
    }
    else
    {
      return id;
    }
  }


  public Element getElement() throws Exception
  {
    // The root makes the document; each child takes the parent's, which the parent's own
    // getElement sets before it recurses, so every node is created in one document.
    if (this.parent == null)
    {
      this.doc = new XmlDocument();
    }
    else
    {
      this.doc = this.parent.getDocument();
    }
    Class klass = getClass();
    String nodename = klass.getName();
    int lastIndex = nodename.lastIndexOf('.');
    if (lastIndex != -1)
    {
      nodename = nodename.substring(lastIndex + 1);
    }
    // Example: a MELTEN instance becomes a MELTEN element, with the package prefix dropped.
    Element elem = this.doc.createElement(nodename);

    if (hasContent())
    {
      elem.appendChild(this.doc.createTextNode(getContentData()));
    }
    Field[] fields = klass.getFields();
    if (fields != null && fields.length > 0)
    {
      for (int i = 0; i < fields.length; i++)
      {
        try
        {
          // The comparison is exact, so only fields whose sole modifier is public pass; a public
          // static, final or transient field is skipped.
          if (fields[i].getModifiers() == Modifier.PUBLIC)
          {
            String name = fields[i].getName();
            if (!name.equals("serialVersionUID"))
            {
              String value = String.valueOf(fields[i].get(this));
              // Null and empty fields get no attribute, so an unset field is left out of the XML
              // instead of being written as empty.
              if (value != null && !value.equals("") && !value.equals("null"))
              {
                elem.setAttribute(name, value);
              }
            }
          }
        }
        catch (Exception e)
        {
          throw e;
        }
      }
    }
    if (hasChild())
    {
      // Each child builds its own subtree, attributes and grandchildren included, before it is
      // appended, which keeps the order of objects.
      Vector v = getObjectList();
      for (int i = 0; i < v.size(); i++)
      {
        Element e = ((ElementData)v.elementAt(i)).getElement();
        elem.appendChild(e);
      }
      return elem;
    }
    else
    {
      return elem;
    }
  }


  /**
   * Returns the same pairs that getElement writes as attributes, as "name=value" strings, e.g.
   * {"id=a1", "interval=5"}; the array is empty when no field is set.
   */
  public String[] getFields() throws Exception
  {
    Field[] fields = getClass().getFields();
    Vector v = new Vector();
    if (fields != null && fields.length > 0)
    {
      for (int i = 0; i < fields.length; i++)
      {
        try
        {
          if (fields[i].getModifiers() == Modifier.PUBLIC)
          {
            String name = fields[i].getName();
            if (!name.equals("serialVersionUID"))
            {
              String value = String.valueOf(fields[i].get(this));
              if (value != null && !value.equals("") && !value.equals("null"))
              {
                v.addElement(name + "=" + value);
              }
            }
          }
        }
        catch (Exception e)
        {
          throw e;
        }
      }
    }
    String[] fieldInfos = new String[v.size()];
    for (int i = 0; i < v.size(); i++)
    {
      fieldInfos[i] = (String)v.elementAt(i);
    }
    return fieldInfos;
  }


  /**
   * Returns the array itself, not a copy; it is null until a child is added.
   */
  public Object[] getObjects()
  {
    return objects;
  }


  /**
   * Replaces the children without setting their parent links, unlike add.
   */
  public void setObjects(Object[] data)
  {
    this.objects = data;
  }


  /**
   * Casts every child to ElementData; returns null when there are no children.
   */
  public ElementData[] getElementDataList()
  {
    if (this.objects == null)
    {
      return null;
    }
    ElementData[] data = new ElementData[this.objects.length];
    for (int i = 0; i < this.objects.length; i++)
    {
      data[i] = (ElementData)this.objects[i];
    }
    return data;
  }


  /**
   * Needs each element name to match a class in this package with a public no-arg constructor, and
   * each attribute name to match one of its public fields; if either is missing, forName,
   * newInstance or getField throws, and the exception propagates to the caller.
   */
  public static ElementData create(Element e) throws Exception
  {
    ElementData elem = null;
    try
    {
      // the element name is the simple name of a class in this package
      ElementData dummy = new ElementData();
      String pkgname = dummy.getClass().getName();
      int lastIndex = pkgname.lastIndexOf('.');
      if (lastIndex == -1)
      {
        pkgname = "";
      }
      else
      {
        // Keeps the trailing dot, e.g. "com.fennonia.melten.xml." + "RULE".
        pkgname = pkgname.substring(0, lastIndex + 1);
      }
      String classname = pkgname + e.getNodeName();
      Class c = Class.forName(classname);
      Object o = c.newInstance();
      NamedNodeMap attrs = e.getAttributes();
      if (attrs != null)
      {
        for (int i = 0; i < attrs.getLength(); i++)
        {
          Node n = attrs.item(i);
          // The field lookup is exact and case-sensitive, and each value is stored as a String, so
          // every field set this way must have type String.
          Field f = c.getField(n.getNodeName());
          f.set(o, n.getNodeValue());
        }
      }
      elem = (ElementData)o;

      if (e.hasChildNodes())
      {
        NodeList nodes = e.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
          Node n = nodes.item(i);
          Element child;
          String data;
          switch (n.getNodeType())
          {
          case Node.TEXT_NODE:
            data = n.getNodeValue();
            // Each text node that is not whitespace alone replaces contentData, trimmed, so only
            // the last such one counts; the indenting around child elements leaves it as it is.
            if (!data.trim().equals(""))
            {
              elem.contentData = data.trim();
            }
            break;
          case Node.ELEMENT_NODE:
            child = (Element)n;
            // The recursion finishes the child's subtree before add links it to this element.
            Object ec = ElementData.create(child);
            if (ec != null)
            {
              elem.add(ec);
            }
            break;
          case Node.NOTATION_NODE:
          // CDATA sections, comments and other node kinds are skipped, so CDATA text never reaches
          // contentData.
          case Node.CDATA_SECTION_NODE:
          case Node.ATTRIBUTE_NODE:
          case Node.COMMENT_NODE:
          case Node.DOCUMENT_NODE:
          case Node.DOCUMENT_TYPE_NODE:
          case Node.ENTITY_NODE:
          case Node.PROCESSING_INSTRUCTION_NODE:
          default:
            break;
          }
        }
      }
    }
    catch (Exception ex)
    {
      throw ex;
    }
    return elem;
  }


  public boolean hasChild()
  {
    if (objects != null && objects.length > 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }


  public boolean hasContent()
  {
    if (this.contentData != null && !this.contentData.equals(""))
    {
      return true;
    }
    else
    {
      return false;
    }
  }


  /**
   * Sets the child's parent first, then appends it by rebuilding objects one slot longer; an
   * argument that is not an ElementData throws ClassCastException at the cast.
   */
  public void add(Object obj)
  {
    ((ElementData)obj).setParent(this);
    Vector v = getVector();
    v.addElement(obj);
    setVector(v);
  }


  /**
   * Places obj before the first child equal to target; when target is absent, obj is appended
   * instead.
   */
  public void insert(Object obj, Object target)
  {
    ((ElementData)obj).setParent(this);
    Vector v = getVector();
    int i = v.indexOf(target);
    if (i != -1) v.insertElementAt(obj, i);
    else v.addElement(obj);
    setVector(v);
  }


  /**
   * Example: with children [A, B], insertAfter(C, A) gives [A, C, B]; with an unknown target, C is
   * appended.
   */
  public void insertAfter(Object obj, Object target)
  {
    ((ElementData)obj).setParent(this);
    Vector v = getVector();
    int i = v.indexOf(target);
    if (i != -1) v.insertElementAt(obj, i+1);
    else v.addElement(obj);
    setVector(v);
  }


  /**
   * Drops the first child equal to obj and does nothing when it is absent.
   */
  public void remove(Object obj)
  {
    Vector v = getVector();
    v.removeElement(obj);
    setVector(v);
  }


  /**
   * Shared entry point for the typed add methods of the subclasses.
   */
  protected void addObject(Object obj)
  {
    add(obj);
  }


  public void setContentData(String data)
  {
    this.contentData = data;
  }


  public String getContentData()
  {
    return this.contentData;
  }


  /**
   * Returns the first child whose class is exactly pkgname.s, or null; a subclass of that type
   * does not match.
   */
  protected Object getObject(String s)
  {
    String classname = this.pkgname.equals("") ? "" : this.pkgname + ".";
    classname += s;
    Object obj = null;
    Vector v = getVector();
    for (int i = 0; i < v.size(); i++)
    {
      obj = v.elementAt(i);
      if (obj.getClass().getName().equals(classname))
      {
        break;
      }
      else
      {
        // Reset so that when nothing matches, the loop ends with null instead of the last child.
        obj = null;
      }
    }
    return obj;
  }


  /**
   * First child of any type, or null when there are none.
   */
  protected Object getObject()
  {
    Object obj = null;
    Vector v = getVector();
    if (v.size() > 0) obj = v.firstElement();
    return obj;
  }


  /**
   * Collects every child whose class is exactly pkgname.s, in order; the Vector is empty when none
   * match.
   */
  protected Vector getObjectList(String s)
  {
    String classname = this.pkgname.equals("") ? "" : this.pkgname + ".";
    classname += s;
    Vector v = new Vector();
    Object obj = null;
    Vector objlist = getVector();
    for (int i = 0; i < objlist.size(); i++)
    {
      obj = objlist.elementAt(i);
      if (obj.getClass().getName().equals(classname))
      {
        v.addElement(obj);
      }
    }
    return v;
  }


  protected Vector getObjectList()
  {
    Vector v = new Vector();
    Vector objlist = getVector();
    for (int i = 0; i < objlist.size(); i++)
    {
      v.addElement(objlist.elementAt(i));
    }
    return v;
  }


  /**
   * Gives the text content, which is null when unset.
   */
  public String toString()
  {
    return this.getContentData();
  }


}
