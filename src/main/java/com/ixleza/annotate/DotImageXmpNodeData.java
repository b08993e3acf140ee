/*
 * Wraps one XML node's name and two of its attributes, and works out from them the Java type that
 * a value stored in that node should be read as. A static initializer fills a shared table of 24
 * strings once, when the class loads. The constructor, hasXmpNodeData and getClassForNode all look
 * up attribute names and match patterns in that table by index. Instances come either from a DOM
 * node, which sets name, assembly and type, or from an assembly and type pair, which leaves the
 * name empty. getClassForNode tests the name first, then falls back to a type or an
 * assembly-qualified name, and finally loads a class by reflection.
 */
package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.NameMapper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Node;

public class DotImageXmpNodeData
{
    //%region fields
    private String assembly = "";
    /**
     * The lookup in getClassForNode treats null or empty here as absent and falls back to assembly
     * plus node name.
     */
    private String nodeType = "";
    /**
     * Only the DOM-node constructor sets this; the two-argument constructor leaves it empty.
     */
    private String nodeName = "";
    /**
     * Filled once by the static initializer and shared by all instances; callers index it
     * directly, so entry positions must not change.
     */
    private static final String[] strings;
    //%endregion

    static {
        // Builds the table in strict order: the first pass, with nextCase at -1, takes the default
        // branch and stores entry 0, then cases 0 through 22 store entries 1 through 23, each case
        // loading the next input before the loop decodes it.
        String decoded[] = strings = new String[24];
        char encoded[] = "".toCharArray();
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
            // A one-character input is decoded at once; a longer input first goes through the
            // bounds check below, which then clears the flag so decoding starts.
            if(length == 1)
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
                        // Decodes exactly one character per pass: remaining holds the full length
                        // and is nonzero whenever this runs, so the loop breaks after one
                        // character and control returns to the bounds check.
                        do
                        {
                            char c = target[charPos];
                            char key;
                            // The XOR key depends on pos, the index of the character being
                            // decoded, and cycles through five keys; for example the sixth
                            // character (pos 5) uses the same key as the first (pos 0).
                            switch(pos % 5)
                            {
                            default:
                                key = 'U';
                                break;

                            case 3:
                                key = 'D';
                                break;

                            case 2:
                                key = 'h';
                                break;

                            case 0:
                                key = '6';
                                break;

                            case 1:
                                key = 'Q';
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
                    // When pos reaches the array length the whole buffer has been decoded in
                    // place, and control falls through to the switch that stores it.
                    if(remaining <= pos)
                        break decodeCheck;
                    skipDecode = false;
                    continue;
                }
                // caseIndex tells which entry was just decoded; each case stores the buffer at the
                // next index, loads the following input and advances caseIndex.
                switch(caseIndex)
                {
                case 0:
                    // Interning lets equal entries share one instance, though every comparison in
                    // this class uses equals, equalsIgnoreCase or contains rather than identity.
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "e8\022!".toCharArray();
                    caseIndex = 1;
                    break;

                case 1:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "".toCharArray();
                    caseIndex = 2;
                    break;

                case 2:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "z>\013%!_>\006".toCharArray();
                    caseIndex = 3;
                    break;

                case 3:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "w%\011(4E>\0160{w?\006+!W%\015j\005Y8\0060\023u>\004(0U%\001+;".toCharArray();
                    caseIndex = 4;
                    break;

                case 4:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "d>\034%!_>\006".toCharArray();
                    caseIndex = 5;
                    break;

                case 5:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "e9\011 :A\036\016\042&S%".toCharArray();
                    caseIndex = 6;
                    break;

                case 6:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "w%\011(4E>\0160{w?\006+!W%\015".toCharArray();
                    caseIndex = 7;
                    break;

                case 7:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "".toCharArray();
                    caseIndex = 8;
                    break;

                case 8:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "".toCharArray();
                    caseIndex = 9;
                    break;

                case 9:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "e(\03300[\177*+:Z4\011*".toCharArray();
                    caseIndex = 10;
                    break;

                case 10:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "f>\001*!E".toCharArray();
                    caseIndex = 11;
                    break;

                case 11:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "r0\034!".toCharArray();
                    caseIndex = 12;
                    break;

                case 12:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "w%\011(4E>\0160{w?\006+!W%\015j\024X?\00704B8\007*\021W%\011\007:Z=\015'!_>\006".toCharArray();
                    caseIndex = 13;
                    break;

                case 13:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "b8\005!".toCharArray();
                    caseIndex = 14;
                    break;

                case 14:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "".toCharArray();
                    caseIndex = 15;
                    break;

                case 15:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "".toCharArray();
                    caseIndex = 16;
                    break;

                case 16:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "".toCharArray();
                    caseIndex = 17;
                    break;

                case 17:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "".toCharArray();
                    caseIndex = 18;
                    break;

                case 18:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "U>\005j<N=\015>4\0300\006*:B0\034!".toCharArray();
                    caseIndex = 19;
                    break;

                case 19:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "B(\030!".toCharArray();
                    caseIndex = 20;
                    break;

                case 20:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "W\042\033!8T=\021".toCharArray();
                    caseIndex = 21;
                    break;

                case 21:
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "".toCharArray();
                    caseIndex = 22;
                    break;

                case 22:
                    decoded[index++] = (new String(buffer)).intern();
                    // Entry 23 is the last one; leaving both loops here ends the initializer with
                    // all 24 slots filled.
                    break decodeAll;

                default:
                    // Reached only on the first pass, when nextCase starts at -1, and stores entry
                    // 0.
                    decoded[index++] = (new String(buffer)).intern();
                    encoded = "".toCharArray();
                    caseIndex = 0;
                    break;
                }
                // Carries the advanced case into the next outer pass, which restarts pos at zero
                // for the newly loaded input.
                nextCase = caseIndex;
                break;
            } while(true);
        } while(true);
    }

    //%region constructors
    public DotImageXmpNodeData(Node xmpNode) throws Exception
    {
        // A null node is rejected with a checked Exception whose message is entry 23, so callers
        // must handle Exception.
        if (xmpNode==null)
            throw new Exception(strings[23]);

        // The name is taken even when the node has no attributes, so getClassForNode can still
        // resolve by name alone.
        this.nodeName = xmpNode.getNodeName();

        // Under DOM only element nodes have an attribute map; for other node kinds assembly and
        // type keep their empty defaults.
        if (xmpNode.getAttributes()==null)
            return;

        // Each attribute is optional; a missing one leaves its field at the empty default rather
        // than null.
        Node assemblyAttr = xmpNode.getAttributes().getNamedItem(strings[22]);
        if (assemblyAttr!=null)
            this.assembly = assemblyAttr.getNodeValue();

        Node typeAttr = xmpNode.getAttributes().getNamedItem(strings[21]);
        if (typeAttr!=null)
            this.nodeType = typeAttr.getNodeValue();
    }

    public String getNodeName()
    {
        return this.nodeName;
    }

    /**
     * True if the node has either of the attributes at entries 1 and 0, testing entry 1 first; a
     * null node, or one without an attribute map, gives false instead of throwing.
     */
    public static boolean hasXmpNodeData(Node xmpNode)
    {

        if (xmpNode == null)
            return false;

        if (xmpNode.getAttributes()==null)
            return false;

        else if (xmpNode.getAttributes().getNamedItem(strings[1])!=null)
            return true;

        else if (xmpNode.getAttributes().getNamedItem(strings[0])==null)
            return false;
        else
            return true;
    }

    /**
     * Arguments are stored as given, null included; nodeName stays empty, so the name checks in
     * getClassForNode run against an empty name.
     */
    public DotImageXmpNodeData(String assembly, String nodeType)
    {
        this.assembly = assembly;
        this.nodeType = nodeType;
    }
    //%endregion

    //%region Properties
    public String getAssembly()  { return assembly; }

    public String getNodeType() { return nodeType; }

    /**
     * Resolves in three stages: name patterns, then exact names for String and a few primitives,
     * then reflective loading through NameMapper.
     */
    public Class<?> getClassForNode() throws ClassNotFoundException
    {
        // A null name skips straight to the type-based lookup; a name that matches none of the
        // patterns below also falls through to it.
        if(nodeName != null)
        {
            // A name containing entry 13 or entry 15 always resolves to Date, before any type
            // information is considered.
            if(!(nodeName.contains(strings[13])) && !(nodeName.contains(strings[15])))
            {
                //Node names that map to a point
                if (nodeName.equalsIgnoreCase(strings[4]) || nodeName.equalsIgnoreCase(strings[16]))
                    return Point2D.Double.class;
                else if (nodeName.equalsIgnoreCase(strings[7]) || nodeName.equalsIgnoreCase(strings[2]))
                    return Point2D.Double.class;
                else if (nodeName.equalsIgnoreCase(strings[6]))
                    return double.class;
                //Node name and type that map to a list
                else if (nodeName.equalsIgnoreCase(strings[12])&& nodeType.equalsIgnoreCase(strings[5]))
                    return new ArrayList<>().getClass();
            }
            else
            {
                return Date.class;
            }
        }


        // Prefers the type attribute; when that is null or empty, the name is built as assembly +
        // "." + nodeName, so assembly A and name N give A.N.
        String lookupName =
                ((nodeType != null) && (nodeType.length() != 0)) ? nodeType
                        : (assembly + "." + nodeName);

        // The two exact names at entries 19 and 14 resolve to ArrayList without any rewriting.
        if ((!lookupName.equals(strings[19]))
                && (!lookupName.equals(strings[14])))
        {
            // Two substring replacements run in order, the second working on the result of the
            // first; changing the order could change which substrings match.
            lookupName = lookupName.replace(strings[8], strings[20]).replace(strings[17], strings[10]);

            // Entry 9 is matched case-sensitively, while the primitive names ignore case; any
            // other name goes through NameMapper.mapClassName and then Class.forName, which throws
            // ClassNotFoundException if no class is found.
            if (lookupName.equals(strings[9]))
                return String.class;
            else if (lookupName.equalsIgnoreCase(strings[3]))
                return float.class;
            else if (lookupName.equalsIgnoreCase(strings[18]))
                return int.class;
            else if (lookupName.equalsIgnoreCase(strings[11]))
                return boolean.class;
            else
                return Class.forName(NameMapper.mapClassName(lookupName));
        }
        else
        {
            // The same ArrayList class that the name-based list case above gets from an instance.
            return ArrayList.class;
        }

    }
    //%endregion
}
