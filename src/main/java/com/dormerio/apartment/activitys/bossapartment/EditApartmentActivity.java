/*
 * Edits a landlord's apartment (community) record, or creates one, and submits it to the server in
 * a fixed chain of steps. The activity loads the region tree first, then fills the form from the
 * shared CommunityBean and lets the user take a cover photo and pick a region. On commit, each
 * certificate image is uploaded one at a time, then the cover photo, then the record itself.
 * Worker threads and network callbacks never touch the UI: they post messages to mHandler, which
 * advances the chain or shows the error. All steps read and write the same bean, mAreaId and image
 * list.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.AreaBean;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result code for the camera request is REQUEST_CAPTURE; the MSG_* and GET_AREA_* constants
 * are the message codes mHandler switches on.
 */
public class EditApartmentActivity extends BaseActivity implements View.OnClickListener {

	// 结果
	private static final int REQUEST_CAPTURE = 1;

	private static final int MSG_UNLOAD_PIC_SUCCESS = 10;
	private static final int MSG_UNLOAD_PIC_FAIL = 11;
	private static final int MSG_SUMBIT_DATA_SUCCESS = 12;
	private static final int MSG_SUMBIT_DATA_FAIL = 13;
	private static final int MSG_DATA_WRONG = 14;
	private static final int MSG_UPLOAD_CERTIFICE_PIC_SUCCESS = 15;
	private static final int MSG_UPLOAD_CERTIFICE_PIC_FAIL = 16;
	private static final int MSG_UPLOAD_CERTIFICE_PIC_END = 17;
	
	private static final int GET_AREA_SUCCESS = 2001;
	private static final int GET_AREA_FAIL = 2002;
	
	//默认区域
	private static final String DEFAULT_AREA = "石岐区";
	private static final String DEFAULT_AREA_FULL_NAME = "广东省中山市石歧区";
	

	// 控件
	private Button mBtn;
	private ImageView mImgAddPic;
	private EditText mEtName;
	private EditText mEtAddress;
	private EditText mEtElectricePrice;
	private EditText mEtWaterPrice;
	private EditText mEtOtherChargePrice;
	private EditText mEtOtherChargeDesc;

	// 数据
	private Bitmap mBitmapPic;
	/**
	 * Becomes true only after the camera returns RESULT_OK, so an untouched form skips the cover
	 * upload.
	 */
	private boolean mHasPic = false;
	/**
	 * Holds the id of the most recent upload, either a certificate or the cover photo.
	 */
	private String mPicId = null;
	
	private CommunityBean bean;
	/**
	 * Queue of certificate image paths, consumed from the head as each upload succeeds; null when
	 * the record is neither new nor rejected.
	 */
	private ArrayList<String> mCertificeImages;
	/**
	 * Full copy of the certificate paths, used to refill mCertificeImages before a later commit
	 * once the queue has been drained.
	 */
	private ArrayList<String> mSaveCertificeImagesForever; // 设置获取营业执照图片
	private boolean mIsNewCommunity;
	private boolean mIsRejected = false;
	private TextView mCity;
	private RelativeLayout mPickCity;
	/**
	 * Region node id sent as communityNodeID; -1 means none chosen and blocks submission.
	 */
	private int mAreaId = -1;
	private ArrayList<AreaBean> mAreaList = new ArrayList<AreaBean>();
	/**
	 * Node id of the town whose name equals DEFAULT_AREA; stays 0 if no such town is in the tree.
	 */
	private int mDefaultNodeId;

	/**
	 * Created on the UI thread, so handleMessage runs there even when messages come from upload
	 * threads or network callbacks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UNLOAD_PIC_SUCCESS:
				uploadData();
				break;
			case MSG_UNLOAD_PIC_FAIL:
				hideWaitingDialog();
				notice((String) msg.obj);
				break;
			case MSG_SUMBIT_DATA_SUCCESS:
				hideWaitingDialog();
				notice((String) msg.obj);
				if (null != EditApartmentFirstActivity.mInstance) {
					EditApartmentFirstActivity.mInstance.finish();
				}
				nextStep();
				break;
			case MSG_SUMBIT_DATA_FAIL:
				hideWaitingDialog();
				notice((String) msg.obj);
				break;
			case MSG_DATA_WRONG:
				hideWaitingDialog();
				notice((String) msg.obj);
				break;

			// One certificate upload finished: drop the head of the queue and either upload the
			// next one or move on to the cover photo, or straight to the record if no photo was
			// taken. For example, with 3 paths this case runs 3 times before uploadPic starts.
			case MSG_UPLOAD_CERTIFICE_PIC_SUCCESS:
				if (!AppHelper.isEmptyCollection(mCertificeImages)) {
					mCertificeImages.remove(0);
				}
				if (!AppHelper.isEmptyCollection(mCertificeImages)) {
					uploadCertificePic();
				} else {
					if (mHasPic) {
						uploadPic();
					} else {
						uploadData();
					}
				}
				break;
			case MSG_UPLOAD_CERTIFICE_PIC_FAIL:
				hideWaitingDialog();
				notice((String) msg.obj);
				break;
			case GET_AREA_FAIL:
				hideWaitingDialog();
				notice((String) msg.obj);
				break;
			case GET_AREA_SUCCESS:
				hideWaitingDialog();
				initCityPick();
				break;
			// Any unhandled code, MSG_UPLOAD_CERTIFICE_PIC_END included, only shows msg.obj as a
			// notice.
			default:
				notice((String) msg.obj);
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Region loading starts here and ends in initCityPick through GET_AREA_SUCCESS, so mPicker
		// stays null until then and tapping the region row does nothing.
		getAreaList();
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_edit_apartment;
	}

	@Override
	protected void initView() {

		// 获取数据
		bean = GlobalCommunityData.getInstance().getData();
		
		mAreaId = bean.communityNodeID;
		
		// A communityID of 0 marks a new record and a status of 20 a rejected one; only these two
		// cases read certificate paths from the intent.
		if(bean.communityID ==0){//新建公寓
			mIsNewCommunity = true;
			mCertificeImages = getIntent().getStringArrayListExtra("INTENT_EXTRA_APARTMENT_COMMUNITY_CERTIFICATE_IMAGE");
		}else if(20 == bean.communityStatus ){
			mIsRejected = true;
			mCertificeImages = getIntent().getStringArrayListExtra("INTENT_EXTRA_APARTMENT_COMMUNITY_CERTIFICATE_IMAGE");
		}
		if (mCertificeImages != null) {
			mSaveCertificeImagesForever = new ArrayList<String>();
			for (int i = 0; i < mCertificeImages.size(); i++) {
				mSaveCertificeImagesForever.add(mCertificeImages.get(i));
			}

		}

		

		mBtn = (Button) findViewById(R.id.edit_apartment_button_commit);
		mBtn.setOnClickListener(this);
		mImgAddPic = (ImageView) findViewById(R.id.edit_apartment_add_pic);
		mImgAddPic.setOnClickListener(this);

		mEtName = setEditTextValue(R.id.edit_apartment_name, bean.communityName);
		mEtAddress = setEditTextValue(R.id.edit_apartment_address, bean.communityAddress);
		mEtElectricePrice = setEditTextValue(R.id.edit_apartment_elec, bean.communityElectricUnitPrice);
		mEtWaterPrice = setEditTextValue(R.id.edit_apartment_water,  bean.communityWaterUnitPrice);
		mEtOtherChargePrice = setEditTextValue(R.id.edit_apartment_other_cost, bean.communityOtherChargePrice);
		mEtOtherChargeDesc = setEditTextValue(R.id.edit_apartment_other_cost_detail, bean.communityOtherChargeDesc);


		AppUtils.setEditTextOnFocusChange(mEtElectricePrice, "请填入电费单价");
		AppUtils.setEditTextOnFocusChange(mEtWaterPrice, "请填水电费单价");
		AppUtils.setEditTextOnFocusChange(mEtOtherChargePrice, "如有其他费用请填写");
		
		
		// For an existing record, the first stored picture URL is shown as the current cover.
		if(!isAddNewCommunity()&&bean.communityPicAffixs != null && bean.communityPicAffixs.size()>0){

			String imgUrl = bean.communityPicAffixs.get(0);
			ImageLoader.getInstance().displayImage(imgUrl, mImgAddPic);
		}else if (isRejected()&&bean.communityPicAffixs != null && bean.communityPicAffixs.size()>0) {
			String imgUrl = bean.communityPicAffixs.get(0);
			ImageLoader.getInstance().displayImage(imgUrl, mImgAddPic);
		}

		mCity = (TextView)findViewById(R.id.city);
		mPickCity = (RelativeLayout)findViewById(R.id.city_click);
		mPickCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mPicker!=null){
					mPicker.show();
				}
				
			}
		});
		
		
	}

	/**
	 * Finds the field by id, fills it with the bean's value and returns it so the caller can keep
	 * a reference.
	 */
	private EditText setEditTextValue(int id ,String value){
		EditText editText = (EditText) findViewById(id);
		editText.setText(value);
		return editText;
	}
	/**
	 * Reads the field again by id, so submission always takes what is currently on screen.
	 */
	private String getEditTextValue(int id ){
		EditText editText = (EditText) findViewById(id);
		return editText.getText().toString();
	}

	/**
	 * The camera writes the full-size picture to TEMP_CAPTURE_PATH, which onActivityResult reads
	 * back.
	 */
	private void startCapture() {
		Intent intentPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(CommonUtils.TEMP_CAPTURE_PATH);
		Uri uri = Uri.fromFile(file);
		intentPic.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intentPic, REQUEST_CAPTURE);
	}

	/**
	 * Recycles the previous bitmap before decoding a new one, so the bitmap passed in must no
	 * longer be in use. With inSampleSize 8 each side shrinks eightfold, e.g. a 4000x3000 photo
	 * decodes to 500x375. The reduced image is also written to the small path for upload and shown
	 * in the view.
	 */
	private Bitmap setImageViewFromPath(Bitmap bmp, ImageView iv, String path, String small) {
		if (null != bmp) {
			bmp.recycle();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outWidth = iv.getWidth();
		opts.outHeight = iv.getHeight();
		opts.inSampleSize = 8;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		CommonUtils.compressBitmapToFile(bitmap, small);
		iv.setImageBitmap(bitmap);
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CAPTURE:
			if (resultCode == Activity.RESULT_OK) {
				mBitmapPic = setImageViewFromPath(mBitmapPic, mImgAddPic, CommonUtils.TEMP_CAPTURE_PATH,
						CommonUtils.UPLOAD_CAPTURE_PATH);
				mHasPic = true;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A new record needs either a stored picture id or a fresh photo before anything else is
	 * checked.
	 */
	private void startSumbitData() {
		if (mIsNewCommunity && AppHelper.isEmptyString(bean.picAffixs) && !mHasPic) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_WRONG, "请上传图片"));
		} else {

			// Copies the form into the bean before validating, so the bean holds the edited values
			// even when a check fails.
			bean.communityName = getEditTextValue(R.id.edit_apartment_name);
			bean.communityAddress = getEditTextValue(R.id.edit_apartment_address);
			bean.communityElectricUnitPrice= getEditTextValue(R.id.edit_apartment_elec);
			bean.communityWaterUnitPrice= getEditTextValue(R.id.edit_apartment_water);
			bean.communityOtherChargePrice = getEditTextValue(R.id.edit_apartment_other_cost);
			bean.communityOtherChargeDesc = getEditTextValue(R.id.edit_apartment_other_cost_detail);
			
			bean.communityNodeID = mAreaId;
			
			
			// Checks run in order and only the first failure is reported: region, name, address,
			// electricity price, water price. The other-charge fields are never required.
			if (bean.communityNodeID < 0) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_WRONG, "请选择所在区域"));
			} else if (!CommonUtils.isValid(bean.communityName)) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_WRONG, "请填写公寓名字"));
			} else if (!CommonUtils.isValid(bean.communityAddress)) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_WRONG, "请填写公寓地址"));
			} else if (!CommonUtils.isValid(bean.communityElectricUnitPrice)) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_WRONG, "请填写默认电费价格"));
			} else if (!CommonUtils.isValid(bean.communityWaterUnitPrice)) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_WRONG, "请填写默认水费价格"));
			} else {
				// 先上传图片拿到ID 再提交数据
				showWaitingDialog("提交中", getString(R.string.please_wait));
				// Certificates are uploaded only for new or rejected records and only while paths
				// are queued; otherwise the chain starts at the photo or at the record.
				if (mCertificeImages != null && !mCertificeImages.isEmpty() && (isAddNewCommunity() || isRejected() )) {
					uploadCertificePic();
				} else if (mHasPic) {
					uploadPic();
				} else {
					uploadData();
				}
			}
		}
	}

	/**
	 * Always uploads the head of the queue; the handler removes that path only after success, so a
	 * failed upload leaves it queued for the next commit.
	 */
	private void uploadCertificePic() {
		String certificeImagePath = mCertificeImages.get(0);
		final File file = new File(certificeImagePath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebProxy.uploadFile(file, new WebProxy.HttpCallBack() {
					
					@Override
					public void onSuccess(Object data) {
						// Each returned id is added to the bean's certificate ids before the
						// handler moves to the next image.
						mPicId = CommonUtils.getIdFromResult(data);
						bean.addCertificateId(mPicId);
						mHandler.sendEmptyMessage(MSG_UPLOAD_CERTIFICE_PIC_SUCCESS);
					}
					
					@Override
					public void onResult(String res) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_UPLOAD_CERTIFICE_PIC_FAIL, res));
					}
					
					@Override
					public void onError(Exception e, int id) {

						mHandler.sendMessage(mHandler.obtainMessage(MSG_UPLOAD_CERTIFICE_PIC_FAIL, "上传图片失败"));
					}
				});

			}
		}).start();
	}

	/**
	 * Sends mBitmapPic converted by convertIconToString under UPLOAD_CAPTURE_PATH; the returned id
	 * becomes the bean's picAffixs, which the record submission then carries.
	 */
	private void uploadPic() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebProxy.uploadFileFromString(CommonUtils.UPLOAD_CAPTURE_PATH,
						CommonUtils.convertIconToString(mBitmapPic), new WebProxy.HttpCallBack() {
							@Override
							public void onSuccess(Object data) {
								mPicId = CommonUtils.getIdFromResult(data);
								bean.picAffixs = mPicId;
								mHandler.sendEmptyMessage(MSG_UNLOAD_PIC_SUCCESS);
							}

							@Override
							public void onResult(String res) {
								mHandler.sendMessage(mHandler.obtainMessage(MSG_UNLOAD_PIC_FAIL, "上传图片失败 " + res));
							}

							@Override
							public void onError(Exception e, int id) {
								mHandler.sendMessage(mHandler.obtainMessage(MSG_UNLOAD_PIC_FAIL, "上传图片失败 " + e.toString()));
							}

						});
			}
		}).start();
	}

	/**
	 * Last step of the chain, run from mHandler. A new record is created, while any other record
	 * is edited in place.
	 */
	private void uploadData() {
		WebProxy.HttpCallBack callBack = new WebProxy.HttpCallBack() {

			@Override
			public void onSuccess(Object response) {
				// For a new record, the server's communityID is stored in the bean so the next
				// screen works with the saved record. If parsing fails the id stays 0, yet success
				// is still reported.
				if(isAddNewCommunity()){
					String jsonString = response.toString();
					try {
						JSONObject jsonObject = new JSONObject(jsonString);
						bean.communityID = jsonObject.getInt("communityID");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SUMBIT_DATA_SUCCESS, "提交公寓成功"));
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SUMBIT_DATA_FAIL, "提交公寓失败 " + res));
			}

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SUMBIT_DATA_FAIL, "提交公寓失败 " + e.toString()));
			}

		};

		if (isAddNewCommunity()) {
			WebProxy.createNewCommunity(bean, callBack);
		} else if (isRejected()) {
			WebProxy.editCommunityInfo(bean, callBack);
		} else {
			WebProxy.editCommunityInfo(bean, callBack);

		}
	}
	

	
	//init pickview
	ArrayList<AreaBean> provinceList = new ArrayList<AreaBean>();
	ArrayList<ArrayList<AreaBean.City>> cityList = new ArrayList<ArrayList<AreaBean.City>>();
	ArrayList<ArrayList<ArrayList<AreaBean.Town>>> townList = new ArrayList<ArrayList<ArrayList<AreaBean.Town>>>();
	/**
	 * Maps a region node id to its picker indices, so a stored mAreaId can be shown as the current
	 * selection.
	 */
	HashMap<Integer,SelectOptions> mAreaMap = new HashMap<Integer,SelectOptions>();
	private OptionsPickerView mPicker;
	/**
	 * If mAreaId has no entry, get returns null and the call throws; the exception is caught and
	 * printed, and the picker keeps its default selection.
	 */
	private void chooseSelectOptions(OptionsPickerView pv ){
		CommonUtils.debug("mAreaId = " +mAreaId);
		SelectOptions so = mAreaMap.get(mAreaId);
		try {
			pv.setSelectOptions(so.options1, so.options2, so.options3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The response is turned back into JSON with Gson, and the first element of the outer array is
	 * taken as the province list. If that step throws, the whole serialized response is parsed
	 * instead.
	 */
	private void handleAreaData(Object data) {
		String json = new Gson().toJson(data);
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONArray jsonObj = jsonArray.getJSONArray(0);
			json = jsonObj.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		mAreaList = AreaBean.newInstanceList(json);
		// Names and ids are copied into the picker items; mAreaMap maps each id to its picker
		// indices, and a choice reads its id from mAreaList.
		for (int i = 0; i < mAreaList.size(); i++) {
			AreaBean province = new AreaBean();
			province.node_name = mAreaList.get(i).node_name;
			province.node_id = mAreaList.get(i).node_id;
			provinceList.add(province);
			
			mAreaMap.put(province.node_id, new SelectOptions(i,0,0));
		}

		for (int i = 0; i < mAreaList.size(); i++) {
			ArrayList<AreaBean.City> citys = new ArrayList<AreaBean.City>();
			for (int j = 0; j < mAreaList.get(i).sub.size(); j++) {
				AreaBean.City city = new AreaBean.City();
				city.node_name = mAreaList.get(i).sub.get(j).node_name;
				city.node_id = mAreaList.get(i).sub.get(j).node_id;
				citys.add(city);
				
				mAreaMap.put(city.node_id, new SelectOptions(i,j,0));
			}
			cityList.add(citys);
		}

		for (int i = 0; i < mAreaList.size(); i++) {
			ArrayList<ArrayList<AreaBean.Town>> towns = new ArrayList<ArrayList<AreaBean.Town>>();
			for (int j = 0; j < mAreaList.get(i).sub.size(); j++) {
				ArrayList<AreaBean.Town> upTown = new ArrayList<AreaBean.Town>();
				// A city with no town list makes this loop throw; the error is caught and that
				// city gets an empty town list, so the index structure stays aligned.
				try {
					for (int k = 0; k < mAreaList.get(i).sub.get(j).sub.size(); k++) {
						AreaBean.Town town = new AreaBean.Town();
						town.node_name = mAreaList.get(i).sub.get(j).sub.get(k).node_name;
						town.node_id = mAreaList.get(i).sub.get(j).sub.get(k).node_id;
						upTown.add(town);
						// A town's id maps to its province, city and town indices, e.g. the third
						// town of the second city of the first province maps to (0, 1, 2).
						mAreaMap.put(town.node_id, new SelectOptions(i,j,k));
						if(town.node_name.equals(DEFAULT_AREA)){
							mDefaultNodeId = town.node_id;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				towns.add(upTown);
			}
			townList.add(towns);
		}

	}
	/**
	 * Picker wheel indices for one region node: province, city and town.
	 */
	static class SelectOptions {
		public SelectOptions(int i, int j, int k) {
			options1 = i;
			options2 = j;
			options3 = k;
		}
		public int options1 = 0;
		public int options2 = 0;
		public int options3 = 0;
		public String node_name;
	}
	/**
	 * Builds the three-level picker once the region data is ready and applies the saved selection.
	 */
	private void initCityPick() {
		mPicker = new OptionsPickerView(mContext);

		mPicker.setPicker(provinceList, cityList, townList, true);
		mPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				try {
					// Uses the deepest node the chosen indices reach: the town id, then the city
					// id if there is no town, then the province id.
					mAreaId = mAreaList.get(options1).sub.get(option2).sub.get(options3).node_id;
				} catch (Exception e) {
					e.printStackTrace();
					try {
						mAreaId = mAreaList.get(options1).sub.get(option2).node_id;
					} catch (Exception e2) {
							e2.printStackTrace();
							try {
								mAreaId = mAreaList.get(options1).node_id;
							} catch (Exception e3) {
								e3.printStackTrace();
							}
					}
				}

				if(mCity!= null){
					// Parts that cannot be resolved stay empty, so the label still shows whatever
					// levels exist.
					String province = "";
					String city = "";
					String town = "";
					try {
						province= mAreaList.get(options1).node_name;
						city = mAreaList.get(options1).sub.get(option2).node_name;
						town = mAreaList.get(options1).sub.get(option2).sub.get(options3).node_name;
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					mCity.setText(province + " " + city + " " + town );
				}
			}

		  });
		mPicker.setTitle("选择城市");
		mPicker.setCyclic(false,false,false);
		
		chooseSelectOptions(mPicker);
		
		
		// A record with no city text gets the default region's name and node id, so a new record
		// can be submitted without opening the picker.
		if(!CommonUtils.isValid(bean.communityCity)){
			bean.communityCity = DEFAULT_AREA_FULL_NAME;
			mAreaId = mDefaultNodeId;
		}
		mCity.setText(bean.communityCity);
	}

	/**
	 * Shows a waiting dialog that mHandler hides on either outcome. A parse error inside
	 * handleAreaData is reported as a data error rather than a success.
	 */
	private void getAreaList() {
		showWaitingDialog("", "");
		WebProxy.getAreaList(new WebProxy.HttpCallBack() {

			@Override
			public void onSuccess(Object data) {
				try {
					handleAreaData(data);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(GET_AREA_FAIL, "获取地区列表失败:数据错误"));
					return;
				}
				mHandler.sendEmptyMessage(GET_AREA_SUCCESS);
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_AREA_FAIL, "获取地区列表失败:" + res));

			}

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_AREA_FAIL, "获取地区列表失败"));
			}
		});
	}
	private boolean isAddNewCommunity(){
		return mIsNewCommunity ;
	}
	private boolean isRejected(){
		return mIsRejected ;
	}
	/**
	 * New and rejected records go on to room setup with the updated bean stored globally. Other
	 * edits return to the apartment list with a reload action. The current screen is closed in
	 * both cases.
	 */
	private void nextStep() {
		if(isAddNewCommunity()||isRejected()){
			Intent intent = new Intent(mContext,ApartmentRoomActivity.class);
			GlobalCommunityData.getInstance().setData(bean);
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent(mContext, BossMyApartmentActivity.class);
			intent.setAction("ACTION_DATA_RELOAD");
			startActivity(intent);
			finish();
			
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_apartment_add_pic:
			startCapture();
			break;
		case R.id.edit_apartment_button_commit:
			// A drained queue means an earlier commit already uploaded the certificates; it is
			// refilled from the saved copy so the next commit uploads them all again.
			if (mCertificeImages != null && mCertificeImages.isEmpty()) {
				mCertificeImages = new ArrayList<String>();
				for (int i = 0; i < mSaveCertificeImagesForever.size(); i++) {
					mCertificeImages.add(mSaveCertificeImagesForever.get(i));
				}

			}
			startSumbitData();
			break;

		default:
			break;
		}
	}
}
