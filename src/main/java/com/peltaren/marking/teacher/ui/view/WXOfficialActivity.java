/*
 * Screen with a title and an image loaded through ImageLoader from a routed URL. A long press on
 * the image opens a confirm dialog. Confirming decodes a bundled drawable and hands it to
 * saveBmp2Gallery. saveBmp2Gallery writes one JPEG to an app folder and one to DCIM/Camera, and
 * adds a third copy through the MediaStore. It then asks the media scanner to index the DCIM file
 * and shows a toast. The static mPhotoFile keeps the app-folder file from the last save.
 */
package com.peltaren.marking.teacher.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltaren.marking.framework.config.UrlConstants;
import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.MessageBox;
import com.peltaren.marking.teacher.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WXOfficialActivity extends BaseActivity {

    public static final void launch(Context context, String intro, String title) {
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("img", intro);
            intent.putExtra("title", title);
            intent.putExtra("cache", true);
            intent.setClass(context, WXOfficialActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_official);

        findViewById(R.id.img_head_back).setOnClickListener(v -> this.finish());

        ((TextView) findViewById(R.id.txt_head_title)).setText(getIntent().getStringExtra("title"));
        // The shown image comes from the routed URL, but saving decodes the bundled wx_official
        // drawable, so the saved picture is that resource, not the downloaded one.
        ImageLoader.getInstance()
                .displayImage(UrlConstants.route("https://images.example/img/detailx.png"), (ImageView) findViewById(R.id.img));

        // Returns false, so the long press is not reported as consumed.
        this.findViewById(R.id.img).setOnLongClickListener((v) -> {
            MessageBox.showInfo(WXOfficialActivity.this,
                    "",
                    "取消", "确定",
                    "是否保存图片到相册",
                    new MessageBox.MessageBoxHandler() {
                        // The first handler only runs the base handler; the save happens in the
                        // second.
                        @Override
                        public void commandHandler() {
                            super.commandHandler();
                        }
                    },
                    new MessageBox.MessageBoxHandler() {
                        @Override
                        public void commandHandler() {
                            super.commandHandler();
                            // Decodes on the UI thread and always saves under the same fixed name,
                            // so each confirm overwrites the files from the last save.
                            Bitmap bitmap = BitmapFactory.decodeResource(WXOfficialActivity.this.getResources(), R.drawable.wx_official);
                            String fileName = "示例课程";
                            saveBmp2Gallery(getApplicationContext(), bitmap, fileName);
                        }
                    }
            );
            return false;
        });
    }

    /**
     * Static, so it holds the last file from saveImageToGallery across all instances.
     */
    private static File mPhotoFile; // 保存的图片文件

    public static void setPhotoFile(File mPhotoFile) {
        WXOfficialActivity.mPhotoFile = mPhotoFile;
    }

    public static File getPhotoFile() {
        return mPhotoFile;
    }

    /**
     * Writes a JPEG at quality 100 into a folder at the external storage root, made with a single
     * mkdir if absent. Write errors are printed and swallowed, and mPhotoFile is set even then.
     */
    public static void saveImageToGallery(Bitmap bmp, String name) {
        File file;
        // 图片在手机SD卡上保存的路径
        File appDir = new File(Environment
                .getExternalStorageDirectory(), "yingtan");
        // 文件夹创建
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = name + ".jpg";
        // 图片文件
        file = new File(appDir, fileName);
        try { // 写入fileOutPutStream
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        setPhotoFile(file);
    }

    public static void saveBmp2Gallery(Context context, Bitmap bmp, String galleryName) {
        // Second copy goes into DCIM/Camera under the same name, at quality 90.
        String storePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        String fileName = null;
        File file = null;

        // 图片地址
        saveImageToGallery(bmp, galleryName);

        FileOutputStream fos = null;
        try {
            file = new File(storePath, galleryName + ".jpg");
            fileName = file.toString();
            fos = new FileOutputStream(fileName);
            if (null != fos) {
                //把位图输出到指定的文件中
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
        } catch (Exception e) {
            // Open or write failures are swallowed here, and the MediaStore insert, scan and toast
            // below still run.
            e.getStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //根据当前的bitmap创建一个保存相片的文件
        //通知系统新添加了一张图片 。
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, fileName, null);
        //给出了一个明确的Intent意图，想要让系统做出相应的响应，并由系统将Intent发送到该Intent指定的组组件中。
        Intent scannerFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        //根据文件路径得到Uri
        Uri uri = Uri.fromFile(file);
        //设置Intent携带数据的Uri ，这就是给内容解析器提供请求的数据的URI
        scannerFileIntent.setData(uri);
        // Asks the media scanner to index the DCIM file written above, separately from the copy
        // that insertImage added.
        context.sendBroadcast(scannerFileIntent);
        // Shown whatever the writes did, since every failure above was caught.
        Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
    }
}
