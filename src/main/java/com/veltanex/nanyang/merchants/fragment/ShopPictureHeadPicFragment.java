/*
 * Lets a merchant pick a shop-sign photo from the gallery, preview it and upload it, while showing
 * the review state handed in by the launching activity. initView reads the intent extras to choose
 * among the not-submitted, pending, approved and rejected layouts. A gallery result is saved to a
 * fixed file in app storage and sent by an UploadTask. On upload success, the returned targetId
 * and file id are posted to UPDATASTOREPIC, and only that second success switches the screen to
 * pending. The submit button is disabled while a pick or request is under way and turned back on
 * when it ends.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 店招照片上传fragment
 */
public class ShopPictureHeadPicFragment extends BaseHttpFragment {

    private View view;
    private LinearLayout noUpdateLayout;//未提交
    private RelativeLayout relativeLayout;//已提交
    private TextView typeTv;//已提交状态 标题
    private ImageView ytgImg;//已通过图片
    private ImageView updateImg;//待审核-未通过图片
    private TextView submitTv;
    private DisplayImageOptions imageOptions;
    // 开始上传时置为true
    private boolean isClickUpload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in view because initView looks up every child through it.
        view = inflater.inflate(R.layout.fragment_shop_picture_headpic, null);
        // initView reads the host activity's intent, so it is skipped when there is no activity;
        // the layout is still returned.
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
        submitTv = (TextView) view.findViewById(R.id.fragment_shop_picture_shophead_btn);

        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the picker opens stops a second tap from opening
                // another picker; onActivityResult re-enables it whatever the outcome.
                submitTv.setEnabled(false);
                // ACTION_PICK on external image media opens the gallery; the result arrives in
                // onActivityResult, which does not check request code 1.
                Intent intentXC = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intentXC, 1);
            }
        });
        // Shared by all three ImageLoader calls: loading, empty-URI and failed loads all show the
        // same placeholder, decoded as RGB_565 and cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.fragment_shop_picture_shophead_img).showImageForEmptyUri(R.drawable.fragment_shop_picture_shophead_img).showImageOnFail(R.drawable.fragment_shop_picture_shophead_img).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).cacheInMemory(true).build();

        // A missing or empty isHave extra shows the submit button; any non-empty value hides it.
        if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra("isHave"))) {
            submitTv.setVisibility(View.VISIBLE);
        } else {
            submitTv.setVisibility(View.GONE);
        }

        // head_type selects the review state. The checks are separate ifs, but the values are
        // distinct, so at most one branch runs. Null or empty means nothing was submitted: only
        // the upload prompt shows and the button is live.
        if (TextUtils.isEmpty(getActivity().getIntent().getStringExtra("head_type"))) {//未提交
            noUpdateLayout.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
            submitTv.setEnabled(true);
            submitTv.setBackgroundResource(R.drawable.shophours_save_btn);
            ytgImg.setVisibility(View.GONE);
        }
        // INHAND means pending review: the stored photo at head_path is shown under the pending
        // caption, and the button is greyed and disabled so no new photo is sent meanwhile.
        if (TextUtils.equals("INHAND", getActivity().getIntent().getStringExtra("head_type"))) {

            noUpdateLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            typeTv.setText(getString(R.string.shop_picture_shophead_type1));
            submitTv.setEnabled(false);
            submitTv.setBackgroundResource(R.drawable.shophours_save_btn_grey);
            ytgImg.setVisibility(View.GONE);
            updateImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(getActivity().getIntent().getStringExtra("head_path"), updateImg, imageOptions);
        }
        // SUCCESS hides both the prompt and the review block and shows the approved photo in
        // ytgImg, leaving the button enabled for a replacement.
        if (TextUtils.equals("SUCCESS", getActivity().getIntent().getStringExtra("head_type"))) {

            noUpdateLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
            submitTv.setEnabled(true);
            submitTv.setBackgroundResource(R.drawable.shophours_save_btn);
            ytgImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(getActivity().getIntent().getStringExtra("head_path"), ytgImg, imageOptions);
        }
        // FAIL shows the rejected caption over the stored photo and keeps the button enabled so a
        // new photo can be submitted.
        if (TextUtils.equals("FAIL", getActivity().getIntent().getStringExtra("head_type"))) {
            noUpdateLayout.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
            typeTv.setText(getString(R.string.shop_picture_shophead_type2));
            submitTv.setEnabled(true);
            submitTv.setBackgroundResource(R.drawable.shophours_save_btn);
            ytgImg.setVisibility(View.GONE);
            updateImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(getActivity().getIntent().getStringExtra("head_path"), updateImg, imageOptions);
            D.logi("未通过：", getActivity().getIntent().getStringExtra("head_path"));
        }

    }

    /**
     * This is the first of the two upload steps. The button stays disabled until onHttpSuccess or
     * onHttpFailure answers.
     */
    private void requestNetwork(File yyzzFile) {
        if (isAdded() && getActivity() != null) {
            isClickUpload = true;
            submitTv.setEnabled(false);
            Map<String, String> requestParams = new HashMap<String, String>();
            // targetId comes from the activity's id extra, and targetFieldName is the fixed value
            // DT.
            requestParams.put("targetId", getActivity().getIntent().getStringExtra("id"));
            requestParams.put("targetFieldName", "DT");


            Map<String, File> files = new HashMap<String, File>();
            String path = yyzzFile.getPath();
            // The file is attached under the key targetFieldName only if its path is non-empty and
            // it exists on disk; otherwise the task still runs with an empty file map.
            if (!TextUtils.isEmpty(path) && path.length() > 0) {
                File file = new File(path);
                if (file.exists()) {
                    files.put("targetFieldName", file);
                    D.logi("上传的照片大小：", file.length());
                }
            }
            // The URL is PIC_HOST followed by APIUPLOAD; the reply is parsed as UploadEntity and
            // handled under APIUPLOAD in onHttpSuccess.
            String stringBuilder = new StringBuilder(Protocol.PIC_HOST).append(Protocol.ProtocolType.APIUPLOAD).toString();
            UploadTask task = new UploadTask(stringBuilder,
                    requestParams, files, "IMAGE", ".jpg",
                    Protocol.ProtocolType.APIUPLOAD, UploadEntity.class);
            task.execute();
        }


    }

    /**
     * 提交上传后的店铺图片
     *
     * @param targetId 上传返回的targetId
     * @param id       上传返回的文件id
     */
    private void requestNetwork(String targetId, String id) {
        // The reply is parsed as BaseEntity1 and handled under UPDATASTOREPIC in onHttpSuccess;
        // the progress indicator is shown after the request is issued.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("id", targetId);
        requestParams.put("type", "0");
        requestParams.put("uploadFileId", id);
        requestHttpPost1(Protocol.ProtocolType.UPDATASTOREPIC, requestParams,
                BaseEntity1.class);
        setProgressShown(true);
    }


    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj,
                                 String rawString) {
        super.onHttpSuccess(urlType, responseObj, rawString);
        if (isAdded() && getActivity() != null) {
            // An upload reply re-enables the button. A non-empty targetId chains the store-update
            // post, while an empty one shows the failure message and stops.
            if (urlType == Protocol.ProtocolType.APIUPLOAD) {
                submitTv.setEnabled(true);
                UploadEntity entity = (UploadEntity) responseObj;
                if (!TextUtils.isEmpty(entity.targetId)) {
                    requestNetwork(entity.targetId, entity.id);
                } else {
                    UiUtils.showCrouton(getActivity(), getString(R.string.shop_picture_shophead_false));
                }
            }
            if (urlType == Protocol.ProtocolType.UPDATASTOREPIC) {
                BaseEntity1 entity = (BaseEntity1) responseObj;
                // Success puts the screen in the same pending state that an INHAND head_type
                // produces, with the button grey and disabled.
                if (entity.success) {
                    UiUtils.showCrouton(getActivity(), getString(R.string.shop_picture_shophead_true));
                    noUpdateLayout.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    typeTv.setText(getString(R.string.shop_picture_shophead_type1));
                    submitTv.setEnabled(false);
                    submitTv.setBackgroundResource(R.drawable.shophours_save_btn_grey);
                    ytgImg.setVisibility(View.GONE);
                } else {
                    // A rejected update leaves the button enabled so the whole pick-and-upload
                    // flow can run again.
                    submitTv.setEnabled(true);
                    if (getActivity() != null) {
                        UiUtils.showCrouton(getActivity(), getString(R.string.shop_picture_shophead_false));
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

    /**
     * Nothing is fetched here; the screen state comes only from the launching intent's extras and
     * the upload replies.
     */
    @Override
    protected void getDataFromServer() {

    }

    /**
     * Re-enables the button first because the click handler disabled it, so a cancelled pick
     * leaves it usable. On RESULT_OK with data, the picked bitmap is saved, decoded back from disk
     * for the preview, the pending caption is shown and the upload starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        submitTv.setEnabled(true);
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 获取该包在手机上的绝对路径名
            String phtotPath = getActivity().getFilesDir() + "/";
            Bitmap bitmap = UiUtils.getBitmapFromAlbum(getActivity(), data);

            if (bitmap == null) {
                UiUtils.showCrouton(getActivity(), "照片获取失败");
            } else {
                // The fixed file name means each pick overwrites the previous local copy.
                String filePath = phtotPath + "product.jpg";
                // UiUtils.saveMyBitmap is called with 60 as its third argument; the File it
                // returns is what gets uploaded, while the preview is decoded from filePath.
                File tempFile = UiUtils.saveMyBitmap(filePath, bitmap, 60);
                D.loge("com.veltanex", "保存照片路径===>" + filePath);
                Bitmap endBitmap = BitmapFactory.decodeFile(filePath);

                updateImg.setImageBitmap(endBitmap);
                noUpdateLayout.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
                typeTv.setText(getString(R.string.shop_picture_shophead_type1));
                submitTv.setBackgroundResource(R.drawable.shophours_save_btn);
                ytgImg.setVisibility(View.GONE);
                setProgressShown(true);
                requestNetwork(tempFile);
            }
        }
    }


    /**
     * 此对方法主要是在对指定路径的照片进行压缩保存
     */
    public String saveBefore(String pathString) {
        // Decodes the image at pathString at reduced size and hands it to saveJPGE_After, which
        // overwrites the same path. The first decode, with inJustDecodeBounds set, only fills
        // outWidth and outHeight.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();

        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(pathString, newOpts);// 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int width = 480;
        int height = 720;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // The sample factor uses integer division against a 480x720 bound. A 2000x1500 landscape
        // gives 2000/480 = 4, and a 1000x3000 portrait gives 3000/720 = 4. A square image, or one
        // within the bound, keeps 1.
        int be = 1;
        if (w > h && w > width) {
            be = (int) (w / width);
        } else if (w < h && h > height) {
            be = (int) (h / height);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(pathString, newOpts);
        return saveJPGE_After(bitmap, pathString);
    }

    /**
     * Encodes bitmap as JPEG in memory, lowering quality by 5 from 100 until the size is at most
     * 100 whole kilobytes, then writes the bytes over pathString. Quality 5 is the last step,
     * whatever the size. A null bitmap yields an empty string; a write error is only printed and
     * the path is still returned.
     */
    public String saveJPGE_After(Bitmap bitmap, String pathString) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Integer division lets anything under 103424 bytes count as 100 KB. For example, a
            // 250 KB first pass is retried at 95, then 90, and so on until a pass fits.
            while (baos.toByteArray().length / 1024 > 100) {
                baos.reset();
                if (options <= 5) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    break;
                }
                options -= 5;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            try {
                FileOutputStream fos = new FileOutputStream(pathString);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            pathString = "";
        return pathString;
    }

    /**
     * 将图片以PNG格式保存到指定路径
     *
     * @param savePath     保存路径
     * @param cameraBitmap 要保存的图片
     */
    public File saveMyBitmap(String savePath, Bitmap cameraBitmap) {
        // Writes cameraBitmap as PNG to savePath, replacing any existing file; PNG is lossless, so
        // the quality of 100 does not change the size. Any exception is printed and the File is
        // still returned, possibly empty or partly written.
        File f = null;
        try {
            f = new File(savePath);
            if (f.exists()) {
                f.delete();
                f.createNewFile();
            } else {
                f.createNewFile();
            }
            FileOutputStream fOut = new FileOutputStream(f);
            cameraBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        D.loge("com.veltanex", "onDestroy");
    }
}
