/*
 * Lets a merchant put a goods item on the shelf or edit one, starting from a serialized entity
 * passed in the intent under "passEntity" that pre-fills the form, the fixed category and any
 * existing image. A photo can come from the album or the camera; it is saved as a local JPEG and
 * shown as a preview. Submitting validates the fields in order. If a new image is needed, the file
 * is uploaded first and the APIUPLOAD response's path feeds makeGoodEntity; otherwise the existing
 * image path is used directly. makeGoodEntity sends the goods as JSON (SJSP), and on success the
 * screen opens the goods detail page, posts EventBus messages and finishes. isNeedUploadPic,
 * tempFile, imgPath and the four category fields are the state shared across these steps.
 */
package com.veltanex.nanyang.merchants.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.UploadEntity;
import com.veltanex.nanyang.merchants.permission.PermissionActivity;
import com.veltanex.nanyang.merchants.permission.PermissionsChecker;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.utils.MoneyTextWatcher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.view.flowlayout.TagAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上架商品
 *
 */
public class PutawayGoodsActivity extends BaseHttpActivity implements
        View.OnClickListener {
    private LinearLayout shangjia;// 确认键
    private EditText name, beizhu, jiage, kucun;// 名称,备注,售价,库存
    private String phtotPath;// 商品照片路径
    private ImageView image;//商品照片
    private RelativeLayout imageLayout;
    private TextView btCategoryChoose;

    private TextView tvReUpload;
    private static final int CAMER = 1;// 照相
    private static final int ALBUM = 2;// 相册
    private TextView tv_center;
    /**
     * Holds the goods sent in one submit; makeGoodEntity clears it and adds exactly one entity
     * before Gson serializes it as a JSON array.
     */
    private List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> goodsEntityList = new ArrayList<>();
    private String ids = "";
    /**
     * This default instance is replaced in onCreate by the "passEntity" intent extra, so every
     * later read sees the caller's entity.
     */
    private GoodsManageResponseResult.CategoryWithGoods.ResultBean goodBankentity = new GoodsManageResponseResult.CategoryWithGoods.ResultBean();

    /**
     * Chooses the submit path: true means upload tempFile first, false means reuse
     * goodBankentity.imgPath. It is true when the passed entity has no image, and becomes true
     * again whenever a new photo is picked.
     */
    private boolean isNeedUploadPic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_putaway_goods);
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        tv_center = (TextView) findViewById(R.id.action_bar_title);
        tv_center.setText("上架商品");
        goodBankentity = (GoodsManageResponseResult.CategoryWithGoods.ResultBean) getIntent().getSerializableExtra("passEntity");
        // A non-null category marks an existing item. The title switches to edit mode, and the
        // category names and ids are copied from category and subCategory, so both must be set on
        // the passed entity.
        if (goodBankentity.getCategory() != null) {
            tv_center.setText("编辑商品");
            targetCateName = goodBankentity.subCategory.categoryName;
            targetCateId = goodBankentity.subCategory.id;
            parentCateName = goodBankentity.getCategory().categoryName;
            parentCateId = goodBankentity.getCategory().id;
        }
        // An existing image path means submit can skip the upload unless the user later replaces
        // the photo.
        if (!TextUtils.isEmpty(goodBankentity.imgPath)) {
            isNeedUploadPic = false;
        } else {
            isNeedUploadPic = true;
        }
        // initView must run first, because onClick() attaches listeners to the views it looks up.
        initView();
        onClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The checker is rebuilt on every resume. On API 23+, missing camera or storage permission
        // opens PermissionActivity with request code 0, which onActivityResult matches as
        // REQUEST_CODE.
        mPermissionsChecker = new PermissionsChecker(this);
        // 缺少权限时, 进入权限配置页面
        if (Build.VERSION.SDK_INT >= 23)
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                PermissionActivity.startActivityForResult(
                        PutawayGoodsActivity.this, 0, PERMISSIONS);
            }
    }

    private void initView() {
        // 确认键
        shangjia = (LinearLayout) findViewById(R.id.shangjiaxinshangpin);
        // 名称
        name = (EditText) findViewById(R.id.name_edit1);
        // 备注
        beizhu = (EditText) findViewById(R.id.beizhu_edit);
        // 售价
        jiage = (EditText) findViewById(R.id.jiage_edit);
        jiage.addTextChangedListener(new MoneyTextWatcher(jiage));
        // 库存
        kucun = (EditText) findViewById(R.id.kucun_edit);
        // 商品照片
        image = (ImageView) findViewById(R.id.imageshangpin);
        imageLayout = (RelativeLayout) findViewById(R.id.imageshangpin_layout);
        // 重新上传图片
        tvReUpload = (TextView) findViewById(R.id.tv_re_upload);
        // The re-upload hint stays hidden until an image exists, either a loaded remote image
        // below or a successful path in makeGoodEntity.
        tvReUpload.setVisibility(View.INVISIBLE);
        // 分类选择
        btCategoryChoose = (TextView) findViewById(R.id.bt_category_choose);

        // Stock uses mTextWatcher, which blocks a lone "0" as the whole value.
        kucun.addTextChangedListener(mTextWatcher);
        name.setText(goodBankentity.goodsName);
        // money takes precedence; price is only the fallback when money is empty.
        if (!TextUtils.isEmpty(goodBankentity.money)) {
            jiage.setText(goodBankentity.money);
        } else {
            jiage.setText(goodBankentity.price);
        }
        beizhu.setText(goodBankentity.remark);
        kucun.setText(goodBankentity.amount);
        if (!TextUtils.isEmpty(goodBankentity.imgPath)) {
            // Shows the placeholder while loading, for an empty URI and on failure; decodes
            // downsampled in RGB_565 and caches in memory and on disk.
            ImageLoader.getInstance().displayImage(
                    goodBankentity.imgPath,
                    image,
                    new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.yan)
                            .showImageForEmptyUri(R.drawable.yan)
                            .showImageOnFail(R.drawable.yan)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .cacheInMemory(true).cacheOnDisk(true).build());
            tvReUpload.setVisibility(View.VISIBLE);
        }
        // The label is built from parent and sub-category names, for example "Drinks>Tea"; the
        // names are only filled in onCreate when the entity has a category.
        btCategoryChoose.setText(parentCateName + ">" + targetCateName);
        btCategoryChoose.setBackgroundResource(R.drawable.edit_bg_white);
        // The category is fixed for shelf goods, so clicking only shows a notice and never opens a
        // chooser.
        btCategoryChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.showCrouton(mContext, "货架商品不可修改分类");
            }
        });
    }

    private String cameraPhtotPath;
    /**
     * Clears the stock field whenever its entire text is exactly "0". Typing "0" first leaves it
     * empty, while "10" or "105" are kept.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (s.toString().length() == 1 && text.equals("0")) {
                s.clear();
            }
        }
    };

    /**
     * The price field is also registered, but onClick has no case for its id, so its clicks fall
     * through the switch with no effect.
     */
    private void onClick() {
        shangjia.setOnClickListener(this);
        image.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
        jiage.setOnClickListener(this);
    }

    private String goodsType;

    @Override
    public void onClick(View v) {
        // Clicks that UiUtils.isFastDoubleClick flags are dropped, which keeps a double tap from
        // uploading or submitting twice.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // Tapping the image or its surrounding layout both open the same album/camera picker.
            case R.id.imageshangpin_layout:
                changeHeadIcon();
                break;
            case R.id.imageshangpin:
                changeHeadIcon();
                break;
            case R.id.shangjiaxinshangpin:// 确认键
                // Checks run in order and only the first failure is shown. Name, remark and price
                // are trimmed before the empty test; stock is not trimmed.
                if (TextUtils.isEmpty(name.getText().toString().trim())) {
                    UiUtils.showCrouton(this, "请输入商品名");
                } else if (TextUtils.isEmpty(beizhu.getText().toString().trim())) {
                    UiUtils.showCrouton(this, "请输入描述");
                } else if (TextUtils.isEmpty(jiage.getText().toString().trim())) {
                    UiUtils.showCrouton(this, "请输入价格");
                } else if (UiUtils
                        .getLenthBeforeDot(jiage.getText().toString()) >= 5) {
                    UiUtils.showCrouton(this, "不支持四位以上价格");
                } else if (TextUtils.isEmpty(kucun.getText().toString())) {
                    UiUtils.showCrouton(this, "请输入库存");
                } else if (UiUtils.getLenthBeforeDot(kucun.getText().toString())
                        >= 5) {
                    UiUtils.showCrouton(this, "不支持四位以上库存");
                } else if (TextUtils.equals(btCategoryChoose.getText().toString(),
                        "请选择分类")) {
                    UiUtils.showCrouton(this, "至少选择一个分类");
                } else {
                    // When an upload is required but no photo has been saved yet (tempFile null),
                    // the user is asked to choose one instead.
                    if (isNeedUploadPic) {
                        if (tempFile == null) {
                            UiUtils.showCrouton(this, "请选择商品照片");
                        } else {
                            uploadImg();
                        }
                    } else {
                        makeGoodEntity(goodBankentity.imgPath);
                    }
                }
                break;
        }
    }

    /**
     * 选择图片
     */
    private void changeHeadIcon() {
        // Index 0 opens the album picker and index 1 the camera, matching the item order passed to
        // setItems.
        final CharSequence[] items = {"相册", "拍照"};
        AlertDialog dlg = new AlertDialog.Builder(PutawayGoodsActivity.this)
                .setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            Intent intentXC = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intentXC, ALBUM);
                        } else {
                            // The camera writes to a fixed camera.jpg in external storage. Any old
                            // file is deleted and an empty one created first, so a stale photo
                            // from an earlier capture is not read back; a create failure is only
                            // printed.
                            cameraPhtotPath = Environment
                                    .getExternalStorageDirectory()
                                    + "/" + "camera.jpg";
                            File file = new File(cameraPhtotPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // EXTRA_OUTPUT makes the camera write the full image to this path, and
                            // cameraPhtotPath keeps it for reading in onActivityResult.
                            Uri uri = Uri.fromFile(new File(cameraPhtotPath));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, CAMER);
                        }
                    }
                }).create();
        dlg.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored except for the permission request, which passes through with
        // any result code. A cancelled camera shot (request 1, RESULT_CANCELED) returns here;
        // result code 1 from PermissionActivity closes this screen.
        if (resultCode != RESULT_OK && requestCode != REQUEST_CODE) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:// 检查权限 返回数据
                if (resultCode == 1) {
                    finish();
                }
                break;
            case CAMER:// 照相
                // Picking a new photo forces the next submit through uploadImg even when editing
                // an item that already has an image.
                isNeedUploadPic = true;
                getWhichPic(UiUtils.getBitmapFromCamer(cameraPhtotPath), 60);
                break;
            case ALBUM:// dialog相册
                if (data != null) {
                    isNeedUploadPic = true;
                    // An album result without data is skipped and the flag is left unchanged.
                    getWhichPic(UiUtils.getBitmapFromAlbum(getActivity(), data), 60);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择商品图
     */
    private void getWhichPic(Bitmap bitmap, int zoom) {
        // Every pick overwrites product.jpg in the app's internal files directory, and tempFile
        // becomes whatever saveMyBitmap returns. The preview is decoded back from that saved file,
        // so it shows what will be uploaded.
        phtotPath = getActivity().getFilesDir() + "/";
        if (bitmap == null) {
            UiUtils.showCrouton(getActivity(), "照片获取失败");
        } else {
            String filePath = phtotPath + "product.jpg";
            tempFile = UiUtils.saveMyBitmap(filePath, bitmap, zoom);
            D.loge("com.veltanex", "保存照片路径===>" + filePath);
            Bitmap endBitmap = BitmapFactory.decodeFile(filePath);
            image.setImageBitmap(endBitmap);
        }
    }

    /**
     * Code 0 for permissions stays distinct from CAMER (1) and ALBUM (2), so the switch in
     * onActivityResult can tell the three results apart.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private PermissionsChecker mPermissionsChecker; // 权限检测器


    private void uploadImg() {
        Map<String, String> requestParams = new HashMap<>();
        // The upload is tagged with the store id from preferences, or "" if none is saved, and the
        // fixed field name "DT".
        requestParams.put("targetId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, ""));
        requestParams.put("targetFieldName", "DT");
        Map<String, File> files = new HashMap<>();
        if (tempFile != null) {
            // The file part uses the key "targetFieldName", the same key as the text parameter
            // above; the two maps are passed separately.
            files.put("targetFieldName", tempFile);
            D.loge("上传的照片大小：", tempFile.length());
        }

        String url = Protocol.PIC_HOST
                + Protocol.ProtocolType.APIUPLOAD.toString();
        UploadTask task = new UploadTask(url, requestParams, files, "IMAGE",
                ".jpg", Protocol.ProtocolType.APIUPLOAD, UploadEntity.class);
        task.execute();
    }

    /**
     * Apart from goods and categoryId, every parameter is a constant. An edit differs from a new
     * item only by the id that makeGoodEntity copies into the JSON.
     */
    private void requestNetwork(String goods) {
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("goodsType", "2");
        reqParams.put("goods", goods);
        reqParams.put("type", "new");
        reqParams.put("categoryId", targetCateId);
        reqParams.put("isStock", "1");
        requestHttpPost(Protocol.ProtocolType.SJSP, reqParams, UploadEntity.class);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // The two response types are checked independently. An upload result continues into
        // makeGoodEntity with the returned path, which then triggers the SJSP request.
        if (urlType.equals(Protocol.ProtocolType.APIUPLOAD)) {
            UploadEntity entity = (UploadEntity) responseObj;
            makeGoodEntity(entity.path);
        }
        if (urlType.equals(Protocol.ProtocolType.SJSP)) {// 上架商品
            UploadEntity entity = (UploadEntity) responseObj;
            String id = entity.id;
            // success == 1 is the only outcome that leaves the screen; any other value keeps the
            // form so the user can retry.
            if (entity.success == 1) {
                UiUtils.showCrouton(getActivity(), entity.message);
                EventBus.getDefault().post("refresh");
                Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
                // The detail screen gets a fresh entity built from the trimmed form values and the
                // last submitted imgPath, plus the id and goodsCode returned by the server.
                GoodsManageResponseResult.CategoryWithGoods.ResultBean  passEntity
                        = new GoodsManageResponseResult.CategoryWithGoods.ResultBean();

                passEntity.setGoodsType("2");
                passEntity.setId(entity.result.id);
                passEntity.setImgPath(imgPath);
                passEntity.setGoodsName(name.getText().toString().trim());
                passEntity.setRemark(beizhu.getText().toString().trim());
                passEntity.setMoney(jiage.getText().toString().trim());
                passEntity.setAmount(kucun.getText().toString().trim());
                passEntity.setGoodsCode(entity.result.goodsCode);

                GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean bean = new GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean();
                bean.id = targetCateId;
                bean.categoryName = targetCateName;
                passEntity.subCategory = bean;
                GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean b2 = new GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean();
                b2.id = parentCateId;
                b2.categoryName = parentCateName;
                passEntity.category = b2;

                intent.putExtra("passEntity", passEntity);
                // The category lists received under "stringlist" and "idlist" are forwarded to the
                // detail screen under the keys "all_tyep" and "tyep_id".
                intent.putStringArrayListExtra("all_tyep", getIntent().getStringArrayListExtra("stringlist"));
                intent.putStringArrayListExtra("tyep_id", getIntent().getStringArrayListExtra("idlist"));
                UiUtils.startActivity(getActivity(), intent);
                EventBus.getDefault().post("refresh");
                // Before finishing, this notifies listeners to refresh, to scroll to the item's
                // subcategory (carried in GooodBuildMsg) and that putaway is finished.
                EventBus.getDefault().post(new GooodBuildMsg(bean,"SCROLL_TO_CLASS"));
                EventBus.getDefault().post("colaPutawayFinish");
                finish();
            } else {
                // When the server sends no message, a generic error text is shown; the status and
                // message are then passed to updateAndLogin.
                UiUtils.showCrouton(mContext, TextUtils.isEmpty(entity.message) ? "发生错误" : entity.message);
                UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
            }
        }
    }

    private List<GoodsPutaway.ResultBean.CategorysBean> categorysList = new ArrayList<>();
    /**
     * These four category fields are set only in onCreate from the passed entity. They feed the
     * label and both entities built for the request and the detail screen.
     */
    private String parentCateName;
    private String parentCateId;
    private String targetCateName;
    private String targetCateId;
    private ArrayList<String> parentCate = new ArrayList<>();
    private ArrayList<ArrayList<String>> childCate = new ArrayList<>();
    private ArrayList<String> parentCateIds = new ArrayList<>();
    private ArrayList<ArrayList<String>> childCateIds = new ArrayList<>();
    /**
     * Stays null until a photo is saved by getWhichPic; submit checks it whenever an upload is
     * required.
     */
    private File tempFile;
    /**
     * The image path of the last submit, kept so the detail screen shows the same image that was
     * sent.
     */
    private String imgPath;

    private TagAdapter adapter;

    /**
     * An empty path, such as an upload response without one, shows an error and sends nothing.
     * Otherwise the form is packed into a single entity and posted.
     */
    private void makeGoodEntity(String path) {
        if (!TextUtils.isEmpty(path)) {
            tvReUpload.setVisibility(View.VISIBLE);
            // Clearing first means a retry after a failed request still sends one entity, not an
            // accumulated list.
            goodsEntityList.clear();
            this.imgPath = path;
            GoodsManageResponseResult.CategoryWithGoods.ResultBean goodsEntity
                    = new GoodsManageResponseResult.CategoryWithGoods.ResultBean();
            goodsEntity.goodsName = name.getText().toString().trim();
            goodsEntity.amount = kucun.getText().toString().trim();
            goodsEntity.money = jiage.getText().toString().trim();
            goodsEntity.imgPath = path;
            goodsEntity.remark = beizhu.getText().toString().trim();
            // Copying the id only when present is what separates an edit from a new item in the
            // JSON.
            if (!TextUtils.isEmpty(goodBankentity.id)) goodsEntity.id = goodBankentity.id;
            GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean bean = new GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean();
            bean.id = targetCateId;
            bean.categoryName = targetCateName;
            goodsEntity.subCategory = bean;
            GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean b2 = new GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean();
            b2.id = parentCateId;
            b2.categoryName = parentCateName;
            goodsEntity.category = b2;
            // categoryIds carries only the subcategory id, the same value requestNetwork sends as
            // categoryId.
            goodsEntity.categoryIds = targetCateId;
            goodsEntityList.add(goodsEntity);
            Gson gson = new Gson();
            requestNetwork(gson.toJson(goodsEntityList));
        } else {
            UiUtils.showCrouton(getActivity(), getString(R.string.shop_picture_shophead_false));
        }
    }

    /**
     * The EventBus payload posted after a successful putaway: the item's subcategory plus a tag,
     * "SCROLL_TO_CLASS" as used here. As an inner class, it can only be created with an instance
     * of this activity.
     */
    public class GooodBuildMsg{
        public GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean bean;
        public String tag;
        public GooodBuildMsg(GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean bean, String tag){
            this.bean = bean;
            this.tag = tag;
        }
    }
}
