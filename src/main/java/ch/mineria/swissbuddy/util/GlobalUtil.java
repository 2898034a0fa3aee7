/*
 * Turns content names into images, button state selectors and sound URIs, and builds the internal
 * storage paths where content files are read from. getImageDrawableByName and setImage first try a
 * drawable packaged with the app, then a drawable pair with a _g suffix, then png, jpg or jpeg
 * files under content/Images/, so a bundled resource wins over a file of the same name. Selectors
 * pair a regular image with a pressed one whose name ends in _r. The remaining helpers read a
 * whole stream into text and take the last segment of a URL.
 */
package ch.mineria.swissbuddy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import ch.mineria.swissbuddy.ContextHolder;
import ch.swissbuddy.kfsnw.R;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;

public class GlobalUtil {
    /**
     * 8192 characters, the buffer size read gives its BufferedReader.
     */
    public static final int DEFAULT_BUFFER_SIZE = 1024 * 8;
    /**
     * Shared by all callers; SimpleDateFormat keeps mutable state while parsing and formatting, so
     * use from several threads at once needs outside synchronization.
     */
    public static SimpleDateFormat dobDateFormatter = new SimpleDateFormat(Constants.DOB_DATE_STRING_FORMATTER);
    /**
     * Appended after every line in read, so line endings become the platform's separator.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static final String STRING = "string";

    /**
     * Removes every occurrence of .png, .PNG, .jpg and .JPG, not just a suffix, then trims and
     * looks the rest up as a drawable; e.g. " arrow.PNG " becomes arrow. A .jpeg name is left
     * unchanged, and a null or unknown name yields not_resource_found, never 0.
     */
    public static int getDrawableResourceId(Context context, String value) {
        int retValue;
        if (value != null) {
            String trimmedName = value.replace(PNG_LOW, Constants.EMPTY_STRING)
                    .replace(PNG_UP, Constants.EMPTY_STRING)
                    .replace(JPG_LOW, Constants.EMPTY_STRING)
                    .replace(JPG_UP, Constants.EMPTY_STRING)
                    .trim();
            Resources resources = context.getResources();
            retValue = resources.getIdentifier(trimmedName, DRAWABLE, context.getPackageName());
            if (retValue == 0) {
                retValue = R.drawable.not_resource_found;
            }
        } else {
            retValue = R.drawable.not_resource_found;
        }
        return retValue;
    }

    /**
     * Tries three files in the current language's sound folder and returns the first that exists:
     * the name as given, then lowercased, then with .mp3 appended; e.g. language id en and Beep
     * check Sounds/en/Beep, Sounds/en/beep and Sounds/en/Beep.mp3. Returns null when none exists;
     * value must not be null, since the lowercase step dereferences it.
     */
    public static Uri getSoundResource(Context context, String value) {
        Uri retValue = null;
        String filePath = String.format(getContentSoundsDirPath(context), ContextHolder.getInstance().getCurrentLanguage().getId()) + value;
        File trackFile = new File(filePath);
        if (trackFile.exists()) {
            retValue = Uri.parse(filePath);
        }
        if (retValue == null) {
            filePath = String.format(getContentSoundsDirPath(context), ContextHolder.getInstance().getCurrentLanguage().getId()) + value.toLowerCase();
            trackFile = new File(filePath);
            if (trackFile.exists()) {
                retValue = Uri.parse(filePath);
            }
        }
        if (retValue == null) {
            filePath = String.format(getContentSoundsDirPath(context), ContextHolder.getInstance().getCurrentLanguage().getId()) + value + ".mp3";
            trackFile = new File(filePath);
            if (trackFile.exists()) {
                retValue = Uri.parse(filePath);
            }
        }
        return retValue;
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds positive input to
     * the nearest pixel; e.g. 3 at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int convertDpiToPixels(Context context, int dpi) {
        final float scale = context.getResources().getDisplayMetrics().density;
        int pixels = (int) (dpi * scale + 0.5f);
        return pixels;
    }

    /**
     * Uses the name_r resource for the pressed and disabled states and name_g for all others; a
     * missing image becomes not_resource_found through getDrawableResourceId.
     */
    public static StateListDrawable getButtonSelector(Context context, String drawableNameWithoutExtension) {
        StateListDrawable states = new StateListDrawable();
        int resourceIdHighlighted = GlobalUtil.getDrawableResourceId(context, drawableNameWithoutExtension + "_r");
        int resourceIdRegular = GlobalUtil.getDrawableResourceId(context, drawableNameWithoutExtension + "_g");
        states.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(resourceIdHighlighted));
        states.addState(new int[]{-android.R.attr.state_enabled}, context.getResources().getDrawable(resourceIdHighlighted));
        // The empty state set matches every view state, so it must be added last or it would
        // shadow the pressed and disabled entries.
        states.addState(new int[]{}, context.getResources().getDrawable(resourceIdRegular));
        return states;
    }

    /**
     * Uses the given bitmap for the regular and disabled states and a name_r image file for
     * pressed; without that file, pressed shows the regular image too.
     */
    public static StateListDrawable getButtonSelector(Context context, String drawableNameWithoutExtension, Bitmap gBitmap) {
        StateListDrawable states = new StateListDrawable();
        Drawable regularDrawable = new BitmapDrawable(context.getResources(), gBitmap);
        Drawable pressedDrawable = regularDrawable;
        Bitmap bmp = getBitmapFromFileSystem(context, drawableNameWithoutExtension + "_r");
        if (bmp != null) {
            pressedDrawable = new BitmapDrawable(context.getResources(), bmp);
        }

        states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[]{-android.R.attr.state_enabled}, regularDrawable);
        states.addState(new int[]{}, regularDrawable);
        return states;
    }

    private static final String EMPTY_STRING = "";
    private static final String PNG_LOW = ".png";
    private static final String PNG_UP = ".PNG";
    private static final String JPG_LOW = ".jpg";
    private static final String JPG_UP = ".JPG";
    private static final String DRAWABLE = "drawable";
    private static final String RAW = "raw";

    /**
     * setBackground exists only from API 16, Jelly Bean, so older devices get
     * setBackgroundDrawable; the annotation silences the lint check this branch already covers. A
     * null view is ignored.
     */
    @SuppressLint("NewApi")
    public static void setViewBackgroundByName(View view, String drawableName) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (view != null) {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(getButtonSelector(view.getContext(), drawableName));
            } else {
                view.setBackground(getButtonSelector(view.getContext(), drawableName));
            }
        }
    }

    /**
     * Returns null when value is null or no resource or file matches, leaving callers to handle
     * the missing image.
     */
    public static Drawable getImageDrawableByName(Context context, String value) {
        Drawable retValue = null;
        if (value != null) {
            String trimmedName = value.replace(PNG_LOW, EMPTY_STRING).replace(PNG_UP, EMPTY_STRING)
                    .replace(JPG_LOW, EMPTY_STRING)
                    .replace(JPG_UP, EMPTY_STRING)
                    .trim();
            int resourceID = 0;
            Resources resources = context.getResources();
            resourceID = resources.getIdentifier(trimmedName, DRAWABLE, context.getPackageName());

            // With no plain resource, a name_g resource means a packaged pair exists; otherwise
            // files named name, then name_g, are tried.
            if (resourceID == 0) {
                if (resources.getIdentifier(trimmedName + "_g", DRAWABLE, context.getPackageName()) != 0) {
                    retValue = getButtonSelector(context, trimmedName);
                } else {

                    Bitmap btm = getBitmapFromFileSystem(context, trimmedName);
                    if (btm != null) {
                        retValue = getButtonSelector(context, trimmedName, btm);
                    } else {
                        btm = getBitmapFromFileSystem(context, trimmedName + "_g");
                        if (btm != null) {
                            retValue = getButtonSelector(context, trimmedName, btm);
                        }
                    }
                }
            } else {
                // If the id resolves but loading fails, the name is reported to Crashlytics and
                // the empty drawable is returned instead of throwing.
                try {
                    retValue = context.getResources().getDrawable(resourceID);
                } catch (Exception e) {
                    //unknown resource
                    Crashlytics.logException(new IllegalArgumentException("Unknown name of resource: " + value));
                    retValue = context.getResources().getDrawable(R.drawable.empty);
                }
            }
        }
        return retValue;
    }


    /**
     * Same lookup order as getImageDrawableByName, but applied to the view; when nothing matches
     * it shows not_resource_found, and with a null view or value the view keeps its current image.
     */
    public static void setImage(Context context, String value, ImageView imageView) {
        if (imageView != null) {
            if (value != null) {
                String trimmedName = value.replace(PNG_LOW, EMPTY_STRING).replace(PNG_UP, EMPTY_STRING)
                        .replace(JPG_LOW, EMPTY_STRING)
                        .replace(JPG_UP, EMPTY_STRING)
                        .trim();
                int resourceID = 0;
                Resources resources = context.getResources();
                resourceID = resources.getIdentifier(trimmedName, DRAWABLE, context.getPackageName());

                if (resourceID == 0) {
                    if (resources.getIdentifier(trimmedName + "_g", DRAWABLE, context.getPackageName()) != 0) {
                        imageView.setImageDrawable(getButtonSelector(context, trimmedName));
                    } else {

                        Bitmap btm = getBitmapFromFileSystem(context, trimmedName);
                        if (btm != null) {
                            imageView.setImageDrawable(getButtonSelector(context, trimmedName, btm));
                        } else {
                            btm = getBitmapFromFileSystem(context, trimmedName + "_g");
                            if (btm != null) {
                                imageView.setImageDrawable(getButtonSelector(context, trimmedName, btm));
                            } else {
                                resourceID = R.drawable.not_resource_found;
                                imageView.setImageResource(resourceID);
                            }
                        }
                    }
                } else {
                    imageView.setImageResource(resourceID);
                }
            }
        }
    }

    /**
     * Checks content/Images/ for name.png, then .jpg, then .jpeg, so logo tries logo.png first; a
     * file that exists but fails to decode also moves on to the next extension, and null means
     * none worked.
     */
    public static Bitmap getBitmapFromFileSystem(Context context, String trimmedName) {
        Bitmap myBitmap = null;
        File imgFile = new File(getImagesDirPath(context) + trimmedName + ".png");

        if (imgFile.exists()) {
            myBitmap = (BitmapFactory.decodeFile(imgFile.getAbsolutePath()));

        }
        if (myBitmap == null) {
            imgFile = new File(getImagesDirPath(context) + trimmedName + ".jpg");

            if (imgFile.exists()) {
                myBitmap = (BitmapFactory.decodeFile(imgFile.getAbsolutePath()));

            }
        }
        if (myBitmap == null) {
            imgFile = new File(getImagesDirPath(context) + trimmedName + ".jpeg");

            if (imgFile.exists()) {
                myBitmap = (BitmapFactory.decodeFile(imgFile.getAbsolutePath()));

            }
        }
        return myBitmap;
    }

    /**
     * Joins the external storage root and the argument with one slash; the argument is used as
     * given, without checking for extra slashes.
     */
    public static String getExternalStorageFullPath(String childDelimeteredValue) {
        String root = Environment.getExternalStorageDirectory().getPath() + "/";
        return root + childDelimeteredValue;
    }

    /**
     * Ends with a slash, so each directory helper below appends its relative path directly, e.g.
     * content/Images/.
     */
    public static String getInternalStorageRootPath(Context context) {
        String root = context.getFilesDir().getAbsolutePath() + "/";
        return root;
    }

    public static String getDownloadDirPath(Context context) {
        return getInternalStorageRootPath(context) + "download/";
    }

    public static String getDownloadFilePath(Context context) {
        return getInternalStorageRootPath(context) + "download/" + "package.zip";
    }

    public static String getContentDirPath(Context context) {
        return getInternalStorageRootPath(context) + "content/";
    }

    public static String getFreshContentDirPath(Context context) {
        return getInternalStorageRootPath(context) + "freshcontent/";
    }

    public static String getContentPDFDirPath(Context context) {
        return getInternalStorageRootPath(context) + "content/Pdf/";
    }

    public static String getContentXMLDirPath(Context context) {
        return getInternalStorageRootPath(context) + "content/XML/";
    }

    /**
     * Contains a %s placeholder for the language id and must go through String.format before use,
     * as getSoundResource does.
     */
    public static String getContentSoundsDirPath(Context context) {
        return getInternalStorageRootPath(context) + "content/Sounds/%s/";
    }

    public static String getImagesDirPath(Context context) {
        return getInternalStorageRootPath(context) + "content/Images/";
    }

    /**
     * Reads the whole stream line by line with the platform's default charset, appending
     * LINE_SEPARATOR after each line including the last, so lines a and b come back as a,
     * separator, b, separator; an empty stream gives an empty string. The input stream is closed
     * in every case, and a failure while closing is printed rather than thrown.
     */
    public static String read(InputStream input) throws IOException {
        BufferedReader buffer = new BufferedReader(new InputStreamReader(input),
                DEFAULT_BUFFER_SIZE);
        try {
            final StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = buffer.readLine()) != null) {
                sb.append(line);
                sb.append(LINE_SEPARATOR);
            }

            return sb.toString();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the text after the last slash, e.g. docs/guide/a.pdf gives a.pdf, and returns url
     * unchanged when it has no slash. split drops trailing empty strings, so docs/guide/ gives
     * guide; url must not be null.
     */
    public static final String getPDFFromUrl(String url) {
        String retValue = url;
        if (url.contains("/")) {
            String[] segments = url.split("/");
            retValue = segments[segments.length - 1];
        }
        return retValue;
    }
}
