/*
 * Lets a user edit their profile on a working UserInfo built from the stored one, then upload it.
 * Each row's click opens a picker or editor activity with its own request code. onActivityResult
 * routes the returned extras into the working copy and the matching TextView. Province, city and
 * hospital form a chain: a new choice at one level clears the levels below and opens the next
 * picker. The avatar comes from the camera or the gallery and always passes through the crop
 * screen. save() checks every required field, sends ids (not names) plus an optional photo file,
 * and on success replaces the stored user info and closes the screen.
 */
package com.valbetro.ui.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.Http.net.BaseRequestParams;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.valbetro.config.DisplayImageOptionsUtil;
import com.valbetro.model.UserInfo;
import com.valbetro.ui.plugin.selcetCity.SelectCityActivity;
import com.valbetro.ui.plugin.selectDesk.SelectDeckActivity;
import com.valbetro.ui.plugin.selectHospital.SelectHospitalActivity;
import com.valbetro.ui.plugin.title.SelectTitleActivity;
import com.valbetro.util.RegexUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdavan.lib.ui.widget.ActionSheet;
import com.ixdavan.lib.ui.widget.CircleImageView;
import com.ixdavan.lib.util.LogUtil;
import com.ixdavan.lib.util.ResponseUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

public class EditUserInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Display fields for the profile rows; they are bound in onCreateView and written both from
     * the stored info and from each picker result.
     */
    private TextView mUserNick;
    private TextView mRealName;
    private TextView mSex;
    private TextView mProvinces;
    private TextView mCity;
    private TextView mHospital;
    private TextView mDesk;
    private TextView mTitle;
    private TextView mEmail;
    private TextView mAddress;
    /**
     * Shows the current avatar, either the stored photo or the freshly cropped file.
     */
    private CircleImageView userImage;

    //头像临时文件
    private String mTmpFile;
    // 相机照片文件，裁剪后才成为头像临时文件
    private String mCameraFile;
    // 数据临时对象
    private UserInfo mUserTmp;

    /**
     * Request codes for startActivityForResult; each must stay distinct because onActivityResult
     * routes solely on this value.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_PICK_PHOTO = 2;
    private static final int REQUEST_CODE_CROP_IMAGE = 3;
    private static final int REQUEST_CODE_EDIT_REAL_NAME = 4;
    private static final int REQUEST_CODE_EDIT_REAL_PROVINCES = 5;
    private static final int REQUEST_CODE_EDIT_REAL_CITY = 6;
    private static final int REQUEST_CODE_EDIT_REAL_HOSPITAL = 7;
    private static final int REQUEST_CODE_EDIT_REAL_DESK = 8;
    private static final int REQUEST_CODE_EDIT_REAL_TITLE = 9;
    private static final int REQUEST_CODE_EDIT_REAL_EMAIL = 10;
    private static final int REQUEST_CODE_EDIT_REAL_ADDRESS = 11;

    /**
     * The save request in flight, if any: set in onPreExecute, cleared in onFinish, and cancelled
     * when a new save starts or the view is destroyed.
     */
    private AsyncHttpResponseHandler mResponseHandler;

    /**
     * Layout resource handed to BaseFragment; every id looked up in onCreateView must exist in it.
     */
    @Override
    protected int getContentView() {
        return R.layout.fragment_edit_user_info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the base class, which builds it from getContentView().
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Every row routes taps to this fragment's onClick, which dispatches on the view id.
        view.findViewById(R.id.edit_my_info_image_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_my_info_nick_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_my_info_title_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_my_info_real_name_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_my_info_sex_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_my_info_provinces_and_cities_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_my_info_city_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_my_info_hospital_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_my_info_recollections_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_my_info_email_layout).setOnClickListener(this);
        view.findViewById(R.id.edit_my_info_address_layout).setOnClickListener(this);

        userImage = (CircleImageView) view.findViewById(R.id.my_home_image);
        mUserNick = (TextView) view.findViewById(R.id.edit_my_info_nick_text);
        mRealName = (TextView) view.findViewById(R.id.edit_my_info_real_name_text);
        mSex = (TextView) view.findViewById(R.id.edit_my_info_sex_text);
        mProvinces = (TextView) view.findViewById(R.id.edit_my_info_provinces_and_cities_text);
        mCity = (TextView) view.findViewById(R.id.edit_my_info_city_text);
        mHospital = (TextView) view.findViewById(R.id.edit_my_info_hospital_text);
        mDesk = (TextView) view.findViewById(R.id.edit_my_info_recollections_text);
        mTitle = (TextView) view.findViewById(R.id.edit_my_info_title_text);
        mEmail = (TextView) view.findViewById(R.id.edit_my_info_email_text);
        mAddress = (TextView) view.findViewById(R.id.edit_my_info_address_text);

        // The save button shares the same dispatcher as the rows.
        view.findViewById(R.id.btn_save).setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so every TextView here is already bound.
        super.onActivityCreated(savedInstanceState);
        // 获取基本数据
        UserInfo info = Constants.getUserInfo();
        // 复制一份
        mUserTmp = new UserInfo(info);

        // 设置
        String imgUrl = info.getUserPhotoPath();
        if(!TextUtils.isEmpty(info.getUserPhotoPath()) && info.getUserPhotoPath().startsWith("/")){
            imgUrl = "file://" + imgUrl;
        }
        ImageLoader.getInstance().displayImage(imgUrl, userImage, DisplayImageOptionsUtil.userAvatarImagesOptions);
        mUserNick.setText(info.getUserUname());
        mRealName.setText(info.getUserName());
        // Gender code "0" shows 女, any other non-empty code (for example "1") shows 男, and an
        // empty code leaves the row blank.
        if(TextUtils.isEmpty(info.getUserGender())){
            mSex.setText(null);
        }else{
            String s = "0".equals(info.getUserGender()) ? "女" : "男";
            mSex.setText(s);
        }
        // These rows display the stored info; later edits change only mUserTmp and the views,
        // never the stored object until save succeeds.
        mProvinces.setText(info.getProvince());
        mCity.setText(info.getCity());
        mHospital.setText(info.getHospital());
        // Shown as "desk deskSub", the same format used after picking a department.
        if(TextUtils.isEmpty(info.getDesk())){
            mDesk.setText(null);
        }else {
            mDesk.setText(info.getDesk() + " " + info.getDeskSub());
        }
        mTitle.setText(info.getUserPostion());
        mEmail.setText(info.getUserEmail());
        mAddress.setText(info.getUserAddress());

    }

    @Override
    public void onClick(View v) {
        // Ids without a case here are ignored.
        switch (v.getId()) {
            case R.id.edit_my_info_image_layout:
                getUserImage();
                break;
            case R.id.btn_save:
                // 提交数据
                save();
                break;
            case R.id.edit_my_info_real_name_layout:
                // The editor opens with the working copy's current value and returns the new text
                // under the "result" extra.
                startActivityForResult(EditContentActivity.newIntent(getActivity(), "真实姓名", mUserTmp.getUserName()), REQUEST_CODE_EDIT_REAL_NAME);
                break;
            case R.id.edit_my_info_sex_layout: // 选择性别
                showCategoriesDialog();

                break;
            case R.id.edit_my_info_provinces_and_cities_layout:
                // The province list is requested with parent id "1"; its result may chain into the
                // city picker.
                startActivityForResult(
                        SelectCityActivity.newIntent(getActivity(), "1", "选择省份"),
                        REQUEST_CODE_EDIT_REAL_PROVINCES
                );
                break;
            case R.id.edit_my_info_city_layout:
                // A city needs a province first: an empty or "0" province id sends the user to the
                // province picker, whose result then opens the city picker automatically.
                if(TextUtils.isEmpty(mUserTmp.getProvinceId()) || "0".equals(mUserTmp.getProvinceId())){
                   startActivityForResult(
                           SelectCityActivity.newIntent(getActivity(), "1", "选择省份"),
                           REQUEST_CODE_EDIT_REAL_PROVINCES
                   );
                }else {
                    startActivityForResult(
                            SelectCityActivity.newIntent(getActivity(), mUserTmp.getProvinceId(),"选择城市"),
                            REQUEST_CODE_EDIT_REAL_CITY
                    );
                }
                break;
            case R.id.edit_my_info_hospital_layout:
                // The hospital picker needs both levels above it, so a missing province or city
                // redirects to that picker first; otherwise the hospital list is filtered by the
                // working city id.
                if(TextUtils.isEmpty(mUserTmp.getProvinceId()) || "0".equals(mUserTmp.getProvinceId())){
                    startActivityForResult(
                            SelectCityActivity.newIntent(getActivity(), "1", "选择省份"),
                            REQUEST_CODE_EDIT_REAL_PROVINCES
                    );
                }else if(TextUtils.isEmpty(mUserTmp.getCity())){
                    startActivityForResult(
                            SelectCityActivity.newIntent(getActivity(), mUserTmp.getProvinceId(),"选择城市"),
                            REQUEST_CODE_EDIT_REAL_CITY
                    );
                }else {
                    startActivityForResult(
                            SelectHospitalActivity.newIntent(getActivity(), mUserTmp.getCityId(),"选择医院"),
                            REQUEST_CODE_EDIT_REAL_HOSPITAL
                    );
                }
                break;
            case R.id.edit_my_info_recollections_layout:
                // Department picking is independent of location and starts from parent id "0"; the
                // result carries two levels.
                startActivityForResult(SelectDeckActivity.newIntent(getActivity(), "0", "选择科室"), REQUEST_CODE_EDIT_REAL_DESK);
                break;
            case R.id.edit_my_info_title_layout:
                startActivityForResult(SelectTitleActivity.newIntent(getActivity()), REQUEST_CODE_EDIT_REAL_TITLE);
                break;
            case R.id.edit_my_info_email_layout:
                startActivityForResult(EditContentActivity.newIntent(getActivity(), "编辑邮箱", mUserTmp.getUserEmail()), REQUEST_CODE_EDIT_REAL_EMAIL);
                break;
            case R.id.edit_my_info_address_layout:
                // Address uses its own editor screen but returns its text under the same "result"
                // extra as the other editors.
                startActivityForResult(EditAddressActivity.newIntent(getActivity(), mUserTmp.getUserAddress()), REQUEST_CODE_EDIT_REAL_ADDRESS);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed screens change nothing. The editor and picker cases below read
        // extras from data directly, so those screens are expected to return an Intent with
        // RESULT_OK.
        if(resultCode != Activity.RESULT_OK){
            return ;
        }
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                // The camera wrote its image to mCameraFile, which was set in takePhoto before
                // launch. That path is handed to the crop screen.
                startActivityForResult(
                        CropAvatarActivity.getIntent(getActivity(), mCameraFile, "crop", 1, 1), REQUEST_CODE_CROP_IMAGE);
                break;
            // Gallery pick: the returned Uri is turned into a filesystem path for the crop screen.
            case REQUEST_CODE_PICK_PHOTO:
                if (data != null) {
                    Uri uri = data.getData();
                    if(!TextUtils.isEmpty(uri.getAuthority())){
                        // 返回的Uri不是文件路径
                        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},null,null,null);
                        // The content resolver returns null when it cannot serve the query, so the
                        // pick is abandoned with a toast.
                        if(cursor == null){
                            showShortToast("图片没找到");
                            return;
                        }
                        int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        // An empty cursor or a missing DATA column counts as no picture found.
                        String path = cursor.moveToFirst() && column != -1 ? cursor.getString(column) : null;
                        // The cursor is closed before the crop screen launches and before either
                        // early return below.
                        cursor.close();
                        if(path == null){
                            showShortToast("图片没找到");
                            return;
                        }
                        LogUtil.i("path=" + path);
                        // Gallery crops get a name of "crop_" plus the current millisecond count,
                        // while camera crops always reuse "crop".
                        startActivityForResult(
                                CropAvatarActivity.getIntent(getActivity(), path, "crop_" + new Date().getTime(), 1, 1), REQUEST_CODE_CROP_IMAGE);
                    }else {
                        startActivityForResult(
                                CropAvatarActivity.getIntent(getActivity(), uri.getPath(), "crop_" + new Date().getTime(), 1, 1), REQUEST_CODE_CROP_IMAGE);
                    }
                }
                break;
            // The cropped file path is kept in mTmpFile so save() uploads it; nothing is sent to
            // the server yet.
            case REQUEST_CODE_CROP_IMAGE: // 裁剪头像返回
                if (data != null) {
                    String path = data.getStringExtra("path");
                    mTmpFile = path;
                    // Both ImageLoader caches are cleared because a crop can reuse a file path,
                    // and a cached bitmap for that path would otherwise show the old image.
                    ImageLoader.getInstance().clearMemoryCache();
                    ImageLoader.getInstance().clearDiscCache();
                    ImageLoader.getInstance().displayImage("file://" + path, userImage, DisplayImageOptionsUtil.userAvatarImagesOptions);
                }
                break;
            case REQUEST_CODE_EDIT_REAL_NAME: // 真实姓名
                String name = data.getStringExtra("result");
                mUserTmp.setUserName(name);
                mRealName.setText(name);
                break;
            case REQUEST_CODE_EDIT_REAL_PROVINCES: { // 省份
                // Pickers return the chosen item's id and display name under "parentId" and
                // "parentName".
                String parentId = data.getStringExtra("parentId");
                String parentName = data.getStringExtra("parentName");
                // The comparison must run before setProvinceId below, or it would always see the
                // new id. Re-picking the same province keeps the city; a different or first
                // province clears the city and immediately opens the city picker for it.
                if (TextUtils.isEmpty(mUserTmp.getProvinceId()) || !mUserTmp.getProvinceId().equals(parentId)) { // 省份有变化
                    // 清除数据
                    mUserTmp.setCityId(null);
                    mUserTmp.setCity(null);
                    mCity.setText(null);
                    // 清除完成，打开新选项
                    startActivityForResult(
                            SelectCityActivity.newIntent(getActivity(), parentId,"选择城市"),
                            REQUEST_CODE_EDIT_REAL_CITY
                    );
                }
                // The new province is stored even while the chained city picker is open, so
                // backing out of that picker leaves a province with no city, which save() rejects.
                mUserTmp.setProvinceId(parentId);
                mUserTmp.setProvince(parentName);
                mProvinces.setText(parentName);
                break;
            }
            case REQUEST_CODE_EDIT_REAL_CITY: { // 城市
                String parentId = data.getStringExtra("parentId");
                String parentName = data.getStringExtra("parentName");
                // Choosing a city always invalidates the hospital, since hospitals are listed per
                // city.
                mUserTmp.setCity(parentName);
                mUserTmp.setCityId(parentId);
                mCity.setText(parentName);
                //清除医院数据
                mUserTmp.setHospital(null);
                mUserTmp.setHospitalId(null);
                mHospital.setText(null);
                // 选择医院
                startActivityForResult(
                        SelectHospitalActivity.newIntent(getActivity(), parentId,"选择医院"),
                        REQUEST_CODE_EDIT_REAL_HOSPITAL
                );
                break;
            }
            case REQUEST_CODE_EDIT_REAL_HOSPITAL: { // 医院
                String parentId = data.getStringExtra("parentId");
                String parentName = data.getStringExtra("parentName");
                // Last step of the location chain; nothing further is opened.
                mUserTmp.setHospital(parentName);
                mUserTmp.setHospitalId(parentId);
                mHospital.setText(parentName);
                break;
            }
            case REQUEST_CODE_EDIT_REAL_DESK: { // 科室
                // The department picker returns two levels: parent1 is the main department and
                // parent2 the sub-department. save() requires both ids.
                String parent1Id = data.getStringExtra("parent1Id");
                String parent1Name = data.getStringExtra("parent1Name");
                String parent2Id = data.getStringExtra("parent2Id");
                String parent2Name = data.getStringExtra("parent2Name");
                mUserTmp.setDeskId(parent1Id);
                mUserTmp.setDesk(parent1Name);
                mUserTmp.setDeskSub(parent2Name);
                mUserTmp.setDeskSubId(parent2Id);
                // Display matches onActivityCreated, for example "A B" for main department A and
                // sub-department B.
                mDesk.setText(parent1Name + " " +parent2Name);
                break;
            }
            case REQUEST_CODE_EDIT_REAL_TITLE: { // 选择了职务
                String parentId = data.getStringExtra("parentId");
                String parentName = data.getStringExtra("parentName");
                // The name is for display and the id is what save() sends as "userPost".
                mUserTmp.setUserPostion(parentName);
                mUserTmp.setUserPostionId(parentId);
                mTitle.setText(parentName);
                break;
            }
            case REQUEST_CODE_EDIT_REAL_EMAIL: { // 邮箱
                // The email is stored as typed; its format is checked only in save().
                String email = data.getStringExtra("result");
                mUserTmp.setUserEmail(email);
                mEmail.setText(email);
                break;
            }
            case REQUEST_CODE_EDIT_REAL_ADDRESS: { // 地址
                // Empty text is accepted here and rejected later by save().
                String address = data.getStringExtra("result");
                mUserTmp.setUserAddress(address);
                mAddress.setText(address);
                break;
            }
        }
    }

    /**
     * 保存用户信息
     */
    private void save(){
        // Checks run in a fixed order and stop at the first failure, so only one toast shows. For
        // example, an empty email reports 邮箱不能为空 and never reaches the format check.
        if(TextUtils.isEmpty(mUserTmp.getUserName())){
            showShortToast("请输入姓名");
            return ;
        }
        if(TextUtils.isEmpty(mUserTmp.getUserGender())){
            showShortToast("请选择性别");
            return ;
        }
        // Location and classification fields are checked by id, because the server receives ids
        // and a name alone cannot be submitted.
        if(TextUtils.isEmpty(mUserTmp.getProvinceId())){
            showShortToast("请选择省份");
            return ;
        }
        if(TextUtils.isEmpty(mUserTmp.getCityId())){
            showShortToast("请选择城市");
            return ;
        }
        if(TextUtils.isEmpty(mUserTmp.getHospitalId())){
            showShortToast("请选择医院");
            return ;
        }
        if(TextUtils.isEmpty(mUserTmp.getDeskId()) || TextUtils.isEmpty(mUserTmp.getDeskSubId())){
            showShortToast("请选择科室");
            return ;
        }
        if(TextUtils.isEmpty(mUserTmp.getUserPostionId())){
            showShortToast("请选择职称");
            return ;
        }
        if(TextUtils.isEmpty(mUserTmp.getUserEmail())){
            showShortToast("邮箱不能为空");
            return ;
        }
        // Format is checked only after emptiness, so each case gets its own message.
        if(!RegexUtil.isEmail(mUserTmp.getUserEmail())){
            showShortToast("邮箱格式不正确");
            return ;
        }
        if(TextUtils.isEmpty(mUserTmp.getUserAddress())){
            showShortToast("请输入地址");
            return;
        }
        // Request fields are built from the working copy; name fields such as province or hospital
        // names are not sent, only their ids.
        BaseRequestParams params = new BaseRequestParams();
        params.put("userName", mUserTmp.getUserName());
        params.put("userGender", mUserTmp.getUserGender());
        params.put("province", mUserTmp.getProvinceId());
        params.put("city", mUserTmp.getCityId());
        params.put("hospital", mUserTmp.getHospitalId());
        params.put("desk", mUserTmp.getDeskId());
        params.put("deskSub", mUserTmp.getDeskSubId());
        params.put("userPost", mUserTmp.getUserPostionId());
        params.put("userEmail", mUserTmp.getUserEmail());
        params.put("userAddress", mUserTmp.getUserAddress());
        // The user id comes from the stored info, not the working copy.
        params.put("userId", Constants.getUserInfo().getUserId());
        // Empty unless a photo was cropped in this screen, so an unchanged avatar is not
        // uploaded.
        if(!TextUtils.isEmpty(mTmpFile)){
            try {
                // Attaching the file throws FileNotFoundException if the crop output is gone; the
                // save is then abandoned rather than sent without the photo.
                params.put("userPhoto", new File(mTmpFile));
            } catch (FileNotFoundException e) {
                showShortToast("头像文件添加失败");
                LogUtil.w(e);
                return;
            }
        }
        APIClient.saveUserInfo(params, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Cancelling any earlier handler before recording this one keeps at most one save
                // in flight, for example after a double tap on the save button.
                HttpHanderUtil.cancel(mResponseHandler);
                mResponseHandler = this;
                showActivityLoadingView();
            }

            @Override
            public void onFinish() {
                // Clearing the reference means onDestroyView has nothing left to cancel once the
                // request ends.
                mResponseHandler = null;
                hideActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtil.d(content);
                BaseResponse<UserInfo> response;
                try {
                    // A parse error, or any exception raised by ResponseUtil.checkResponse, is
                    // reported as a data-format error and leaves the screen open.
                    response = new Gson().fromJson(content, new TypeToken<BaseResponse<UserInfo>>() {
                    }.getType());
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showShortToast(R.string.data_format_error);
                    return;
                }
                // On success the server's returned UserInfo replaces the stored one, so other
                // screens read the saved values. The fragment then finishes.
                if (response.isSuccess()) {
                    UserInfo info = response.getData();
                    Constants.saveUserInfo(info);
                    showShortToast("用户信息修改成功");
                    finish();
                } else {
                    // A well-formed but rejected response shows the server's own message, and the
                    // user's edits stay on screen.
                    showShortToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Network or HTTP failure; the edits remain so the user can retry.
                showShortToast(R.string.load_server_failure);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the view goes away stops a late response from updating views that no
        // longer exist.
        HttpHanderUtil.cancel(mResponseHandler);
        super.onDestroyView();
    }

    //获取用户头像
    private void getUserImage() {
        // Both menu entries end in the crop screen through onActivityResult.
        ActionSheet.Builder builder = new ActionSheet.Builder(getActivity());
        builder.appendMenuItem("拍照", null, new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem item) {
                takePhoto();
            }
        });
        builder.appendMenuItem("从手机相册选取", null, new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem item) {
                pickPhoto();
            }
        });
        builder.show();
    }

    // 拍照
    private void takePhoto() {
        // Without mounted external storage the camera is not offered a file, and the tap silently
        // does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture always overwrites the same file. mCameraFile must be set before
                // launch because the TAKE_PHOTO result reads it instead of the returned Intent.
                mCameraFile = Constants.Directorys.TEMP + "userImage.jpg";
                Uri u = Uri.fromFile(new File(mCameraFile));
                intent.putExtra("orientation", 0);
                // With EXTRA_OUTPUT the camera writes the full image to that file, so the returned
                // Intent may carry no image data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                // If no camera app handles the intent, the exception is swallowed and nothing
                // happens.
                startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    // 拾取图片
    private void pickPhoto() {
        // The chosen image comes back as a Uri, which the PICK_PHOTO case resolves to a path.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    // 选择性别
    private void showCategoriesDialog() {
        // The gender code "1" preselects item 0, and any other value, including empty, preselects
        // item 1. This must match the mapping in the click handler below and the item order in
        // R.array.select_dialog_items.
        int i = "1".equals(mUserTmp.getUserGender()) ? 0 : 1;
        // The dialog shows no confirm button; a tap applies the choice immediately. The choice
        // changes only the working copy until save().
        new AlertDialog.Builder(getActivity())
                .setTitle("请选择性别")
                .setSingleChoiceItems(R.array.select_dialog_items, i,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                String[] items = getResources().getStringArray(R.array.select_dialog_items);
                                String sex = items[whichButton];
                                mSex.setText(sex);
                                // Item 1 stores "0" and item 0 stores "1", matching the preselection
                                // above and the display rule in onActivityCreated. The text shown
                                // comes from the array itself, not from the code.
                                String gender = 1 == whichButton ? "0" : "1";
                                mUserTmp.setUserGender(gender);
                                // The dialog closes on the first tap.
                                dialog.dismiss();
                            }
                        }).create().show();
    }
}
