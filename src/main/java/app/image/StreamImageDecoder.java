/*
 * Reads an InputStream fully into a ByteBuffer, wraps it as an android.graphics.ImageDecoder
 * source, and hands the decode to a ContentDialogFragment instance kept for this decoder's
 * lifetime.
 */
package app.image;

import android.graphics.ImageDecoder;

import java.io.IOException;
import java.io.InputStream;

import decoder.DecodeOptions;
import decoder.ResourceDecoder;
import resource.Resource;
import util.ByteBufferUtil;

public final class StreamImageDecoder implements ResourceDecoder {
	private final ContentDialogFragment bitmapDecoder = new ContentDialogFragment();

	@Override
	public Resource decode(Object source, int width, int height, DecodeOptions options) throws IOException {
		return decodeStream((InputStream) source, width, height, options);
	}

	@Override
	public boolean handles(Object source, DecodeOptions options) {
		return handlesStream((InputStream) source, options);
	}

	public Resource decodeStream(
			InputStream source, int width, int height, DecodeOptions options) throws IOException {
		// ImageDecoder is available from API 28, so this path needs that level; the whole stream
		// is held in memory before decoding starts.
		ImageDecoder.Source byteBufferSource = ImageDecoder.createSource(ByteBufferUtil.fromStream(source));
		return bitmapDecoder.decodeSource(byteBufferSource, width, height, options);
	}

	public boolean handlesStream(InputStream source, DecodeOptions options) {
		// Claims every stream without reading it, so undecodable data shows up only when
		// decodeStream runs.
		return true;
	}
}
