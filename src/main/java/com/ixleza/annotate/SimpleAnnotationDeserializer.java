/*
 * Deserializes one AnnotationData from a node. classFromNode gives the class, a public no-argument
 * constructor builds it, and each non-whitespace child sets one property through a setter found by
 * name. The setter's parameter class comes first from the child's type string, then from one piece
 * of that string. Nothing here catches failures, so a missing class or setter aborts the whole
 * annotation. parseNodes treats the given node itself as the annotation.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameMapper;

import java.lang.reflect.Method;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings("all")
class SimpleAnnotationDeserializer extends AnnotationDeserializer
{
   /**
    * Decoded literals read by index: two setter prefixes and the pattern that splits a type
    * string.
    */
   private static final String[] strings;

   static
   {
      // encoded literals, decoded once when the class loads
      String[] encoded = { "[~\005", "t5", "[~\005" };
      strings = new String[encoded.length];
      for (int n = 0; n < encoded.length; ++n)
      {
         strings[n] = decode(encoded[n]);
      }
   }

   /**
    * Same XOR scheme as the other deserializer, with its own five keys cycled by index modulo 5.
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
               key = 40;
               break;
            case 1:
               key = 27;
               break;
            case 2:
               key = 113;
               break;
            case 3:
               key = 100;
               break;
            default:
               key = 41;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
         i++;
      }
      return new String(chars).intern();
   }

   public void SetProperties(AnnotationData atomic, NodeList list, Class<?> type) throws Exception
   {
      for (int i = 0; i < list.getLength(); ++i)
      {
         Node item = list.item(i);
         if (isWhiteSpace(item))
         {
            continue;
         }
         Class<?> classForNode = null;
         Method setMethod = null;
         String typeName = checkForType(item);
         // Loading with initialize false does not run the class's static initializers.
         // ClassNotFoundException propagates to the caller.
         classForNode = java.lang.Class.forName(NameMapper.mapClassName(typeName), false, SimpleAnnotationDeserializer.class.getClassLoader());

         try
         {
            String actualSetMethod = strings[0] + item.getNodeName();
            Class<?>[] args = { classForNode };
            setMethod = type.getMethod(NameMapper.mapMethodName(actualSetMethod, type, args), args);
         }

         catch (NoSuchMethodException e)
         {
            // fall back to the value type named in the node's type string
            String[] split = typeName.split(strings[1]);
            // The type string must split into at least three pieces, and the third piece,
            // lowercased, selects the fallback class.
            classForNode = getClass(split[2].toLowerCase());

            String actualSetMethod = strings[2] + item.getNodeName();
            Class<?>[] args = { classForNode };
            // If this second lookup also fails, NoSuchMethodException leaves SetProperties and the
            // annotation is abandoned.
            setMethod = type.getMethod(NameMapper.mapMethodName(actualSetMethod, type, args), args);
         }

         Object data = ParseValue(item, classForNode);

         // A null value leaves that property unset.
         if (data == null)
         {
            continue;
         }

         // An exception thrown inside the setter reaches the caller wrapped in
         // InvocationTargetException.
         setMethod.invoke(atomic, data);
      }
   }

   @Override
   public AnnotationData DeserializeNode(Node n) throws Exception
   {

      Class<?> classForNode = classFromNode(n);
      // The type is checked before the constructor runs.
      if (!AnnotationData.class.isAssignableFrom(classForNode))
      {
         throw new ClassCastException(classForNode.getName());
      }
      AnnotationData atomic = (AnnotationData)classForNode.getConstructor().newInstance();

      NodeList list = n.getChildNodes();
      SetProperties(atomic, list, classForNode);
      return atomic;
   }

   /**
    * n is deserialized directly rather than iterated, so one call adds at most one annotation.
    */
   @Override
   void parseNodes(Collection<AnnotationData> c, Node n) throws Exception
   {
      AnnotationData dat = DeserializeNode(n);
      if (dat != null)
      {
         c.add(dat);
      }
   }
}
