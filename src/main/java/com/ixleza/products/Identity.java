package com.ixleza.products;

import java.util.Arrays;

/**
 * Describes a product: its name, copyright and version.
 */

public class Identity {

   /**
    * @return A simple product name.
    */
   public final String getProduct() { return product; }

   /**
    * @return The copyright of the product.
    */
   public final String getCopyright() { return copyright; }
   
   /**
    * @return A String representing the version of the product.
    */
   public final String getVersionString() {
       // Always four parts. For example, {1, 2, 3, 4} gives 1.2.3.4.
       return String.format(messages[0], version[0], version[1],
			    version[2], version[3]);
   }

   /**
    * @return A copy of the version of the product represented as an array of int's.
    */
   public final int[] getVersion() {
       // A clone, so callers cannot change the stored version.
       return version.clone();
   }

   /**
    * @return The name of the product with version represented as a String.
    */
   public final String getFullProductName() {
       // Product name and version are joined by a single space.
       return getProduct() + messages[1] + getVersionString();
   }

   protected Identity(String product, String copyright, int[] version) {
       this.product = product;
       this.copyright = copyright;
       this.version = Arrays.copyOf(version, 4);
   }

   private String product = null;

   private String copyright = null;

   private int[] version = null;

    private static final String[] messages =
            new String[] { "%d.%d.%d.%d", " " }.clone();

}
