/*
 * Lets a merchant list a new goods item: it loads a two-level category tree, collects name,
 * description, price, stock, a category and a photo, uploads the photo, then submits the goods.
 * Control runs from onViewCreated to the category request, whose reply in onHttpSuccess fills the
 * picker lists. The photo dialog leads through onActivityResult to getWhichPic, which leaves a
 * compressed file in tempFile. Submit validates the form and calls uploadImg, whose APIUPLOAD
 * reply feeds makeGoodEntity, which posts SJSP. The chosen category IDs and the uploaded image
 * path are kept in fields between these asynchronous steps, and a successful SJSP reply opens
 * GoodsInfoActivity and finishes the host activity.
 */
package com.veltanex.nanyang.merchants.fragment;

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
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.GoodsInfoActivity;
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
import com.lvfq.pickerview.OptionsPickerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsPutawayFragment extends BaseHttpFragment implements View.OnClickListener {

	private EditText etGoodsName;
	private EditText etMarked;
	private ImageView ivGoodsPicChoose;
	private EditText etGoodsPrice;
	private EditText etStockAmount;
	private TextView btCateChoose;
	private LinearLayout llSubmit;
	private TextView tvReUpload;

	/**
	 * Inflated root kept for initView's lookups; mContext is the host activity, captured at the
	 * same time and used for crouton messages.
	 */
	private View view;
	private Activity mContext;
	/**
	 * Directory prefix (app files dir plus "/") set on each photo result; the compressed photo is
	 * always written to product.jpg inside it.
	 */
	private String phtotPath;

	/**
	 * Category model rebuilt from the category reply; the name lists and ID lists below are filled
	 * from it in step, so index i (or i, j) in a name list matches the same index in its ID list,
	 * which the picker selection relies on.
	 */
	private List<GoodsPutaway.ResultBean.CategorysBean> categorysList = new ArrayList<>();
	private ArrayList<String> parentCate = new ArrayList<>();
	private ArrayList<ArrayList<String>> childCate = new ArrayList<>();
	private ArrayList<String> parentCateIds = new ArrayList<>();
	private ArrayList<ArrayList<String>> childCateIds = new ArrayList<>();
	/**
	 * External-storage file the camera writes into; kept as a field because the image is only read
	 * back later in onActivityResult.
	 */
	private String cameraPhtotPath;
	/**
	 * Chosen sub-category (target) and its parent, set by the picker and copied into both the
	 * submitted goods JSON and the entity passed to GoodsInfoActivity.
	 */
	private String targetCateId;
	private String targetCateName;
	/**
	 * Compressed photo produced by getWhichPic; it must be non-null before submit proceeds, and it
	 * is the file sent by uploadImg.
	 */
	private File tempFile;
	private String parentCateId;
	private String parentCateName;
	/**
	 * Server path of the uploaded image, stored by makeGoodEntity so the submit-success branch can
	 * pass it on.
	 */
	private String imgPath;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to choose how
	 * the returned image is read.
	 */
	private static final int ALBUM = 2;
	private static final int CAMER = 1;
	private static final int REQUEST_CODE = 0;
	private PermissionsChecker mPermissionsChecker;

	/**
	 * Checked on every resume on API 23 and above; if any is missing the permission screen is
	 * launched.
	 */
	static final String[] PERMISSIONS = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE };

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_* attributes are not applied from a
		// container.
		view = inflater.inflate(R.layout.fragment_putaway_goods, null);
		mContext = getActivity();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before the category request, because the reply handler attaches a
		// listener to btCateChoose, which initView looks up.
		initView();
		initCategorySelectItems();
	}

	/**
	 * Sends no parameters; the reply is handled by the GoodsManageResponseResult branch of
	 * onHttpSuccess.
	 */
	private void initCategorySelectItems() {
		Map<String, String> reqParams = new HashMap<>();
		requestHttpPost(Protocol.ProtocolType.GET_GOODS_CATEGORY, reqParams, GoodsManageResponseResult.class);
		setProgressShown(true);
	}

	/**
	 * Used on the stock field: after each edit, if the whole text is exactly "0" it is cleared, so
	 * typing 0 into an empty field leaves it empty while "10" (length 2) is kept.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			String text = s.toString();
			if (s.toString().length() == 1 && text.equals("0")) {
				s.clear();
			}
		}
	};

	private void initView() {
		etGoodsName = (EditText) view.findViewById(R.id.et_goods_name);
		etMarked = (EditText) view.findViewById(R.id.et_marked);
		ivGoodsPicChoose = (ImageView) view.findViewById(R.id.iv_goods_pic_choose);
		etGoodsPrice = (EditText) view.findViewById(R.id.et_goods_price);
		etStockAmount = (EditText) view.findViewById(R.id.et_stock_amount);
		btCateChoose = (TextView) view.findViewById(R.id.bt_category_choose);
		llSubmit = (LinearLayout) view.findViewById(R.id.ll_submit_click_erea);
		tvReUpload = (TextView) view.findViewById(R.id.tv_re_upload);
		// Hidden until an image upload returns a non-empty path in makeGoodEntity.
		tvReUpload.setVisibility(View.INVISIBLE);
		etGoodsPrice.addTextChangedListener(new MoneyTextWatcher(etGoodsPrice));
		etStockAmount.addTextChangedListener(mTextWatcher);
		llSubmit.setOnClickListener(this);
		ivGoodsPicChoose.setOnClickListener(this);
		view.findViewById(R.id.imageshangpin_layout).setOnClickListener(this);
	}

	@Override
	protected void getDataFromServer() {

	}

	@Override
	public void onClick(View v) {
		// Clicks that UiUtils reports as coming too soon after the previous one are dropped, so
		// the chooser or the upload is not started twice.
		if (UiUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		// The layout and the image view both open the same album/camera chooser.
		case R.id.imageshangpin_layout:
			changeHeadIcon();
			break;
		case R.id.iv_goods_pic_choose:
			changeHeadIcon();
			break;
		case R.id.ll_submit_click_erea:
			// Checks stop at the first failure and show one message; only when every check passes
			// does the upload start. Name, description and price are trimmed before the empty
			// test, stock is not.
			if (TextUtils.isEmpty(etGoodsName.getText().toString().trim())) {
				UiUtils.showCrouton(mContext, "请输入商品名");
			} else if (TextUtils.isEmpty(etMarked.getText().toString().trim())) {
				UiUtils.showCrouton(mContext, "请输入描述");
			} else if (TextUtils.isEmpty(etGoodsPrice.getText().toString().trim())) {
				UiUtils.showCrouton(mContext, "请输入价格");
			} else if (UiUtils.getLenthBeforeDot(etGoodsPrice.getText().toString()) >= 5) {
				UiUtils.showCrouton(mContext, "不支持四位以上价格");
			} else if (TextUtils.isEmpty(etStockAmount.getText().toString())) {
				UiUtils.showCrouton(mContext, "请输入库存");
			} else if (UiUtils.getLenthBeforeDot(etStockAmount.getText().toString()) >= 5) {
				UiUtils.showCrouton(mContext, "不支持四位以上库存");
			} else if (TextUtils.equals(btCateChoose.getText().toString(), "请选择分类")) {
				UiUtils.showCrouton(mContext, "至少选择一个分类");
			} else if (tempFile == null) {
				UiUtils.showCrouton(mContext, "请选择商品照片");
			} else {
				uploadImg();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		mPermissionsChecker = new PermissionsChecker(getActivity());
		// Runs on every resume, so coming back from the permission screen checks again; below API
		// 23 nothing is requested here.
		if (Build.VERSION.SDK_INT >= 23 && mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
			PermissionActivity.startActivityForResult(getActivity(), REQUEST_CODE, PERMISSIONS);
		}
	}

	/**
	 * Called with the path returned by the image upload. An empty path shows a failure message and
	 * nothing is submitted. Otherwise it builds one goods entity from the trimmed inputs, the
	 * uploaded path and the chosen parent and sub-category (categoryIds carries the sub-category
	 * id), wraps it in a list and serializes it, so the goods parameter is a JSON array with one
	 * element.
	 */
	private void makeGoodEntity(String path) {
		if (!TextUtils.isEmpty(path)) {
			tvReUpload.setVisibility(View.VISIBLE);
			List<GoodsManageResponseResult.CategoryWithGoods.ResultBean> goodsEntityList = new ArrayList<>();
			imgPath = path;
			GoodsManageResponseResult.CategoryWithGoods.ResultBean goodsEntity = new GoodsManageResponseResult.CategoryWithGoods.ResultBean();
			goodsEntity.goodsName = etGoodsName.getText().toString().trim();
			goodsEntity.amount = etStockAmount.getText().toString().trim();
			goodsEntity.money = etGoodsPrice.getText().toString().trim();
			goodsEntity.imgPath = path;
			goodsEntity.remark = etMarked.getText().toString().trim();
			GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean bean = new GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean();
			bean.id = targetCateId;
			bean.categoryName = targetCateName;
			goodsEntity.subCategory = bean;
			GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean parentBean = new GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean();
			parentBean.id = parentCateId;
			parentBean.categoryName = parentCateName;
			goodsEntity.category = parentBean;
			goodsEntity.categoryIds = targetCateId;
			goodsEntityList.add(goodsEntity);
			Gson gson = new Gson();

			String goods = gson.toJson(goodsEntityList);
			requestNetwork(goods);
		} else {
			UiUtils.showCrouton(getActivity(), getString(R.string.shop_picture_shophead_false));
		}
	}

	/**
	 * 联网请求
	 * @param goods
	 */
	private void requestNetwork(String goods) {

		Map<String, String> reqParams = new HashMap<>();
		// Fixed values sent with every new-goods submission; the SJSP reply is handled in
		// onHttpSuccess.
		reqParams.put("goodsType", "2");
		reqParams.put("goods", goods);
		reqParams.put("type", "new");
		reqParams.put("isStock", "0");
		requestHttpPost(Protocol.ProtocolType.SJSP, reqParams, UploadEntity.class);

	}

	private void changeHeadIcon() {
		// Item 0 opens the album and any other item the camera; the choice sets the request code,
		// which tells onActivityResult how to read the image.
		final CharSequence[] items = { "相册", "拍照" };
		AlertDialog dlg = new AlertDialog.Builder(getActivity()).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// 这里item是根据选择的方式可做相应操作

				if (item == 0) {
					// 从手机相册获取
					Intent intentXC = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intentXC, ALBUM);
				} else {
					// The camera file at this fixed path is deleted and recreated empty, then
					// passed as EXTRA_OUTPUT so the camera app writes the full image there; a
					// failure to create it is only printed.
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
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					Uri uri = Uri.fromFile(new File(cameraPhtotPath));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, CAMER);
				}
			}
		}).create();
		dlg.show();
	}

	/**
	 * Uploads tempFile to the picture host with the store id from preferences (empty string if
	 * none is stored). The reply arrives in onHttpSuccess as APIUPLOAD and continues to
	 * makeGoodEntity.
	 */
	private void uploadImg() {
		Map<String, String> requestParams = new HashMap<>();
		requestParams.put("targetId", PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.STORE_ID, ""));
		requestParams.put("targetFieldName", "DT");

		Map<String, File> files = new HashMap<>();

		if (tempFile != null) {
			files.put("targetFieldName", tempFile);
			D.loge("上传的照片大小：", tempFile.length());
		}

		String url = Protocol.PIC_HOST + Protocol.ProtocolType.APIUPLOAD.toString();
		UploadTask task = new UploadTask(url, requestParams, files, "IMAGE", ".jpg", Protocol.ProtocolType.APIUPLOAD, UploadEntity.class);
		task.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker, leaves the current photo
		// and tempFile unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				if (resultCode == 1) {
					getActivity().finish();
				}
				break;
			case CAMER:
				// 相机来源
				Bitmap bitmapFromCamer = UiUtils.getBitmapFromCamer(cameraPhtotPath);
				getWhichPic(bitmapFromCamer, 60);
				break;
			case ALBUM:
				// 相册来源
				if (data != null) {
					Bitmap bitmapFromAlbum = UiUtils.getBitmapFromAlbum(getActivity(), data);
					getWhichPic(bitmapFromAlbum, 60);
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 保存并显示所拿到的bitmap对象作为商品照片
	 * @param bitmap
	 * @param quality
	 */
	private void getWhichPic(Bitmap bitmap, int quality) {
		// Each call overwrites the same product.jpg, so only the latest photo is kept. A null
		// bitmap shows an error and leaves tempFile as it was.
		phtotPath = getActivity().getFilesDir() + "/";
		if (bitmap == null) {
			UiUtils.showCrouton(getActivity(), "照片获取失败");
		} else {
			String filePath = phtotPath + "product.jpg";
			// 开始缩小压缩
			tempFile = UiUtils.saveMyBitmap(filePath, bitmap, quality);
			D.loge("com.veltanex", "保存照片路径===>" + filePath);
			// The preview is decoded back from the saved file, so it shows the compressed image
			// that will be uploaded rather than the original bitmap.
			Bitmap endBitmap = BitmapFactory.decodeFile(filePath);
			ivGoodsPicChoose.setImageBitmap(endBitmap);
		}

	}

	@Override
	protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
		super.onHttpSuccess(urlType, responseObj);

		// Replies are routed two ways: upload and submit by urlType, the category list by response
		// class; the first two are cast to UploadEntity and handled only in their own branches.
		if (urlType.equals(Protocol.ProtocolType.APIUPLOAD)) {
			UploadEntity entity = (UploadEntity) responseObj;
			// APIUPLOAD 上传完图片后使用返回的图片http 路径替换原本图片
			makeGoodEntity(entity.path);
		}

		if (urlType.equals(Protocol.ProtocolType.SJSP)) {
			UploadEntity entity = (UploadEntity) responseObj;
			String id = entity.id;
			// On success the form values, the new id and goodsCode from the reply, the stored
			// imgPath and both categories are copied into the entity for GoodsInfoActivity.
			if (entity.success == 1) {
				UiUtils.showCrouton(getActivity(), entity.message);
				EventBus.getDefault().post("refresh");
				Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
				GoodsManageResponseResult.CategoryWithGoods.ResultBean passEntity = new GoodsManageResponseResult.CategoryWithGoods.ResultBean();
				passEntity.setGoodsType("2");
				passEntity.setId(entity.result.id);
				passEntity.setImgPath(imgPath);
				passEntity.setGoodsName(etGoodsName.getText().toString().trim());
				passEntity.setRemark(etMarked.getText().toString().trim());
				passEntity.setMoney(etGoodsPrice.getText().toString().trim());
				passEntity.setAmount(etStockAmount.getText().toString().trim());
				passEntity.setGoodsCode(entity.result.goodsCode);
				GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean bean = new GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean();
				bean.id = targetCateId;
				bean.categoryName = targetCateName;
				passEntity.subCategory = bean;
				GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean parentBean = new GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean();
				parentBean.id = parentCateId;
				parentBean.categoryName = parentCateName;
				passEntity.category = parentBean;
				intent.putExtra("passEntity", passEntity);
				UiUtils.startActivity(getActivity(), intent);
				// Listeners receive, in order, a second "refresh", the sub-category message and
				// "colaPutawayFinish", all before the host activity finishes.
				EventBus.getDefault().post("refresh");
				EventBus.getDefault().post(new GooodBuildMsg(bean, "SCROLL_TO_CLASS"));
				EventBus.getDefault().post("colaPutawayFinish");
				getActivity().finish();
			} else {
				UiUtils.showCrouton(mContext, TextUtils.isEmpty(entity.message) ? "发生错误" : entity.message);
				// 用户在其他设备登录
				UiUtils.updateAndLogin(entity.success, entity.message, getActivity());
			}

		}

		if (responseObj instanceof GoodsManageResponseResult) {
			GoodsManageResponseResult response = (GoodsManageResponseResult) responseObj;
			if (response.success == 1) {
				List<GoodsManageResponseResult.ParentCategory> result = response.result;
				categorysList.clear();
				// Each parent is converted together with its child list; a parent is added even
				// when it has no children.
				for (GoodsManageResponseResult.ParentCategory parentCategory : result) {
					// 填充子分类
					List<GoodsPutaway.ResultBean.CategorysBean.ChildCategory> childCateList = new ArrayList<>();
					for (GoodsManageResponseResult.CategoryWithGoods categoryWithGoods : parentCategory.childCategorys) {
						childCateList.add(new GoodsPutaway.ResultBean.CategorysBean.ChildCategory(categoryWithGoods.categoryName, categoryWithGoods.id));
						Log.i("fenlessssssi", "parent==>" + parentCategory.categoryName + "child==>" + categoryWithGoods.categoryName);
					}
					// 填充父分类
					categorysList.add(new GoodsPutaway.ResultBean.CategorysBean(parentCategory.categoryName, parentCategory.id, childCateList));
				}
				// Flattens the tree into the picker's linked lists. Example: parents A (child a1)
				// and B (children b1, b2) give parentCate [A, B] and childCate [[a1], [b1, b2]],
				// with the ID lists in the same shape.
				for (int i = 0; i < categorysList.size(); i++) { // 填充分类二级联动
					{
						parentCate.add(categorysList.get(i).categoryName);
						parentCateIds.add(categorysList.get(i).id);
						ArrayList<String> cName = new ArrayList<>();
						ArrayList<String> cId = new ArrayList<>();
						for (int j = 0; j < categorysList.get(i).childCategorys.size(); j++) {
							cName.add(categorysList.get(i).childCategorys.get(j).categoryName);
							cId.add(categorysList.get(i).childCategorys.get(j).id);
						}
						childCate.add(cName);
						childCateIds.add(cId);
					}
				}
				// The picker listener is attached only after a successful category reply.
				btCateChoose.setOnClickListener(new View.OnClickListener() { // 选择分类
					@Override
					public void onClick(View v) {
						OptionsPickerView pickerView = new OptionsPickerView(mContext);
						pickerView.setPicker(parentCate, childCate, true);
						pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
							@Override
							public void onOptionsSelect(int options1, int option2, int options3) {
								// options1 indexes the parent and option2 the child within it;
								// with the example above, choosing (1, 1) shows "B>b2", sets
								// targetCateId to childCateIds[1][1] and parentCateId to
								// parentCateIds[1].
								btCateChoose.setText(parentCate.get(options1) + ">" + childCate.get(options1).get(option2));
								targetCateId = childCateIds.get(options1).get(option2);
								targetCateName = childCate.get(options1).get(option2);
								parentCateId = parentCateIds.get(options1);
								parentCateName = parentCate.get(options1);
							}
						});
						pickerView.setTextSize(12);
						pickerView.show();
					}
				});
			} else {
				// A failed category reply shows the server message or a generic error, and the
				// picker listener is not attached.
				if (TextUtils.isEmpty(response.message)) {
					UiUtils.showCrouton(getActivity(), "发生错误");
				} else {
					UiUtils.showCrouton(getActivity(), response.message);
				}
			}
		}
	}

	/**
	 * Event payload posted through EventBus after a successful submit, pairing the chosen
	 * sub-category with a tag string. As an inner (non-static) class, each instance holds a
	 * reference to this fragment.
	 */
	public class GooodBuildMsg{
		public String tag;
		public GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean bean;
		public GooodBuildMsg(GoodsManageResponseResult.CategoryWithGoods.ResultBean.CategorysBean bean,String tag){
			this.bean=bean;
			this.tag=tag;
		}
	}
}
