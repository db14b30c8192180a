/*
 * Lets a merchant pick an image from the device, preview it and send it through a two-step upload
 * tied to a shop record. At view creation, the launching activity's intent extras ("isHave",
 * "all_type", "all_path", "id") decide which layout is shown and whether the submit button is
 * visible and enabled. A tap opens an ACTION_GET_CONTENT picker. onActivityResult decodes the
 * result, writes it as PNG into the app files directory and calls requestNetwork(File), which
 * recompresses that file as JPEG in place and starts an UploadTask. onHttpSuccess chains the
 * APIUPLOAD reply into an UPDATASTOREPIC post using the returned ids. The submit button's enabled
 * flag is toggled at each stage so a new pick or a retry stays possible.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.BaseEntity1;
import com.veltanex.nanyang.merchants.network.response.UploadEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The submit button is the only trigger for picking and uploading; every later step starts from
 * its click.
 */
public class ShopPictureFullPicFragment extends BaseHttpFragment {

    private View view;
    private LinearLayout noUpdateLayout;
    private ImageView ytgImg;
    private ImageView updateImg;
    private TextView submitTv;
    private DisplayImageOptions imageOptions;
    /**
     * Full-resolution decode of the last picked image, shown in updateImg.
     */
    private Bitmap photo;
    /**
     * File written by saveMyBitmap from the last pick; its path is recompressed by saveBefore and
     * then uploaded.
     */
    private File yyzzPicFile;
    private boolean isClickUpload;
    /**
     * Set once an upload starts; it is only read in onDestroy.
     */
    private RelativeLayout relativeLayout;
    private TextView typeTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop_picture_fullpic, null);
        // Views are looked up and listeners set only while attached to an activity; otherwise the
        // inflated view is returned unwired.
        if (isAdded() && getActivity() != null) {
            initView();
        }
        return view;
    }

    private void initView() {
        noUpdateLayout = (LinearLayout) view.findViewById(R.id.fragment_shop_picture_shophead_layout);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.fragment_shop_picture_shophead_rlayout);
        typeTv = (TextView) view.findViewById(R.id.fragment_shop_picture_shophead_img_type);
        ytgImg = (ImageView) view.findViewById(R.id.fragment_shop_picture_shophead_img_ytg);
        updateImg = (ImageView) view.findViewById(R.id.fragment_shop_picture_shophead_img);

        submitTv = (TextView) view.findViewById(R.id.fragment_shop_picture_shophead_btn);//门头照
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled while the picker is open so a second tap cannot launch another request;
                // onActivityResult re-enables it whatever the result.
                submitTv.setEnabled(false);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });

        // The same drawable serves as loading, empty-URI and failure placeholder; RGB_565 and
        // IN_SAMPLE_INT lower memory use, and images are cached both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.yan)
                .showImageForEmptyUri(R.drawable.yan)
                .showImageOnFail(R.drawable.yan)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();

        // The submit button is shown only when the "isHave" extra is null or empty.
        if(TextUtils.isEmpty(getActivity().getIntent().getStringExtra("isHave"))){
            submitTv.setVisibility(View.VISIBLE);
        }else{
            submitTv.setVisibility(View.GONE);
        }
        // The four all_type checks are independent ifs. Empty gives the no-photo layout, INHAND a
        // pending state with the button disabled and grey, SUCCESS the approved image in ytgImg,
        // and FAIL a rejected label with the button enabled. Any other non-empty value matches
        // none of them, so the layout keeps its XML defaults.
        if(TextUtils.isEmpty(getActivity().getIntent().getStringExtra("all_type"))){
            noUpdateLayout.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
            submitTv.setEnabled(true);
            submitTv.setBackgroundResource(R.drawable.shophours_save_btn);
            ytgImg.setVisibility(View.GONE);
        }


        // Pending review: the earlier image loads from "all_path" into updateImg under the type1
        // label, and resubmission is blocked.
        if(TextUtils.equals("INHAND", getActivity().getIntent().getStringExtra("all_type"))){
            noUpdateLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            typeTv.setText(getString(R.string.shop_picture_shophead_type1));//文字
            submitTv.setEnabled(false);
            submitTv.setBackgroundResource(R.drawable.shophours_save_btn_grey);
            ytgImg.setVisibility(View.GONE);
            //没审核
            ImageLoader.getInstance().displayImage(getActivity().getIntent().getStringExtra("all_path"),updateImg,imageOptions);
            D.logi("未通过：",getActivity().getIntent().getStringExtra("all_path"));
        }
        // Approved: only ytgImg is shown, and the button stays enabled so the picture can be
        // replaced.
        if(TextUtils.equals("SUCCESS", getActivity().getIntent().getStringExtra("all_type"))){//审核通过
            noUpdateLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
            submitTv.setEnabled(true);
            submitTv.setBackgroundResource(R.drawable.shophours_save_btn);
            ytgImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(getActivity().getIntent().getStringExtra("all_path"),ytgImg,imageOptions);
        }
        if(TextUtils.equals("FAIL",getActivity().getIntent().getStringExtra("all_type"))){//未通过
            noUpdateLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            typeTv.setText(getString(R.string.shop_picture_shophead_type2));//文字
            submitTv.setEnabled(true);
            submitTv.setBackgroundResource(R.drawable.shophours_save_btn);
            ytgImg.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(getActivity().getIntent().getStringExtra("all_path"),updateImg,imageOptions);
            D.logi("未通过：",getActivity().getIntent().getStringExtra("all_path"));
        }

    }


    /**
     * Runs only while attached. It disables the button until onHttpSuccess or onHttpFailure
     * enables it again.
     */
    private void requestNetwork(File yyzzFile) {
        if (isAdded() && getActivity() != null) {
            isClickUpload = true;
            submitTv.setEnabled(false);
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("targetId", getActivity().getIntent().getStringExtra("id"));//门店id
            requestParams.put("targetFieldName", "QJ");
            Map<String, File> files = new HashMap<>();
            String path = yyzzFile.getPath();//门头的路径
            // The file goes into the map only if the path is non-empty, the file exists and
            // saveBefore returns a non-empty path, meaning a bitmap could be decoded. Otherwise
            // the task still runs with an empty file map. saveBefore rewrites the file before it
            // is added, so the logged length is the recompressed size.
            if (!TextUtils.isEmpty(path) && path.length() > 0) {
                File file = new File(path);
                if (file != null && file.exists()) {
                    if (!TextUtils.isEmpty(saveBefore(path))) {
                        files.put("targetFieldName", file);
                        D.logi("上传的照片大小：", file.length());
                    }
                }
            }
            //进行图片上传
            String url = Protocol.PIC_HOST + Protocol.ProtocolType.APIUPLOAD.toString();
            // The APIUPLOAD branch of onHttpSuccess casts the response to UploadEntity, which
            // matches the class passed here.
            UploadTask uploadTask = new UploadTask(url, requestParams, files, "IMAGE", ".jpg", Protocol.ProtocolType.APIUPLOAD, UploadEntity.class);
            uploadTask.execute();
        }
    }

    /**
     * Second step: the upload reply's targetId goes in "id" and the uploaded file's own id in
     * "uploadFileId", with "type" fixed at "1".
     */
    private void requestNetwork(String targetId, String id) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("id", targetId);
        requestParams.put("type", "1");
        requestParams.put("uploadFileId", id);
        requestHttpPost1(Protocol.ProtocolType.UPDATASTOREPIC, requestParams, BaseEntity1.class);//上传门头照
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj, String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);
        // Replies that arrive after the fragment detaches are ignored.
        if (isAdded()  && getActivity() != null) {
            if (urlType == Protocol.ProtocolType.APIUPLOAD) {
                // Enabled as soon as the upload replies. An empty targetId stops the chain with
                // the failure message, and no UPDATASTOREPIC request is sent.
                submitTv.setEnabled(true);
                UploadEntity entity = (UploadEntity) responseObj;
                if (!TextUtils.isEmpty(entity.targetId)) {
                    requestNetwork(entity.targetId, entity.id);//说明图片上传成功
                } else {
                    UiUtils.showCrouton(getActivity(), getString(R.string.shop_picture_shophead_false));//表示失败
                }
            }

            if (urlType == Protocol.ProtocolType.UPDATASTOREPIC) {
                BaseEntity1 entity = (BaseEntity1) responseObj;
                // On success the layout switches to the same pending state that the INHAND extra
                // produces, with the button greyed and disabled.
                if (entity.success) {
                    UiUtils.showCrouton(getActivity(), getString(R.string.shop_picture_shophead_true));//成功
                    // 门头照相关状态重置
                    noUpdateLayout.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    typeTv.setText(getString(R.string.shop_picture_shophead_type1));//文字
                    submitTv.setEnabled(false);
                    submitTv.setBackgroundResource(R.drawable.shophours_save_btn_grey);
                    ytgImg.setVisibility(View.GONE);
                } else {
                    // A rejected save leaves the button usable for another attempt.
                    submitTv.setEnabled(true);
                    if (getActivity() != null) {
                        UiUtils.showCrouton(getActivity(), getString(R.string.shop_picture_shophead_false));//表示失败
                    }
                }
            }
        }
    }

    @Override
    protected void onHttpFailure() {
        super.onHttpFailure();
        // A failed upload or save leaves the button usable, so the photo can be sent again.
        submitTv.setEnabled(true);
    }

    @Override
    protected void getDataFromServer() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enabled for every result code, including a cancelled picker.
        submitTv.setEnabled(true);//再次点击的时候，可以选择图片
        getActivity();
        // Only RESULT_OK with a non-null Intent is handled; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                ContentResolver cr = getActivity().getContentResolver();
                try {
                    // openInputStream can throw FileNotFoundException, caught below; then nothing
                    // is previewed or uploaded.
                    photo = BitmapFactory.decodeStream(cr.openInputStream(uri));
                    //保存完之后，生成一个路径地址
                    yyzzPicFile = saveMyBitmap(getActivity().getFilesDir() + "/shopAll.jpg", photo);//图片的路径
                    D.loge("com.veltanex", "照片路径===>" + getActivity().getFilesDir() + "/shopAll.jpg");
                    D.logi("照片大小：", yyzzPicFile.length());

                    updateImg.setImageBitmap(photo);
                    noUpdateLayout.setVisibility(View.GONE);//门头照相关布局的控制
                    relativeLayout.setVisibility(View.VISIBLE);
                    typeTv.setText(getString(R.string.shop_picture_shophead_type1));//文字
                    submitTv.setBackgroundResource(R.drawable.shophours_save_btn);
                    ytgImg.setVisibility(View.GONE);

                    // The upload starts straight after picking, with no separate confirm step.
                    requestNetwork(yyzzPicFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, and the second decodes with
     * inSampleSize. For example, 1920x1080 landscape is wider than 480, so the sample size is
     * 1920/480 = 4 and the result is about 480x270. A 1080x2160 portrait gives 2160/720 = 3, which
     * the decoder may round down to a power of two. Square images match neither branch and keep a
     * sample size of 1.
     */
    public String saveBefore(String picUri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picUri, options);
        options.inJustDecodeBounds = false;
        int w = 480;
        int h = 720;
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > height && width > w) {
            inSampleSize = width / w;
        } else if (width < height && height > h) {
            inSampleSize = height / h;
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        Bitmap bit = BitmapFactory.decodeFile(picUri, options);
        // Returns the same path after rewriting it, or "" when the second decode produced no
        // bitmap.
        return saveJPGE_After(bit, picUri);
    }

    /**
     * 图片质量压缩方法（根据Bitmap图片压缩）
     */
    public String saveJPGE_After(Bitmap image, String picUri) {

        // Quality starts at 100 and drops by 5 while the output is over 100 KB. The size uses
        // integer division by 1024, so anything under 102400 bytes passes. After 19 drops the
        // quality reaches 5, and one more pass at 5 ends the loop, so the result can still exceed
        // 100 KB.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        if (image != null) {
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
                baos.reset();// 重置baos即清空baos
                // Stops lowering once quality is at 5: it compresses one final time at that
                // quality and leaves the loop.
                if (options <= 5) {
                    image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
                    break;
                }
                options -= 5;// 每次都减少5
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            }
            FileOutputStream fos;
            try {
                // Overwrites the source file with the final JPEG bytes. The path is returned both
                // after writing and after an IOException.
                fos = new FileOutputStream(picUri);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
                return picUri;
            } catch (IOException e) {
                e.printStackTrace();
                return picUri;
            }
        }
        // An empty string is the only signal that no bitmap was available.
        return "";
    }

    /**
     * Any existing file is deleted and recreated, then written as PNG, which is lossless, so the
     * quality value 100 has no effect. Any exception is printed, and the File object is still
     * returned.
     */
    public File saveMyBitmap(String filePath, Bitmap bitmap) {
        FileOutputStream fOut;
        File file = null;
        try {
            file = new File(filePath);
            if (file.exists()){
                file.delete();
                file.createNewFile();
            }else {
                file.createNewFile();//建立文件
            }
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        D.loge("com.veltanex", "onDestroy");
        if (isClickUpload) {
        }
    }

}
