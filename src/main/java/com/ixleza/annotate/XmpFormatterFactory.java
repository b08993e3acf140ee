/*
 * Chooses an annotation deserializer for a parsed XMP document by finding elements with one tag
 * and testing an attribute value on each against two prefixes. A static initializer fills a
 * five-entry string table once, when the class loads, and every method reads its tag, attribute
 * and prefix names from that table by index. getFormatterForDocument scans the matching elements
 * in document order and stops at the first one that passes isDotImage or isJoltImage. If none
 * passes, it falls back to a SimpleAnnotationDeserializer.
 */
package com.ixleza.annotate;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmpFormatterFactory
{
    /**
     * Filled once by the static block; methods index it directly, so positions must stay stable.
     */
    private static final String[] strings;

    static{
        // The first pass takes the default branch and stores entry 0, then cases 0 to 3 store
        // entries 1 to 4, and case 3 ends both loops. Entries 3 and 4 are decoded from identical
        // characters with the same keys, so they hold equal strings.
        String decoded[] = strings = new String[5];
        char encoded[] = "\020VjC\015\013Ub\027\005".toCharArray();
        int index = 0;
        int nextCase = -1;
decodeAll:
        do
        {
            int caseIndex = nextCase;
            char source[] = encoded;
            int length = source.length;
            int pos = 0;
            int remaining = length;
            char buffer[] = source;
            boolean skipDecode;
            // Inputs longer than one character start at the bounds check, which then enables
            // decoding one character at a time until pos reaches the length.
            if(length <= 1)
                skipDecode = false;
            else
                skipDecode = true;
            do
            {
                int lengthCopy;
decodeCheck:
                {
                    if(!skipDecode)
                    {
                        char target[] = buffer;
                        int charPos = pos;
                        do
                        {
                            char c = target[charPos];
                            char key;
                            // Keys repeat every five positions, so the character at pos 7 uses the
                            // same key as the one at pos 2.
                            switch(pos % 5)
                            {
                            default:
                                key = 'd';
                                break;

                            case 3:
                                key = 'm';
                                break;

                            case 2:
                                key = '\007';
                                break;

                            case 0:
                                key = 's';
                                break;

                            case 1:
                                key = '9';
                                break;
                            }
                            target[charPos] = (char)(c ^ key);
                            pos++;
                            lengthCopy = remaining;
                            if(lengthCopy != 0)
                                break;
                            target = buffer;
                            charPos = remaining;
                        } while(true);
                        lengthCopy = remaining;
                        skipDecode = true;
                        continue;
                    }
                    lengthCopy = remaining;
                    if(remaining <= pos)
                        break decodeCheck;
                    skipDecode = false;
                    continue;
                }
                // Each case stores the just-decoded buffer as the next entry and loads the input
                // for the following one.
                switch(caseIndex)
                {
                case 0:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "2Mf\001\005\000Va\031".toCharArray();
                    caseIndex = 1;
                    break;

                case 1:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "\007@w\010".toCharArray();
                    caseIndex = 2;
                    break;

                case 2:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "\007@w\010".toCharArray();
                    caseIndex = 3;
                    break;

                case 3:
                    decoded[index++] = (new String(buffer)).intern();
                    break decodeAll;

                default:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "?X~\010\0267Xs\014".toCharArray();
                    caseIndex = 0;
                    break;
                }
                nextCase = caseIndex;
                break;
            } while(true);
        } while(true);
    }

    /**
     * Only elements named by entry 1 are examined. On each one isDotImage is tested before
     * isJoltImage, and the first element passing either test decides the result, so document order
     * matters when both kinds appear. No matching elements, or none passing, gives a
     * SimpleAnnotationDeserializer.
     */
    public static AnnotationDeserializer getFormatterForDocument(Document xmpDoc)
    {
        NodeList nodes = xmpDoc.getElementsByTagName(strings[1]);

        for(int i = 0; i< nodes.getLength(); i++)
        {
            if (isDotImage(nodes.item(i)))
                return new ReflectiveAnnotationDeserializer();
            else if (isJoltImage(nodes.item(i)))
                return new SimpleAnnotationDeserializer();
        }
        //no matching node was found, return a simple deserializer
        return new SimpleAnnotationDeserializer();
    }

    /**
     * True only when the node has an attribute map that contains the attribute at entry 4 and the
     * value read through entry 3 starts with the prefix. Entries 3 and 4 are equal strings, so the
     * attribute read is the one just checked for presence.
     */
    private static boolean hasAttributeWithPrefix(Node node, String prefix)
    {
        if(node == null || node.getAttributes()==null)
            return false;

        if(node.getAttributes().getNamedItem(strings[4])==null)
            return false;

        String value = node.getAttributes().getNamedItem(strings[3]).getNodeValue();

        if(value.startsWith(prefix))
            return true;

        return false;

    }


    /**
     * Uses prefix entry 2; a null node, or a node without the attribute, gives false.
     */
    public static boolean isDotImage(Node node)
    {
        return hasAttributeWithPrefix(node, strings[2]);
    }

    /**
     * Same test with prefix entry 0; getFormatterForDocument checks isDotImage first, so it wins
     * if both hold.
     */
    public static boolean isJoltImage(Node node)
    {
        return hasAttributeWithPrefix(node, strings[0]);
    }
}
