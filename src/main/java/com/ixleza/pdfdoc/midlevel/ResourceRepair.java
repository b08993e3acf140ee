/*
 * A repair step. When run for a problem, it stores the value given to the constructor as an
 * integer resource under a fixed key in the resources dictionary, also given to the constructor.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class ResourceRepair extends ReparationMechanism<PdfDocument, RepairState>
{
    ResourceRepair(DocumentContext context, PdfDictionary resources, long value)
    {
        _context = context;
        _resources = resources;
        _value = value;
    }

    DocumentContext _context;
    PdfDictionary _resources;
    private static final String _key = decode("0kq3|\024");
    long _value;

    @Override
    public void task(Problem<PdfDocument, RepairState> problem, RepairState input)
    {
        // The long is narrowed to int, so a value outside the int range keeps only its low 32
        // bits.
        _resources.put(_key, new IntResource((int) _value));
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded)
    {
        int[] key = {124, 14, 31, 84, 8};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }
}
