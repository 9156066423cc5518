/*
 * Decodes images from files, assets, raw resources, streams and byte arrays with chosen sample
 * sizes and pixel formats, and transforms bitmaps by flipping, scaling, JPEG recompression and
 * rounding corners. decodeScaledFile, decodeFileScaledToSize and the byte-array decoders make two
 * BitmapFactory passes: a bounds-only pass that fills outWidth and outHeight, then a pixel pass
 * with an inSampleSize derived from them. saveScaledImage and saveScaledImageByRatio decode a
 * source file, scale it with scaleBitmap and hand the result to FileUtils as PNG or JPEG, chosen
 * by the target path.
 */
package com.jalnoren.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.jalnoren.app.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;

/** 图片工具类*/
public class BitmapUtils {
	/** 按宽高各一半估算采样率并解码文件（未先读取图片尺寸）*/
	@SuppressWarnings("deprecation")
	public static Bitmap decodeSampledFile(String pathName) {
		// Returns null for a null or empty path, when the decoder cannot read the file, or when
		// decoding runs out of memory; the OutOfMemoryError is caught and printed rather than
		// thrown.
		Bitmap bm = null;
		if (pathName != null && !"".equals(pathName)) {
			try {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				int w = options.outWidth;
				int h = options.outHeight;
				int width = w / 2;
				int height = h / 2;
				options.inSampleSize = calculateInSampleSize(options, Math.min(width, height), width * height);
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inInputShareable = true;
				bm = BitmapFactory.decodeFile(pathName, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return bm;
	}

	/** 先读取图片尺寸，按宽高各一半估算采样率并解码文件*/
	@SuppressWarnings("deprecation")
	public static Bitmap decodeScaledFile(String filePath) {
		// Gives null in the same cases as decodeSampledFile: a null or empty path, an unreadable
		// file, or a caught OutOfMemoryError.
		Bitmap bm = null;
		if (filePath != null && !"".equals(filePath)) {
			try {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this decode allocates no pixels and only fills
				// outWidth and outHeight, which the sample-size calculation below reads.
				BitmapFactory.decodeFile(filePath, options);
				int w = options.outWidth;
				int h = options.outHeight;
				int width = w / 2;
				int height = h / 2;
				// Passes the shorter halved side as minSideLength and the product of the halved
				// sides, a quarter of the pixel count, as maxNumOfPixels. For a 4000x3000 file
				// that is 1500 and 3,000,000. lowerBound is ceil(sqrt(12e6/3e6)) = 2 and
				// upperBound is min(floor(4000/1500), floor(3000/1500)) = 2, so the result is 2,
				// which rounding leaves at 2, and the bitmap decodes at 2000x1500.
				options.inSampleSize = calculateInSampleSize(options, Math.min(width, height), width * height);
				// Must be reset, or the second decode would again return only bounds and bm would
				// be null.
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inInputShareable = true;
				bm = BitmapFactory.decodeFile(filePath, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

		return bm;
	}

	/**
	 * Decodes an asset from the App instance's AssetManager at full size in RGB_565, two bytes per
	 * pixel with no alpha channel. An IOException when opening the asset is printed and null is
	 * returned; if only close fails, the already decoded bitmap is still returned.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap decodeAssetRgb565(String filePath) {
		Bitmap b = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		try {
			InputStream is = App.getInstance().getAssets().open(filePath);
			b = BitmapFactory.decodeStream(is, null, opts);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return b;
	}

	/**
	 * Decodes a raw resource at full size in RGB_565. A failure to close the stream is printed and
	 * does not discard the bitmap; openRawResource throws Resources.NotFoundException for an
	 * unknown id, and that is not caught here.
	 */
	public static Bitmap decodeRawResource(Context context, int rawResId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;

		InputStream bitmapStream = context.getResources().openRawResource(rawResId);
		Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream, null, opts);
		try {
			bitmapStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/** 将初始采样率取整为2的幂（不大于8时）或8的倍数*/
	private static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		// Sizes up to 8 round up to the next power of two: 1 stays 1, 3 becomes 4 and 5 becomes 8.
		// A size of 0 or less also gives 1, because the loop never runs.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// Larger sizes round up to a multiple of 8, so 10 becomes 16 and 17 becomes 24.
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/** 根据最小边长和最大像素数计算初始采样率*/
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// lowerBound is the smallest integer factor that brings width*height down to
		// maxNumOfPixels; -1 means no pixel limit and gives 1. Example: 4000x3000 with a limit of
		// 1,000,000 gives ceil(sqrt(12)) = 4.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		// upperBound is the largest factor that still leaves both sides at least minSideLength; -1
		// means no side limit and caps it at 128. The same image with minSideLength 500 gives
		// min(8, 6) = 6.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When the two limits conflict, the pixel limit wins.
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		// Otherwise, no limits gives 1, a pixel limit alone gives lowerBound, and any side limit
		// gives upperBound: 6 in the example above, which calculateInSampleSize rounds to 8.
		if (maxNumOfPixels == -1 && minSideLength == -1) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/** 垂直翻转*/
	public static Bitmap flipVertical(Bitmap org) {
		int w = org.getWidth();
		int h = org.getHeight();
		Matrix matrix = new Matrix();
		// Scaling y by -1 mirrors the image top to bottom; createBitmap places the transformed
		// pixels in a bitmap of the same width and height, with filtering on.
		matrix.postScale(1, -1);
		return Bitmap.createBitmap(org, 0, 0, w, h, matrix, true);
	}

	/** 水平翻转*/
	public static Bitmap flipHorizontal(Bitmap org) {
		int w = org.getWidth();
		int h = org.getHeight();
		Matrix matrix = new Matrix();
		// Scaling x by -1 mirrors left to right and keeps the input's size.
		matrix.postScale(-1, 1);
		return Bitmap.createBitmap(org, 0, 0, w, h, matrix, true);
	}

	/** 图片指定大小*/
	public static Bitmap scaleBitmap(Bitmap org, float scaleX, float scaleY) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY); // 长和宽放大缩小的比例
		// The output size follows the factors, so a 200x100 bitmap with scaleX 0.5 and scaleY 2
		// becomes 100x200.
		return Bitmap.createBitmap(org, 0, 0, org.getWidth(), org.getHeight(), matrix, true);
	}

	/**
	 * Resizes sourceFile to width by height and writes it to targetFile. Returns false when a path
	 * is null or empty, when a dimension is not positive, or when the external branch is chosen
	 * while FileUtils.isSdCardMounted() is false. An IOException from the PNG branch propagates to
	 * the caller.
	 */
	public static boolean saveScaledImage(Activity activity, String sourceFile, String targetFile, int width, int height) throws IOException {
		boolean success = false;

		if (sourceFile != null && !"".equals(sourceFile)) {
			if (targetFile != null && !"".equals(targetFile)) {
				if (width > 0 && height > 0) {
					// StringUtils.split drops empty tokens, so "/data/data/x/y.png" gives token[0]
					// "data" and goes to saveResizedAsset as PNG. "/sdcard/pics/y.jpg" gives
					// "sdcard" and "pics" and goes to saveResizedFile as JPEG. A "data" in the
					// second position also selects the PNG branch.
					String[] token = StringUtils.split(targetFile, "/");
					if ("data".equals(token[0]) || token.length > 1 && "data".equals(token[1]))
						success = saveResizedAsset(activity, sourceFile, targetFile, width, height);
					else if (FileUtils.isSdCardMounted())
						success = saveResizedFile(activity, sourceFile, targetFile, width, height);
				}
			}
		}
		return success;
	}

	/**
	 * Works like saveScaledImage but multiplies both sides by ratio, which must be above zero. The
	 * same "data" test on the first two path segments chooses PNG through saveScaledAsset or JPEG
	 * through saveScaledFile.
	 */
	public static boolean saveScaledImageByRatio(Activity activity, String sourceFile, String targetFile, float ratio) throws IOException {
		boolean success = false;

		if (sourceFile != null && !"".equals(sourceFile)) {
			if (targetFile != null && !"".equals(targetFile)) {
				if (ratio > 0) {
					String[] token = StringUtils.split(targetFile, "/");
					if ("data".equals(token[0]) || token.length > 1 && "data".equals(token[1]))
						success = saveScaledAsset(activity, sourceFile, targetFile, ratio);
					else if (FileUtils.isSdCardMounted())
						success = saveScaledFile(activity, sourceFile, targetFile, ratio);
				}
			}
		}

		return success;
	}

	private static boolean saveResizedFile(Activity activity, String sourceFile, String targetFile, int width, int height) {
		boolean success = false;

		if (!TextUtils.isEmpty(sourceFile) && !TextUtils.isEmpty(targetFile)) {
			if (width > 0 && height > 0) {
				Bitmap source = decodeSampledFile(sourceFile);

				// The factors are computed from the decoded bitmap, not the file, so any sample
				// size applied while decoding is already accounted for. An 800x600 decode targeted
				// at 400x300 gives 0.5 and 0.5.
				float scaleX = (float) width / (float) source.getWidth();
				float scaleY = (float) height / (float) source.getHeight();
				Bitmap target = scaleBitmap(source, scaleX, scaleY);

				String[] token = StringUtils.split(targetFile, "/");

				// The last segment is the file name and everything before its first occurrence is
				// the directory, so "/sdcard/pics/a.jpg" yields "a.jpg" and "/sdcard/pics/".
				String fileName = token[token.length - 1];
				String filePath = StringUtils.substringBefore(targetFile, fileName);

				// success becomes true only when FileUtils.saveBitmapAsJpeg returns a non-null
				// File.
				File absFileName = FileUtils.saveBitmapAsJpeg(activity, target, filePath, fileName, false);
				if (absFileName != null) {
					success = true;
				}
			}
		}

		return success;
	}

	private static boolean saveScaledFile(Activity activity, String sourceFile, String targetFile, float ratio) {
		boolean success = false;

		if (sourceFile != null && !"".equals(sourceFile)) {
			if (targetFile != null && !"".equals(targetFile)) {
				if (ratio > 0) {
					Bitmap source = decodeSampledFile(sourceFile);

					// Using the same ratio on both axes keeps the aspect ratio; 0.5 turns an
					// 800x600 decode into 400x300.
					Bitmap target = scaleBitmap(source, ratio, ratio);

					String[] token = StringUtils.split(targetFile, "/");

					// Splits the target into directory and name exactly as saveResizedFile does,
					// before writing a JPEG.
					String fileName = token[token.length - 1];
					String filePath = StringUtils.substringBefore(targetFile, fileName);

					File absFileName = FileUtils.saveBitmapAsJpeg(activity, target, filePath, fileName, false);
					if (absFileName != null) {
						success = true;
					}
				}
			}
		}
		return success;

	}

	private static boolean saveResizedAsset(Activity activity, String assetName, String fileName, int width, int height) throws IOException {
		boolean success = false;

		if (assetName != null && !"".equals(assetName)) {
			if (fileName != null && !"".equals(fileName)) {
				if (width > 0 && height > 0) {
					// assetName is decoded as a file path through decodeSampledFile, then scaled
					// per axis exactly as in saveResizedFile.
					Bitmap source = decodeSampledFile(assetName);

					float scaleX = (float) width / (float) source.getWidth();
					float scaleY = (float) height / (float) source.getHeight();
					Bitmap target = scaleBitmap(source, scaleX, scaleY);

					// Unlike the JPEG branch, the whole path goes to FileUtils.saveBitmapAsPng
					// without being split.
					File absFileName = FileUtils.saveBitmapAsPng(fileName, target);
					if (absFileName != null) {
						success = true;
					}
				}
			}
		}
		return success;
	}

	private static boolean saveScaledAsset(Activity activity, String assetName, String fileName, float ratio) throws IOException {
		boolean success = false;

		if (assetName != null && !"".equals(assetName)) {
			if (fileName != null && !"".equals(fileName)) {
				if (ratio > 0) {
					// Decodes the path, scales both axes by ratio and writes PNG to fileName; the
					// result is true only when saveBitmapAsPng returns a File.
					Bitmap source = decodeSampledFile(assetName);

					Bitmap target = scaleBitmap(source, ratio, ratio);

					File absFileName = FileUtils.saveBitmapAsPng(fileName, target);
					if (absFileName != null) {
						success = true;
					}
				}
			}
		}
		return success;
	}

	/** 逐步降低JPEG质量，直到大小不超过指定KB或质量降到0*/
	public static Bitmap compressToSize(Bitmap image, int desKbSize) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Starts from a quality-100 encoding. Each pass below re-encodes the original bitmap
		// rather than the previous JPEG, so quality losses do not stack.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		System.out.println("\u56fe\u7247\u538b\u7f29\u524d\u5927\u5c0f\uff1a" + baos.toByteArray().length + "byte");

		int options = 100;
		// Size is compared in whole kilobytes by integer division, so up to 1023 bytes over
		// desKbSize still ends the loop. Quality drops by 10 per pass, at most ten re-encodes, and
		// reaching 0 stops even if the data is still too large. With desKbSize 100 and a 350 KB
		// first encoding, the loop tries 90, 80 and so on.
		while (baos.toByteArray().length / 1024 > desKbSize && options > 0) {
			options -= 10; // 每次质量减少10
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			System.out.println("\u8d28\u91cf\u538b\u7f29\u5230\u539f\u6765\u7684" + options
					+ "%\u65f6\u5927\u5c0f\u4e3a\uff1a" + baos.toByteArray().length + "byte");
		}
		System.out.println("\u56fe\u7247\u538b\u7f29\u540e\u5927\u5c0f\uff1a" + baos.toByteArray().length + "byte");
		// Returns a new bitmap decoded from the final JPEG bytes. The input bitmap is not
		// modified, and alpha is lost because JPEG has none.
		return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
	}

	/** 以70%质量JPEG重新压缩并解码*/
	public static Bitmap recompressBitmap(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A quality-70 JPEG round trip keeps the dimensions but reduces detail and drops alpha.
		image.compress(Bitmap.CompressFormat.JPEG, 70, baos);
		return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
	}

	/** 最好是在异步线程中进行此操作。 不过只要不是太频繁调用本方法，就无所谓了。*/
	public static Bitmap decodeFileScaledToSize(String filePath, int reqWidth, int reqHeight) {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass returns no pixels and fills outWidth and outHeight.
		BitmapFactory.decodeFile(filePath, options);
		// 获得 图片真实宽高、以计算 缩放比。
		int w = options.outWidth;
		int h = options.outHeight;
		// 计算 压缩比例值。
		int ikContentWidth = (int) Math.ceil((float) w / reqWidth);
		int ikContentHeight = (int) Math.ceil((float) h / reqHeight);

		// A sample size is set only when a ratio is above 1, and the larger ratio is used so both
		// sides shrink enough; the example uses 4 and decodes to about 1000x750. An image already
		// within the request, such as 800x600, keeps the default and decodes at full size.
		if (ikContentWidth > 1 || ikContentHeight > 1) {
			if (ikContentWidth > ikContentHeight) {
				options.inSampleSize = ikContentWidth;
			} else {
				options.inSampleSize = ikContentHeight;
			}
		}
		// Reset so the second pass returns pixels instead of null.
		options.inJustDecodeBounds = false;
		Bitmap image = BitmapFactory.decodeFile(filePath, options);

		return image;
	}

	/** 会重复创建 Bitmap对象, 有OOM 风险。*/
	public static Bitmap recompressAndDecodeScaled(Bitmap image, int reqWidth,
			int reqHeight) {
		
		/** 先 压缩bitmap 为byte[] */
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is first encoded to in-memory JPEG, because inSampleSize takes effect only
		// while decoding.
		image.compress(Bitmap.CompressFormat.JPEG, 70, baos);

		/**  再使用 BitmapFactory.decodeByteArray 同样需要指定 缩放比 */
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only decode of the JPEG bytes; baos.size() equals their count. Each toByteArray()
		// call makes a fresh copy of the buffer.
		BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), options);
		int w = options.outWidth;
		int h = options.outHeight;
		// 计算 压缩比例值。
		int ikContentWidth = (int) Math.ceil((float) w / reqWidth);
		int ikContentHeight = (int) Math.ceil((float) h / reqHeight);

		if (ikContentWidth > 1 || ikContentHeight > 1) {
			if (ikContentWidth > ikContentHeight) {
				options.inSampleSize = ikContentWidth;
			} else {
				options.inSampleSize = ikContentHeight;
			}
		}
		options.inJustDecodeBounds = false;
		Bitmap scaledBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0,
				baos.toByteArray().length, options);
		return scaledBitmap;
	}
	
	/** 会重复创建 Bitmap对象, 有OOM 风险。*/
	public static Bitmap decodeStreamScaled(InputStream inputStream, int reqWidth,
			int reqHeight) throws IOException {

		/** 先将输入流读入字节数组 */
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The stream is copied into memory in 1024-byte chunks because the data is decoded twice,
		// once for bounds and once for pixels, and an InputStream cannot in general be rewound.
		// The stream is read to its end but not closed here.
		byte[] buf = new byte[1024];
		int ch = -1;
		while ((ch = inputStream.read(buf)) != -1) {
			baos.write(buf, 0, ch);
		}
		byte[] data = baos.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options); 

		/** 获得 图片真实宽高、以计算 缩放比。 */
		int w = options.outWidth;
		int h = options.outHeight;
		/** 计算 压缩比例值。 */
		int ikContentWidth = (int) Math.ceil((float) w / reqWidth);
		int ikContentHeight = (int) Math.ceil((float) h / reqHeight);

		if (ikContentWidth > 1 || ikContentHeight > 1) {
			if (ikContentWidth > ikContentHeight) {
				options.inSampleSize = ikContentWidth;
			} else {
				options.inSampleSize = ikContentHeight;
			}
		}
		options.inJustDecodeBounds = false;
		// Returns null when the bytes are not an image the decoder recognises.
		Bitmap scaledBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

		return scaledBitmap;
	}
	
	public static Bitmap toRoundedCorners(Bitmap original, int pixels) {
		// Draws a rounded rectangle with corner radius pixels, then draws the original with
		// SRC_IN, so the original shows only inside that shape and the corners stay transparent.
		// The output is ARGB_8888 so those corners can hold alpha.
		final Bitmap output = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, original.getWidth(), original.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Clears the new canvas to fully transparent before masking.
		canvas.drawARGB(0, 0, 0, 0);
		final int color = 0xff424242;// 这里使用了固定色
		// The mask only needs to be opaque; SRC_IN keeps the original's colours and takes its
		// alpha from the mask.
		paint.setColor(color);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(original, rect, rect, paint);
		return output;
	}
}
