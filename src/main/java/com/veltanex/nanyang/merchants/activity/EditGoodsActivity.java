/*
 * Lets a merchant edit one existing goods item: the item arrives as a serialized extra, fills the
 * form, and the edited values are sent back to the server as a one-element JSON array. A
 * replacement photo comes from the album or camera, is saved to app storage and uploaded at once;
 * the returned path is kept and used when saving. Category choices come from a separate category
 * request whose reply builds the parallel name and id lists that drive a two-level picker. Every
 * server reply arrives in onHttpSuccess and is told apart by its ProtocolType or response class. A
 * successful save returns the updated item to the caller, posts a "refresh" event and closes the
 * screen.
 */
package com.veltanex.nanyang.merchants.activity;

import android.Manifest;
import android.app.Activity;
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.bean.Fenlei;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult;
import com.veltanex.nanyang.merchants.bean.GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean;
import com.veltanex.nanyang.merchants.bean.GoodsPutaway;
import com.veltanex.nanyang.merchants.bean.NoneCigGoodsCreateResultEntity;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.Protocol.ProtocolType;
import com.veltanex.nanyang.merchants.network.response.GoodsEntity;
import com.veltanex.nanyang.merchants.network.response.UploadEntity;
import com.veltanex.nanyang.merchants.permission.PermissionActivity;
import com.veltanex.nanyang.merchants.permission.PermissionsChecker;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;
import com.veltanex.nanyang.merchants.utils.MoneyTextWatcher;
import com.veltanex.nanyang.merchants.view.ContainsEmojEditText;
import com.lvfq.pickerview.OptionsPickerView;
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
import java.util.Set;

/**
 * 编辑商品页面
 */

public class EditGoodsActivity extends BaseHttpActivity implements View.OnClickListener {

	public static final String COUNT = "count";
	public static final String PRICE = "price";
	public static final String GOODS_NAME = "goodsName";
	public static final String TYPE = "tyep";
	public static final String REMARK = "remark";
	public static final String IMG_PATH = "imgPath";
	public static final String ID = "id";
	public static final String ALL_TYPE = "all_tyep";
	public static final String ALL_TYPE_ID = "tyep_id";

	private LinearLayout shangjia;
	private TextView submit;
	private EditText name;
	private EditText beizhu;
	private EditText jiage;
	private EditText kucun;
	private ImageView image;
	private String cameraPhtotPath;
	private String phtotPath;
	private TextView tv_center;
	/**
	 * Request codes that onActivityResult uses to tell the permission screen, the camera and the
	 * album apart.
	 */
	private static final int REQUEST_CODE = 0;
	private static final int CAMER = 1;
	private static final int ALBUM = 2;

	private DisplayImageOptions optionsThumbNail;
	private List<GoodsEntity> goodsEntityList = new ArrayList<GoodsEntity>();

	private String ids = "";
	private TagAdapter adapter;
	private String newImageUrlPart = ""; // 新图片的地址

	/**
	 * The goods being edited, taken from the launching intent; its id, goodsCode, isStock and
	 * category are read again on save and when the picker is opened.
	 */
	private GoodsManageResponseResult.CategoryWithGoods.ResultBean passEntity;

	private TextView barCode;

	private String imgPath;

	private Set<Integer> passSelected;

	private RelativeLayout imageLayout;

	/**
	 * The item's stored image path, used on save whenever no new image has been uploaded.
	 */
	private String passImageUrl = "";
	private GoodsEntity goodsEntity = new GoodsEntity();
	private ArrayList<String> stringIdlista = new ArrayList<String>();

	private TextView tvReUpload;

	// 商品类型编辑
	private List<GoodsPutaway.ResultBean.CategorysBean> categorysList = new ArrayList<>();
	/**
	 * The chosen child category (target) and its parent; seeded from passEntity, replaced by the
	 * picker and read when the goods are saved.
	 */
	private String targetCateId;
	private String targetCateName;
	/**
	 * Parallel lists built from the category reply: parentCate[i] and parentCateIds[i] describe
	 * parent i, and childCate[i][j] and childCateIds[i][j] describe child j of that parent,
	 * matching the picker's indexes.
	 */
	private ArrayList<String> parentCate = new ArrayList<>();
	private ArrayList<ArrayList<String>> childCate = new ArrayList<>();

	private ArrayList<String> parentCateIds = new ArrayList<>();
	private ArrayList<ArrayList<String>> childCateIds = new ArrayList<>();
	private TextView btCategoryChoose;
	private String parentCateName;
	private String parentCateId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_putaway_goods);

		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}

		tv_center = (TextView) findViewById(R.id.action_bar_title);
		tv_center.setText("编辑商品");

		// The intent must carry "ToEditPassEntity"; without it passEntity is null and the next
		// line throws.
		passEntity = (GoodsManageResponseResult.CategoryWithGoods.ResultBean) this.getIntent()
				.getSerializableExtra("ToEditPassEntity");

		// When a category is present, subCategory is expected as well. initData later sets these
		// four fields again, so the values that reach the form come from there.
		if (passEntity.getCategory() != null) {
			targetCateName = passEntity.getCategory().categoryName;
			targetCateId = passEntity.getCategory().id;

			parentCateName = passEntity.subCategory.categoryName;
			parentCateId = passEntity.subCategory.id;
		}

		// Views must be bound before listeners are attached and data is shown, and the category
		// request is sent last because its reply needs btCategoryChoose.
		initView();
		onClick();
		initData(passEntity);

		initCategoryData();
	}

	/**
	 * Sends an empty-parameter category request; the reply is matched in onHttpSuccess by its
	 * GoodsManageResponseResult type and builds the picker lists.
	 */
	private void initCategoryData() {
		Map<String, String> reqParams = new HashMap<String, String>();
		this.requestHttpPost(ProtocolType.GET_GOODS_CATEGORY, reqParams, GoodsManageResponseResult.class);

		setProgressShown(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume; if CAMERA is missing on Android 6.0+, the permission screen is
		// opened and its result comes back under REQUEST_CODE.
		mPermissionsChecker = new PermissionsChecker(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 缺少权限时, 进入权限配置页面
			if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
				PermissionActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
			}
		}
	}

	static final String[] PERMISSIONS = new String[] { Manifest.permission.CAMERA };

	private PermissionsChecker mPermissionsChecker; // 权限检测器

	private void initView() {
		shangjia = (LinearLayout) findViewById(R.id.shangjiaxinshangpin);
		submit = (TextView) findViewById(R.id.submit);
		submit.setText("保存");

		barCode = (TextView) findViewById(R.id.tv_good_barcode);

		name = (EditText) findViewById(R.id.name_edit1);
		beizhu = (EditText) findViewById(R.id.beizhu_edit);
		jiage = (EditText) findViewById(R.id.jiage_edit);

		// Formats the price field as money while it is typed.
		jiage.addTextChangedListener(new MoneyTextWatcher(jiage));

		kucun = (EditText) findViewById(R.id.kucun_edit);
		image = (ImageView) findViewById(R.id.imageshangpin);
		imageLayout = (RelativeLayout) findViewById(R.id.imageshangpin_layout);
		tvReUpload = (TextView) findViewById(R.id.tv_re_upload);
		btCategoryChoose = (TextView) findViewById(R.id.bt_category_choose);
	}

	private void onClick() {
		shangjia.setOnClickListener(this);
		image.setOnClickListener(this);
		imageLayout.setOnClickListener(this);
		jiage.setOnClickListener(this);

	}

	/**
	 * Fills the form from the passed item, sets the initial category label, and uses isStock to
	 * choose the category button's background.
	 */
	private void initData(GoodsManageResponseResult.CategoryWithGoods.ResultBean passEntity) {

		// 获取图片缓存及优化策略 还是使用本地缺省图片
		optionsThumbNail = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.yan)
				.showImageForEmptyUri(R.drawable.yan).showImageOnFail(R.drawable.yan)
				// 设置图片添缩放比显示(通过缩放整个图长和宽来显示的)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).build();

		String urlPic = "";
		// Full http(s) paths are used as they are; any other path is treated as relative and gets
		// the picture host and joint prefixed.
		if (!TextUtils.isEmpty(passEntity.getImgPath()) && passEntity.getImgPath().startsWith("http")) {
			urlPic = passEntity.getImgPath();
		} else {
			urlPic = Protocol.PIC_HOST + ProtocolType.PIC_URL_JOINT + passEntity.getImgPath();
		}

		// 设置商品信息
		ImageLoader.getInstance().displayImage(urlPic, image, optionsThumbNail);

		barCode.setText(passEntity.barcode);

		name.setText(passEntity.getGoodsName());
		beizhu.setText(passEntity.getRemark());
		jiage.setText(passEntity.getMoney());
		kucun.setText(passEntity.getAmount());
		passImageUrl = passEntity.getImgPath();

		// The watcher is added after the stored amount is set, so a saved stock of "0" is shown as
		// it is and only later edits are filtered.
		kucun.addTextChangedListener(mTextWatcher);
		// 设置默认的商品类型
		if (passEntity.getCategory() != null) {
			targetCateId = passEntity.subCategory.id;
			targetCateName = passEntity.subCategory.categoryName;

			parentCateId = passEntity.category.id;
			parentCateName = passEntity.category.categoryName;
			btCategoryChoose.setText(parentCateName + ">" + targetCateName);
		}

		// isStock == 0 marks a category the merchant may change; any other value gets the white
		// background, and the picker handler refuses changes.
		if (passEntity.isStock == 0) {
			btCategoryChoose.setBackgroundResource(R.drawable.edit_bg);
		} else {
			btCategoryChoose.setBackgroundResource(R.drawable.edit_bg_white);
		}
	}

	// 非烟类型请求
	private void requestNonCigCategories() {

		Map<String, String> reqParams = new HashMap<String, String>();
		String storeId = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID,
				"");
		reqParams.put("storeId", storeId);

		this.requestHttpPost(ProtocolType.FLGL, reqParams, Fenlei.class);

		setProgressShown(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageshangpin: // 修改商品图片
			changeHeadIcon();
			break;

		case R.id.imageshangpin_layout:// 修改商品图片
			changeHeadIcon();
			break;

		case R.id.shangjiaxinshangpin:
			// Checks run in order and only the first failure is shown; the name, description and
			// price are trimmed before the empty check, but the stock is not.
			if (TextUtils.isEmpty(name.getText().toString().trim())) {
				Toast.makeText(EditGoodsActivity.this, "请输入商品名", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(beizhu.getText().toString().trim())) {
				Toast.makeText(EditGoodsActivity.this, "请输入描述", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(jiage.getText().toString().trim())) {
				Toast.makeText(EditGoodsActivity.this, "请输入价格", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(kucun.getText().toString())) {
				Toast.makeText(EditGoodsActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
			} else if (UiUtils.getLenthBeforeDot(jiage.getText().toString()) >= 5) {
				Toast.makeText(EditGoodsActivity.this, "不支持四位数以上的价格", Toast.LENGTH_SHORT).show();
			} else if (UiUtils.getLenthBeforeDot(kucun.getText().toString()) >= 5) {
				Toast.makeText(EditGoodsActivity.this, "不支持四位数以上的库存", Toast.LENGTH_SHORT).show();
			} else if (ContainsEmojEditText.containsEmoji(name.getText().toString())
					|| ContainsEmojEditText.containsEmoji(beizhu.getText().toString())) {
				Toast.makeText(EditGoodsActivity.this, "不能输入表情", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(btCategoryChoose.getText().toString(), "请选择分类")) {
				UiUtils.showCrouton(mContext, "请选择分类");
			} else {

				// A fresh entity is built on each save, so onHttpSuccess reads the category of the
				// last submitted attempt.
				goodsEntityList.clear();
				goodsEntity = new GoodsEntity();
				goodsEntity.id = passEntity.getId();
				goodsEntity.goodsName = name.getText().toString().trim();
				goodsEntity.amount = kucun.getText().toString().trim();
				goodsEntity.money = jiage.getText().toString().trim();

				// newImageUrlPart is set only after a successful upload, so without one the
				// original path is sent unchanged.
				if (TextUtils.isEmpty(newImageUrlPart)) {
					goodsEntity.imgPath = passImageUrl;

				} else {
					goodsEntity.imgPath = newImageUrlPart;
				}

				goodsEntity.barcode = barCode.getText().toString();
				goodsEntity.goodsCode = passEntity.goodsCode;

				goodsEntity.remark = beizhu.getText().toString().trim();

				// 编辑后的商品信息(如果有修改则是修改后的值)
				CategorysBean categorysBean = new CategorysBean();
				categorysBean.id = targetCateId;
				categorysBean.categoryName = targetCateName;

				goodsEntity.subCategory = categorysBean;

				// 父商品类型
				CategorysBean category = new CategorysBean();
				category.id = parentCateId;
				category.categoryName = parentCateName;
				goodsEntity.category = category;

				goodsEntity.subCategory = new CategorysBean(targetCateName, targetCateId);
				goodsEntity.categoryIds = targetCateId;

				goodsEntityList.add(goodsEntity);
				// The list always holds exactly one item, so the server receives a JSON array with
				// one element.
				Gson gson = new Gson();
				String goodsJson = gson.toJson(goodsEntityList).toString();
				requestNetwork(goodsJson);
			}
			break;
		}
	}

	/**
	 * Clears the stock field whenever it holds exactly "0": typing "10" and then deleting the "1"
	 * empties the field, while "05" stays.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
	 * The compressed photo written by getWhichPic and then sent by uploadImg.
	 */
	private File tempFile;

	/**
	 * Offers album or camera; both return through onActivityResult, and the camera writes to a
	 * fixed file whose path is remembered in cameraPhtotPath.
	 */
	private void changeHeadIcon() {

		final CharSequence[] items = { "相册", "拍照" };

		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {

						// 这里item是根据选择的方式，
						if (item == 0) {

							Intent intentXC = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intentXC, ALBUM);

						} else {
							// Any earlier camera.jpg is deleted and an empty file created so that
							// the capture writes into a fresh file; a creation failure is only
							// printed.
							cameraPhtotPath = Environment.getExternalStorageDirectory() + "/camera.jpg";

							File file = new File(cameraPhtotPath);
							if (file.exists()) {
								file.delete();
							}
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Because the photo goes to EXTRA_OUTPUT, the result is read back from
							// cameraPhtotPath rather than from the returned Intent.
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
		getActivity();
		if (resultCode == Activity.RESULT_OK || requestCode == REQUEST_CODE) {
			Bitmap bitmap = null;
			switch (requestCode) {
			// This branch runs for any resultCode of the permission request, so the inner check
			// against 1 decides whether finish is called.
			case REQUEST_CODE:
				// 1 equals Activity.RESULT_FIRST_USER, a custom code separate from RESULT_OK (-1).
				if (resultCode == 1) {
					finish();
				}
				break;
			// Camera and album results pass through only with RESULT_OK, because of the outer
			// condition.
			case CAMER:
				bitmap = UiUtils.getBitmapFromCamer(cameraPhtotPath);
				getWhichPic(bitmap, 60);
				break;
			case ALBUM: {
				// The album reply holds the chosen image in data, so nothing happens when it is
				// absent.
				if (data != null) {
					bitmap = UiUtils.getBitmapFromAlbum(getActivity(), data);
					getWhichPic(bitmap, 60);
				}
				break;
			}
			}
		}
	}

	/**
	 * Saves the bitmap over one fixed file in internal storage, shows the decoded file in the form
	 * and starts the upload; a null bitmap only shows an error.
	 */
	private void getWhichPic(Bitmap bitmap, int count) {
		phtotPath = getActivity().getFilesDir() + "/";
		if (null == bitmap) {
			UiUtils.showCrouton(getActivity(), "照片获取失败");
		} else {
			String filePath = phtotPath + "product.jpg";
			// The file is reused for each photo, so a new pick overwrites the last one.
			tempFile = UiUtils.saveMyBitmap(filePath, bitmap, count);
			D.loge("com.veltanex", "保存照片路径===>" + filePath);
			Bitmap endBitmap = BitmapFactory.decodeFile(filePath);
			image.setImageBitmap(endBitmap);

			// The upload starts right away, so newImageUrlPart is ready before saving only if this
			// request succeeds first.
			uploadImg();
		}

	}

	/**
	 * Uploads tempFile against the store id as a multipart request; the reply comes back as
	 * APIUPLOAD in onHttpSuccess.
	 */
	private void uploadImg() {
		Map<String, String> requestParams = new HashMap<String, String>();
		String storeId = PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID,
				"");

		requestParams.put("targetId", storeId);
		requestParams.put("targetFieldName", "DT");
		Map<String, File> files = new HashMap<String, File>();
		// If no file was saved, the request is sent with parameters only.
		if (tempFile != null) {
			files.put("targetFieldName", tempFile);
			D.loge("上传的照片大小：", tempFile.length());
		}
		String url = Protocol.PIC_HOST + ProtocolType.APIUPLOAD.toString();
		UploadTask task = new UploadTask(url, requestParams, files, "IMAGE", ".jpg", ProtocolType.APIUPLOAD,
				UploadEntity.class);
		task.execute();

	}

	/**
	 * Sends the JSON array as an edit ("type" "edit", "goodsType" "2") with the chosen child
	 * category id; the reply arrives as SJSP.
	 */
	private void requestNetwork(String goods) {

		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("goodsType", "2");
		reqParams.put("goods", goods);
		reqParams.put("type", "edit");
		reqParams.put("categoryId", targetCateId);

		this.requestHttpPost(ProtocolType.SJSP, reqParams, NoneCigGoodsCreateResultEntity.class);
	}

	@Override
	protected void onHttpSuccess(ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);
		if (urlType.equals(ProtocolType.APIUPLOAD)) {
			UploadEntity entity = (UploadEntity) responseObj;
			// An empty path counts as failure, and the previous newImageUrlPart is kept.
			if (!TextUtils.isEmpty(entity.path)) {
				Log.i("uploadImg", "entity.path=" + entity.path);
				newImageUrlPart = entity.path;
				UiUtils.showCrouton(getActivity(), "图片上传成功!");
			} else {
				UiUtils.showCrouton(getActivity(), getString(R.string.shop_picture_shophead_false));
			}
		}
		if (urlType.equals(ProtocolType.SJSP)) {
			// 保存,返回上一界面
			NoneCigGoodsCreateResultEntity entity = (NoneCigGoodsCreateResultEntity) responseObj;
			// On success the updated item, with the category from the submitted entity, goes back
			// in the launching intent under "resultList", along with a "select" list.
			if (entity.getSuccess() == 1) {
				UiUtils.showCrouton(getActivity(), entity.getMessage() == null ? "保存成功" : entity.getMessage());
				Intent intent = this.getIntent();

				// 把商品类型设置好然后传回
				entity.getResult().category = goodsEntity.category;
				entity.getResult().subCategory = goodsEntity.subCategory;

				Bundle bundle = new Bundle();
				bundle.putParcelable("resultList", entity.getResult());
				ArrayList<Integer> result;
				// A null selection set is returned as an empty list so the caller always gets a
				// list.
				if (passSelected == null) {
					result = new ArrayList<>();
				} else {
					result = new ArrayList<>(passSelected);
				}
				intent.putIntegerArrayListExtra("select", result);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);

				// The string event lets other EventBus subscribers reload before this screen
				// closes.
				EventBus.getDefault().post("refresh");
				finish();
			} else {
				// The screen closes on failure as well, so unsaved edits are lost.
				UiUtils.showCrouton(getActivity(), "保存失败");
				finish();
			}

		}

		// Matched by class rather than ProtocolType, because the category request is parsed into
		// GoodsManageResponseResult.
		if (responseObj instanceof GoodsManageResponseResult) {
			GoodsManageResponseResult response = (GoodsManageResponseResult) responseObj;

			if (response.success == 1) {
				List<GoodsManageResponseResult.ParentCategory> result = response.result;
				categorysList.clear();
				// Each parent category is converted into a picker bean holding its children's
				// names and ids.
				for (GoodsManageResponseResult.ParentCategory parentCategory : result) {
					List<GoodsPutaway.ResultBean.CategorysBean.ChildCategory> childCateList = new ArrayList<>();
					for (GoodsManageResponseResult.CategoryWithGoods categoryWithGoods : parentCategory.childCategorys) {
						childCateList.add(new GoodsPutaway.ResultBean.CategorysBean.ChildCategory(
								categoryWithGoods.categoryName, categoryWithGoods.id));
					}

					categorysList.add(
							new GoodsPutaway.ResultBean.CategorysBean(parentCategory.categoryName, parentCategory.id,
									childCateList));
				}

				// Flattens the beans into the parallel lists; the picker's indexes map straight
				// onto them.
				for (int categoryIndex = 0; categoryIndex < categorysList.size(); categoryIndex++) {
					parentCate.add(categorysList.get(categoryIndex).categoryName);
					parentCateIds.add(categorysList.get(categoryIndex).id);
					ArrayList<String> cName = new ArrayList<>();
					ArrayList<String> cId = new ArrayList<>();
					for (int j = 0; j < categorysList.get(categoryIndex).childCategorys.size(); j++) {
						cName.add(categorysList.get(categoryIndex).childCategorys.get(j).categoryName);
						cId.add(categorysList.get(categoryIndex).childCategorys.get(j).id);
					}
					childCate.add(cName);
					childCateIds.add(cId);
				}

				// The click handler is attached only after the lists exist, so the button does
				// nothing before the category reply arrives.
				btCategoryChoose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (passEntity.isStock == 0) {
							OptionsPickerView pickerView = new OptionsPickerView(mContext);
							pickerView.setPicker(parentCate, childCate, true);
							pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
								@Override
								public void onOptionsSelect(int options1, int option2, int options3) {
									btCategoryChoose.setText(
											parentCate.get(options1) + ">" + childCate.get(options1).get(option2));
									targetCateId = childCateIds.get(options1).get(option2);
									targetCateName = childCate.get(options1).get(option2);
									parentCateId = parentCateIds.get(options1);
									parentCateName = parentCate.get(options1);
								}
							});

							pickerView.setTextSize(12.0f);

							// Preselects the current category: with parentCateIds ["a","b"],
							// parentCateId "b" and childCateIds[1] ["x","y"] and targetCateId "y",
							// the picker opens at (1,1); with no match it opens at (0,0).
							int parentPos = 0;
							int childPos = 0;
							if (!TextUtils.isEmpty(targetCateId) && !TextUtils.isEmpty(parentCateId)) {
								for (int i = 0; i < parentCateIds.size(); i++) {
									if (TextUtils.equals(parentCateId, parentCateIds.get(i))) {
										parentPos = i;
										for (int j = 0; j < childCateIds.get(i).size(); j++) {
											if (TextUtils.equals(targetCateId, childCateIds.get(i).get(j))) {
												childPos = j;
											}
										}
									}
								}
							}
							pickerView.setSelectOptions(parentPos, childPos);
							pickerView.show();
						} else {
							UiUtils.showCrouton(mContext, "商品库商品不可修改分类");
						}

					}
				});
			} else {
				if (TextUtils.isEmpty(response.message))
					UiUtils.showCrouton(getActivity(), "发生错误");
				else
					UiUtils.showCrouton(getActivity(), response.message);

			}
		}
	}
}
