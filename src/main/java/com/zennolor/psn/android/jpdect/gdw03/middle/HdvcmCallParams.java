package com.zennolor.psn.android.jpdect.gdw03.middle;

/**
 * Parameters of a call, read from a native copy; getMediaEncryption maps through
 * HdvcmCore.MediaEncryption.fromInt.
 */
public interface HdvcmCallParams {

    /**
     * Enable or disable the flash while recording video.
     * 
     * @param enable
     *            true for enable, false to disable.
     */
    public void enableFlash(boolean enable);

    /**
     * Get encryption mechanism.
     * 
     * @return
     *        return the encrypt mechanism.
     */
	public HdvcmCore.MediaEncryption getMediaEncryption();

	/**
	 * Get act Video Download FPS.
	 * 
	 * @return
	 *        returns the count of FPS.
	*/
	public float getDownloadFps();

	/**
	 * Get the act Video Download Kbps.
	 * 
	 * @return
	 *        returns the count of Kbps.
	 */
	public int getBandwidth();
	
	/**
	 * Get remote call ID.
	 */
	public String getTerminatedName();
	
	/**
	 * Set TAM command
	 * @param command
	 */
	public void setTamCommand(HdvcmManager.CommandType command);
}
