/*
 * Binds a list of sale detail rows to editable accounting rows, keeping a strip (or 件) count, a
 * box count and a price field in step, and reporting changes to an AmountCallBack. bindView fills
 * the fields from a SaveSubJson.TallySaleDetail and wires the click, focus and text listeners.
 * Plus and minus presses go through addBtnClick and minusBtnClick. Typed input goes through
 * MyTextWatcher, which is attached only while its field has focus. Both paths set the price to
 * stripMoney × strip count plus heMoney × box count, each term rounded half up to one decimal,
 * except that the 件 buttons price the strip count alone. Counts live in the views and leave
 * through the callback, while the detail objects supply the unit prices.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.SaveSubJson;
import com.veltanex.nanyang.merchants.tools.D;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.math.BigDecimal;
import java.util.List;

/**
 * 小计
 */
public class AccountingAdapter<T> extends BaseCommonAdapter<T> {

	/**
	 * Holds the views of one row, plus the watcher currently attached to each edit field. The
	 * watcher is kept so that it can be removed before a new one is added.
	 */
	public class ViewHolder {
		public TextView nameText;
		public TextView stripBtnAdd, stripBtnMinus;
		public TextView boxBtnMinus, boxBtnAdd;
		public EditText strip_edt_count, box_edt_count;
		public EditText priceText;
		public ImageView deleteImg;
		public LinearLayout llHeAmount;
		public TextView tvUnitFit;
		/**
		 * addTextChangedListener adds listeners rather than replacing them, so each focus gain
		 * first removes the stored watcher. Without that, one keystroke would fire several
		 * watchers and report to the callback several times.
		 */
		private TextWatcher boxWatcher, stripWatcher, priceWatcher;

	}

	public AccountingAdapter(Context context, int layoutId, List<T> array) {
		super(context, layoutId, array);
	}

	/**
	 * Uses the accounting_items row layout and keeps the list and context, because bindView reads
	 * items from result and strings from mContext.
	 */
	public AccountingAdapter(Context context, List<T> array) {
		super(context, R.layout.accounting_items, array);
		this.result = array;
		this.mContext = context;
		// Universal Image Loader options: decode at RGB_565, sub-sample by an integer factor, and
		// cache on disk but not in memory.
		optionsThumbNail = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.yan) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.yan) // 设置图片加载或解码过程中發生错误显示的图片
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false).cacheOnDisk(true).
				build();
	}

	/**
	 * bindView casts each element to SaveSubJson.TallySaleDetail, so with this adapter T must be
	 * that type or binding fails with a ClassCastException.
	 */
	private List<T> result;
	private Context mContext;

	/**
	 * The callback may be left unset; every call to it in this class is guarded by a null check,
	 * so without one the fields still change but nothing is reported.
	 */
	public void setAmountCallBack(AmountCallBack callBack) {
		this.amountCallBack = callBack;
	}

	private AmountCallBack amountCallBack;
	/**
	 * Scratch value shared by addBtnClick and minusBtnClick. Each branch parses it fresh from its
	 * field before use, so no value carries over between clicks.
	 */
	private int count = 0;
	DisplayImageOptions optionsThumbNail;

	@Override
	protected Object createViewHolder(View view, Object holder) {
		// Builds a new holder by looking up each child view of the given row view by id.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.nameText = (TextView) view.findViewById(R.id.name_text);
		viewHolder.stripBtnAdd = (TextView) view
				.findViewById(R.id.strip_btn_add);
		viewHolder.stripBtnMinus = (TextView) view
				.findViewById(R.id.strip_btn_minus);
		viewHolder.boxBtnMinus = (TextView) view
				.findViewById(R.id.box_btn_minus);
		viewHolder.boxBtnAdd = (TextView) view.findViewById(R.id.box_btn_add);
		viewHolder.priceText = (EditText) view.findViewById(R.id.price_edit);

		viewHolder.strip_edt_count = (EditText) view
				.findViewById(R.id.strip_edt_count);
		viewHolder.box_edt_count = (EditText) view
				.findViewById(R.id.box_edt_count);

		viewHolder.deleteImg = (ImageView) view.findViewById(R.id.delete_img);
		viewHolder.llHeAmount = (LinearLayout) view.findViewById(R.id.ll_he_amount);
		viewHolder.tvUnitFit = (TextView) view.findViewById(R.id.tv_unit_need_change);

		return viewHolder;
	}

	private static final InputFilter[] INPUT_FILTER_ARRAY = new InputFilter[1];

	@Override
	protected void bindView(Object holder, int position, View convertView) {
		// The item is fetched with the position passed in, and this item and position are captured
		// by every listener set below. Rebinding a row replaces those listeners, so presses always
		// act on the item most recently bound.
		SaveSubJson.TallySaleDetail tallySaleDetail = (SaveSubJson.TallySaleDetail) result.get(position);
		final ViewHolder viewHolder = (ViewHolder) holder;
		// 限制金额输入长度
		viewHolder.priceText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });

		// Both counts are reset to "0" first, so a row view bound again does not keep the previous
		// item's counts when the item has no amount of its own.
		viewHolder.strip_edt_count.setText("0");
		viewHolder.box_edt_count.setText("0");

		Log.i("getMoney", position + "++++" + tallySaleDetail.money);
		// An empty money value shows as "0" rather than a blank field.
		if(TextUtils.isEmpty(tallySaleDetail.money)){
			viewHolder.priceText.setText("0");
		}else{
			viewHolder.priceText.setText(tallySaleDetail.money);
		}

        // The defaults are the box area shown and the strip unit label; the branch below switches
        // to 件 mode, with the box area hidden and the strip field showing amountJian, when smokeId
        // is empty.
        viewHolder.llHeAmount.setVisibility(View.VISIBLE);
        viewHolder.tvUnitFit.setText(mContext.getString(R.string.strip_text));
		if (TextUtils.isEmpty(tallySaleDetail.smokeId)){
            viewHolder.llHeAmount.setVisibility(View.GONE);
            viewHolder.tvUnitFit.setText("件");
            if (!TextUtils.isEmpty(tallySaleDetail.amountJian) && tallySaleDetail.amountJian != null){
                viewHolder.strip_edt_count.setText(tallySaleDetail.amountJian);
            }
        } else {
            if (!TextUtils.isEmpty(tallySaleDetail.amountTiao) && tallySaleDetail.amountTiao != null) {
                viewHolder.strip_edt_count.setText(tallySaleDetail.amountTiao);
            }
        }
		// The box count shows amountHe in both modes, even when the box area is hidden.
		if (!TextUtils.isEmpty(tallySaleDetail.amountHe) && tallySaleDetail.amountHe != null) {
			viewHolder.box_edt_count.setText(tallySaleDetail.amountHe);
		}
		// With both counts at "0" the price is forced to "0", whatever money the item carries.
		if ("0".equals(viewHolder.box_edt_count.getText().toString()) && "0".equals(viewHolder.strip_edt_count.getText().toString())){
			viewHolder.priceText.setText("0");
		}
		D.loge("tallySaleDetail.amountTiao",tallySaleDetail.amountTiao);

		if (!TextUtils.isEmpty(tallySaleDetail.name) && tallySaleDetail.name != null) {
			viewHolder.nameText.setText(tallySaleDetail.name);
		}


		viewHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (amountCallBack != null)
					amountCallBack.deleteItem(position, tallySaleDetail.smokeId);
			}
		});
		viewHolder.stripBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// An empty-string smokeId sends the strip buttons to the 件 branch, which prices
				// the strip count alone; any other value uses the 条 branch.
				if ("".equals(tallySaleDetail.smokeId)) {
					addBtnClick(viewHolder.strip_edt_count,
							viewHolder.box_edt_count, tallySaleDetail, "jian",
							position, viewHolder.priceText);

				} else {
					addBtnClick(viewHolder.strip_edt_count,
							viewHolder.box_edt_count, tallySaleDetail, "tiao",
							position, viewHolder.priceText);
				}

			}
		});
		viewHolder.stripBtnMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if ("".equals(tallySaleDetail.smokeId)) {
					minusBtnClick(viewHolder.strip_edt_count,
							viewHolder.box_edt_count, tallySaleDetail, "jian",
							position, viewHolder.priceText);

				} else {
					minusBtnClick(viewHolder.strip_edt_count,
							viewHolder.box_edt_count, tallySaleDetail, "tiao",
							position, viewHolder.priceText);
				}

			}
		});
		viewHolder.boxBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addBtnClick(viewHolder.strip_edt_count,
						viewHolder.box_edt_count, tallySaleDetail, "he",
						position, viewHolder.priceText);
			}
		});
		viewHolder.boxBtnMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				minusBtnClick(viewHolder.strip_edt_count,
						viewHolder.box_edt_count, tallySaleDetail, "he",
						position, viewHolder.priceText);

			}
		});
		// On focus gain a "0" is cleared for typing before the watcher is attached, so the
		// clearing is not reported. On focus loss an empty field is set back to "0" while the
		// watcher is still attached, so that "0" is reported before the watcher is removed. Text
		// set while the field is unfocused, such as by bindView, never reaches the watcher.
		viewHolder.box_edt_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {


			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					if(viewHolder.box_edt_count.getText().toString().equals("0")) {
						viewHolder.box_edt_count.setText("");
					}
					viewHolder.box_edt_count.removeTextChangedListener(viewHolder.boxWatcher);
					// Type 3 makes the watcher treat this field as the box count.
					viewHolder.boxWatcher = new MyTextWatcher(viewHolder,
							viewHolder.box_edt_count, position, tallySaleDetail, 3);
					viewHolder.box_edt_count.addTextChangedListener(viewHolder.boxWatcher);
				}else{
					if(TextUtils.isEmpty(viewHolder.box_edt_count.getText().toString())) {
						viewHolder.box_edt_count.setText("0");
					}
					viewHolder.box_edt_count
							.removeTextChangedListener(viewHolder.boxWatcher);
				}
			}

		});
		viewHolder.strip_edt_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					if(viewHolder.strip_edt_count.getText().toString().equals("0")) {
						viewHolder.strip_edt_count.setText("");
					}
					viewHolder.strip_edt_count.removeTextChangedListener(viewHolder.stripWatcher);
					// Type 1 makes the watcher treat this field as the strip (or 件) count.
					viewHolder.stripWatcher = new MyTextWatcher(viewHolder,
							viewHolder.strip_edt_count, position, tallySaleDetail,1);
					viewHolder.strip_edt_count.addTextChangedListener(viewHolder.stripWatcher);
				}else{
					if(TextUtils.isEmpty(viewHolder.strip_edt_count.getText().toString())) {
						viewHolder.strip_edt_count.setText("0");
					}
					viewHolder.strip_edt_count
							.removeTextChangedListener(viewHolder.stripWatcher);
				}
			}

		});
		viewHolder.priceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				//有焦点
				if (hasFocus) {
					if(viewHolder.priceText.getText().toString().equals("0")) {
						viewHolder.priceText.setText("");
					}
					viewHolder.priceText.removeTextChangedListener(viewHolder.priceWatcher);
					// Type 2 makes the watcher treat this field as the price, which enables the
					// decimal checks in onTextChanged.
					viewHolder.priceWatcher = new MyTextWatcher(viewHolder,
							viewHolder.priceText,
							position,
							tallySaleDetail, 2);
					viewHolder.priceText.addTextChangedListener(viewHolder.priceWatcher);
				}else{
					//无焦点
					if(TextUtils.isEmpty(viewHolder.priceText.getText().toString())) {
						viewHolder.priceText.setText("0");
					}
					viewHolder.priceText
							.removeTextChangedListener(viewHolder.priceWatcher);
				}
			}

		});

	}

	/**
	 * Watches one edit field of one row and reports its text to the callback. The type code picks
	 * the behaviour: 1 for the strip field, 2 for the price field, and any other value (3 is used)
	 * for the box field. It holds the holder and detail captured at focus time so that it can read
	 * the other fields and recompute the price.
	 */
	private class MyTextWatcher implements TextWatcher {
		private int position;
		private EditText editText;
		private int type;
		private SaveSubJson.TallySaleDetail tallySaleDetail;
		private ViewHolder viewHolder;

		/**
		 * @param text
		 *            要编辑的控件
		 * @param position
		 *            控件所在item
		 * @param type
		 *            控件标识
		 */
		public MyTextWatcher(ViewHolder viewHolder, EditText text,
				int position, SaveSubJson.TallySaleDetail tallySaleDetail,
				int type) {
			this.editText = text;
			this.position = position;
			this.type = type;
			this.tallySaleDetail = tallySaleDetail;
			this.viewHolder = viewHolder;

		}

		@Override 
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only the price field is corrected while typing. Each setText here fires this watcher
			// again on the corrected text, which then passes these checks, so the correction stops
			// after one round.
			if (type == 2) {

				// 小数点后数字
				if (s.toString().contains(".")) {
					// Keeps at most one digit after the decimal point: for "12.34" the dot is at
					// index 2, and 5 − 1 − 2 = 2 > 1, so the text is cut to "12.3".
					if (s.length() - 1 - s.toString().indexOf(".") > 1) {
						editText.setText(s.toString().subSequence(0,
								s.toString().indexOf(".") + 2));
						editText.setSelection(s.toString().trim().length() - 1);
					}
				}

				// A lone "." becomes "0." with the cursor after the dot.
				if (s.toString().trim().equals(".")) {
					editText.setText("0" + s);
					editText.setSelection(2);
				}

				// A leading zero not followed by a dot is cut back to "0": "05" becomes "0", while
				// "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Without a callback nothing is reported or recomputed here.
			if (amountCallBack != null) {
				// 条输入框改变时
				if (type == 1) {

					// smokeId decides which count the strip field means: amountTiao when it is
					// set, amountJian when it is empty.
					if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
						if (!TextUtils.isEmpty(tallySaleDetail.smokeId)){
							amountCallBack
									.amountTiao(position, editText.getText().toString());
						}else{
							amountCallBack
									.amountJian(position, editText.getText().toString());
						}

						// Empty unit prices are written back to the detail as "0", so that the
						// BigDecimal constructors below get a number and later clicks see the same
						// value.
						if (TextUtils.isEmpty(tallySaleDetail.stripMoney)) {
							tallySaleDetail.stripMoney = "0";
						}
						if (TextUtils.isEmpty(tallySaleDetail.heMoney)) {
							tallySaleDetail.heMoney = "0";
						}
						// Example: stripMoney 23.45 × 2 = 46.90 → 46.9, and heMoney 2.35 × 3 =
						// 7.05 → 7.1 (half up), giving "54.0". This path adds the box count in 件
						// mode too.
						viewHolder.priceText
								.setText(new BigDecimal(
										tallySaleDetail.stripMoney)
										.multiply(
												new BigDecimal(editText
														.getText().toString()))
										.setScale(1, BigDecimal.ROUND_HALF_UP)
										.add(new BigDecimal(
												tallySaleDetail.heMoney)
												.multiply(new BigDecimal(
														viewHolder.box_edt_count
																.getText()
																.toString()))
												.setScale(
														1,
														BigDecimal.ROUND_HALF_UP))
										.toString());
						// The same total is computed again and reported as the row price, so the
						// callback and the field agree.
						if (amountCallBack != null)
							amountCallBack
									.price(position,
											new BigDecimal(
													tallySaleDetail.stripMoney)
													.multiply(
															new BigDecimal(
																	editText.getText()
																			.toString()))
													.setScale(
															1,
															BigDecimal.ROUND_HALF_UP)
													.add(new BigDecimal(tallySaleDetail.heMoney)
															.multiply(new BigDecimal(
																	viewHolder.box_edt_count
																			.getText()
																			.toString()))
															.setScale(
																	1,
																	BigDecimal.ROUND_HALF_UP))
													.toString());
					} else {
						// An emptied strip field reports "0" to the callback but leaves the price
						// text as it is.
						if (!TextUtils.isEmpty(tallySaleDetail.smokeId)){
							amountCallBack.amountTiao(position, "0");
						}else{
							amountCallBack.amountJian(position, "0");
						}

					}
				} else if (type == 2) {

					// A typed price is reported as entered, and an empty field as "0". The counts
					// are not touched.
					if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {
						amountCallBack.price(position, editText.getText()
								.toString());

					} else {
						amountCallBack.price(position, "0");
					}
				} else {
					// Box field: report amountHe, then recompute the total using the strip field's
					// current text as the other count.
					if (s.length() > 0 && !TextUtils.isEmpty(s.toString())) {

						amountCallBack
								.amountHe(position,
										editText.getText().toString());

						if (TextUtils.isEmpty(tallySaleDetail.stripMoney)) {
							tallySaleDetail.stripMoney = "0";
						}
						if (TextUtils.isEmpty(tallySaleDetail.heMoney)) {
							tallySaleDetail.heMoney = "0";
						}

						viewHolder.priceText
								.setText(new BigDecimal(
										tallySaleDetail.stripMoney)
										.multiply(
												new BigDecimal(viewHolder.strip_edt_count
														.getText().toString()))
										.setScale(1, BigDecimal.ROUND_HALF_UP)
										.add(new BigDecimal(
												tallySaleDetail.heMoney)
												.multiply(new BigDecimal(
														viewHolder.box_edt_count
																.getText()
																.toString()))
												.setScale(
														1,
														BigDecimal.ROUND_HALF_UP))
										.toString());

						if (amountCallBack != null)
							amountCallBack
									.price(position,
											new BigDecimal(
													tallySaleDetail.stripMoney)
													.multiply(
															new BigDecimal(
																	viewHolder.strip_edt_count.getText()
																			.toString()))
													.setScale(
															1,
															BigDecimal.ROUND_HALF_UP)
													.add(new BigDecimal(tallySaleDetail.heMoney)
															.multiply(new BigDecimal(
																	viewHolder.box_edt_count
																			.getText()
																			.toString()))
															.setScale(
																	1,
																	BigDecimal.ROUND_HALF_UP))
													.toString());
					} else {
						// An emptied box field reports "0" but does not recompute the price.
						amountCallBack.amountHe(position, "0");
					}

				}

			}
		}

	}

	/**
	 * Receives each row's values by list position as the strings shown in the fields. amountTiao
	 * and amountJian both come from the strip field, chosen by whether the item has a smokeId.
	 * amountHe comes from the box field, price from the price field or a recomputed total, and
	 * deleteItem from the delete icon with the item's smokeId.
	 */
	public interface AmountCallBack {
		public void amountTiao(int position, String tiaoNum);

		public void amountHe(int position, String heNum);

        public void amountJian(int position, String jianNum);

		public void price(int position, String price);

		public void deleteItem(int position, String smokeId);

	}

	/**
	 * 减少按钮事件
	 */
	private void minusBtnClick(EditText strip_edt_count,
			EditText box_edit_count, SaveSubJson.TallySaleDetail tallySaleDetail,
			String unity, int position, EditText priceText) {
		// 条 branch: an empty field counts as 0. The count decreases by one but never goes below 0,
		// and the cursor moves to the end of the new text.
		if (unity.equals("tiao")) {

			if (TextUtils.isEmpty(strip_edt_count.getText().toString()
					.trim())) {
				strip_edt_count.setText("0");
			}
			count = Integer.parseInt(strip_edt_count.getText().toString()
					.trim());
			if (count > 0) {
				count--;
			}
			strip_edt_count.setText(count + "");
			strip_edt_count.setSelection((count + "").length());

				if (amountCallBack != null)
					amountCallBack.amountTiao(position, strip_edt_count
							.getText().toString().trim());

				// The box field is set to "0" if empty, because its text is parsed into the total
				// below.
				if (TextUtils.isEmpty(box_edit_count.getText().toString()
						.trim())) {
					box_edit_count.setText("0");
				}

				// With no heMoney the method returns after reporting the count, so the price field
				// and price callback are left unchanged.
				if (TextUtils.isEmpty(tallySaleDetail.heMoney)) {
					return;
				}
				priceText
						.setText(new BigDecimal(tallySaleDetail.stripMoney)
								.multiply(new BigDecimal(count))
								.setScale(1, BigDecimal.ROUND_HALF_UP)
								.add(new BigDecimal(tallySaleDetail.heMoney)
										.multiply(new BigDecimal(box_edit_count
												.getText().toString()))
										.setScale(1,
												BigDecimal.ROUND_HALF_UP))
								.toString());
				if (amountCallBack != null)
					amountCallBack
							.price(position, new BigDecimal(
									tallySaleDetail.stripMoney)
									.multiply(new BigDecimal(count))
									.setScale(1, BigDecimal.ROUND_HALF_UP)
									.add(new BigDecimal(
											tallySaleDetail.heMoney)
											.multiply(
													new BigDecimal(
															box_edit_count
																	.getText()
																	.toString()))
											.setScale(
													1,
													BigDecimal.ROUND_HALF_UP))
									.toString());

		}

		// Box branch: the same decrement floored at 0, reported through amountHe, with the strip
		// field defaulting to "0" for the total.
		if (unity.equals("he")) {
			if (TextUtils.isEmpty(box_edit_count.getText().toString().trim())) {
				box_edit_count.setText("0");
			}
			count = Integer.parseInt(box_edit_count.getText().toString().trim());
			if (count > 0) {
				count--;
			}
			box_edit_count.setText(count + "");
			box_edit_count.setSelection((count + "").length());
			if (amountCallBack != null)
				amountCallBack.amountHe(position, box_edit_count.getText()
						.toString().trim());

			if (TextUtils.isEmpty(strip_edt_count.getText().toString()
					.trim())) {
				strip_edt_count.setText("0");
			}

			// An empty heMoney again skips the price update.
			if (TextUtils.isEmpty(tallySaleDetail.heMoney)) {
				return;
			}
			priceText
					.setText(new BigDecimal(tallySaleDetail.stripMoney)
							.multiply(new BigDecimal(strip_edt_count.getText().toString()))
							.setScale(1, BigDecimal.ROUND_HALF_UP)
							.add(new BigDecimal(tallySaleDetail.heMoney)
									.multiply(new BigDecimal(box_edit_count
											.getText().toString()))
									.setScale(1, BigDecimal.ROUND_HALF_UP))
							.toString());

			if (amountCallBack != null)
				amountCallBack
						.price(position, new BigDecimal(
								tallySaleDetail.stripMoney)
								.multiply(new BigDecimal(strip_edt_count.getText().toString()))
								.setScale(1, BigDecimal.ROUND_HALF_UP)
								.add(new BigDecimal(tallySaleDetail.heMoney)
										.multiply(new BigDecimal(box_edit_count
												.getText().toString()))
										.setScale(1, BigDecimal.ROUND_HALF_UP))
								.toString());

		}

		// 件 branch: the decrement is reported through amountJian, and the box count plays no part.
		if (unity.equals("jian")) {

			if (TextUtils.isEmpty(strip_edt_count.getText().toString()
					.trim())) {
				strip_edt_count.setText("0");
			}
			count = Integer.parseInt(strip_edt_count.getText().toString()
					.trim());
			if (count > 0) {
				count--;
			}
			strip_edt_count.setText(count + "");
			strip_edt_count.setSelection((count + "").length());
			if (amountCallBack != null)
				amountCallBack.amountJian(position, strip_edt_count
						.getText().toString().trim());

			// In 件 mode the price is stripMoney × count alone, rounded to one decimal. The box
			// count is not included. An empty stripMoney is stored back as "0", as the text
			// watcher does.
			if (TextUtils.isEmpty(tallySaleDetail.stripMoney)) {
				tallySaleDetail.stripMoney = "0";
			}
			priceText
					.setText(new BigDecimal(tallySaleDetail.stripMoney)
							.multiply(new BigDecimal(count))
							.setScale(1, BigDecimal.ROUND_HALF_UP).toString());
			if (amountCallBack != null)
				amountCallBack
						.price(position, new BigDecimal(
								tallySaleDetail.stripMoney)
								.multiply(new BigDecimal(count))
								.setScale(1, BigDecimal.ROUND_HALF_UP)
								.toString());

		}

	}

	/**
	 * 增加按钮事件
	 */
	private void addBtnClick(EditText strip_edt_count, EditText box_edit_count,
			SaveSubJson.TallySaleDetail tallySaleDetail, String unity,
			int position, EditText priceText) {

		// 条 branch: an empty field counts as 0 and the count goes up by one. At 999 the method
		// returns before changing anything, so the buttons never go past 999.
		if (unity.equals("tiao")) {

			if (TextUtils.isEmpty(strip_edt_count.getText().toString()
					.trim())) {
				strip_edt_count.setText("0");
			}
            count = Integer.parseInt(strip_edt_count.getText().toString()
                    .trim());
			if (count == 999){
				return;
			}
			count++;
			strip_edt_count.setText(count + "");
			strip_edt_count.setSelection((count + "").length());
			if (amountCallBack != null)
				amountCallBack.amountTiao(position, strip_edt_count
						.getText().toString().trim());

			// The box field defaults to "0", and an empty heMoney stops before the price update,
			// as in minusBtnClick.
			if (TextUtils.isEmpty(box_edit_count.getText().toString()
					.trim())) {
				box_edit_count.setText("0");
			}

			if (TextUtils.isEmpty(tallySaleDetail.heMoney)) {
				return;
			}
			priceText
					.setText(new BigDecimal(tallySaleDetail.stripMoney)
							.multiply(new BigDecimal(count))
							.setScale(1, BigDecimal.ROUND_HALF_UP)
							.add(new BigDecimal(tallySaleDetail.heMoney)
									.multiply(new BigDecimal(box_edit_count
											.getText().toString()))
									.setScale(1, BigDecimal.ROUND_HALF_UP))
							.toString());

			if (amountCallBack != null)
				amountCallBack
						.price(position, new BigDecimal(
								tallySaleDetail.stripMoney)
								.multiply(new BigDecimal(count))
								.setScale(1, BigDecimal.ROUND_HALF_UP)
								.add(new BigDecimal(tallySaleDetail.heMoney)
										.multiply(new BigDecimal(box_edit_count
												.getText().toString()))
										.setScale(1, BigDecimal.ROUND_HALF_UP))
								.toString());

		}

		// Box branch: the same cap of 999, then amountHe, then the two-term total with the strip
		// field as the other count.
		if (unity.equals("he")) {
			if (TextUtils.isEmpty(box_edit_count.getText().toString().trim())) {
				box_edit_count.setText("0");
			}
            count = Integer.parseInt(box_edit_count.getText().toString().trim());
			if (count == 999){
				return;
			}
            count++;
			box_edit_count.setText(count + "");
			box_edit_count.setSelection((count + "").length());
			if (amountCallBack != null) {
				amountCallBack.amountHe(position, box_edit_count.getText()
						.toString().trim());
			}

			if (TextUtils.isEmpty(strip_edt_count.getText().toString()
					.trim())) {
				strip_edt_count.setText("0");
			}

			if (TextUtils.isEmpty(tallySaleDetail.heMoney)) {
				return;
			}

			priceText
					.setText(new BigDecimal(tallySaleDetail.stripMoney)
							.multiply(new BigDecimal(strip_edt_count.getText().toString()))
							.setScale(1, BigDecimal.ROUND_HALF_UP)
							.add(new BigDecimal(tallySaleDetail.heMoney)
									.multiply(new BigDecimal(box_edit_count
											.getText().toString()))
									.setScale(1, BigDecimal.ROUND_HALF_UP))
							.toString());

			if (amountCallBack != null)
				amountCallBack
						.price(position, new BigDecimal(
								tallySaleDetail.stripMoney)
								.multiply(new BigDecimal(strip_edt_count.getText().toString()))
								.setScale(1, BigDecimal.ROUND_HALF_UP)
								.add(new BigDecimal(tallySaleDetail.heMoney)
										.multiply(new BigDecimal(box_edit_count
												.getText().toString()))
										.setScale(1, BigDecimal.ROUND_HALF_UP))
								.toString());
		}

		// 件 branch: capped at 999, reported through amountJian, and priced as stripMoney × count
		// alone, with an empty stripMoney stored back as "0". Example: 12.5 × 3 gives "37.5".
		if (unity.equals("jian")) {

			if (TextUtils.isEmpty(strip_edt_count.getText().toString()
					.trim())) {
				strip_edt_count.setText("0");
			}
            count = Integer.parseInt(strip_edt_count.getText().toString()
                    .trim());
			if (count == 999){
				return;
			}
			count++;
			strip_edt_count.setText(count + "");
			strip_edt_count.setSelection((count + "").length());
			if (amountCallBack != null)
				amountCallBack.amountJian(position, strip_edt_count
						.getText().toString().trim());

			if (TextUtils.isEmpty(tallySaleDetail.stripMoney)) {
				tallySaleDetail.stripMoney = "0";
			}
			priceText
					.setText(new BigDecimal(tallySaleDetail.stripMoney)
							.multiply(new BigDecimal(count))
							.setScale(1, BigDecimal.ROUND_HALF_UP).toString());
			if (amountCallBack != null)
				amountCallBack
						.price(position, new BigDecimal(
								tallySaleDetail.stripMoney)
								.multiply(new BigDecimal(count))
								.setScale(1, BigDecimal.ROUND_HALF_UP)
								.toString());

		}
	}
}
