/*
 * Turns an image file or input stream into a JPEG at a fresh path from PathUtil.getSavePath,
 * aiming for about 100 KB. Inputs under 200 KB are not downsampled: a file that passes the JPEG
 * checks is copied as is, a stream is written raw, and other small files are decoded at full size.
 * Larger inputs are decoded with a sample size computed from the image bounds and a minimum side
 * length that MemoryCheck lowers as free memory shrinks, and file decodes are turned upright by
 * EXIF orientation. compresBitmap2LocalFile then rewrites the JPEG at falling quality until it
 * fits or quality bottoms out, and recycles the bitmap. The noZeroSzie flag, set once by the
 * Activity constructor on devices under 1 GB of RAM, raises the base sample size, and tight memory
 * surfaces as LowMemoryException.
 */
package com.android.commonlib.utils.compressimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap压縮工具类
 */
public class BitmapCompresUtil
{

	/**
	 * Shortest-side targets picked by getMinSize: 720 normally, 640 when isLowMemory holds, 480
	 * when isLittleMemory also holds.
	 */
	private static final int MIN_LENGTH = 720;

	private static final int MIN_LENGTH2 = 640;

	private static final int MIN_LENGTH3 = 480;

	/**
	 * Upper cap for computed sample sizes; tryNewOptions stops before reaching it.
	 */
	private static final int MAX_IN_SAMPLE_SIZE = 32;

	private static final int MIN_SAMPLE_SIZE = 2;

	/**
	 * 204800 bytes; inputs strictly below this skip downsampling.
	 */
	private static final int MAX_FLIE_SIZE = 200 * 1024;

	private static final String END_JPG = ".jpg";

	private static final String END_JPEG = ".jpeg";

	private static final String JPG = "jpg";

	private static final String JPEG = "jpeg";

	/**
	 * JPEG quality of the first write in compresBitmap2LocalFile; writing stops once a write at or
	 * below QUERY_MIN has been made.
	 */
	private static final int QUERY_START = 95;

	private static final int QUERY_MIN = 15;

	private static final int QUERY_STEP = 5;

	/**
	 * Target output size in bytes (102400) handed to compresBitmap2LocalFile.
	 */
	private static final int COMPRES_MAX_SIZE = 100 * 1024;

	/**
	 * When true, the three-argument calculateInSampleSize starts from 2 instead of 0, so even
	 * images smaller than the minimum side are halved.
	 */
	private boolean noZeroSzie = false;

	/**
	 * Leaves noZeroSzie false, so small images are decoded without subsampling.
	 */
	public BitmapCompresUtil()
	{

	}

	public BitmapCompresUtil(Activity mActivity)
	{
		// Reads the device's total memory once; below 1 GB the flag is set for the life of this
		// instance.
		noZeroSzie = isBad(mActivity);
	}

	/**
	 * 重新压縮保存图片
	 *
	 * @param path
	 *            图片路径
	 * @param mActivity
	 *            activity
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws LowMemoryException 
	 */
	public String reSizeBitmap2File(String path, Activity mActivity) throws IOException, FileNotFoundException,LowMemoryException
	{
		System.out.println("Compres_start");
		File file = new File(path);
		if (!file.exists())
		{
			// A missing file yields null and no output is written.
			return null;
		}
		Bitmap bitmap = null;
		// The output path is fetched before branching, so the copy branch and the compress branch
		// target the same file.
		String newPath = PathUtil.getSavePath();
		if (!checkFileNeedChange(file.length()))
		{
			System.out.println("checkFileNeedChange");
			if (checkIsJpeg(path))
			{
				System.out.println("copy2File");
				// A small real JPEG is copied byte for byte, keeping its EXIF data and skipping
				// re-encoding.
				return FileUtil.copy2File(file, newPath);
			}
			else
			{
				// A small non-JPEG is decoded at full size only so it can be re-encoded as JPEG.
				bitmap = getBitmapFromPathNoZoom(path, mActivity);
			}
		}
		else
		{
			System.out.println("getBitmapFromPath");
			bitmap = getBitmapFromPath(path, mActivity, file.length());
		}
		// A null bitmap from a failed decode makes this return null.
		String workPath = compresBitmap2LocalFile(bitmap, COMPRES_MAX_SIZE, newPath);
		// compresBitmap2LocalFile already recycles a non-null bitmap, so the isRecycled check
		// skips a second recycle.
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
		System.out.println("Compres_end");
		return workPath;
	}

	/**
	 * 保存图片输入流到本地
	 *
	 * @param is
	 * @param mActivity
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws LowMemoryException 
	 */
	public String reSizeBitmap2File(InputStream is, Activity mActivity)
			throws IOException, FileNotFoundException,  LowMemoryException
	{
		String newPath = PathUtil.getSavePath();
		if (is == null)
		{
			return null;
		}
		String workPath = null;
		// is.available() is taken as the stream length; below 200 KB the bytes go out unchanged,
		// with no JPEG check or re-encode.
		if (!checkFileNeedChange(is.available()))
		{
			// write2File reads to end of stream and closes it.
			workPath = FileUtil.write2File(is, newPath);
		}
		else
		{
			Bitmap bitmap = getBitmapFromStream(is, mActivity);
			// If getBitmapFromStream wrapped the stream, this closes the caller's original one.
			is.close();
			workPath = compresBitmap2LocalFile(bitmap, COMPRES_MAX_SIZE, newPath);
		}
		return workPath;
	}

	/**
	 *
	 * 重新压縮图片
	 *
	 * @param bitmap
	 * @param min
	 * @return
	 * @throws IOException
	 */
	public Bitmap reZoomBitmap(Bitmap bitmap, int min) throws IOException
	{
		// Shrinks an already decoded bitmap by encoding it as quality-100 JPEG and decoding those
		// bytes with a sample size from its own dimensions.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// The bitmap is already decoded, so its own size stands in for a bounds decode.
		op.outWidth = bitmap.getWidth();
		op.outHeight = bitmap.getHeight();
		// The two-argument form ignores noZeroSzie; it gives 0 when either side is below min, so
		// the bytes then decode at full size.
		op.inSampleSize = calculateInSampleSize(op, min);
		op = setOptions(op);
		byte[] b = bitmap2Bytes(bitmap);
		Bitmap comBitmap;
		if (b != null)
		{
			comBitmap = BitmapFactory.decodeByteArray(b, 0, b.length, op);
			return comBitmap;
		}
		else
		{
			// bitmap2Bytes returns null when encoding throws; the input bitmap is then handed back
			// unchanged.
			return bitmap;
		}
	}

	/**
	 * 根据输入流获取Bitmap
	 *
	 * @param is
	 * @param mActivity
	 * @return
	 * @throws IOException
	 * @throws LowMemoryException 
	 */
	private Bitmap getBitmapFromStream(InputStream is, Activity mActivity) throws IOException, LowMemoryException
	{
		// The stream's available() bytes stand for the image size in the memory check, which may
		// throw LowMemoryException.
		int min = getMinSize(mActivity, is.available());
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// The bounds decode reads the stream, so it is marked first and reset for the real decode.
		if (!is.markSupported())
		{
			is = new BufferedInputStream(is);
		}
		// A mark limit of Integer.MAX_VALUE keeps reset valid however many bytes the bounds pass
		// consumed.
		is.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(is, new Rect(), op);
		is.reset();
		op.inSampleSize = calculateInSampleSize(op, min, noZeroSzie);
		op = setOptions(op);
		// Unlike the file path, stream decodes get no EXIF rotation.
		Bitmap comBitmap = BitmapFactory.decodeStream(is, new Rect(), op);
		return comBitmap;
	}

	/**
	 * 根据图片路径获取Bitmap
	 *
	 * @param path
	 * @return
	 */
	private Bitmap getBitmapFromPath(String path, Activity mActivity, long lenght) throws LowMemoryException
	{
		int min = getMinSize(mActivity, lenght);
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// Bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, op);
		if (noZeroSzie)
		{
			op.inSampleSize = calculateInSampleSize(op, min, true);
		}
		else
		{
			op.inSampleSize = calculateInSampleSize(op, min, false);
		}
		op = setOptions(op);
		Bitmap comBitmap = null;
		try
		{
			// Catching Throwable also catches OutOfMemoryError, which sends decoding to
			// tryNewOptions with larger sample sizes.
			comBitmap = BitmapFactory.decodeFile(path, op);
		}
		catch (Throwable e)
		{
			comBitmap = tryNewOptions(op, path);
		}
		// reBuildBitmap returns null for a null bitmap and throws LowMemoryException if the
		// rotated copy cannot be built.
		int degree = getExifOrientation(path);
		if (degree != 0)
		{
			comBitmap = reBuildBitmap(comBitmap, getExifOrientation(path));
		}
		return comBitmap;
	}

	/**
	 * 不支持压縮，根据图片路径获取Bitmap
	 *
	 * @param path
	 * @return
	 * @throws LowMemoryException 
	 */
	private Bitmap getBitmapFromPathNoZoom(String path, Activity mActivity) throws LowMemoryException
	{
		// No inSampleSize is set, so it stays 0 and the file decodes at full resolution.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op = setOptions(op);
		Bitmap comBitmap = null;
		try
		{
			comBitmap = BitmapFactory.decodeFile(path, op);
		}
		catch (Throwable e)
		{
			// With inSampleSize at 0, tryNewOptions begins its retries at 2.
			comBitmap = tryNewOptions(op, path);
		}
		int degree = getExifOrientation(path);
		if (degree != 0)
		{
			comBitmap = reBuildBitmap(comBitmap, getExifOrientation(path));
		}
		return comBitmap;
	}

	/**
	 * 计算压縮比
	 *
	 * @param options
	 * @param min
	 * @param noZeroSzie
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int min, boolean noZeroSzie)
	{

		// 0 means no subsampling; BitmapFactory treats values up to 1 as 1.
		int inSampleSize = 0;
		if (noZeroSzie)
		{
			inSampleSize = MIN_SAMPLE_SIZE;
		}
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Subsampling applies only when both sides are at least min.
		if (checkBitmapNeedChange(width, height, min))
		{
			inSampleSize = MIN_SAMPLE_SIZE;
			// Fails only when both sides equal min exactly, leaving the sample size at 2.
			if (height > min || width > min)
			{
				// Each side's ratio is rounded up and the smaller one kept, so the shorter side
				// ends near min. Example: 4000 by 3000 with min 720 gives ceil(5.56)=6 and
				// ceil(4.17)=5, so the result is 5.
				int heightRatio = (int) Math.ceil((float) height / (float) min);
				final int widthRatio = (int) Math.ceil((float) width / (float) min);
				if (heightRatio >= widthRatio)
				{
					heightRatio = widthRatio;
				}
				// Because inSampleSize is already 2 here, any result from this branch is at least
				// 2.
				if (heightRatio > inSampleSize)
				{
					inSampleSize = heightRatio;

				}
				if (heightRatio > MAX_IN_SAMPLE_SIZE)
				{

					inSampleSize = MAX_IN_SAMPLE_SIZE;
				}
			}

		}
		return inSampleSize;
	}

	/**
	 * 计算压縮比
	 *
	 * @param options
	 * @param min
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int min)
	{

		// Same rule as the three-argument form without the noZeroSzie floor; only reZoomBitmap
		// calls it.
		int inSampleSize = 0;
		final int height = options.outHeight;
		final int width = options.outWidth;
		if (checkBitmapNeedChange(width, height, min))
		{
			inSampleSize = MIN_SAMPLE_SIZE;
			if (height > min || width > min)
			{
				int heightRatio = (int) Math.ceil((float) height / (float) min);
				final int widthRatio = (int) Math.ceil((float) width / (float) min);
				if (heightRatio >= widthRatio)
				{
					heightRatio = widthRatio;
				}
				if (heightRatio > inSampleSize)
				{
					inSampleSize = heightRatio;

				}
				if (heightRatio > MAX_IN_SAMPLE_SIZE)
				{

					inSampleSize = MAX_IN_SAMPLE_SIZE;
				}
			}

		}
		return inSampleSize;
	}

	/**
	 * Mutates and returns the same Options, turning a bounds-only object into one that decodes
	 * pixels as ARGB_8888 with any inSampleSize already set kept.
	 */
	private BitmapFactory.Options setOptions(BitmapFactory.Options op)
	{

		op.inDither = false;
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// 如果为true时，会返回null不会解码图片（只会返回空边界）
		op.inJustDecodeBounds = false;
		// 这是比speed较大的质量
		op.inPreferQualityOverSpeed = false;
		// 中间存储用于解码的内部缓存空间
		op.inTempStorage = new byte[256];
		return op;
	}

	/**
	 * 将Bitmap 保存到本地
	 *
	 * @param bitmap
	 * @param maxSize
	 * @param localPath
	 *            转换后的localPath
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public String compresBitmap2LocalFile(Bitmap bitmap, float maxSize, String localPath)
			throws IOException, FileNotFoundException
	{
		// A null bitmap returns null without creating or touching the output file.
		if (bitmap != null)
		{
			File outFile = new File(localPath);
			if (!outFile.exists())
			{
				outFile.createNewFile();
			}
			float newLength = 0;
			// The size estimate comes from a quality-100 JPEG encode, done twice here; when that
			// fails, a temp-file encode is measured instead.
			if (bitmap2Bytes(bitmap) != null)
			{
				newLength = bitmap2Bytes(bitmap).length;
			}
			else
			{
				float temp = getBitmapLength(bitmap);
				if (temp != 0)
				{
					newLength = temp;
				}
			}

			boolean query_again = true;
			// If the output file already holds data, such as a copied original, its length
			// replaces the estimate.
			if(outFile.length() != 0)
			{
				newLength = outFile.length();
			}
			int semp = QUERY_START;
			// The estimate only picks the quality step: over 1 MB steps by 15, over 500 KB by 10,
			// otherwise 5.
			int startStep = computStep(newLength);

			// 压缩质量
			while (query_again)
			{
				// 第二个参数 如果为true，往后面添加；反之，覆盖。
				FileOutputStream os = new FileOutputStream(outFile, false);
				// Each pass overwrites the file at the current quality.
				bitmap.compress(Bitmap.CompressFormat.JPEG, semp, os);
				os.flush();
				os.close();
				newLength = outFile.length();

				// Quality drops before the size check, and the floor test runs before the write,
				// so a step of 15 writes at 95, 80, 65, 50, 35, 20 and then 5 before stopping.
				if (semp > QUERY_MIN)
				{

					semp = semp - startStep;
				}
				else
				{
					query_again = false;
				}
				if(!query_again)
				{
					break;
				}
				// Stops as soon as a write lands under maxSize, leaving that write on disk.
				if(newLength < maxSize)
				{
					break;
				}
			}
			// The caller's bitmap is recycled here and must not be used afterwards.
			if (bitmap != null && !bitmap.isRecycled())
			{
				bitmap.recycle();
			}
			// The path is returned even if the lowest-quality write is still above maxSize.
			return localPath;
		}
		else
		{
			return null;
		}
	}

	private static int computStep(float newLength)
	{
		int size = 0;
		// Thresholds are in bytes; 1 MB itself falls to the 500 KB test.
		if (newLength / 1024 / 1024 > 1)
		{
			size = QUERY_MIN;
		}
		else if (newLength / 1024 > 500)
		{
			size = 10;
		}
		else
		{
			size = 5;
		}

		return size;

	}

	/**
	 * 获取图片的旋转的角度
	 *
	 * @param filepath
	 * @return
	 */
	public static int getExifOrientation(String filepath)
	{
		// Orientations other than the three rotations, including flips, and unreadable files all
		// give 0.
		int degree = 0;
		ExifInterface exif = null;
		try
		{
			exif = new ExifInterface(filepath);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		if (exif != null)
		{
			// A missing orientation tag reads as 0, which maps to no rotation.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			if (orientation != -1)
			{
				switch (orientation)
				{
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
				}

			}
		}
		return degree;
	}

	/**
	 * 顺时针旋转用matrix图片
	 *
	 * @param bitmap
	 *            原图
	 * @param degrees
	 *            原图需要旋转的角度，正值-顺时针旋转;负值-逆时针旋转
	 * @return Bitmap 旋转后的图片
	 * @throws LowMemoryException 
	 */
	public static Bitmap reBuildBitmap(Bitmap bitmap, int degrees) throws LowMemoryException
	{

		if (bitmap == null)
		{
			return null;
		}
		Matrix m = new Matrix();
		// A positive angle rotates clockwise on screen because Android's y axis points down.
		m.postRotate(degrees);
		Bitmap newBitmap = null;
		try
		{
			// Filtering smooths the rotated pixels; any Throwable, OutOfMemoryError included,
			// becomes LowMemoryException.
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}
		catch (Throwable e)
		{
			throw new LowMemoryException();
		}

		return newBitmap;

	}

	/**
	 * 内存不足重新尝试获取缩放的图片
	 *
	 * @param op
	 * @param path
	 * @return
	 * @throws LowMemoryException 
	 */
	public static Bitmap tryNewOptions(BitmapFactory.Options op, String path) throws LowMemoryException
	{
		// Retries start at 2 or at double the failed sample size. Example: 5 tries 10 and 20, then
		// 40 is not below 32 and null is returned.
		if (op.inSampleSize == 0)
		{
			op.inSampleSize = MIN_SAMPLE_SIZE;
		}
		else
		{
			op.inSampleSize = op.inSampleSize * 2;
		}
		Bitmap bitmap;
		while (op.inSampleSize < MAX_IN_SAMPLE_SIZE)
		{
			try
			{
				bitmap = BitmapFactory.decodeFile(path, op);
			}
			catch (Throwable e)
			{
				// A failed attempt just moves on to the next doubled sample size.
				bitmap = null;
			}
			if (bitmap != null)
			{
				return bitmap;
			}
			op.inSampleSize = op.inSampleSize * 2;
		}
		return null;
	}

	/**
	 * 将Bitmap转换成byte数组
	 *
	 * @param bm
	 * @return
	 * @throws IOException
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) throws IOException
	{
		// Encodes at quality 100 in memory; any Throwable, such as running out of memory, yields
		// null.
		ByteArrayOutputStream baos = null;
		try
		{
			baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			return baos.toByteArray();
		}
		catch (Throwable e)
		{
			return null;
		}
		finally
		{
			if (baos != null)
			{
				baos.close();
			}
		}
	}

	/**
	 * 获取bitmap的大小
	 *
	 * @param bm
	 * @return
	 */
	private float getBitmapLength(Bitmap bm)
	{
		// Measures the quality-100 JPEG size by writing it to a temp file, which finally deletes;
		// 0 means the size could not be measured.
		float l = 0;
		File file = PathUtil.getTempPath();
		FileOutputStream out = null;
		try
		{
			if (file.exists())
			{
				file.createNewFile();
			}
			out = new FileOutputStream(file.getPath());
			try
			{
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}
			catch (Throwable e)
			{
				// Returning here still runs finally, so the temp file is deleted and the stream
				// closed.
				return l;
			}
			l = file.length();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				file.delete();
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return l;
	}

	/**
	 * 检查长度够不够！
	 *
	 * @param w
	 * @param h
	 * @return
	 */
	private static boolean checkBitmapNeedChange(int w, int h, int min)
	{
		// True only when both sides reach min; 1000 by 600 with min 720 gives false.
		boolean need = true;
		if (w < min || h < min)
		{
			need = false;
		}
		return need;
	}

	/**
	 * 检查是不是jpeg格式
	 *
	 * @param path
	 * @return
	 */
	private static boolean checkIsJpeg(String path)
	{
		boolean isJpeg = true;
		// Two name tests are combined: the path's literal suffix and the extension MimeTypeMap
		// pulls from it.
		String type = MimeTypeMap.getFileExtensionFromUrl(path);
		boolean endJpeg = false;
		boolean typeJpeg = false;
		String localPath = path.toLowerCase();
		if (localPath.endsWith(END_JPG) || localPath.endsWith(END_JPEG))
		{
			endJpeg = true;
		}
		if (type != null && (type.equals(JPEG) || type.equals(JPG)))
		{
			typeJpeg = true;
		}
		System.out.println("type:" + type);
		System.out.println("endJpeg:" + endJpeg);
		System.out.println("typeJpeg:" + typeJpeg);
		System.out.println("FileTypeCheck.isJpgFile(path)：" + FileTypeCheck.isJpgFile(path));
		// Passing either name test is not enough on its own; FileTypeCheck.isJpgFile(path) must
		// also return true.
		if (!endJpeg && !typeJpeg)
		{
			isJpeg = false;
		}
		else if (isJpeg)
		{
			if (!FileTypeCheck.isJpgFile(path))
			{
				isJpeg = false;
			}
		}
		return isJpeg;
	}

	/**
	 * 检查文件是不是比最大值大
	 *
	 * @param lenght
	 * @return
	 */
	private static boolean checkFileNeedChange(long lenght)
	{
		// Exactly 204800 bytes counts as needing change.
		if (lenght < MAX_FLIE_SIZE)
		{
			return false;
		}
		return true;
	}

	/**
	 * 通过内存状态获得minSize
	 *
	 * @param mActivity
	 * @param lenth
	 * @return
	 * @throws LowMemoryException 
	 */
	private static int getMinSize(Activity mActivity, long lenth) throws LowMemoryException
	{
		// Example: with a 3 MB input and availMem under 12 MB, min drops to 640, and to 480 if
		// availMem is also under 1.5 MB or half the system threshold.
		int min = MIN_LENGTH;

		MemoryCheck memoryCheck = new MemoryCheck(mActivity);
		if (memoryCheck.isLowMemory(lenth))
		{
			min = MIN_LENGTH2;
			if (memoryCheck.isLittleMemory(lenth))
			{
				min = MIN_LENGTH3;
			}
			// The no-memory test only runs inside the low-memory branch; when it holds, a
			// collection is requested and decoding is refused.
			if (memoryCheck.isNoMemory(lenth))
			{
				System.gc();
				throw new LowMemoryException();
			}
		}
		return min;
	}

	/**
	 * 检测是不是low手机
	 *
	 * @param mActivity
	 * @return
	 */
	private static boolean isBad(Activity mActivity)
	{
		MemoryCheck memoryCheck = new MemoryCheck(mActivity);
		return memoryCheck.isBadPhone();
	}
}
