package com.ixleza.imaging.metadata;

/**
 * An object to encapsulate TIFF rationals, a pair of integers
 * (numerator and denominator).
 */
public class Rational {
    private int numerator;
    private int denominator;
    
    /**
     * Class constructor.
     * @param numerator Integer numerator
     * @param denominator Integer denominator
     */
    public Rational(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
        
        // if negative denominator, flip it to be positive
        if (this.denominator < 0) {
            this.denominator *= -1;
            this.numerator *= -1;
        }
    }

    /**
     * Get the numerator of this rational.
     * @return The numerator
     */
    public int getNumerator() { return numerator; }
    public void setNumerator(int value) { numerator = value; }
    
    /**
     * Get the denominator of this rational.
     * @return The denominator
     */
    public int getDenominator() { return denominator; }
    public void setDenominator(int value) { 
        if (value == 0) {
            throw new IllegalArgumentException(strings[0]);
        }
        
        denominator = value;

        // if negative denominator, flip it to be positive
        if (denominator < 0) {
            denominator *= -1;
            numerator *= -1;
        }
    }
    
    /**
     * Is the value of this rational negative (that is, is the numerator < 0)?
     * @return True if this rational is negative
     */
    public boolean isNegative() { return (numerator < 0); }
    
    /**
     * Render this rational as a string.
     * @return A string representation of this rational
     */
    public String toString() {
        return numerator + "/" + denominator;
    }
    
    /**
     * Parse the specified string into a rational. This parses the string as two integers, numerator and denominator.
     * @param value String representation of a rational.
     * @return The parsed rational
     */
    public static Rational parse(String value) {
        if (value == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        
        String[] tokens = value.split("/");
        if (tokens.length != 2) {
            throw new IllegalArgumentException(strings[1]);
        }
        
        int n = Integer.parseInt(tokens[0]);
        int d = Integer.parseInt(tokens[1]);
        
        return new Rational(n, d);
    }
    
    /**
     * Get a rational representing 0.
     * @return A rational with value = 0
     */
    public static Rational empty() { return new Rational(0, 1); }
    
    /**
     * Does the specified rational equal this rational?
     * @param obj Another rational
     * @return True if they are equal, false otherwise
     */
	public boolean equals(Object obj) {
	    if (!obj.getClass().equals(this.getClass())) {
            return false;
        }
	    
        Rational r2 = (Rational)obj;
        if (r2.getNumerator() == this.numerator && r2.getDenominator() == this.denominator) {
            return true;
        }
        
        // otherwise compare the values by cross-multiplying
        return ((long)r2.getNumerator() * this.denominator) == ((long)r2.getDenominator() * this.numerator);
    }
	
	/**
	 * Get a rational that approximates the specified double value.
	 * @param value An input number
	 * @return A rational that approximates the same value.
	 */
	public static Rational fromDouble(double value) {
        int nextNum = 1;
        int nextDen = 0;
        int thisNum = 0;
        int thisDen = 1;
        
        while (true) {
            int wholePart = (int)value;
            double remainder = value - wholePart;
            
            if (((double)wholePart * nextNum + thisNum > 2147483648.0) ||
                    ((double)wholePart * nextDen + thisDen > 2147483648.0)) {
                break;
            }

            int tmp = nextNum;
            nextNum = wholePart * nextNum + thisNum;
            thisNum = tmp;
            tmp = nextDen;
            nextDen = wholePart * nextDen + thisDen;
            thisDen = tmp;

            if (Math.abs(remainder * 2147483648.0) < 1) {
                break;
            }
            value = 1 / remainder;
        }

        if (nextDen < 0) {
            nextNum = -nextNum;
            nextDen = -nextDen;
        }
        return new Rational(nextNum, nextDen);
    }
	
	/**
	 * Convert this rational to a double.
	 * @return The double value of this rational.
	 */
	public double toDouble() { return (double)numerator / (double)denominator; }
	    
	/**
	 * Get the hash code for this rational: that of its value, so that equal rationals in other forms hash alike.
	 */
    public int hashCode() { return Double.hashCode(toDouble()); }

    private static final String[] strings;
    static
    {
        String[] s = new String[3];
        String[] encoded = { "", "", "" };

		// Decodes the message strings.
		for (int j = 0; j < encoded.length; j++)
		{
			char[] c = encoded[j].toCharArray();
			for (int i = 0; i < c.length; i++)
				c[i] ^= i % 5 == 0 ? 'D' : (i % 5 == 1 ? 'l' : (i % 5 == 2 ? '\'' : (i % 5 == 3 ? '/' : 'C')));

			s[j] = (new String(c)).intern();
		}

		strings = s;
    }
}
