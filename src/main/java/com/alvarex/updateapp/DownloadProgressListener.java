/*
 * Callback interface that hands a listener a download size as an int.
 */
package com.alvarex.updateapp;

public interface DownloadProgressListener	{
	void onDownloadSize(int size);
}
