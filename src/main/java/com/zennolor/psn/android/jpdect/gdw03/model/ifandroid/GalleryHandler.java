/*
 * Prepares gallery images as fixed 240 by 264 wallpapers. Callers build a pick intent, can test
 * whether a chosen file already has wallpaper size, or crop it through a crop intent whose output
 * goes to a timestamped PNG from createCropFile. makeTransferFile then decodes and scales the
 * image, writes it with Bitmap16 into a temporary folder on external storage, renames it to carry
 * the wallpaper prefix and suffix unless it already matches that form, and returns its path.
 * saveFileForGallery writes a bitmap to the storage root under the same naming and asks the media
 * scanner to index it. Instance methods read the context stored by getInstance, and file failures
 * pick a dialog from SD card presence and free space.
 */
package com.zennolor.psn.android.jpdect.gdw03.model.ifandroid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.zennolor.psn.android.jpdect.gdw03.R;
import com.zennolor.psn.android.jpdect.gdw03.model.ModelInterface;
import com.zennolor.psn.android.jpdect.gdw03.model.ifmiddle.Bitmap16;
import com.zennolor.psn.android.jpdect.gdw03.view.manager.ViewManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gallery Handler
 */
public class GalleryHandler {

    /**
     * WALLPAPER_WIDTH
     */
    private static final int WALLPAPER_WIDTH = 240;
    /**
     * WALLPAPER_HEIGHT
     */
    private static final int WALLPAPER_HEIGHT = 264;
    /**
     * テンポラリーフォルダ
     */
    private static final String WALLPAPER_TEMP_DIR = "/SmartphoneConnect_tmp_wp";
    
    /** GalleryHandler インスタンス */
    private static GalleryHandler sGalleryHandler = null;
    /** アプリケーションコンテキスト */
    private static Context sContext = null;

    private String TAG = "GalleryHandler";

    /**
     * コンストラクタ
     *
     */
    private GalleryHandler() {}

    /**
     * シングルトン
     *
     * @param context 親クラスコンテキスト
     * @return GalleryHandler インスタンス
     */
    public static final synchronized GalleryHandler getInstance(Context context) {
        // The stored context is replaced on every call, even when the instance already exists, so
        // all instance methods work with the context passed most recently.
        sContext = context;
        if (null == sGalleryHandler) {
            sGalleryHandler = new GalleryHandler();
        }
        return sGalleryHandler;
    }
    
    /**
     * Galleryアプリをスタートさせる為のインテント生成
     * @return
     */
    public static Intent createStartupIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        return intent;
    }

    /**
     * 壁紙サイズかどうかを判断する
     * @param usePath
     * @return
     */
    public boolean isWallpaperSize(String usePath) {
        boolean retValue = false;
        Bitmap bitmap = null;

        FileInputStream is = null;
        try {
            is = new FileInputStream(new File(usePath));
            // The whole image is decoded only to read its dimensions; decodeStream returns null
            // for data it cannot decode, which leaves the result false.
            bitmap = BitmapFactory.decodeStream(is);
            if (null != bitmap) {
                // Only an exact 240 by 264 match counts; for example a 264 by 240 image or a 480
                // by 528 image of the same ratio both give false.
                if (WALLPAPER_HEIGHT == bitmap.getHeight() && WALLPAPER_WIDTH == bitmap.getWidth()) {
                    retValue = true;
                }

                Log.d(TAG, "isWallpaperSize() Height=" + bitmap.getHeight() + " Width=" + bitmap.getWidth());
            }
        } catch (FileNotFoundException e) {
            // The dialog is chosen in order: missing SD card first, then zero or negative free
            // space in the app's external files folder, otherwise the file itself is reported
            // missing.
            if (!ModelInterface.getInstance().isSdCardPresent(false)) {
                ViewManager.getInstance().showNoSdCardDialog();
            } else if (0 >= ModelInterface.getInstance().getAvailableSize(
                    sContext.getExternalFilesDir(null).getAbsolutePath())) {
                ViewManager.getInstance().showMemoryFullDialog();
            } else {
                ViewManager.getInstance().showNoFileDialog();
            }
            e.printStackTrace();
        }
        // The stream is closed outside the try so it is released whether or not decoding
        // succeeded; it stays null only when opening failed.
        if (null != is) {
            try {
                is.close();
            } catch (IOException e) {
                // 例外が発生したら表示
                fileAccessError();
                e.printStackTrace();
            }
        }

        Log.d(TAG, "isWallpaperSize() ret=" + retValue);
        return retValue;
    }

    /**
     * クロップファイルを作成
     * 
     * @return File クロップファイル
     */
    public File createCropFile() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // The pattern gives twelve digits, two each for year, month, day, hour, minute and second,
        // then .png; Locale.US keeps the digits ASCII on any device locale, and two calls within
        // the same second yield the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        String fileName = sdf.format(date) + ".png";

        String path = sContext.getExternalFilesDir(null).getPath();
        File dir = new File(path);
        // The app's external files folder is created if absent; nothing is written here, the
        // returned File is meant as the output target passed to createRequestCropIntent.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(path, fileName);
    }

    /**
     * 画像クロップ用のインテント生成
     * @param inputUri
     * @param outputFile
     * @return
     */
    public static Intent createRequestCropIntent(Uri inputUri, File outputFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setData(inputUri);
        // The aspect extras are the wallpaper dimensions, so the crop frame keeps the 240:264
        // (10:11) ratio.
        intent.putExtra("aspectX", WALLPAPER_WIDTH);
        intent.putExtra("aspectY", WALLPAPER_HEIGHT);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        // 切り抜き画像保存先
        Uri tmpUri = Uri.fromFile(outputFile);
        // The cropped result is requested as a PNG written to the given file, such as the one from
        // createCropFile.
        intent.putExtra("output", tmpUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
        return intent;
    }

    /**
     * relay 用ファイル(壁紙サイズ)を生成して、モデルから渡すファイルを作成する.
     * @param srcFile 送られてくるファイル
     * @return モデルから渡すファイル
     */
    public String makeTransferFile(File srcFile) {
        File tmp_file = null;
        String tmpDirPath = null;
        
        // A null bitmap means resizeFile has already shown an error dialog, so nothing more is
        // reported here.
        Bitmap resultBitmap = resizeFile(srcFile);
        if(null == resultBitmap) {
            return null;
        }
        Bitmap16 conv = new Bitmap16();
        conv.loadBufferedImage(resultBitmap);

        String rootPath = Environment.getExternalStorageDirectory().getPath();
        tmpDirPath = rootPath + WALLPAPER_TEMP_DIR;
        File dir = new File(tmpDirPath);
        // mkdir creates only the last folder level; its result is ignored and an existing folder
        // is simply reused.
        dir.mkdir();
        File tmp_file_bmp = new File(tmpDirPath, srcFile.getName());
        String sPath = tmp_file_bmp.getPath();
        try {
            // The converted image is first written under the source file's own name in the
            // temporary folder; the code below decides its final name.
            conv.saveForDectHandset(sPath, resultBitmap, false);
            String originalFileName = tmp_file_bmp.getName();

            /* フォーマットどおりならリネームしない */
            String fmtstr = "^" + sContext.getString(R.string.wallpaper_prefix)
                    + "\\d{12}\\" + sContext.getString(R.string.wallpaper_suffix) + "$";
            // The pattern is the prefix, exactly twelve digits, then the suffix, matching a name
            // built from a createCropFile timestamp; the backslash escapes the suffix's first
            // character for the regex.
            Pattern fmt = Pattern.compile(fmtstr);
            Matcher m = fmt.matcher(originalFileName);

            Log.d(TAG, "makeTransferFile() originalFileName=" + originalFileName);
            if(true == m.matches()) {
                tmp_file = new File(tmpDirPath, originalFileName);
                Log.d(TAG, "makeTransferFile() not rename");
            } else {
                // Example: a source named 123456789012.png gives pos 12, so the new name is the
                // prefix, then 123456789012, then the suffix, which the pattern above accepts on a
                // later call.
                int pos = tmp_file_bmp.getName().lastIndexOf('.');
                String newFileName = sContext.getString(R.string.wallpaper_prefix) +
                        tmp_file_bmp.getName().substring(0, pos) +
                        sContext.getString(R.string.wallpaper_suffix);
                tmp_file = new File(tmpDirPath, newFileName);

                tmp_file_bmp.renameTo(tmp_file);
                Log.d(TAG, "makeTransferFile() rename newFileName=" + newFileName);
            }
        } catch (FileNotFoundException e) {
            // 例外が発生したら表示
            fileAccessError();
        } catch (IOException e) {
            // 例外が発生したら表示
            fileAccessError();
            e.printStackTrace();
        }
        // tmp_file is set only after the write succeeded, so any exception above turns into a null
        // return.
        if (null == tmp_file) {
            return null;
        }
        return tmp_file.getAbsolutePath();
    }

    /**
     * ファイルから Bitmap を生成。壁紙サイズにして返す
     * @param srcFile ファイル
     * @return 壁紙サイズの Bitmap
     */
    public Bitmap resizeFile(File srcFile) {
        Bitmap returnBitmap = null;
        Bitmap resultBitmap = null;

        // If opening fails the stream stays null; the length check below returns before it is
        // used, since File.length() is 0 for a missing file.
        InputStream is = null;
        try {
            is = new FileInputStream(srcFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // An empty file is reported as an access error too, showing the dialog and returning null.
        if(srcFile.length() == 0) {
            fileAccessError();
            return null;
        }

        /* 画像サイズの読み取り */
        returnBitmap = BitmapFactory.decodeStream(is);
        /* 画像のクローズ */
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        /* 画像のリサイズ */
        if (null != returnBitmap) {
            // Scaling goes straight to the wallpaper size without keeping the aspect ratio and
            // without bilinear filtering, so for example a 480 by 480 image is squeezed to 240 by
            // 264.
            resultBitmap = Bitmap.createScaledBitmap(returnBitmap, WALLPAPER_WIDTH, WALLPAPER_HEIGHT, false);
        } else {
            fileAccessError();
        }
        return resultBitmap;
    }

    /**
     * Gallery アプリ用に保存する
     * @param srcFile ファイル
     * @param bitmap Bitmap
     * @return true 成功, false 失敗
     */
    public boolean saveFileForGallery(File srcFile, Bitmap bitmap) {
        boolean rnt = false;
        File tmp_file = null;

        String rootPath = Environment.getExternalStorageDirectory().getPath();
        // The file goes to the root of external storage, not to the temporary wallpaper folder,
        // under the source file's name.
        File tmp_file_bmp = new File(rootPath, srcFile.getName());
        String sPath = tmp_file_bmp.getPath();
        try {
            Bitmap16 conv = new Bitmap16();
            conv.saveForGallery(sPath, bitmap);

            // Same renaming as in makeTransferFile, but always applied, with no check for the
            // prefix-digits-suffix form.
            int pos = tmp_file_bmp.getName().lastIndexOf('.');
            String newFileName = sContext.getString(R.string.wallpaper_prefix) +
                    tmp_file_bmp.getName().substring(0, pos) +
                    sContext.getString(R.string.wallpaper_suffix);
            tmp_file = new File(rootPath, newFileName);

            tmp_file_bmp.renameTo(tmp_file);
            /* ギャラリーアプリへの通知 */
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + rootPath + "/" + newFileName));
            // The media scan broadcast names the renamed file so the gallery app can list it.
            sContext.sendBroadcast(intent);
            // Reached only when neither the write nor the rename step threw, so true means no
            // exception occurred.
            rnt = true;
        } catch (FileNotFoundException e) {
            // 例外が発生したら表示
            fileAccessError();
        } catch (IOException e) {
            // 例外が発生したら表示
            fileAccessError();
            e.printStackTrace();
        }

        Log.d(TAG, "saveFileForGallery() rnt=" + rnt + " file=" + tmp_file_bmp);
        return rnt;
    }

    /**
     * ファイルアクセスエラー表示
     */
    private void fileAccessError() {
        // Same choice as in isWallpaperSize, except that the final fallback is a system error
        // dialog instead of the no-file dialog.
        ViewManager vm = ViewManager.getInstance();
        if (!ModelInterface.getInstance().isSdCardPresent(false)) {
            vm.showNoSdCardDialog();
        } else if (0 >= ModelInterface.getInstance().getAvailableSize(
                sContext.getExternalFilesDir(null).getAbsolutePath())) {
            vm.showMemoryFullDialog();
        } else {
            vm.showSystemError();
        }
    }

    /**
     * テンポラリーフォルダ名
     * @return フォルダ名
     */
    public static String getTmpWallpaperDir() {
        // Returns the same folder makeTransferFile writes into, so callers can locate the
        // converted files.
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        return rootPath + WALLPAPER_TEMP_DIR;
    }
}
