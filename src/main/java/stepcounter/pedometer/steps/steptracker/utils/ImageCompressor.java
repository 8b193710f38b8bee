/*
 * Holds settings for scaling and re-encoding images and passes them to BitmapFiles. The defaults
 * are a 612x816 target, JPEG at quality 80, and an output directory named images under the app's
 * internal cache. Setters return this, so settings can be chained before compress, compressTo or
 * decodeScaled.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

public class ImageCompressor {
    /**
     * width and height set a lower bound for sampling, not an exact output size. The decoded image
     * stays at least this large and is reduced only by powers of two.
     */
    private int width = 612;
    private int height = 816;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 80;
    private String outputDir;

    public ImageCompressor(Context context) {
        outputDir = context.getCacheDir().getPath() + File.separator + "images";
    }

    public ImageCompressor setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageCompressor setHeight(int height) {
        this.height = height;
        return this;
    }

    public ImageCompressor setFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    /**
     * The output keeps the input's file name inside outputDir. If outputDir is the input's own
     * directory, the input is replaced; this works because decoding finishes before the file is
     * opened for writing.
     */
    public File compress(File imageFile) throws IOException {
        return compressTo(imageFile, imageFile.getName());
    }

    public File compressTo(File imageFile, String outputFileName) throws IOException {
        return BitmapFiles.saveScaled(imageFile, width, height, format, quality, outputDir + File.separator
                + outputFileName);
    }

    public Bitmap decodeScaled(File imageFile) throws IOException {
        return BitmapFiles.decodeScaled(imageFile, width, height);
    }
}
