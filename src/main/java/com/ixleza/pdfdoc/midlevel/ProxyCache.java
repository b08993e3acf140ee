package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

/** Represents a cache that keeps the mapping from XrefEntry objects to the corresponding 
    PdfProxy objects, to avoid creating multiple proxies for a single object.
*/
@AtalaInternal
public class ProxyCache
{

    /**
     * Handed to every proxy this cache creates.
     */
    private PdfDocument document;

    /** Gets the cache's proxy corresponding to the xref entry.
        @arg e the object's cross reference entry
        @return the proxy for the object.
    */
    public final PdfProxy getProxy( XrefEntry e ) {
        // A HashMap accepts null as a key, so null has to be rejected here before the lookup.
        if( e == null )
            throw new IllegalArgumentException(nullArgumentMessage);
        PdfProxy p = proxies.get( e );
        // The first request for an entry creates its proxy and stores it. Later requests return
        // that same instance, so one object never gets two proxies.
        if( p == null )
        {
            p = new PdfProxy( document, e );
            proxies.put( e, p );
        }
        return p;
    }

    /**
     * Keyed by the XrefEntry's equals and hashCode. Nothing is ever removed, so every proxy lives
     * as long as the cache does.
     */
    private HashMap<XrefEntry, PdfProxy> proxies = new HashMap<XrefEntry, PdfProxy>();
    private static final String nullArgumentMessage; // exception message

    // string constants are stored xor-masked
    static {
        {
            // Each char is xored with a mask that repeats every five positions (41, 121, 52, 16,
            // 111). The one-char branch and the loop give the same result.
            char[] _data = "".toCharArray();
            int _len = _data.length;
            if (_len == 1) {
                char[] _newData = new char[1];
                int _i = 0;
                int _int = _data[_i];
                int _mask;
                switch (_i % 5) {
                    case 0:
                        _mask = 41;
                        break;

                    case 1:
                        _mask = 121;
                        break;

                    case 2:
                        _mask = 52;
                        break;

                    case 3:
                        _mask = 16;
                        break;

                    default:
                        _mask = 111;
                        break;
                }
                _newData[_i] = (char) (_int ^ _mask);
                String _newText = new String(_newData);
                nullArgumentMessage = _newText.intern();
            } else {
                for (int _i = 0; _i < _len; _i++) {
                    int _int = _data[_i];

                    int _mask;
                    switch (_i % 5) {
                        case 0:
                            _mask = 41;
                            break;

                        case 1:
                            _mask = 121;
                            break;

                        case 2:
                            _mask = 52;
                            break;

                        case 3:
                            _mask = 16;
                            break;

                        default:
                            _mask = 111;
                            break;
                    }
                    _data[_i] = (char) (_int ^ _mask);
                }
                String _newText = new String(_data);
                nullArgumentMessage = _newText.intern();
            }
        }
    }

    /** Creates a new proxy cache instance 
        @arg document the document for which proxies have to be cached */
    public ProxyCache( PdfDocument document )
    {
        this.document = document;
    }
}
