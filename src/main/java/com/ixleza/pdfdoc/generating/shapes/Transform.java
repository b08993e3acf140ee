/*
 * Wraps a PdfTransform matrix as a renderable item whose render step applies the matrix to the
 * renderer's drawing surface instead of drawing anything. The constructor rejects a null matrix
 * with a message decoded once in the static block. isInvertable and getInverse delegate to the
 * matrix. getInverse returns a new Transform around the inverted matrix, so the same null check
 * guards its result.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.io.Serializable;

/**
 * PdfRenderable that applies a geometric transformation.
 */
public class Transform implements PdfRenderable, Serializable {

    /**
     * Filled once by the static block and used only as the IllegalArgumentException message.
     */
    private static final String nullArgumentMessage;

	private static final long serialVersionUID = 1L;

	private String name;
	
	private PdfTransform transformationMatrix;

    // Decodes the exception message.
    static {
        // Single-string form of the decoding scheme: each character is XORed with a key picked by
        // its position modulo 5, one character per round, and the result is interned once pos
        // reaches the length.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int pos = 0;
        int limit = length;
        char[] buffer = chars;
        int phase;
        if (length == 1) {
            phase = 0;
        } else {
            phase = 1;
        }
        String decoded;
        while (true) {
            if (phase == 0) {
                char[] work = buffer;
                int at = pos;
                while (true) {
                    char ch = work[at];
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 86;
                            break;
                        case 1:
                            key = 44;
                            break;
                        case 2:
                            key = 60;
                            break;
                        case 3:
                            key = 19;
                            break;
                        default:
                            key = 104;
                            break;
                    }
                    work[at] = (char) (ch ^ key);
                    pos++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    work = buffer;
                    at = limit;
                }
                phase = 1;
                continue;
            }
            if ((limit = limit) <= pos) {
                String value = new String(buffer).intern();
                int end = limit;
                decoded = value;
                break;
            }
            phase = 0;
        }
        nullArgumentMessage = decoded;
    }

	/**
	 * The null check exists only here; setTransformationMatrix stores any value, including null.
	 */
	public Transform(PdfTransform transformationMatrix) {
        if (transformationMatrix == null) {
            throw new IllegalArgumentException(nullArgumentMessage);
        }

    	this.setTransformationMatrix(transformationMatrix);
	}
	
	@Override
    public String getName() {
        return name;
    }

	@Override
    public void setName(String name) {
        this.name = name;
    }
	
	/**
	 * Reads the matrix through the getter at render time, so a matrix set after construction is
	 * the one applied.
	 */
	@Override
	public void render(PdfPageRenderer renderer) {
		renderer.getDrawingSurface().applyTransformation(getTransformationMatrix());
	}

	public final PdfTransform getTransformationMatrix() {
		return transformationMatrix;
	}

	public final void setTransformationMatrix(PdfTransform transformationMatrix) {
		this.transformationMatrix = transformationMatrix;
	}
	
	/**
	 * The answer comes entirely from the wrapped matrix.
	 */
	public final boolean isInvertable() {
		return getTransformationMatrix().isInvertable();
	}
	
	/**
	 * Builds a fresh Transform whose name is not carried over and stays null. If the matrix
	 * returns null as its inverse, the constructor throws IllegalArgumentException.
	 */
	public final Transform getInverse() {
		return new Transform(getTransformationMatrix().getInverse());
	}
}
