package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import resource.Initializable;
import resource.Resource;
import util.Preconditions;

/**
 * A {@link Resource} wrapping an {@link BitmapDrawable}.
 */
public final class BitmapDrawableResource implements Resource,
		Initializable {
	private final Resources resources;
	private final Resource drawableResource;

	/**
	 * Returns a new {@link BitmapDrawableResource}
	 * wrapping the given {@link Resource} if the given {@link
	 * Resource} is non-null and returns null if the given {@link Resource} is null.
	 *
	 * @param resources        The resources to create the {@link BitmapDrawable} with.
	 * @param drawableResource The resource to wrap.
	 */
	public static Resource create(Resources resources,
	                              Resource drawableResource) {
		// A null input passes through, so a failed decode can be wrapped without a separate check.
		if (drawableResource == null) {
			return null;
		}
		return new BitmapDrawableResource(resources, drawableResource);
	}

	private BitmapDrawableResource(Resources resources,
	                               Resource drawableResource) {
		this.resources = Preconditions.checkNotNull(resources);
		this.drawableResource = Preconditions.checkNotNull(drawableResource);
	}

	@Override
	public Class getResourceClass() {
		return BitmapDrawable.class;
	}

	@Override
	public BitmapDrawable get() {
		// Each call builds a new BitmapDrawable around the same wrapped bitmap. The wrapped
		// resource must yield a Bitmap, or the cast fails.
		return new BitmapDrawable(resources, (Bitmap) drawableResource.get());
	}

	@Override
	public int getSize() {
		// Size and recycling go to the wrapped resource; this wrapper holds no pooled memory
		// itself.
		return drawableResource.getSize();
	}

	@Override
	public void recycle() {
		drawableResource.recycle();
	}

	@Override
	public void initialize() {
		// Initialization is forwarded only when the wrapped resource supports it.
		if (drawableResource instanceof Initializable) {
			((Initializable) drawableResource).initialize();
		}
	}
}
