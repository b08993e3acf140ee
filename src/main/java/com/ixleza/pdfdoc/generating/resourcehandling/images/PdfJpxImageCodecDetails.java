package com.ixleza.pdfdoc.generating.resourcehandling.images;

	/**
	 * Details for how to encode a Jpeg 2000 stream, includes the desired image quality.
	 */
	public class PdfJpxImageCodecDetails extends PdfImageCodecDetails
	{

	/**
	 * Initializes the PdfJpxImageCodecDetails.
	 * @param quality Desired quality to achieve.
	 */
	public PdfJpxImageCodecDetails(double quality)
	{
		if (quality < 0)
		{
			throw new IllegalArgumentException(errorMessage);
		}

		setQuality(quality);
	}

		/**
		 * Gets the desired quality value to achieve in final encoding.
		 */
	public final double getQuality()
    {
        return quality;
    }
    private final void setQuality(double value)
    {
        quality = value;
    }

    private double quality;

    private static final String errorMessage;

    // Decodes the stored message string.
    static
    {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = '\021';
                    break;
                case 1:
                    key = 'T';
                    break;
                case 2:
                    key = '\005';
                    break;
                case 3:
                    key = 'J';
                    break;
                default:
                    key = 'o';
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }


}
