package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.SoundObject;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.stream.ImageInputStream;

/**
 * This class represents a sound object.
 */
public class Sound implements Serializable, Validatable
{
	private static final long serialVersionUID = 1L;

	public Sound()
	{
		this.setSamplingRate(22050);
		this.setChannels(1);
		this.setBitsPerSample(8);
		this.setEncodingFormat(SoundEncodingFormat.RAW);

		this.setDataStream(null);
	}

	/**
	 * Get the Sampling Rate in Hertz
	 * 
	 * @return The Sampling Rate in Hertz (samples/second)
	 */
	public final double getSamplingRate()
	{
		return _samplingRate;
	}

	/**
	 * Set the Sampling Rate in Hertz
	 * 
	 * @param samplingRate The Sampling Rate in Hertz (samples/second)
	 */
	public final void setSamplingRate(double samplingRate)
	{
		this._samplingRate = samplingRate;
	}
	private double _samplingRate;

	/**
	 * Get the number of audio channels
	 * 
	 * @return The number of channels (1 = Mono, 2 = Stereo)
	 */
	public final int getChannels()
	{
		return _channels;
	}

	/**
	 * Set the number of audio channels
	 * 
	 * @param channels The number of channels (1 = Mono, 2 = Stereo)
	 */
	public final void setChannels(int channels)
	{
		this._channels = channels;
	}
	private int _channels;

	/**
	 * get the bits per sample
	 * 
	 * @return The number of bits per sample (e.g. 8 or 16)
	 */
	public final int getBitsPerSample()
	{
		return _bitsPerSample;
	}

	/**
	 * Set the bits per sample
	 * 
	 * @param bitsPerSample The number of bits per sample (e.g. 8 or 16)
	 */
	public final void setBitsPerSample(int bitsPerSample)
	{
		this._bitsPerSample = bitsPerSample;
	}
	private int _bitsPerSample;

	/**
	 * Get The Sound Encoding Format
	 * 
	 * @return The SoundEncodingFormat associated with this Sound Object
	 */
	public final SoundEncodingFormat getEncodingFormat()
	{
		return _encodingFormat;
	}

	/**
	 * Set the Sound Encoding Format
	 * 
	 * @param encodingFormat The SoundEncodingFormat for this Sound Object
	 */
	public final void setEncodingFormat(SoundEncodingFormat encodingFormat)
	{
		this._encodingFormat = encodingFormat;
	}
	private SoundEncodingFormat _encodingFormat;
        
	/**
	 * get the stream of sound data
	 * 
	 * @return an ImageInputStream representing the encoded sound data
	 */
	public final ImageInputStream getDataStream()
	{
		return _dataStream;
	}

	/**
	 * Set the stream of sound data
	 * 
	 * @param dataStream an ImageInputStream representing the encoded sound data
	 */
	public final void setDataStream(ImageInputStream dataStream)
	{
		this._dataStream = dataStream;
	}
	private transient ImageInputStream _dataStream;

	// the sound data is serialized as its bytes, as the stream itself cannot be
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		byte[] data = null;
		if (_dataStream != null)
		{
			data = new byte[(int) _dataStream.length()];
			_dataStream.seek(0);
			_dataStream.readFully(data);
		}
		out.writeObject(data);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		byte[] data = (byte[]) in.readObject();
		_dataStream = data == null ? null : new ByteArrayImageInputStream(data);
	}

	@AtalaInternal
	public static Sound fromMLPdfSoundStream(SoundObject mlStream)
	{
		Sound sound = new Sound();
		sound.setSamplingRate(mlStream.getR());
		sound.setChannels(mlStream.getC());
		sound.setBitsPerSample(mlStream.getB());
		sound.setEncodingFormat(SoundEncodingFormat.fromMLSoundEncodingFormat(mlStream.getE()));
		sound.setDataStream(mlStream.buildDecodableStream().toImageInputStream());
		return sound;
	}

	@AtalaInternal
	public SoundObject toMLPdfSoundStream()
	{
		SoundObject mlStream = new SoundObject();
		Sound.toMLPdfSoundStream(this, mlStream);
		return mlStream;
	}

	@AtalaInternal
	public static void toMLPdfSoundStream(Sound sound, SoundObject mlStream)
	{
		mlStream.setR(sound.getSamplingRate());
		mlStream.setC(sound.getChannels());
		mlStream.setB(sound.getBitsPerSample());
		mlStream.setE(sound.getEncodingFormat().toMLSoundEncodingFormat());
                mlStream.setStream(sound.getDataStream());
	}

	public RepairContext makeRepairContext(Object containingObject)
	{
		return new RepairContext();
	}

	public void validate(ProblemList problems, RepairContext context)
	{
		//make sure the sampling rate is positive
		if (this.getSamplingRate() <= 0)
		{
			problems.add(new SoundProblem(this, TEXT[3], TEXT[5],
				PdfRepairConsequences.serious(TEXT[6]), context,
				new SamplingRateRepair(this)));
		}

		//make sure the number of sound channels is positive
		if (this.getChannels() <= 0)
		{
			problems.add(new SoundProblem(this, TEXT[11], TEXT[8],
				PdfRepairConsequences.serious(TEXT[4]), context,
				new ChannelsRepair(this)));
		}

		//the bits per sample must be positive
		if (this.getBitsPerSample() <= 0)
		{
			problems.add(new SoundProblem(this, TEXT[1], TEXT[9],
				PdfRepairConsequences.serious(TEXT[7]), context,
				new BitsPerSampleRepair(this)));
		}

		//the stream must not be null and not zero bytes
		if ((this.getDataStream() == null) || (!hasContent(this.getDataStream())))
		{
			problems.add(new SoundProblem(this, TEXT[0], TEXT[10],
				PdfRepairConsequences.serious(TEXT[2]), context,
				new DataStreamRepair(this)));
		}
	}

	private static boolean hasContent(ImageInputStream stream)
	{
		try
		{
			if (stream.length() > 0)
			{
				return true;
			}
		}
		catch (IOException e)
		{
			//fall through
		}
		return false;
	}

	/**
	 * create a Sound object from a WavReader
	 * 
	 * @param wavReader a WavReader object that contains encoded sound data
	 * @return a Sound object based on the given WavReader, or null if it cannot be handled
	 */
	public static Sound fromWavReader(WavReader wavReader)
	{
		//make sure this is a wav we can handle
		if (((wavReader.getCompression() != WavCompression.PCM) &&
			(wavReader.getCompression() != WavCompression.MULAW) &&
			(wavReader.getCompression() != WavCompression.ALAW)) ||
			((wavReader.getChannels() != 1) && (wavReader.getChannels() != 2)) ||
			((wavReader.getBitsPerSample() != 8) && (wavReader.getBitsPerSample() != 16)) ||
			((wavReader.getSamplingRate() != 8000) && (wavReader.getSamplingRate() != 11025) &&
			(wavReader  .getSamplingRate() != 22050)))
		{
			return null;
		}

		ImageInputStream dataStream = wavReader.getDataStream();

		//make sure this doesn't continue if the stream is null
		if (dataStream == null)
		{
			return null;
		}

		Sound sound = new Sound();
		sound.setDataStream(dataStream);
		sound.setBitsPerSample(wavReader.getBitsPerSample());
		sound.setChannels(wavReader.getChannels());
		sound.setEncodingFormat(Sound.toEncodingFormat(wavReader.getCompression()));
		sound.setSamplingRate(wavReader.getSamplingRate());

		return sound;
	}

	private static SoundEncodingFormat toEncodingFormat(WavCompression wavCompressionType)
	{
		switch (wavCompressionType)
		{
			case PCM:
				return SoundEncodingFormat.RAW;

			case MULAW:
				return SoundEncodingFormat.MULAW;

			case ALAW:
				return SoundEncodingFormat.ALAW;
		}
                throw new IllegalArgumentException(TEXT[12]);
	}

	private static final String[] TEXT;

	static
	{
		String[] encoded = new String[] {
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
		};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			decoded[i] = decode(encoded[i]);
		}
		TEXT = decoded;
	}

	// XOR each character with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 5;
					break;

				case 1:
					key = 21;
					break;

				case 2:
					key = 88;
					break;

				case 3:
					key = 113;
					break;

				default:
					key = 24;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
