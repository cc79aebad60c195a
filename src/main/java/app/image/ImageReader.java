/*
 * Gives decoding code one way to read an image's type, orientation and pixels from either an
 * InputStream or a ParcelFileDescriptor. Each implementation pairs a rewindable wrapper of its
 * source with the header parser list and the byte array pool. Every read takes the data from that
 * wrapper rather than from the current position, so type, orientation and bitmap can be read in
 * turn from one source. stopGrowingBuffers has work to do only in the stream version.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import data.ParcelFileDescriptorRewinder;
import data.RecyclableBufferedInputStream;
import pool.ArrayPool;
import util.Preconditions;

/** An interface for reading image data from various sources. */
interface ImageReader {
  Bitmap decodeBitmap(BitmapFactory.Options options);

  ImageHeaderParser.ImageType getImageType() throws IOException;

  int getImageOrientation() throws IOException;

  void stopGrowingBuffers();

  final class InputStreamImageReader implements ImageReader {
    private final RecyclableBufferedInputStream streamReader;
    private final ArrayPool byteArrayPool;
    private final List<ImageHeaderParser> parsers;

    InputStreamImageReader(
        InputStream is, List<ImageHeaderParser> parsers, ArrayPool byteArrayPool) {
      this.byteArrayPool = Preconditions.checkNotNull(byteArrayPool);
      this.parsers = Preconditions.checkNotNull(parsers);
      // Wraps the stream in a buffered stream that draws its buffers from byteArrayPool; every
      // method below reads through this wrapper via getRewoundStream.
      streamReader = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
      // A null padding rect is passed, and the given options control the result; for example, with
      // inJustDecodeBounds set, BitmapFactory fills in the sizes and returns null.
      return BitmapFactory.decodeStream(streamReader.getRewoundStream(), null, options);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
      return com.bumptech.glide.load.ImageHeaderParserUtils.getType(
          parsers, streamReader.getRewoundStream(), byteArrayPool);
    }

    @Override
    public int getImageOrientation() throws IOException {
      return com.bumptech.glide.load.ImageHeaderParserUtils.getOrientation(
          parsers, streamReader.getRewoundStream(), byteArrayPool);
    }

    @Override
    public void stopGrowingBuffers() {
      // Delegates to fixMarkLimits on the buffered stream, the only buffering this reader holds.
      streamReader.fixMarkLimits();
    }
  }

  final class FileDescriptorImageReader implements ImageReader {
    private final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder;
    private final ArrayPool byteArrayPool;
    private final List<ImageHeaderParser> parsers;

    FileDescriptorImageReader(
        ParcelFileDescriptor parcelFileDescriptor,
        List<ImageHeaderParser> parsers,
        ArrayPool byteArrayPool) {
      this.byteArrayPool = Preconditions.checkNotNull(byteArrayPool);
      this.parsers = Preconditions.checkNotNull(parsers);
      parcelFileDescriptorRewinder = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
      // Rewinds the descriptor before BitmapFactory reads it, so an earlier header read does not
      // shift where decoding starts.
      return BitmapFactory.decodeFileDescriptor(
          parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor(), null, options);
    }

    @Override
    public ImageHeaderParser.ImageType getImageType() throws IOException {
      // The parsers receive the rewinder itself rather than a stream, so header reads go through
      // the rewinder rather than a buffered stream.
      return com.bumptech.glide.load.ImageHeaderParserUtils.getType(
          parsers, parcelFileDescriptorRewinder, byteArrayPool);
    }

    @Override
    public int getImageOrientation() throws IOException {
      return com.bumptech.glide.load.ImageHeaderParserUtils.getOrientation(
          parsers, parcelFileDescriptorRewinder, byteArrayPool);
    }

    @Override
    public void stopGrowingBuffers() {
      // Do nothing.
    }
  }
}
