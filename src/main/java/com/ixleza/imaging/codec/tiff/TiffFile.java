package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;
import com.ixleza.imaging.codec.ErrorLevel;
import com.ixleza.imaging.codec.ImageReadException;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.event.EventListenerList;

/** Provides support for reading and writing Tiff files. */

public class TiffFile {
	private TiffHeader header;
	private TiffDirectoryCollection directories;
	private EventListenerList listeners = new EventListenerList();
	private CodecErrorEventListener errorListener = new Relayer();
	
	private static final String[] strings = new String[] {
		unmask("{0}\u0001"), unmask("\\:\u0000\u0002\\jo\u0019\u0001ku\rI\f\\b}T[9n2Z[k)\u0003")
	};

	/** Messages are stored masked and unmasked when the class is loaded. */
	private static String unmask(String masked)
	{
		char[] chars = masked.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 5)
			{
				case 0:
					mask = 70;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 55;
					break;
				case 3:
					mask = 55;
					break;
				default:
					mask = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}


	public TiffFile() {
		ImagingProduct.checkLicense();
		this.directories = new TiffDirectoryCollection();
		this.header = new TiffHeader();
	}

	/** A file in the byte order of the given one. */
	TiffFile(TiffFile source) {
		this();
		this.header = new TiffHeader(source.header.getByteOrder(), 0);
	}

    /** Returns the collection of tiff images in the file */
    public final TiffDirectoryCollection getImages() 
	{
		return this.directories;
    }

	/** Returns the number of pages in the stream, if it is a valid TIFF,
	 *  or throws exception if not a valid TIFF stream. */
	public static int getPageCount(ImageInputStream stream) throws ImageReadException, IOException 
	{
		if (!isTiffHeader(stream)) 
		{
			throw new ImageReadException(); 
		}
		return TiffReader.countPages(stream);
	}
	
	private static boolean isTiffHeader(ImageInputStream stream) throws IOException 
	{
		if(stream == null) 
		{
			throw new IllegalArgumentException(strings[1]); 
		}
		byte [] head = new byte[4];
		stream.read(head);
		stream.seek(0);
		return ((head[0] == 'M') && (head[1] == 'M') && (head[2] == 0) && (head[3] == 0x2a) ||
		        (head[0] == 'I') && (head[1] == 'I') && (head[2] == 0x2a) && (head[3] == 0)
		);
	}
	
	/** Reads the image with the given index from the stream.
	 * <P> The stream is left open when this method returns.
	 * 
	 * @param stream An <code>ImageInputStream</code>
	 * @param which Image to read
	 */
    public final void read(ImageInputStream stream, int which) throws IOException 
	{
        this.readImages(stream, which, false);
    }
	
	/** Reads all of the images at once. */
    public final void read(ImageInputStream stream) throws java.io.IOException
	{
		this.readImages(stream, 0, true);
	}
	
	private final void readImages(ImageInputStream stream, int which, boolean isAll) throws IOException
	{
		this.directories = new TiffDirectoryCollection();
		TiffReader reader = new TiffReader();
		reader.addCodecErrorListener(this.errorListener);
		if(isAll) 
		{
			reader.readTiff(stream);
		}
		else 
		{
			reader.readTiff(stream, which);
		}
		this.header = reader.getHeader();
		TiffStreamReader streamReader = new TiffStreamReader(stream, this.header.getByteOrder());

		Iterator<Ifd> iter = reader.getIFDList().iterator();
		while(iter.hasNext()) 
		{
			TiffDirectory tiffImage = new TiffDirectory(streamReader, iter.next());
			tiffImage.addCodecErrorListener(this.errorListener);
			this.directories.add(tiffImage);
		}
		this.loaded = true;
	}

	/** Saves the data to the named file and closes it afterwards.
	 * @param filename The filename to save to.
	 * @throws IOException When write failures occur
	 */
	public final void save(String filename) throws java.io.IOException
	{
		FileImageOutputStream fos = new FileImageOutputStream(new File(filename));
		try
		{
			this.save(fos);
		}
		finally
		{
			fos.close();
		}
	}

	/** Saves the data to an image output stream, leaves the stream open
	 * @param stream An <code>ImageOutputStream</code> 
	 * @throws IOException When write failures occur
	 */
	public final void save(ImageOutputStream stream) throws IOException 
	{
		TiffStreamWriter tiffWriter = new TiffStreamWriter(stream, this.header.getByteOrder());
		this.writeImages(tiffWriter);
	}


	private boolean loaded = false;
	private final void writeImages(TiffStreamWriter stream) throws IOException 
	{
		if(this.directories.size() == 0) 
		{
			this.fireCodecError(new CodecErrorEvent(this, strings[0], ErrorLevel.ERROR));
			return;
		}

		if(!this.loaded)
		{
			this.directories.get(0).getStream().seek(0);
		}
		this.header.setFirstIfdOffset(8);
		this.header.writeHeader(stream);
		Iterator<TiffDirectory> iter = this.directories.iterator();
		while(iter.hasNext()) 
		{
			TiffDirectory tiffImage = iter.next();
			tiffImage.addCodecErrorListener(this.errorListener);
			tiffImage.writeDirectory(stream, this.directories.size());
		}
		this.directories.get(this.directories.size() - 1).writeImageData(stream);
	}


	protected void fireCodecError(CodecErrorEvent evt) 
	{
		Object[] listenerList = this.listeners.getListenerList();
		for(int i = listenerList.length - 2; i >= 0; i -= 2) 
		{
			if(listenerList[i] == CodecErrorEventListener.class) 
				((CodecErrorEventListener)listenerList[i+1]).codecErrorEventOccurred(evt);
		}
	}

	
	/** add an error listener */
	public final void addCodecErrorListener(CodecErrorEventListener l) {
        this.listeners.add(com.ixleza.imaging.codec.CodecErrorEventListener.class, l);
    }
    
	/** Removes an error listener */
    public final void removeCodecErrorListener(CodecErrorEventListener l) {
        this.listeners.remove(com.ixleza.imaging.codec.CodecErrorEventListener.class, l);
    }

    private class Relayer implements CodecErrorEventListener {
	
		public void codecErrorEventOccurred(CodecErrorEvent evt) {
			fireCodecError(evt);
		}
		
	}


}
