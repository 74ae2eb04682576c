/*
 * Shows a form where a doctor applies for course credit. The form is prefilled from the stored
 * user profile and covers name, sex, a chain of province, city, hospital, department and
 * sub-department picks, position, email and address. Each pick opens a chooser activity for a
 * result under request codes 1 to 6. onActivityResult stores the returned id and name in paired
 * fields and clears the picks below the level that changed. submit checks the fields in form order
 * and posts them with the profile's user id. On success it saves the returned profile and opens
 * the user's report page for the course id taken from the arguments.
 */
package com.valbetro.ui.doctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetro.Constants;
import com.valbetro.Http.APIClient;
import com.valbetro.Http.BaseResponse;
import com.valbetro.Http.HttpHanderUtil;
import com.valbetro.Http.net.BaseRequestParams;
import com.valbetro.R;
import com.valbetro.base.BaseFragment;
import com.valbetro.model.UserInfo;
import com.valbetro.ui.doctor.perfectInformation.ChooseCityActivity;
import com.valbetro.ui.doctor.perfectInformation.ChooseHospitalActivity;
import com.valbetro.ui.doctor.perfectInformation.ChooseProvicensActivity;
import com.valbetro.ui.doctor.perfectInformation.ChooseReRoomActivity;
import com.valbetro.ui.doctor.perfectInformation.ChooseRoomActivity;
import com.valbetro.ui.doctor.perfectInformation.ChooseTypeActivity;
import com.valbetro.util.RegexUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixdavan.lib.util.LogUtil;

/**
 * 申请学分
 */
public class ApplyForCreditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 调试标签
     */
    private static final String TAG = ApplyForCreditFragment.class.getSimpleName();

    /**
     * 提交申请
     */
    private Button mSubmit;

    /**
     * 名字
     */
    private EditText mName;

    /**
     * 性别
     */
    private TextView mSex;

    /**
     * 选择省
     */
    private TextView mProvicens;

    /**
     * 城市
     */
    private TextView mCity;

    /**
     * Id and name of the chosen city, set by initData or by request code 2; the hospital chooser
     * needs this id.
     */
    private String mCityId;

    private String mCityName;

    /**
     * 医院
     */
    private TextView mHospital;

    /**
     * Hospital id and name, set by initData or by request code 3; the department chooser needs
     * this id.
     */
    private String mHospitalId;

    private String mHospitalName;

    /**
     * 科室
     */
    private TextView mRoom;

    /**
     * Department id and name, set by initData or by request code 4; the sub-department chooser
     * needs this id.
     */
    private String mRoomId;

    private String mRoomName;

    /**
     * 二级科室
     */
    private TextView mReroom;

    /**
     * Sub-department id and name, set by initData or by request code 5.
     */
    private String mReroomId;

    private String mReroomName;

    /**
     * 职位
     */
    private TextView mPosition;

    /**
     * Position id and name, set by initData or by request code 6; position does not depend on any
     * other pick.
     */
    private String mPositionId;

    private String mPositionName;

    /**
     * Email input; submit requires it to be non-empty and to pass RegexUtil.isEmail.
     */
    private EditText mEmail;

    /**
     * 联系地址
     */
    private EditText mAddress;

    /**
     * 省区编号
     */
    private String mRegionId;

    /**
     * Province name paired with mRegionId and sent as "province" on submit.
     */
    private String mRegionName;

    /**
     * 异步请求句柄
     */
    private AsyncHttpResponseHandler mHttpHandler;

    /**
     * Course id from the fragment arguments, read in onActivityCreated; used only to build the
     * report page URL after a successful submit.
     */
    private String mCourseId;

    @Override
    protected int getContentView() {
        return R.layout.fragment_apply_for_credit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View returned by the base class; every form widget is looked up inside it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mSubmit = (Button) view.findViewById(R.id.btn_submit);
        mName = (EditText) view.findViewById(R.id.et_name);
        mSex = (TextView) view.findViewById(R.id.tv_sex);
        mProvicens = (TextView) view.findViewById(R.id.tv_provinces);
        // The five chained pickers and the position picker share this fragment's onClick, which
        // dispatches on view id.
        mProvicens.setOnClickListener(this);
        mCity = (TextView) view.findViewById(R.id.tv_city);
        mCity.setOnClickListener(this);
        mHospital = (TextView) view.findViewById(R.id.tv_hospital);
        mHospital.setOnClickListener(this);
        mRoom = (TextView) view.findViewById(R.id.tv_room);
        mRoom.setOnClickListener(this);
        mReroom = (TextView) view.findViewById(R.id.tv_reroom);
        mReroom.setOnClickListener(this);
        mPosition = (TextView) view.findViewById(R.id.tv_des);
        mPosition.setOnClickListener(this);
        mAddress = (EditText) view.findViewById(R.id.et_address);
        mEmail = (EditText) view.findViewById(R.id.et_email);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        /**
         * 选择性别
         */
        mSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoriesDialog();
            }
        });
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Seeds both the visible texts and the id/name fields from the stored profile, so the
        // parent-id checks in onClick and submit pass without re-picking anything.
        UserInfo userInfo = Constants.getUserInfo();
        mName.setText(userInfo.getUserName()); // 姓名
        String sex = userInfo.getUserGender(); // 性别
        // Gender "0" shows 女; any other value, null included, shows 男.
        if ("0".equals(sex)) {
            mSex.setText("女");
        } else {
            mSex.setText("男");
        }
        mRegionId = userInfo.getProvinceId(); // 省份Id
        mRegionName = userInfo.getProvince(); // 省份名称
        mProvicens.setText(mRegionName);
        mCityId = userInfo.getCityId(); // 城市Id
        mCityName = userInfo.getCity(); // 城市名称
        mCity.setText(mCityName);
        mHospitalId = userInfo.getHospitalId(); // 医院Id
        mHospitalName = userInfo.getHospital(); // 医院名称
        mHospital.setText(mHospitalName);
        mRoomId = userInfo.getDeskId(); // 科室Id
        mRoomName = userInfo.getDesk(); // 科室
        mRoom.setText(mRoomName);
        mReroomId = userInfo.getDeskSubId(); // 子科室Id
        mReroomName = userInfo.getDeskSub(); // 子科室
        mReroom.setText(mReroomName);
        mPositionId = userInfo.getUserPostionId(); // 职位Id
        mPositionName = userInfo.getUserPostion(); // 职位
        mPosition.setText(mPositionName);
        mEmail.setText(userInfo.getUserEmail()); // 邮箱
        mAddress.setText(userInfo.getUserAddress()); // 联系地址
    }

    /**
     * 选择性别
     */
    private void showCategoriesDialog() {
        // Index 1 is preselected only when the current text reads 女; anything else preselects
        // index 0.
        int checkedItem = 0;
        String sex = mSex.getText().toString();
        if ("女".equals(sex)) {
            checkedItem = 1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择性别")
                .setSingleChoiceItems(R.array.select_dialog_items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen entry's text is written back; submit later maps only the text
                        // 女 to gender 0.
                        String[] sex = getResources().getStringArray(R.array.select_dialog_items);
                        mSex.setText(sex[which]);
                        dialog.dismiss();
                    }
                });
        AlertDialog ad = builder.create();
        ad.show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the courseId placed by ApplyForCreditActivity.newIntent. initData runs here
        // because the views were found in onCreateView.
        Bundle b = getArguments();
        mCourseId = b.getString("courseId");
        initData();
    }

    @Override
    public void onClick(View v) {
        // Each chooser is given the id of the level above it, so a level opens only once its
        // parent has an id. Request codes 1 to 6 match the cases in onActivityResult.
        switch (v.getId()) {
            case R.id.tv_provinces: // 选择省份
                Intent provicens = ChooseProvicensActivity.newIntent(getActivity());
                startActivityForResult(provicens, 1);
                break;
            case R.id.tv_city: // 选择城市
                if (TextUtils.isEmpty(mRegionId)) {
                    showShortToast("请选择省份");
                    return;
                }
                Intent city = ChooseCityActivity.newIntent(getActivity(), mRegionId);
                startActivityForResult(city, 2);
                break;
            case R.id.tv_hospital: // 选择医院
                if (TextUtils.isEmpty(mCityId)) {
                    showShortToast("请选择城市");
                    return;
                }
                Intent hospital = ChooseHospitalActivity.newIntent(getActivity(), mCityId);
                startActivityForResult(hospital, 3);
                break;
            case R.id.tv_room: // 选择科室
                if (TextUtils.isEmpty(mHospitalId)) {
                    showShortToast("请选择医院");
                    return;
                }
                Intent room = ChooseRoomActivity.newIntent(getActivity(), mHospitalId);
                startActivityForResult(room, 4);
                break;
            case R.id.tv_reroom: // 二级科室
                if (TextUtils.isEmpty(mRoomId)) {
                    showShortToast("请选择科室");
                    return;
                }
                Intent reroom = ChooseReRoomActivity.newIntent(getActivity(), mRoomId);
                startActivityForResult(reroom, 5);
                break;
            case R.id.tv_des: // 选择职务
                Intent position = ChooseTypeActivity.newIntent(getActivity());
                startActivityForResult(position, 6);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser leaves every selection as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: { // 选择省份
                    // Every chooser returns its pick under the extras "regionId" and "regionName",
                    // whatever the level.
                    String regionId = data.getStringExtra("regionId");
                    String regionName = data.getStringExtra("regionName");
                    mRegionId = regionId;
                    mRegionName = regionName;
                    mProvicens.setText(mRegionName);
                }
                break;
                case 2: { // 选择城市
                    String regionId = data.getStringExtra("regionId");
                    String regionName = data.getStringExtra("regionName");
                    mCityId = regionId;
                    mCityName = regionName;
                    mCity.setText(mCityName);
                }
                break;
                case 3: { // 选择医院
                    String hospitalId = data.getStringExtra("regionId");
                    String hospitalName = data.getStringExtra("regionName");
                    mHospitalId = hospitalId;
                    mHospitalName = hospitalName;
                    mHospital.setText(hospitalName);
                }
                break;
                case 4: { // 选择科室
                    String roomId = data.getStringExtra("regionId");
                    String roomName = data.getStringExtra("regionName");
                    mRoomId = roomId;
                    mRoomName = roomName;
                    mRoom.setText(roomName);
                }
                break;
                case 5: { // 二级科室
                    String reroomId = data.getStringExtra("regionId");
                    String reroomName = data.getStringExtra("regionName");
                    mReroomId = reroomId;
                    mReroomName = reroomName;
                    mReroom.setText(reroomName);
                }
                break;
                case 6: { // 职务
                    String id = data.getStringExtra("regionId");
                    String name = data.getStringExtra("regionName");
                    mPositionId = id;
                    mPositionName = name;
                    mPosition.setText(name);
                }
                break;
            }
            // 上级选项变更后，逐级清空其下级选项
            switch (requestCode) {
                // These cases fall through. A new province (1) clears city, hospital, department
                // and sub-department; a new city (2) clears from hospital down; a new hospital (3)
                // clears department and sub-department; a new department (4) clears only the
                // sub-department. Codes 5 and 6 clear nothing. The clearing runs even when the
                // chooser returns the same value.
                case 1: { // 选择省份
                    mCityId = null;
                    mCityName = null;
                    mCity.setText(null);
                }
                case 2: { // 选择城市
                    mHospitalId = null;
                    mHospitalName = null;
                    mHospital.setText(null);
                }
                case 3: { // 选择医院
                    mRoomId = null;
                    mRoomName = null;
                    mRoom.setText(null);
                }
                case 4: { // 选择科室
                    mReroomId = null;
                    mReroomName = null;
                    mReroom.setText(null);
                }
                break;
                case 5: { // 二级科室
                }
                break;
            }
        }
    }

    /**
     * 提交申请
     */
    private void submit() {
        // The userId sent comes from the stored profile, not from the form.
        UserInfo userInfo = Constants.getUserInfo();
        String userId = userInfo.getUserId();
        String userName = mName.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showShortToast("请输入姓名");
            return;
        }
        String sex = mSex.getText().toString();
        if (TextUtils.isEmpty(sex)) {
            showShortToast("请输入姓名");
            return;
        }
        // Any sex text other than 女 is sent as gender 1; for example 男 sends "1" and 女 sends "0".
        int userGender = 1;
        if ("女".equals(sex)) {
            userGender = 0;
        }
        // The checks stop at the first missing value and show one toast. Only the ids are checked;
        // the paired names are sent as stored.
        String provinceId = mRegionId;
        if (TextUtils.isEmpty(provinceId)) {
            showShortToast("请选择省份");
            return;
        }
        String province = mRegionName;
        String cityId = mCityId;
        if (TextUtils.isEmpty(cityId)) {
            showShortToast("请选择城市");
            return;
        }
        String city = mCityName;
        String hospitalId = mHospitalId;
        if (TextUtils.isEmpty(hospitalId)) {
            showShortToast("请选择医院");
            return;
        }
        String hospital = mHospitalName;
        String deskId = mRoomId;
        if (TextUtils.isEmpty(deskId)) {
            showShortToast("请选择科室");
            return;
        }
        String desk = mRoomName;
        String deskSubId = mReroomId;
        if (TextUtils.isEmpty(deskSubId)) {
            showShortToast("请选择二级科室");
            return;
        }
        String deskSub = mReroomName;
        String userPostionId = mPositionId;
        if (TextUtils.isEmpty(userPostionId)) {
            showShortToast("请选择职位");
            return;
        }
        String userPostion = mPositionName;
        String userEmail = mEmail.getText().toString();
        if (TextUtils.isEmpty(userEmail)) {
            showShortToast("请输入邮箱");
            return;
        }
        // Runs only after the empty check, so an empty email shows the input prompt rather than
        // the format message.
        if (!RegexUtil.isEmail(userEmail)) {
            showShortToast("邮箱格式不正确");
            return;
        }
        String userAddress = mAddress.getText().toString();
        if (TextUtils.isEmpty(userAddress)) {
            showShortToast("请输入联系地址");
            return;
        }
        // Every value goes into the params as a string, the gender included via String.valueOf.
        BaseRequestParams params = new BaseRequestParams();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("userGender", String.valueOf(userGender));
        params.put("provinceId", provinceId);
        params.put("province", province);
        params.put("cityId", cityId);
        params.put("city", city);
        params.put("hospitalId", hospitalId);
        params.put("hospital", hospital);
        params.put("deskId", deskId);
        params.put("desk", desk);
        params.put("deskSubId", deskSubId);
        params.put("deskSub", deskSub);
        params.put("userPostionId", userPostionId);
        params.put("userPostion", userPostion);
        params.put("userEmail", userEmail);
        params.put("userAddress", userAddress);
        APIClient.applySaveUserInfo(params, new AsyncHttpResponseHandler() {
                    @Override
                    protected void onPreExecute() {
                        // Passes any earlier submit handler to HttpHanderUtil.cancel before
                        // recording this one, which leaves a single tracked request that
                        // onDestroyView can cancel.
                        HttpHanderUtil.cancel(mHttpHandler);
                        mHttpHandler = this;
                        showActivityLoadingView();
                    }

                    @Override
                    public void onFinish() {
                        // Clears the tracked handle whether the request succeeded or failed.
                        mHttpHandler = null;
                        hideActivityLoadingView();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // A body that fails to parse shows a format-error toast and stops before
                        // the success check.
                        BaseResponse<UserInfo> result = null;
                        try {
                            Gson gson = new Gson();
                            result = gson.fromJson(content, new TypeToken<BaseResponse<UserInfo>>() {
                            }.getType());
                        } catch (Exception e) {
                            LogUtil.w(TAG, e);
                            showShortToast(R.string.data_format_error);
                            return;
                        }
                        // A response that parses but reports failure shows nothing beyond the
                        // loader being hidden in onFinish.
                        if (result.isSuccess()) {
                            // Saves the returned profile first, then reads the user id back from
                            // it to build the report URL with mCourseId; the report opens in a
                            // WebActivity and this screen closes.
                            Constants.saveUserInfo(result.getData());
                            String userId = Constants.getUserInfo().getUserId();
                            String url = APIClient.getUserReportPage(userId, mCourseId);
                            startActivity(WebActivity.newIntent(getActivity(), false, "个人报告", url));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Network or server failures only show a toast; the form keeps its values
                        // so the user can submit again.
                        showShortToast(R.string.load_server_failure);
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        // Passes any in-flight submit handler to HttpHanderUtil.cancel before the views are torn
        // down.
        HttpHanderUtil.cancel(mHttpHandler);
        super.onDestroyView();
    }

}
