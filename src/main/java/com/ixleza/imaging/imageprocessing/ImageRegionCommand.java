package com.ixleza.imaging.imageprocessing;

/**
 * An ImageCommand that can be limited to a region of interest of the image.
 */
public abstract class ImageRegionCommand extends ImageCommand
{
	/**
	 * Held by reference, not copied; it stays null until a region is set.
	 */
	private RegionOfInterest regionOfInterest;

	public RegionOfInterest getRegionOfInterest() { return regionOfInterest; }
	public void setRegionOfInterest(RegionOfInterest region) { regionOfInterest = region; }
}
