package com.ixleza.annotate;

import java.util.Iterator;

/**
 * Represents the ability to enumerate the data objects in 
 * the {@link AnnotationData}.
 * 
 * @see AnnotationData
 * @see DataIterator
 */
public class DFAnnotationDataIterator implements Iterable<AnnotationData> {
	
	/**
	 * Set only by the constructor. DataIterator reads it through getData.
	 */
	private AnnotationData data;
    private final static String nullArgMessage;
    
    static {
        String encoded = "";
        nullArgMessage = decode((encoded));
    }

    // XOR-decodes an embedded string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
	
    /**
     * Constructor.
     * @param obj the {@link AnnotationData} to iterate.
     */
	public DFAnnotationDataIterator(AnnotationData obj) {
        // Null is rejected before any cast. The message comes from the static block.
        if (obj == null)
            throw new IllegalArgumentException(nullArgMessage);
        // LayerData is tried first, then AnnotationData. Both branches store the given argument.
        LayerData layerData = com.ixleza.internals.reflection.ReflectionHelper.as(obj, LayerData.class);
        if (layerData != null) {
        	this.data = layerData;
        	return;
        }
        AnnotationData annotationData = com.ixleza.internals.reflection.ReflectionHelper.as(obj, AnnotationData.class);
        if (annotationData != null) {
        	this.data = annotationData;
        	return;
        }
	}
	
	/**
	 * Gets an enumerator that iterates through the {@link AnnotationData}.
	 * @return an Iterator&lt;AnnotationData&gt;
	 */
	@Override
	public Iterator<AnnotationData> iterator() {
		// Each call creates a new DataIterator bound to this wrapper.
		return new DataIterator(this);
	}
	
	// for use with DataIterator
	static AnnotationData getData(DFAnnotationDataIterator iterator) {
		// Package-private static access lets DataIterator read data without a public getter.
		return iterator.data;
	}
}
