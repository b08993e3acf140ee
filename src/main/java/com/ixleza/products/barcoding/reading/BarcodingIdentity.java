/*
 * Supplies this product's fixed identity to the base class, built only from within this package.
 */
package com.ixleza.products.barcoding.reading;

import com.ixleza.products.Identity;

public class BarcodingIdentity extends Identity {
  private static final String[] messages = new String[2]; 	static {
  	messages[0] = "Barcoding";
  	messages[1] = "";
   }
  BarcodingIdentity() {
    super(messages[0], messages[1], new int[] {});
  }
}
