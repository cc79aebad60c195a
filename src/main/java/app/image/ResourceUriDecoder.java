/*
 * Claims a Uri by its scheme, loads it as a Drawable through the injected DrawableLoader, and
 * passes that drawable with the bitmap pool and target size to StringRes.convert. The result of
 * StringRes.convert becomes the returned Resource.
 */
package app.image;

import android.content.ContentResolver;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import decoder.DecodeOptions;
import decoder.ResourceDecoder;
import drawable.DrawableLoader;
import pool.BitmapPool;
import resource.Resource;

/** Decodes android.resource URIs into drawable resources. */
public class ResourceUriDecoder implements ResourceDecoder {
	private final DrawableLoader drawableLoader;
	private final BitmapPool bitmapPool;

	public ResourceUriDecoder(DrawableLoader loader, BitmapPool bitmapPool) {
		this.drawableLoader = loader;
		this.bitmapPool = bitmapPool;
	}

	@Override
	public Resource decode(Object source, int width, int height, DecodeOptions options) {
		return decodeUri((Uri) source, width, height, options);
	}

	@Override
	public boolean handles(Object source, DecodeOptions options) {
		return handlesUri((Uri) source, options);
	}

	public Resource decodeUri(Uri source, int width, int height,
			DecodeOptions options) {
		Resource drawable = drawableLoader.loadDrawable(source, width, height, options);
		// A failed load gives null rather than an exception, so callers of decode must handle a
		// null Resource.
		if (drawable == null) {
			return null;
		}

		//noinspection unchecked
		return StringRes.convert(bitmapPool, (Drawable) drawable.get(), width, height);
	}

	public boolean handlesUri(Uri source, DecodeOptions options) {
		// Only the scheme is compared, with no check of authority or path here; a Uri without a
		// scheme returns null, which equals treats as no match.
		return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(source.getScheme());
	}
}
