/*
 * Adapts the generic ResourceDecoder calls to ParcelFileDescriptor sources and hands both the
 * support check and the decode to the injected Downsampler.
 */
package app.image;

import android.os.ParcelFileDescriptor;

import java.io.IOException;

import decoder.DecodeOptions;
import decoder.ResourceDecoder;
import resource.Resource;

public final class FileDescriptorBitmapDecoder implements ResourceDecoder {
	private final Downsampler downsampler;

	public FileDescriptorBitmapDecoder(Downsampler downsampler) {
		this.downsampler = downsampler;
	}

	@Override
	public Resource decode(Object source, int width, int height, DecodeOptions options) throws IOException {
		// The cast throws ClassCastException for any source that is not a ParcelFileDescriptor, so
		// only such sources can be routed here.
		return decodeFileDescriptor((ParcelFileDescriptor) source, width, height, options);
	}

	@Override
	public boolean handles(Object source, DecodeOptions options) {
		return handlesFileDescriptor((ParcelFileDescriptor) source, options);
	}

	public Resource decodeFileDescriptor(
			ParcelFileDescriptor source, int width, int height, DecodeOptions options) throws IOException {
		return downsampler.decodeDescriptor(source, width, height, options);
	}

	public boolean handlesFileDescriptor(ParcelFileDescriptor source,
	                                     DecodeOptions options) {
		// The decode options are not consulted; support depends only on what the Downsampler
		// reports for the descriptor.
		return downsampler.canDecodeDescriptor(source);
	}
}
