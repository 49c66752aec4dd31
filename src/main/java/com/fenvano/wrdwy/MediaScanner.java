/*
 * Wraps a MediaScannerConnection that starts connecting on construction. scanFile scans
 * immediately when connected; otherwise it keeps one pending path (replacing any earlier one) and
 * reconnects, and onMediaScannerConnected scans it. Every completed scan disconnects, so the next
 * request reconnects.
 */
package com.fenvano.wrdwy;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Class for interfacing with the Android media scanner.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection conn;
	private String filePath;
	private String mimeType;
	public MediaScanner(Context context) {
		conn = new MediaScannerConnection(context, this);
		conn.connect();
	}
	public void scanFile(String path, String mime) {
		if (conn.isConnected()) {
			conn.scanFile(path, mime);
		} else {
			filePath = path;
			mimeType = mime;
			conn.connect();
		}
	}
	@Override
	public void onMediaScannerConnected() {
		if (filePath != null) {
			conn.scanFile(filePath, mimeType);
		}
		// Clearing the pending path stops a later reconnect from scanning it again.
		filePath = null;
		mimeType = null;
	}
	@Override
	public void onScanCompleted(String path, Uri uri) {
		conn.disconnect();
	}
}
