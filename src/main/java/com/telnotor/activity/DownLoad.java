/*
 * Downloads an update package with resume support, then opens it with the system installer.
 * initFile builds a DownFile whose start position is the length of the partial temp file and whose
 * expected size comes from preferences. A DownLoadThread subclass first checks that saved size
 * against the server, then runs the download and reports to mHandler. On a failure or a back press
 * the known size is saved so a later run can resume; on completion the temp file is renamed and
 * installed. getSaveFile also sets the path field, which install and makeReadable read afterwards.
 */
package com.telnotor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnotor.entity.DownFile;
import com.telnotor.util.DownLoadThread;
import com.telnotor.util.UserPreference;
import com.telnotor.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoad extends Activity
{
    private DownFile file;

    private String updateUrl;

    private DownLoadThread thread;

    private ProgressBar updateBar;

    private String path;

    private TextView percentText;
    
    /**
     * Created on the main thread, so its cases run there and may touch views. what 1 redraws
     * progress from the shared DownFile, what 2 installs, and what 3 and 4 save the size before
     * showing the error.
     */
    private Handler mHandler = new Handler()
                            {
                                public void handleMessage(android.os.Message msg)
                                {
                                    switch (msg.what)
                                    {
                                    // 连接超时
                                        case 0:
                                            Toast.makeText(DownLoad.this, "连接超时", Toast.LENGTH_SHORT).show();
                                            break;
                                        // 下载中
                                        case 1:
                                            // Integer percent of bytes received against the
                                            // expected size; for example, 512000 of 2048000 bytes
                                            // gives 25.
                                            int process = file.startPos * 100 / file.fileSize;
                                            updateBar.setProgress(process);
                                            percentText.setText(process + "%");
                                            break;
                                        // 下载结束
                                        case 2:
                                            install();
                                            break;
                                        case 3:
                                            reSaveFile();
                                            Toast.makeText(DownLoad.this, "网络异常", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 4:
                                            reSaveFile();
                                            Toast.makeText(DownLoad.this, "文件解析出错", Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                };
                            };

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        initView();
        downLoading();
    }

    private void downLoading()
    {
        initFile();

        // The anonymous subclass runs the size check on the new thread before the download loop in
        // super.run.
        thread = new DownLoadThread(mHandler, file, updateUrl)
        {
            public void run()
            {
                // the check asks the server for the file size, so it runs here, off the main thread
                checkVersionAndDelectLastAPK();
                super.run();
            }
        };
        thread.start();
    }

    private void initView()
    {
        Bundle bundle = this.getIntent().getExtras();
        updateUrl = bundle.getString("updateUrl");
        updateBar = (ProgressBar)findViewById(R.id.update_bar);
        percentText = (TextView)this.findViewById(R.id.updateid);
    }

    private void initFile()
    {
        file = new DownFile();
        // The partial download always sits under the temp name and is renamed only when complete.
        file.saveFile = getSaveFile("telnotor.temp");
        // A resumed download starts at the current length of the temp file, or at 0 when there is
        // none.
        file.startPos = getStartPos();
        // The saved expected size is 0 when no earlier attempt stored one.
        file.fileSize = getProcess("filesize");
    }

    private int getStartPos()
    {
        File file = getSaveFile("telnotor.temp");
        int startPos = 0;
        if (file.exists())
        {
            // The long length is cast to int, so the resume position holds only for files up to
            // Integer.MAX_VALUE bytes.
            startPos = (int)file.length();
        }
        return startPos;
    }

    private File getSaveFile(String fileName)
    {
        File file = null;
        // Without external storage the file goes to the app's private files directory; otherwise
        // it goes to a fixed update folder on external storage, created if missing. Each call
        // overwrites path with the chosen file's full path.
        if (!Utils.hasSDCard())
        {
            path = getFilesDir() + "/" + fileName;
            file = new File(path);
        }
        else
        {
            File tmpFile = new File("/sdcard/update");
            if (!tmpFile.exists())
            {
                tmpFile.mkdir();
            }
            path = "/sdcard/update/" + fileName;
            file = new File("/sdcard/update/" + fileName);
        }
        return file;
    }

    private void saveProcess(String name, int now)
    {
        UserPreference.ensureIntializePreference(this);
        UserPreference.save(name, now);
    }

    private int getProcess(String name)
    {
        UserPreference.ensureIntializePreference(this);
        return UserPreference.read(name, 0);
    }

    private void reSaveFile()
    {
        // Only a known size is stored; at 0 nothing has been learnt, so any earlier saved value is
        // left alone.
        if (file.fileSize != 0)
        {
            saveProcess("filesize", file.fileSize);
        }
    }

    private void install()
    {
        UserPreference.ensureIntializePreference(this);
        // The saved size is dropped first, so the next update starts without one.
        UserPreference.delect("filesize");
        // This call also sets path to the final apk location, which the Uri below reads, so it has
        // to come before the rename and the install intent.
        File completeFile = getSaveFile("telnotor.apk");
        file.saveFile.renameTo(completeFile);
        // A file in the private directory needs read permission for others before the installer
        // can open it; the external copy is left as it is.
        if (!Utils.hasSDCard())
        {
            makeReadable();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    private void makeReadable()
    {
        try
        {
            // chmod 644 gives the owner read and write access and everyone else read access; a
            // failure is only printed.
            Runtime.getRuntime().exec("chmod 644 " + path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The thread's flag is cleared and the thread interrupted before the size is saved and
            // the activity finished; the key event still goes on to the superclass.
            thread.flag = false;
            thread.interrupt();
            reSaveFile();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkVersionAndDelectLastAPK()
    {
        // Any complete package from an earlier update is deleted before downloading again.
        File file = getSaveFile("telnotor.apk");
        if (file.exists())
        {
            file.delete();
        }
        // This runs only when an earlier attempt saved a size. getFileSize gives 0 on an
        // IOException, and getContentLength gives -1 when no length is sent; both differ from a
        // saved non-zero size, so they also discard the partial file.
        if (getProcess("filesize") != 0)
        {
            if (getFileSize() != getProcess("filesize"))
            {
                UserPreference.ensureIntializePreference(this);
                UserPreference.delect("filesize");
                // the part kept belongs to the old file, so the new one starts from its first byte
                getSaveFile("telnotor.temp").delete();
                // this.file is the DownFile built by initFile and handed to the thread, not the
                // local File above.
                this.file.startPos = 0;
                this.file.fileSize = 0;
            }
        }
    }

    private int getFileSize()
    {
        HttpURLConnection conn = null;
        try
        {
            // Only the Content-Length header is read, and the connection is closed in finally; a
            // length beyond int range also gives -1.
            URL url = new URL(updateUrl);
            conn = (HttpURLConnection)url.openConnection();
            return conn.getContentLength();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
        return 0;
    }
}
