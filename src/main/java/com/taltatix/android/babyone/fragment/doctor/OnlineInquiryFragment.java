/*
 * Shows a doctor's consultation orders in two tabs, phone and picture (online), each with its own
 * list fetched page by page from AppService. One pull-to-refresh list view shows whichever tab
 * chooseTag selects. onCreateView binds views and wires listeners, then initView restores the
 * header online checkbox, handles a tab request stored in AppConfig, and reloads both lists one
 * second later. Pull-down refetches page 0 of the current tab and merges rows by order_id, and
 * pull-up appends the next page. The refresh flag, page index and scroll position come from the
 * base class and are shared by both tabs.
 */
package com.taltatix.android.babyone.fragment.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.ApiResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.android.commonviewlib.adapter.EmptyAdapter;
import com.android.componentslib.view.Dialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taltatix.android.babyone.AppConfig;
import com.taltatix.android.babyone.activity.doctor.DoctorMyOrderActivity;
import com.taltatix.android.babyone.adapter.doctor.DoctorOnlineConsultationInformationAdapter;
import com.taltatix.android.babyone.adapter.doctor.DoctorPhoneConsultationInformationAdapter;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.fragment.FragmentBase_DataList;
import com.taltatix.android.babyone.model.DoctorOnlineConsultationListInfo;
import com.taltatix.android.babyone.model.DoctorPhoneQuestionListInfo;
import com.taltatix.babyone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the two tab radio buttons; the other click handlers are
 * anonymous classes set up in setListener.
 */
public class OnlineInquiryFragment extends FragmentBase_DataList implements IFragmentBase, View.OnClickListener {

    /**
     * Filled only by newInstance and cleared nowhere in this class, so every call after the first
     * hands back the same fragment object.
     */
    private static OnlineInquiryFragment mInstance;

    private TextView headTitleTextView;
    private CheckBox headRightCheckBox;
    private RadioButton phoneConsultationRadioButton, pictureConsultationRadioButton;
    private int recLen = 0;
    /**
     * The adapter last built for the selected tab. It is replaced with a new object whenever data
     * arrives or the tab changes, rather than refilled, and stays null until the first build.
     */
    private BaseAdapter mAdapter;
    /**
     * 1 when the header checkbox is checked and 0 when not. Set on each click before any request,
     * and read later by the dialog's confirm button.
     */
    private int intStatus = 0;
    /**
     * true means the phone tab is selected and false the picture tab. It starts true to match the
     * phone radio button that initView checks.
     */
    private boolean chooseTag = true;
    private View myOrderLayout;
    private ImageView myOrderReadFlagImageView;

    /**
     * The phone rows are only ever changed in place (clear, add, addAll), so adapters built over
     * this list see later edits.
     */
    private List<DoctorPhoneQuestionListInfo> mPhoneConsultationDataList = new ArrayList<DoctorPhoneQuestionListInfo>();
    /**
     * Changed in place by most paths, but requestOnlineConsultationNet replaces the reference with
     * the response list itself.
     */
    private List<DoctorOnlineConsultationListInfo> mOnlineConsultationDataList = new ArrayList<DoctorOnlineConsultationListInfo>();
    private XGMessageDataReceiver mReceiver;

    /**
     * Returns the one shared instance and creates it on the first call only.
     */
    public static OnlineInquiryFragment newInstance() {
        if (mInstance == null) {
            mInstance = new OnlineInquiryFragment();
        }
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_inquiry, null);
        bindView(view);
        setListener();
        initView();
        mReceiver = new XGMessageDataReceiver();
        // Registered on the local broadcast manager so notification handling elsewhere can ask
        // this screen to reload. A new receiver is created and registered on every onCreateView,
        // and unregistered in onDestroyView.
        registerViewReceiver(mReceiver, new IntentFilter("com.taltatix.android.babyone.fragment.receiver.action.Doctor.XGMessageReceiverAction_RECEIVER_ACTION_ONLINEINQUIRYFRAGMENT"));
        return view;
    }

    @Override
    public void bindView(View view) {
        // mPLV_DataList is a base-class field. Assigning it here is what the fetch callbacks and
        // refresh listeners later rely on.
        headTitleTextView = (TextView) view.findViewById(R.id.head_title_textView);
        headRightCheckBox = (CheckBox) view.findViewById(R.id.head_right_checkBox);
        phoneConsultationRadioButton = (RadioButton) view.findViewById(R.id.fragment_phone_consultation_left_radioButton);
        pictureConsultationRadioButton = (RadioButton) view.findViewById(R.id.fragment_phone_consultation_right_radioButton);
        mPLV_DataList = (PullToRefreshListView) view.findViewById(R.id.mPullToRefreshListView);
        myOrderLayout = view.findViewById(R.id.fragment_online_inquiry_my_order_layout);
        myOrderReadFlagImageView = (ImageView) view.findViewById(R.id.fragment_online_inquiry_my_order_read_imageView);
    }

    @Override
    public void setListener() {
        phoneConsultationRadioButton.setOnClickListener(this);
        pictureConsultationRadioButton.setOnClickListener(this);
        // BOTH turns on pull-down (refresh from page 0) and pull-up (load the next page), handled
        // by the two methods below.
        mPLV_DataList.setMode(PullToRefreshBase.Mode.BOTH);
        mPLV_DataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With the refresh flag set, the fetch asks for page 0 and merges. Because the
                // current tab's list is cleared first, the merge only drops duplicates within the
                // response. For example, order_ids 5, 7, 5 become 5, 7.
                mBol_RefreshDataList = true;
                mBol_ListViewScrollState = false;
                mInt_PageIndex = 0;
                if (chooseTag) {
                    mPhoneConsultationDataList.clear();
                    getPhoneConsultationNetData();
                } else {
                    mOnlineConsultationDataList.clear();
                    getOnlineConsultationData();
                }
                // Tells the current adapter at once that rows were removed, so the view does not
                // keep showing cleared rows while the request is in flight.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more asks for page mInt_PageIndex and records the current row count as the
                // scroll target. With 20 rows and index 1, page 1 is requested, and after the
                // append the list is positioned at row 20, the first new row.
                mBol_RefreshDataList = false;
                mBol_ListViewScrollState = true;

                if (chooseTag) {
                    if (mPhoneConsultationDataList != null) {
                        mInt_ListViewPosition = mPhoneConsultationDataList.size();
                    }
                    getPhoneConsultationNetData();
                } else {
                    if (mOnlineConsultationDataList != null) {
                        mInt_ListViewPosition = mOnlineConsultationDataList.size();
                    }
                    getOnlineConsultationData();
                }

            }
        });

        headRightCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // The click has already toggled the box, so its state is the new state.
                    // Checking it sends status 1 at once. Unchecking only opens a confirmation
                    // dialog, and status 0 is sent from its confirm button.
                    intStatus = headRightCheckBox.isChecked() ? 1 : 0;
                    if (headRightCheckBox.isChecked()) {
                        setOnlineState(intStatus, true);
                    } else {
                        Dialog.Builder builder = new Dialog.Builder(getActivity());
                        // Non-cancelable so the doctor must pick a button. Dismissing some other
                        // way would leave the box unchecked without sending any request.
                        builder.setCancelable(false);
                        builder.setTitle(getActivity().getResources().getString(R.string.common_text_reminder));
                        builder.setMessage(getActivity().getResources().getString(R.string.common_text_close_all));
                        builder.setPositiveButtonTextColor(getActivity().getResources().getColor(R.color.blue13));
                        builder.setNegativeButtonTextColor(getActivity().getResources().getColor(R.color.gray39));
                        builder.setPositiveButton(getActivity().getResources().getString(R.string.common_text_sure_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // isOnline is false, so going offline shows no success
                                        // toast; only failures are reported.
                                        setOnlineState(intStatus, false);

                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton(getActivity().getResources().getString(R.string.common_text_think_more),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Puts the check back, since the click already cleared it
                                        // and no request is sent on this path.
                                        headRightCheckBox.setChecked(true);
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            }
        });

        myOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored flag before opening the order screen keeps onResume from
                // showing the dot again, because onResume only ever makes it visible.
                if (getActivity() != null) {
                    // 关闭橙点提示
                    AppConfig.getInstance().setMyOrderRedPointStatus(false);
                    AppConfig.getInstance().save();
                    // 跳转新页面
                    IntentUtil.newIntent(getActivity(), DoctorMyOrderActivity.class);

                    // 变更橙点状态
                    myOrderReadFlagImageView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initView() {
        headTitleTextView.setText(getResourceString(R.string.fragment_online_inquiry_title));
        // Sets an opaque white cache color hint on the inner ListView.
        mPLV_DataList.getRefreshableView().setCacheColorHint(0xFFFFFFFF);
        phoneConsultationRadioButton.setChecked(true);
        phoneConsultationRadioButton.setTextColor(getResources().getColor(R.color.blue));

        if (getActivity() != null) {
            // The loading placeholder stays in the list until the first fetch callback installs a
            // real or empty-state adapter.
            mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_DOCTOR_SHOW_LOADING);
            mPLV_DataList.setAdapter(mEmptyAdapter);
        }

        // A stored status of 0 leaves the box unchecked, and any other value checks it.
        if (AppConfig.getInstance().getLastLoginDoctorOnLineStatus() == 0) {
            headRightCheckBox.setChecked(false);
        } else {
            headRightCheckBox.setChecked(true);
        }

        // 1 asks for the phone tab and 2 for the picture tab. Any other value keeps the default
        // phone tab and starts no fetch here. The value is reset to -1 so that neither this method
        // nor the receiver handles the same request twice.
        int intType = AppConfig.getInstance().getOnlineInquiryFragmentReceiver();

        if (intType == 1) {
            // The request is handled only while the fragment is attached, because getResources
            // throws on a detached fragment. If not attached, the stored value is left for the
            // receiver to handle later.
            if (isAdded()) {
                AppConfig.getInstance().setOnlineInquiryFragmentReceiver(-1);
                chooseTag = true;
                getPhoneConsultationNetData();
                phoneConsultationRadioButton.setChecked(true);
                phoneConsultationRadioButton.setTextColor(getResources().getColor(R.color.blue));
                pictureConsultationRadioButton.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
            }
        } else if (intType == 2) {
            if (isAdded()) {
                AppConfig.getInstance().setOnlineInquiryFragmentReceiver(-1);
                chooseTag = false;
                getOnlineConsultationData();
                pictureConsultationRadioButton.setChecked(true);
                phoneConsultationRadioButton.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
                pictureConsultationRadioButton.setTextColor(getResources().getColor(R.color.blue));
            }
        }

        // 延迟一秒后重新加载两个列表的数据
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Refresh mode with both lists cleared makes both fetches ask for page 0 and start
                // their merge from empty. The Handler is created on the thread running
                // onCreateView, so run executes there as well.
                mBol_RefreshDataList = true;
                mBol_ListViewScrollState = false;
                mInt_PageIndex = 0;
                mPhoneConsultationDataList.clear();
                mOnlineConsultationDataList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                getPhoneConsultationNetData();
                // While the phone tab is shown, the online tab is loaded through
                // requestOnlineConsultationNet, which only replaces the list and builds no adapter.
                // That way this background load never swaps the visible list away from the phone
                // tab's adapter.
                if (chooseTag) {
                    requestOnlineConsultationNet();
                } else {
                    getOnlineConsultationData();
                }
            }
        }, 1000);
    }

    /**
     * Both labels are reset to grey and the clicked one turns blue. chooseAdapter then rebuilds
     * the view from the cached list without any network request.
     */
    @Override
    public void onClick(View v) {

        phoneConsultationRadioButton.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
        pictureConsultationRadioButton.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));

        switch (v.getId()) {
            case R.id.fragment_phone_consultation_left_radioButton:
                phoneConsultationRadioButton.setTextColor(getResources().getColor(R.color.blue));
                chooseTag = true;
                chooseAdapter();
                break;
            case R.id.fragment_phone_consultation_right_radioButton:
                pictureConsultationRadioButton.setTextColor(getResources().getColor(R.color.blue));
                chooseTag = false;
                chooseAdapter();
                break;
            default:
                break;

        }
    }

    /**
     * Builds a new adapter over the selected tab's cached list. If that list has no rows, an
     * empty-state adapter whose mode matches the tab is installed instead. mEmptyAdapter is
     * replaced on both paths, so it always matches the selected tab.
     */
    private void chooseAdapter() {
        if (chooseTag) {
            if (getActivity() != null) {
                mAdapter = new DoctorPhoneConsultationInformationAdapter(getActivity(), mPhoneConsultationDataList);
                mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_DOCTOR_HAVE_NOT_PHONE_ORDER);
                if (mAdapter.getCount() > 0) {
                    mPLV_DataList.setAdapter(mAdapter);
                    mPLV_DataList.getRefreshableView().setSelection(1);
                } else {
                    mPLV_DataList.setAdapter(mEmptyAdapter);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (getActivity() != null) {
                mAdapter = new DoctorOnlineConsultationInformationAdapter(getActivity(), mOnlineConsultationDataList);
                mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_DOCTOR_HAVE_NOT_PICTURE_ORDER);
                if (mAdapter.getCount() > 0) {
                    mPLV_DataList.setAdapter(mAdapter);
                    mPLV_DataList.getRefreshableView().setSelection(1);
                } else {
                    mPLV_DataList.setAdapter(mEmptyAdapter);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches one page of phone consultations. In refresh mode the rows are merged and the index
     * is reset; in load-more mode they are appended and the index advances.
     */
    private void getPhoneConsultationNetData() {
        long pageIndex = 0;
        // A refresh always asks for page 0 whatever mInt_PageIndex holds. Only a load-more uses
        // the stored index. A successful refresh sets the index to 1 so the next load-more asks
        // for the following page.
        if (!mBol_RefreshDataList) {
            pageIndex = mInt_PageIndex;
        }
        AppService.getInstance().getDoctorQuickQuestionNoticeListAsync(pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<DoctorPhoneQuestionListInfo>>>() {
            @Override
            public void onComplete(ApiDataResult<List<DoctorPhoneQuestionListInfo>> result) {
                // Loading and the pull gesture end on every completion, including null data and
                // non-zero result codes, so the list never stays stuck in its refreshing state.
                stopLoading();
                mPLV_DataList.onRefreshComplete();
                // A null result, null data or non-zero resultCode changes nothing. The list, page
                // index and adapter keep their previous state.
                if (result != null && result.data != null) {
                    if (result.resultCode == 0) {
                        List<DoctorPhoneQuestionListInfo> phoneQuestionInfo = result.data;
                        if (mBol_RefreshDataList) { //下拉刷新
                            // New rows go after existing ones, and any row whose order_id
                            // (compared with ==) is already present is skipped. When the list was
                            // not cleared first, existing 3, 4 plus response 4, 5 gives 3, 4, 5.
                            for (DoctorPhoneQuestionListInfo doctorPhoneQuestionListInfo : phoneQuestionInfo) {
                                boolean bolIsExists = false;
                                for (DoctorPhoneQuestionListInfo data : mPhoneConsultationDataList) {
                                    if (doctorPhoneQuestionListInfo.order_id == data.order_id) {
                                        bolIsExists = true;
                                    }
                                }
                                if (!bolIsExists) {
                                    mPhoneConsultationDataList.add(doctorPhoneQuestionListInfo);
                                }

                            }
                            mInt_PageIndex = 1;
                            // The response can arrive after the fragment is detached. Rows are
                            // merged into the list first, but no adapter is built without an
                            // Activity context or while the online tab is selected.
                            if (getActivity() == null || !chooseTag) return;
                            mAdapter = new DoctorPhoneConsultationInformationAdapter(getActivity(), mPhoneConsultationDataList);
                            mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_DOCTOR_HAVE_NOT_PHONE_ORDER);

                            if (mAdapter.getCount() > 0) {
                                mPLV_DataList.setAdapter(mAdapter);
                                mPLV_DataList.getRefreshableView().setSelection(1);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mPLV_DataList.setAdapter(mEmptyAdapter);
                            }

                        } else {
                            // ArrayList.addAll returns false for an empty response, so the page
                            // index does not advance and the adapter is not rebuilt. For example,
                            // with index 2 and a 10-row page, the list grows by 10, the index
                            // becomes 3, and the view jumps to the old row count.
                            if (mPhoneConsultationDataList.addAll(phoneQuestionInfo)) {
                                mInt_PageIndex++;
                                if (getActivity() != null) {
                                    mAdapter = new DoctorPhoneConsultationInformationAdapter(getActivity(), mPhoneConsultationDataList);
                                    mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_DOCTOR_HAVE_NOT_PHONE_ORDER);
                                    if (mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onError(ErrorInfo error) {
                // The page index is unchanged on error, so the next pull-up asks for the same page
                // again.
                stopLoading();
                mPLV_DataList.onRefreshComplete();
            }
        });
    }

    /**
     * Mirrors the phone fetch for picture consultations. Its refresh branch installs an adapter
     * whenever an Activity exists, whatever tab is selected, and every caller in this class calls
     * it only while chooseTag is false.
     */
    private void getOnlineConsultationData() {
        long pageIndex = 0;
        if (!mBol_RefreshDataList) {
            pageIndex = mInt_PageIndex;
        }
        AppService.getInstance().getDoctorOnlineConsultationNoticeListAsync(pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {
            @Override
            public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                stopLoading();
                mPLV_DataList.onRefreshComplete();
                if (result != null && result.data != null) {
                    if (result.resultCode == 0) {
                        List<DoctorOnlineConsultationListInfo> onlineInfo = result.data;
                        if (mBol_RefreshDataList) { //下拉刷新
                            // Same merge rule as the phone list: rows are appended in response
                            // order, and any order_id already in the list is skipped.
                            for (DoctorOnlineConsultationListInfo onlineConsultationListInfo : onlineInfo) {
                                boolean bolIsExists = false;
                                for (DoctorOnlineConsultationListInfo data : mOnlineConsultationDataList) {
                                    if (onlineConsultationListInfo.order_id == data.order_id) {
                                        bolIsExists = true;
                                    }
                                }
                                if (!bolIsExists) {
                                    mOnlineConsultationDataList.add(onlineConsultationListInfo);
                                }

                            }
                            // The next load-more after a refresh asks for page 1, because page 0
                            // has just been loaded.
                            mInt_PageIndex = 1;
                            if (getActivity() == null) return;
                            mAdapter = new DoctorOnlineConsultationInformationAdapter(getActivity(), mOnlineConsultationDataList);
                            mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_DOCTOR_HAVE_NOT_PICTURE_ORDER);
                            if (mAdapter.getCount() > 0) {
                                mPLV_DataList.setAdapter(mAdapter);
                                mPLV_DataList.getRefreshableView().setSelection(1);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mPLV_DataList.setAdapter(mEmptyAdapter);
                            }

                        } else {
                            // In load-more mode rows are appended without the order_id check. An
                            // empty page leaves the index and adapter as they were.
                            if (mOnlineConsultationDataList.addAll(onlineInfo)) {
                                mInt_PageIndex++;
                                if (getActivity() != null) {
                                    mAdapter = new DoctorOnlineConsultationInformationAdapter(getActivity(), mOnlineConsultationDataList);
                                    mEmptyAdapter = new EmptyAdapter(getActivity(), EmptyAdapter.MODE_DOCTOR_HAVE_NOT_PICTURE_ORDER);
                                    if (mAdapter.getCount() > 0) {
                                        mPLV_DataList.setAdapter(mAdapter);
                                        mPLV_DataList.getRefreshableView().setSelection(mInt_ListViewPosition);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mPLV_DataList.setAdapter(mEmptyAdapter);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // As with the phone fetch, paging is untouched on error, so a retry repeats the
                // same page.
                stopLoading();
                mPLV_DataList.onRefreshComplete();
            }
        });
    }

    /**
     * Loads the picture list without touching the view. The response replaces the list reference
     * outright, with no merge, no page-index change and no adapter build. Its error path calls
     * only stopLoading.
     */
    private void requestOnlineConsultationNet() {
        long pageIndex = 0;
        if (!mBol_RefreshDataList) {
            pageIndex = mInt_PageIndex;
        }
        AppService.getInstance().getDoctorOnlineConsultationNoticeListAsync(pageIndex, mInt_PageSize, new IAsyncCallback<ApiDataResult<List<DoctorOnlineConsultationListInfo>>>() {
            @Override
            public void onComplete(ApiDataResult<List<DoctorOnlineConsultationListInfo>> result) {
                stopLoading();
                mPLV_DataList.onRefreshComplete();
                if (result != null && result.data != null) {
                    if (result.resultCode == 0) {
                        // The list now holds exactly one response page. A later chooseAdapter or
                        // online fetch works from this new object.
                        mOnlineConsultationDataList = result.data;
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                stopLoading();
            }
        });
    }

    /**
     * The intStatus parameter shadows the field of the same name. A null result or error shows the
     * generic commit-failure toast, a non-zero code shows the server's message, and success
     * triggers refreshCurrentDoctorInfo plus a toast only when going online.
     */
    private void setOnlineState(int intStatus, final boolean isOnline) {
        AppService.getInstance().setDoctorOnLineStatusAsync(intStatus, new IAsyncCallback<ApiResult>() {
            @Override
            public void onComplete(ApiResult result) {
                if (result == null) {
                    // The empty string fills the format argument of the failure message resource.
                    showToast(getResourceString(R.string.common_text_commit_fail, ""));
                } else {
                    if (result.resultCode != 0) {
                        showToast(result.resultMsg);
                    } else {
                        AppService.getInstance().refreshCurrentDoctorInfo();
                        if (isOnline) {
                            showToast(getResourceString(R.string.common_text_all_service_setting_open));
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                showToast(getResourceString(R.string.common_text_commit_fail, ""));
            }
        });
    }

    @Override
    public void onResume() {
        // Only shows the dot when the stored flag is set and never hides it here; the order-layout
        // click is what hides it.
        if (AppConfig.getInstance().getMyOrderRedPointStatus()) {
            myOrderReadFlagImageView.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }

    /**
     * Triggered by the local broadcast registered in onCreateView. AppConfig's stored tab value
     * decides which list to reload.
     */
    private class XGMessageDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refresh state is reset before the type is checked. When the stored value is neither
            // 1 nor 2 (for example, -1), the flags are still reset but no fetch starts.
            mBol_RefreshDataList = true;
            mBol_ListViewScrollState = false;
            mInt_PageIndex = 0;
            int intType = AppConfig.getInstance().getOnlineInquiryFragmentReceiver();

            if (intType == 1) {
                // Requests arriving while detached are left stored, because getResources would
                // fail here. initView picks them up the next time the view is built.
                if (isAdded()) {
                    AppConfig.getInstance().setOnlineInquiryFragmentReceiver(-1);
                    chooseTag = true;
                    // Only the targeted tab's list is cleared. The other tab keeps its rows until
                    // its own refresh.
                    mPhoneConsultationDataList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Runs with refresh mode set above, so page 0 is fetched and merged into the
                    // now-empty list.
                    getPhoneConsultationNetData();
                    phoneConsultationRadioButton.setChecked(true);
                    phoneConsultationRadioButton.setTextColor(getResources().getColor(R.color.blue));
                    pictureConsultationRadioButton.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
                }
            } else if (intType == 2) {
                if (isAdded()) {
                    AppConfig.getInstance().setOnlineInquiryFragmentReceiver(-1);
                    chooseTag = false;
                    mOnlineConsultationDataList.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // chooseTag is already false here, so the online fetch installs its adapter
                    // for the picture tab now shown.
                    getOnlineConsultationData();
                    pictureConsultationRadioButton.setChecked(true);
                    phoneConsultationRadioButton.setTextColor(getResources().getColor(com.android.chatlib.R.color.gray23));
                    pictureConsultationRadioButton.setTextColor(getResources().getColor(R.color.blue));
                }
            }
        }
    }
}
