/*
 * Reads and writes a whole text document behind a content Uri through the activity's
 * ContentResolver. Both methods return a failure value, null or false, for null arguments, for a
 * Uri the resolver cannot open, or for an IOException, instead of throwing it.
 */
package at.mdroid.reminder.utils;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import at.mdroid.reminder.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class UriTextIo {

    /**
     * Lines are joined without separators, because readLine strips line endings. A file holding
     * "a", a newline and "b" returns "ab".
     */
    public static String readText(AppCompatActivity activity, Uri uri) {
        if ((activity == null) || (uri == null)) return null;

        // The stream closes even when reading fails partway.
        try (InputStream inputStream = activity.getContentResolver().openInputStream(uri)) {
            if (inputStream != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String row;
                while ((row = reader.readLine()) != null) {
                    sb.append(row);
                }
                reader.close();
                inputStream.close();
                return sb.toString();
            }
        } catch (IOException | SecurityException e) {
            // Only readText shows a toast on failure, and only readText also catches
            // SecurityException.
            Toast.makeText(activity, R.string.file_cannot_be_read, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return null;
    }

    public static boolean writeText(AppCompatActivity activity, Uri uri, String contents) {
        if ((activity == null) || (uri == null)) return false;

        // contents must not be null. The bytes use the default charset, matching readText. The
        // descriptor closes even when writing fails.
        try (ParcelFileDescriptor fd = activity.getContentResolver().openFileDescriptor(uri, "w")) {
            // A null descriptor from the resolver returns false, with nothing written.
            if (fd != null) {
                FileOutputStream out = new FileOutputStream(fd.getFileDescriptor());
                out.write(contents.getBytes());
                out.close();
                fd.close();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
