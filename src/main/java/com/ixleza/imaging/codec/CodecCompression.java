package com.ixleza.imaging.codec;

/** The base of the compression settings of the codecs. */
public abstract class CodecCompression {
}
