package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one image into the image directory: a project's image when a projectId is given, else a
 * file of the content folder. The file appears only once it is complete.
 */
public abstract class FileDownloadTask extends AsyncTask<Void, Void, Boolean>
{
    private final Context context;
    private final String filePath;
    private final String projectId;

    public abstract void onResult(boolean isSuccess);

    public FileDownloadTask(Context context, String filePath, String projectId)
    {
        this.context = context;
        this.filePath = filePath;
        this.projectId = projectId;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        String base = projectId == null ? ApiUrls.contentUrl : String.format(ApiUrls.IMAGE_URL, projectId);
        File file = new File(DeviceUtils.getImageDirectory(context), filePath);
        File part = new File(file.getPath() + ".part");
        try
        {
            InputStream in = new URL(base + filePath).openStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            out.close();
            in.close();
            return part.renameTo(file);
        }
        catch (IOException e)
        {
            AppLog.logError("Download failed: " + filePath + " " + e.getMessage());
            part.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        onResult(result);
    }
}
