/*
 * Holds the settings for one barcode read: which symbologies and Code 39 options apply, scan
 * directions, checksum enforcement, reading quality, a rectangle of interest, a bar count, a
 * switch to skip validation and a quiet-zone tolerance. Setters that take a set or rectangle store
 * their own copy, while getters hand back the stored object itself, so edits made through a
 * getter's result change this instance. The copy constructor sends every field through the
 * setters, so the new instance shares no set or rectangle with its source.
 */
package com.ixleza.barcoding.reading;

import java.awt.Rectangle;
import java.util.EnumSet;

public class ReadOpts { 
	
	/**
	 * Starts empty, so no Code 39 option applies until a setter adds one.
	 */
	private EnumSet<Code39Options> code39Options = EnumSet.noneOf(Code39Options.class);
	/**
	 * Defaults to a set holding only EAST.
	 */
	private EnumSet<com.ixleza.barcoding.reading.Directions> direction = EnumSet.of(com.ixleza.barcoding.reading.Directions.EAST);
	private boolean enforceChecksum = false;

	private ReadingQuality readingQuality = ReadingQuality.MOST_ACCURATE;
	private Rectangle rectOfInterest = new Rectangle();
	private int scanBarsToRead = Integer.MAX_VALUE;
	private boolean skipAllValidation = false;
	private EnumSet<Symbologies> symbology = EnumSet.noneOf(Symbologies.class);
	private float quietZoneTolerance = 1.0f;
	private static final String errorMessage = "".intern();
	

	public final EnumSet<Code39Options> getCode39Options() {
		return code39Options;
	}
	public final void setCode39Options(EnumSet<Code39Options> value) {
		// The EnumSet overload of copyOf is chosen here, so an empty set copies fine, while a null
		// argument throws NullPointerException.
		code39Options = EnumSet.copyOf(value);
	}
	public final void setCode39Options(Code39Options value) {
		setCode39Options(EnumSet.of(value));
	}
	
    public final EnumSet<com.ixleza.barcoding.reading.Directions> getDirection() {
		return direction;
	}
    public final void setDirection(
			EnumSet<Directions> direction) {
		this.direction = EnumSet.copyOf(direction);
	}
	public final void setDirection(Directions direction) {
		// Replaces the whole direction set with one holding only the given value rather than
		// adding to it.
		setDirection(EnumSet.of(direction));
	}
	
	public final boolean getEnforceChecksum() {
		return enforceChecksum;
	}
	public final void setEnforceChecksum(boolean enforceChecksum) {
		this.enforceChecksum = enforceChecksum;
	}
	
	public final ReadingQuality getReadingQuality() {
		return readingQuality;
	}
	public final void setReadingQuality(ReadingQuality readingQuality) {
		this.readingQuality = readingQuality;
	}
	
	public final Rectangle getRectOfInterest() {
		return rectOfInterest;
	}
	public final void setRectOfInterest(Rectangle rectOfInterest) {
		// Cloned so that later edits to the caller's rectangle do not move this region.
		this.rectOfInterest = (Rectangle)rectOfInterest.clone();
	}
	
	public final int getScanBarsToRead() {
		return scanBarsToRead;
	}
	public final void setScanBarsToRead(int scanBarsToRead) {
		this.scanBarsToRead = scanBarsToRead;
	}
	
	public final boolean getSkipAllValidation() {
		return skipAllValidation;
	}
	public final void setSkipAllValidation(boolean skipAllValidation) {
		this.skipAllValidation = skipAllValidation;
	}
	
	public final EnumSet<Symbologies> getSymbology() {
		return symbology;
	}
	public final void setSymbology(EnumSet<Symbologies> value) {
		symbology = EnumSet.copyOf(value);
	}
	public final void setSymbology(Symbologies value) {
		setSymbology(EnumSet.of(value));
	}
    public final float getQuietZoneTolerance()
	{
		return quietZoneTolerance;
	}
    public final void setQuietZoneTolerance(float value)
	{
		try
		{
			if (isValidTolerance(value))
			{
				quietZoneTolerance = value;
			}
			else
			{
				// The stored tolerance stays unchanged when this is thrown.
				throw new IllegalArgumentException(errorMessage);
			}
		}
		catch (IllegalArgumentException exp)
		{
			throw exp;
		}
	}
    private boolean isValidTolerance(float value)
	{
		// Accepts the closed range from 0 to 1: 0.0, 0.5 and 1.0 pass, while -0.1 and 1.01 fail,
		// and NaN fails both comparisons, so it is rejected too.
		return (value >= 0.0) && (value <= 1.0);
	}
    /**Basic constructor. */
	public ReadOpts()
	{
	}
	/**Constructor. */
	public ReadOpts(ReadOpts option)
	{
		this();
		// The source's getters return its live sets and rectangle, but each setter copies them, so
		// the two instances stay independent afterwards.
		setSymbology(option.getSymbology());
		setCode39Options(option.getCode39Options());
		setEnforceChecksum(option.getEnforceChecksum());
		setDirection(option.getDirection());
		setRectOfInterest(option.getRectOfInterest());
		setScanBarsToRead(option.getScanBarsToRead());
		setReadingQuality(option.getReadingQuality());
		setSkipAllValidation(option.getSkipAllValidation());
		// This call cannot throw, since the source only holds the default of 1.0 or a value that
		// already passed the same range check.
		setQuietZoneTolerance(option.getQuietZoneTolerance());
	}
}
