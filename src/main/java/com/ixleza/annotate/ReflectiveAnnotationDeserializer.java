/*
 * Builds AnnotationData objects from DOM nodes by reflection. Each node's DotImageXmpNodeData
 * names a class, which must be an AnnotationData subtype with a public no-argument constructor.
 * Each child element then becomes one property: ParseValue reads its value, and findSetter finds a
 * setter by the child's name and value class. One property name is read as a point and split into
 * width and height. Lists are read element by element, except under one node name whose text holds
 * coordinate pairs. Whitespace nodes are skipped at every level.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameMapper;

import java.awt.geom.Point2D;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("all")
class ReflectiveAnnotationDeserializer extends AnnotationDeserializer
{
   /**
    * Each non-whitespace child of n becomes one annotation, and null results are dropped. An
    * exception from DeserializeNode ends the loop, and annotations already added stay in c.
    */
   @Override
   void parseNodes(Collection<AnnotationData> c, Node n)
      throws Exception
   {
      NodeList list = n.getChildNodes();
      for (int i = 0; i < list.getLength(); ++i)
      {
         Node item = list.item(i);
         if (isWhiteSpace(item))
         {
            continue;
         }

         AnnotationData dat = DeserializeNode(item);
         if (dat != null)
         {
            c.add(dat);
         }
      }
   }

   @Override
   public AnnotationData DeserializeNode(Node n) throws Exception
   {
      DotImageXmpNodeData Root = new DotImageXmpNodeData(n);
      Class<?> layerType = Root.getClassForNode();
      // The type is checked before construction, so a class outside the AnnotationData hierarchy
      // is never instantiated.
      if (!AnnotationData.class.isAssignableFrom(layerType))
      {
         throw new ClassCastException(layerType.getName());
      }
      // getConstructor only finds a public no-argument constructor and throws
      // NoSuchMethodException otherwise.
      AnnotationData layer = (AnnotationData)layerType.getConstructor().newInstance();
      // The concrete class is passed on so that setters are looked up on the subclass first, not
      // only on AnnotationData.
      PopulateLayer(layer, n.getChildNodes(), layerType);
      return layer;
   }

   /**
    * The decoded literals are read by index: the point-list node name, the size property name, the
    * split pattern, the point-text child name and two setter prefixes.
    */
   private static final String[] strings;

   static
   {
      // encoded literals, decoded once when the class loads
      String[] encoded = { "Ys`*:z", "Zus!", "%", "_}e1+z", "zy}", "zy}" };
      strings = new String[encoded.length];
      for (int n = 0; n < encoded.length; ++n)
      {
         strings[n] = decode(encoded[n]);
      }
   }

   /**
    * Each character is XORed with one of five keys, chosen by its index modulo 5, and the result
    * is interned.
    */
   private static String decode(String s)
   {
      char[] chars = s.toCharArray();
      int i = 0;
      while (i < chars.length)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 9;
               break;
            case 1:
               key = 28;
               break;
            case 2:
               key = 9;
               break;
            case 3:
               key = 68;
               break;
            default:
               key = 78;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
         i++;
      }
      return new String(chars).intern();
   }

   /**
    * Looks up a public method, inherited ones included, named by prefix plus property name on
    * type, then falls back to AnnotationData. It returns null when neither has one. getMethod
    * matches the parameter class exactly, so a setter declared with a supertype of paramType is
    * not found.
    */
   private Method findSetter(Class<?> type, String name, Class<?> paramType)
   {
      Method ret = null;
      String setterName = ""; //$NON-NLS-1$
      try
      {
         setterName = strings[4] + name;
         Class<?>[] args = { paramType };
         ret = type.getMethod(NameMapper.mapMethodName(setterName, type, args), args);
      }
      catch (NoSuchMethodException ex)
      {
          try
          {
             setterName = strings[5] + name;
             Class<?>[] args = { paramType };
             ret = AnnotationData.class.getMethod(NameMapper.mapMethodName(setterName, AnnotationData.class, args), args);
          }
          catch (NoSuchMethodException e2)
          { // no setter found on either type; the caller skips this property
          }
      }

      return ret;
   }

   /**
    * Each property is wrapped in its own try block, so an unknown class or a failing parse skips
    * only that child and the rest are still set.
    */
   @SuppressWarnings("unchecked")
   public void PopulateLayer(AnnotationData layer, NodeList list, Class<?> layerType) throws Exception
   {
      Class<?> classForNode = null;
      String propertyName = ""; //$NON-NLS-1$

      for (int i = 0; i < list.getLength(); ++i)
      {

         try
         {
            Node item = list.item(i);
            if (isWhiteSpace(item))
            {
               continue;
            }

            DotImageXmpNodeData nodeData = new DotImageXmpNodeData(item);
            classForNode = nodeData.getClassForNode();

            propertyName = nodeData.getNodeName();

            // The size property bypasses setter lookup. If ParseValue returns anything but a
            // Point2D.Double, the cast fails and the catch skips the property.
            if (strings[1].equals(propertyName))
            {
               // this property carries width and height as a point
               Point2D.Double size = (Point2D.Double)ParseValue(item, classForNode);
               layer.setWidth(size.x);
               layer.setHeight(size.y);
            }
            else
            {
               Method setter = findSetter(layerType, propertyName, classForNode);
               if (setter != null)
               {
                  Object data = ParseValue(item, classForNode);
                  // A null value leaves the property as the constructor set it.
                  if (data != null)
                  {
                     setter.invoke(layer, data);
                  }
               }
            }

         }
         catch (java.lang.ClassNotFoundException e)
         {
            // properties of unknown types are skipped
         }
         catch (Exception e)
         {
            // properties that cannot be read are skipped
         }
      }
   }

   /**
    * Unlike PopulateLayer, an unknown element class here propagates ClassNotFoundException to the
    * caller.
    */
   @Override
   protected ArrayList<?> ParseArrayList(Node value) throws java.lang.ClassNotFoundException, Exception
   {
      if (strings[0].equals(value.getNodeName()))
         return findPointList(value);

      ArrayList<Object> ret = new ArrayList<Object>();
      NodeList list = value.getChildNodes();
      for (int j = 0; j < list.getLength(); ++j)
      {
         Node item = list.item(j);
         if (isWhiteSpace(item))
         {
            continue;
         }

         Class<?> type = new DotImageXmpNodeData(item).getClassForNode();
         Object o = ParseValue(item, type);
         ret.add(o);
      }

      return ret;
   }

   /**
    * Returns points from the first matching child only, or null when no child has that name.
    */
   private ArrayList<?> findPointList(Node value) throws java.lang.ClassNotFoundException, Exception
   {
      NodeList list = value.getChildNodes();
      for (int j = 0; j < list.getLength(); ++j)
      {

         Node item = list.item(j);
         if (isWhiteSpace(item))
         {
            continue;
         }

         if (strings[3].equals(item.getNodeName()))
         {
            return parsePoints(getTextContentWithNoWhiteSpace(item));
         }
      }
      return null;

   }

   /**
    * Tokens are paired in order as x then y. For example, four tokens 1, 2, 3 and 4 give the
    * points (1,2) and (3,4).
    */
   private ArrayList<Point2D.Double> parsePoints(String s)
   {
      String[] split = s.split(strings[2]);
      ArrayList<Point2D.Double> points = new ArrayList<>();
      for (int i = 0; i < split.length; i += 2)
      {
         Point2D.Double p = new Point2D.Double();
         p.setLocation(Double.parseDouble(split[i]), Double.parseDouble(split[i + 1]));
         points.add(p);
      }
      return points;
   }
}
