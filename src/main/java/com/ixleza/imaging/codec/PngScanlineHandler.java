/*
 * Writes each decoded PNG scanline into the output pixel accessor, choosing a PngDecoder
 * conversion routine by bit depth and color type. The row index carried by each event selects the
 * destination buffer through acquireScanline, and the event's bytes are the source. For 8- and
 * 16-bit depths, the color type is first mapped through PngColorTypeMap.colorTypeCases to a small
 * case number. Unsupported combinations throw IllegalArgumentException with a message taken from
 * the strings table built in the static initializer.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.png.ColorType;
import com.ixleza.imaging.memory.PixelAccessor;

class PngScanlineHandler implements ScanlineListener {
   final PngDecoder decoder;
   final PixelAccessor accessor;
   final int bitDepth;
   /**
    * Passed unchanged to every conversion routine, which uses it as the pixel stride.
    */
   final int bytesPerPixel;
   final ColorType colorType;

   PngScanlineHandler(PngDecoder decoder, PixelAccessor output, int bitDepth, int bytesPerPixel, ColorType colorType) {
      this.decoder = decoder;
      this.accessor = output;
      this.bitDepth = bitDepth;
      this.bytesPerPixel = bytesPerPixel;
      this.colorType = colorType;
   }

   @Override
   public void scanlineEventOccurred(ScanlineEvent se) {
      // The destination row is looked up by the event's row index before any source bytes are
      // read.
      byte[] dest = this.accessor.acquireScanline(se.getY());
      byte[] in = se.getData();
      switch(this.bitDepth) {
      case 1:
         // At depth 1 the packed bytes are copied as they are for every color type, with no
         // expansion.
         PngDecoder.copyScanline(in, dest, this.bytesPerPixel);
         break;
      case 2:
         // At depth 2 only gray samples use the gray expansion; every other color type takes the
         // indexed path.
         if(this.colorType == ColorType.GRAY) {
            PngDecoder.expandGray2Bit(in, dest, this.bytesPerPixel);
         } else {
            PngDecoder.expandIndexed2Bit(in, dest, this.bytesPerPixel);
         }
         break;
      case 4:
         if(this.colorType == ColorType.GRAY) {
            PngDecoder.expandGray4Bit(in, dest, this.bytesPerPixel);
         } else {
            // At depth 4, color types other than gray are copied unchanged.
            PngDecoder.copyScanline(in, dest, this.bytesPerPixel);
         }
         break;
      case 8:
         // Cases follow the colorTypeCases table, not the raw ordinal, so reordering the enum or
         // the table changes which routine runs.
         switch(PngColorTypeMap.colorTypeCases[this.colorType.ordinal()]) {
         case 1:
         case 2:
         case 3:
            PngDecoder.copyScanline(in, dest, this.bytesPerPixel);
            // Returning here ends the handler just as a break would, since nothing follows the
            // outer switch.
            return;
         case 4:
            PngDecoder.convertRgbAlpha8Bit(in, dest, this.bytesPerPixel);
            return;
         case 5:
            PngDecoder.convertGrayAlpha8Bit(in,dest,this.bytesPerPixel);
            break;
         default:
            throw new IllegalArgumentException(strings[2] + this.colorType);
         }
         break;
      case 16:
         switch(PngColorTypeMap.colorTypeCases[this.colorType.ordinal()]) {
         case 2:
            PngDecoder.convertGray16Bit(in,dest,this.bytesPerPixel);
            break;
         case 3:
            PngDecoder.convertRgb16Bit(in,dest,this.bytesPerPixel);
            break;
         case 4:
            PngDecoder.convertRgbAlpha16Bit(in,dest,this.bytesPerPixel);
            break;
         case 5:
            PngDecoder.convertGrayAlpha16Bit(in,dest,this.bytesPerPixel);
            break;
         default:
            throw new IllegalArgumentException(strings[1] + this.colorType);
         }
         break;
      default:
         // Any depth other than 1, 2, 4, 8 or 16 is rejected, with the depth appended to the
         // message.
         throw new IllegalArgumentException(strings[0] + this.bitDepth);
      }
   }
    private static final String[] strings;

    static {
        // the messages are stored XOR-encoded
        String[] encoded = { "", "", "" };
        String[] ss = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] c = encoded[i].toCharArray();
            for (int j = 0; j < c.length; j++) {
                int mask;
                // The mask repeats every five characters, so characters 0 and 5 are XORed with the
                // same value, 52.
                switch (j % 5) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                c[j] = (char) (c[j] ^ mask);
            }
            ss[i] = new String(c).intern();
        }
        strings = ss;
    }
}
