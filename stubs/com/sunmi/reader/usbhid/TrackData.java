/*
 * Stand-in of the USB card reader library's TrackData: the reader library is not served by any
 * registry, so this holds just the fields that the app reads. The caller gives the track arrays;
 * SunmiReader.magneticStripCardReadData fills them and their lengths.
 */
package com.sunmi.reader.usbhid;

public class TrackData {
	public byte[] trackdata1, trackdata2, trackdata3;
	public int len1, len2, len3;
}
