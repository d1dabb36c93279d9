package com.taltatix.android.babyone.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.commonlib.ApiDataResult;
import com.android.commonlib.IAsyncCallback;
import com.android.commonlib.IAsyncResult;
import com.android.commonlib.Resource;
import com.android.commonlib.model.User;
import com.android.commonlib.utils.IntentUtil;
import com.android.commonlib.view.fragment.IFragmentBase;
import com.android.componentslib.view.DialogLite;
import com.android.componentslib.view.LinearLayoutListItemView;
import com.android.componentslib.view.RoundImageView;
import com.android.componentslib.view.listener.OnLinearLayoutListItemClickListener;
import com.dtr.zxing.activity.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.taltatix.android.babyone.SchemeParserManager;
import com.taltatix.android.babyone.activity.BarCodeScanResultActivity;
import com.taltatix.android.babyone.activity.FeedBackActivity;
import com.taltatix.android.babyone.activity.MainActivity;
import com.taltatix.android.babyone.activity.MessageCenterDataListActivity;
import com.taltatix.android.babyone.activity.MyChildInfoActivity;
import com.taltatix.android.babyone.activity.MyCollectionActivity;
import com.taltatix.android.babyone.activity.MyDoctorActivity;
import com.taltatix.android.babyone.activity.MyOrderListActivity;
import com.taltatix.android.babyone.activity.MyOutpatientRegistrationActivity;
import com.taltatix.android.babyone.activity.MyQuickConsultationActivity;
import com.taltatix.android.babyone.activity.MyQuickQuestionActivity;
import com.taltatix.android.babyone.activity.MyWalletActivity;
import com.taltatix.android.babyone.activity.PaymentAccountActivity;
import com.taltatix.android.babyone.activity.PersonalInfoSettingsActivity;
import com.taltatix.android.babyone.activity.SettingsActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorAddPatientBarCodeActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorBulletinBroadActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorCommentsDataListActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorMessageCenterActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorMyBillsActivity;
import com.taltatix.android.babyone.activity.doctor.DoctorServiceSettingsActivity;
import com.taltatix.android.babyone.api.AppService;
import com.taltatix.android.babyone.model.GetMessageCenterDataList;
import com.taltatix.android.babyone.model.LoginUser;
import com.taltatix.babyone.R;

import java.util.HashMap;

/**
 * 我的
 */
public class MyFragment extends FragmentBase implements IFragmentBase, MainActivity.ActiveTabChanged {
    public static final int RESULT_CODE_OPEN_REGISTER = 101;
    private static MyFragment myFragment;

    private RelativeLayout mRL_TitleBar, mRL_LeftContainer, mRL_RightContainer;
    private TextView mTv_TitleText, mTv_RightText, mTv_Parent_Name, mTv_Doctor_Name, mTv_Doctor_Title;
    private PullToRefreshScrollView mPScrollView;
    private LinearLayout mLL_Parent_Container, mLL_Doctor_Container;
    private RelativeLayout mRL_Personal_Info_Parent, mRL_Personal_Info_Doctor;
    private RoundImageView mRIV_Parent, mRIV_Doctor;
    private LinearLayoutListItemView mLL_Payment_Account;
    private LinearLayout mLL_Body;
    private LinearLayout mLL_Item1, mLL_Item2, mLL_Item3;
    private LinearLayoutListItemView mLLV_Wallet, mLLV_MyChildInfo, mLLV_Favorites, mLLV_Settings;
    private LinearLayoutListItemView mLLV_Help, mLLV_About, mLLV_Share, mLLV_CustomerServiceCenter;
    private LinearLayoutListItemView mLLV_MyDoctor, mLLV_MyOrderList, mLLV_Welfare, mLLV_Invitation;
    private ListView mLv_DataList;
    private RelativeLayout mRL_MyService, mRL_MyWallet, mRL_MyBarCode;
    private LinearLayout mLLV_MessageCenter, mLLV_PublishNotice, mLLV_Comments, mLLV_FeedBack, mLLV_Settings_doctor;
    private TextView mTv_RedPoint;
    private LoginUser mLoginUser;

    private IAsyncResult iAsyncResult;
    private boolean mShouldShowOpenRegister = false;
    private XGMessageDataReceiver mReceiver;

    public static MyFragment newInstance() {
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, null);
        bindView(view);
        setListener();
        initView();
        mLoginUser = AppService.getInstance().getCurrentUser();
        mReceiver = new XGMessageDataReceiver();
        registerViewReceiver(
                mReceiver,
                new IntentFilter("com.taltatix.android.babyone.fragment.receiver.action.XGMessageReceiverAction"));
        return view;
    }

    @Override
    public void bindView(View view) {
        mRL_TitleBar = (RelativeLayout) view.findViewById(com.android.chatlib.R.id.mRL_TitleBar);
        mRL_LeftContainer = (RelativeLayout) view.findViewById(com.android.chatlib.R.id.mRL_LeftContainer);
        mRL_RightContainer = (RelativeLayout) view.findViewById(com.android.chatlib.R.id.mRL_RightContainer);
        mTv_TitleText = (TextView) view.findViewById(com.android.chatlib.R.id.mTv_TitleText);
        mTv_RightText = (TextView) view.findViewById(com.android.chatlib.R.id.mTv_RightText);
        mPScrollView = (PullToRefreshScrollView)view.findViewById(R.id.mPScrollView);
        mLL_Parent_Container = (LinearLayout) view.findViewById(R.id.mLL_Parent_Container);
        mRL_Personal_Info_Parent = (RelativeLayout) view.findViewById(R.id.mRL_Personal_Info_Parent);
        mRIV_Parent = (RoundImageView) view.findViewById(R.id.mRIV_Parent);
        mTv_Parent_Name = (TextView) view.findViewById(R.id.mTv_Parent_Name);
        mLL_Doctor_Container = (LinearLayout) view.findViewById(R.id.mLL_Doctor_Container);
        mLL_Payment_Account = (LinearLayoutListItemView) view.findViewById(R.id.mLL_Payment_Account);
        mRL_Personal_Info_Doctor = (RelativeLayout) view.findViewById(R.id.mRL_Personal_Info_Doctor);
        mRIV_Doctor = (RoundImageView) view.findViewById(R.id.mRIV_Doctor);
        mTv_Doctor_Name = (TextView) view.findViewById(R.id.mTv_Doctor_Name);
        mTv_Doctor_Title = (TextView) view.findViewById(R.id.mTv_Doctor_Title);
        mLL_Body = (LinearLayout) view.findViewById(R.id.mLL_Body);
        mLL_Item1 = (LinearLayout) view.findViewById(R.id.mLL_Item1);
        mLL_Item2 = (LinearLayout) view.findViewById(R.id.mLL_Item2);
        mLL_Item3 = (LinearLayout) view.findViewById(R.id.mLL_Item3);
        mLLV_Wallet = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_Wallet);
        mLLV_MyChildInfo = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_MyChildInfo);
        mLLV_Favorites = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_Favorites);
        mLLV_Settings = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_Settings);
        mLLV_Help = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_Help);
        mLLV_About = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_About);
        mLLV_Share = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_Share);
        mLLV_CustomerServiceCenter = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_CustomerServiceCenter);
        mLLV_MyDoctor = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_MyDoctor);
        mLLV_MyOrderList = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_MyOrderList);
        mLLV_Welfare = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_Welfare);
        mLLV_Invitation = (LinearLayoutListItemView) view.findViewById(R.id.mLLV_Invitation);
        mLv_DataList = (ListView) view.findViewById(R.id.mLv_DataList);
        mRL_MyService = (RelativeLayout) view.findViewById(R.id.mRL_MyService);
        mRL_MyWallet = (RelativeLayout) view.findViewById(R.id.mRL_MyWallet);
        mRL_MyBarCode = (RelativeLayout) view.findViewById(R.id.mRL_MyBarCode);
        mLLV_MessageCenter = (LinearLayout) view.findViewById(R.id.mLLV_MessageCenter);
        mLLV_PublishNotice = (LinearLayout) view.findViewById(R.id.mLLV_PublishNotice);
        mLLV_Comments = (LinearLayout) view.findViewById(R.id.mLLV_Comments);
        mLLV_FeedBack = (LinearLayout) view.findViewById(R.id.mLLV_FeedBack);
        mLLV_Settings_doctor = (LinearLayout) view.findViewById(R.id.mLLV_Settings_doctor);
        mTv_RedPoint = (TextView) view.findViewById(R.id.mTv_RedPoint);

        // 初始化顶部Pull刷新View
        mPScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
            {
                getUserInfo();
            }
        });
    }

    @Override
    public void setListener() {
        mRL_Personal_Info_Parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtil.newIntentForResult(MyFragment.newInstance(), PersonalInfoSettingsActivity.class, 11006);
                    }
                }, 260);
            }
        });
        mRL_Personal_Info_Doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IntentUtil.newIntentForResult(MyFragment.newInstance(), PersonalInfoSettingsActivity.class, 11006);
                    }
                }, 260);
            }
        });
        mLL_Item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.newIntent(getActivity(), MyQuickQuestionActivity.class);
            }
        });
        mLL_Item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.newIntent(getActivity(), MyQuickConsultationActivity.class);
            }
        });
        mLL_Item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    IntentUtil.newIntent(getActivity(), MyOutpatientRegistrationActivity.class);
            }
        });
        mRL_LeftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.newIntentForResult(MyFragment.newInstance(), CaptureActivity.class, 11021);
            }
        });
        mRL_RightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    IntentUtil.newIntent(getActivity(), MessageCenterDataListActivity.class);
            }
        });
        mLL_Payment_Account.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null)
                    IntentUtil.newIntent(getActivity(), PaymentAccountActivity.class);
            }
        });
        mRL_MyService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    IntentUtil.newIntent(getActivity(), DoctorServiceSettingsActivity.class);
            }
        });
        mRL_MyWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    IntentUtil.newIntent(getActivity(), DoctorMyBillsActivity.class);
            }
        });
        mRL_MyBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    IntentUtil.newIntent(getActivity(), DoctorAddPatientBarCodeActivity.class);
            }
        });
        setOnLinearLayoutListItemClickListener();
    }

    @Override
    public void initView() {
        mTv_TitleText.setText(getResourceString(com.android.chatlib.R.string.app_name));
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    private void setOnLinearLayoutListItemClickListener() {
        HashMap<String, Object> params = new HashMap<>();
        mLLV_Wallet.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null) {
                    IntentUtil.newIntent(getActivity(), MyWalletActivity.class);
                }
            }
        });
        mLLV_MyChildInfo.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("EXTRA_DATA_TYPE", 1);
                    IntentUtil.newIntent(getActivity(), MyChildInfoActivity.class, params);
                }
            }
        });
        mLLV_Favorites.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null) {
                    IntentUtil.newIntent(getActivity(), MyCollectionActivity.class);
                }
            }
        });
        mLLV_Settings.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null) {
                    IntentUtil.newIntent(getActivity(), SettingsActivity.class);
                }
            }
        });
        mLLV_Settings_doctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    IntentUtil.newIntent(getActivity(), SettingsActivity.class);
                }
            }
        });
        mLLV_Help.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("itemBodyName", Resource.getResourceString(R.string.common_text_about));
                    SchemeParserManager.showScheme(getActivity(), "http://www.app.example/img/about.jpg", params);
                }
            }
        });
        mLLV_About.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("itemBodyName", Resource.getResourceString(R.string.common_text_about));
                    SchemeParserManager.showScheme(getActivity(), "http://www.app.example/img/about.jpg", params);
                }
            }
        });
        mLLV_Share.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
            }
        });
        mLLV_CustomerServiceCenter.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("itemBodyName", Resource.getResourceString(R.string.common_text_about));
                    SchemeParserManager.showScheme(getActivity(), "http://www.app.example/img/about.jpg", params);
                }
            }
        });
        mLLV_MyDoctor.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null) {
                    IntentUtil.newIntent(getActivity(), MyDoctorActivity.class);
                }
            }
        });
        mLLV_MyOrderList.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null) {
                    IntentUtil.newIntent(getActivity(), MyOrderListActivity.class);
                }
            }
        });
        mLLV_Welfare.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null) {
                    DialogLite.Builder builder = new DialogLite.Builder(getActivity());
                    builder.setMessage(getResourceString(R.string.common_text_not_yet_opened));
                    builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue2));
                    builder.setPositiveButton(getResourceString(com.android.chatlib.R.string.common_text_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });
        mLLV_MessageCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    IntentUtil.newIntent(getActivity(), DoctorMessageCenterActivity.class);
                }
            }
        });
        mLLV_PublishNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    IntentUtil.newIntent(getActivity(), DoctorBulletinBroadActivity.class);
                }
            }
        });
        mLLV_Comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    IntentUtil.newIntent(getActivity(), DoctorCommentsDataListActivity.class);
                }
            }
        });
        mLLV_FeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    IntentUtil.newIntent(getActivity(), FeedBackActivity.class);
                }
            }
        });
        mLLV_Invitation.setOnLinearLayoutListItemClickListener(new OnLinearLayoutListItemClickListener() {
            @Override
            public void onLinearLayoutListItemClick(Object object) {
                if (getActivity() != null) {
                    DialogLite.Builder builder = new DialogLite.Builder(getActivity());
                    builder.setMessage(getResourceString(R.string.common_text_not_yet_opened));
                    builder.setPositiveButtonTextColor(getResources().getColor(R.color.blue2));
                    builder.setPositiveButton(getResourceString(com.android.chatlib.R.string.common_text_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myFragment = null;
        if (iAsyncResult != null)
            iAsyncResult.cancel();
    }

    @Override
    public void onTabActive() {
    }

    @Override
    public void onTabUnactive() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11006:
                getUserInfo();
                break;
            case 11021:
                if (data != null && getActivity() != null) {
                    String strData = data.getStringExtra("result");
                    if (!TextUtils.isEmpty(strData)) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("EXTRA_DATA_BARCODE", strData);
                        IntentUtil.newIntent(getActivity(), BarCodeScanResultActivity.class, params);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void updateUI() {
        if (getActivity() != null) {
            mLL_Parent_Container.setVisibility(View.GONE);
            mLL_Doctor_Container.setVisibility(View.GONE);
            if (mLoginUser != null) {
                mRIV_Parent.setImage(mLoginUser.avatar, R.drawable.default_patient_avatar);
                mTv_Parent_Name.setTextColor(getResources().getColor(com.android.chatlib.R.color.white1));
                mTv_Parent_Name.setText(mLoginUser.username);
                mLL_Parent_Container.setVisibility(View.VISIBLE);
                mRL_TitleBar.setBackgroundColor(getResources().getColor(R.color.titlebar));
                mPScrollView.setBackgroundColor(getResources().getColor(R.color.titlebar));
                mTv_RedPoint.setVisibility(View.GONE);
            }

            getMessageNumber();
        }
    }

    private void getUserInfo() {
        AppService.getInstance().getUserInfoAsync(
                new IAsyncCallback<ApiDataResult<User>>() {
                    @Override
                    public void onComplete(
                            ApiDataResult<User> result) {
                        mPScrollView.onRefreshComplete();
                        if (result != null && result.data != null) {
                            if (result.resultCode == 0) {
                                mLoginUser.address = result.data.address;
                                mLoginUser.avatar = result.data.avatar;
                                mLoginUser.age = result.data.age;
                                mLoginUser.title = result.data.title;
                                mLoginUser.birthday = result.data.birthday;
                                mLoginUser.city = result.data.city;
                                mLoginUser.city_name = result.data.city_name;
                                mLoginUser.longitude = result.data.longitude;
                                mLoginUser.latitude = result.data.latitude;
                                mLoginUser.description = result.data.description;
                                mLoginUser.signature = result.data.signature;
                                mLoginUser.mobile = result.data.mobile;
                                mLoginUser.realname = result.data.realname;
                                mLoginUser.sex = result.data.sex;
                                mLoginUser.username = result.data.username;
                                mLoginUser.userType = result.data.userType;

                                updateUI();
                            }
                        }
                    }

                    @Override
                    public void onError(IAsyncCallback.ErrorInfo error) {
                        mPScrollView.onRefreshComplete();
                    }
                });
    }

    private void getMessageNumber() {
        AppService.getInstance().getMessageCenterDataAsync(new IAsyncCallback<ApiDataResult<GetMessageCenterDataList>>() {
            @Override
            public void onComplete(ApiDataResult<GetMessageCenterDataList> result) {
                if (result != null && result.data != null) {
                    if (result.resultCode == 0) {
                        GetMessageCenterDataList messageCenterDataList = result.data;
                        if (messageCenterDataList.list != null && messageCenterDataList.list.size() > 0) {
                            int intMessageNumber = 0;
                            for (int i = 0; i < messageCenterDataList.listUnread.size(); i++) {
                                intMessageNumber += messageCenterDataList.listUnread.get(i).unread;
                            }
                            if (intMessageNumber > 0) {
                                mTv_RightText.setText(String.valueOf(intMessageNumber));
                                mTv_RightText.setVisibility(View.VISIBLE);
                            } else {
                                mTv_RightText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(IAsyncCallback.ErrorInfo error) {
            }
        });
    }

    private class XGMessageDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI();
        }
    }
}
