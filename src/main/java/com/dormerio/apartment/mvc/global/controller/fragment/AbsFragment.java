/*
 * Base fragment that inflates a layout, restores a context class name and hands loading-indicator
 * and message-dialog calls to its host where it can. Lifecycle order matters: onAttach sets
 * mActivity, mPf and userId, onCreateView inflates and calls initCrashCache, and onActivityCreated
 * reads contextClassName and then calls initData. Each loading and message-dialog call goes to the
 * host activity if it implements the matching interface, for loading calls next to a parent
 * fragment that implements ILoading, and otherwise to a dialog owned by this fragment. Loading
 * requests are counted by integer id in mLoadingIdList, so a shared dialog closes only after every
 * id has been dismissed.
 */
package com.dormerio.apartment.mvc.global.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.global.controller.interfaces.IDialogClickListener;
import com.dormerio.apartment.mvc.global.controller.interfaces.ILoading;
import com.dormerio.apartment.mvc.global.controller.interfaces.IMessageDialog;
import com.dormerio.apartment.mvc.global.controller.interfaces.IRefresh;
import com.dormerio.apartment.mvc.global.controller.interfaces.ITab;
import com.dormerio.apartment.mvc.global.controller.net.NetHelper;
import com.dormerio.apartment.mvc.global.controller.net.RequestCallBack;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.controller.utils.SharedPreferencesTools;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;
import com.dormerio.apartment.mvc.global.model.bean.net.NetBaseEntity;
import com.dormerio.apartment.mvc.global.model.bean.net.RootJson;
import com.dormerio.apartment.mvc.global.model.bean.other.DialogBuilderBean;
import com.dormerio.apartment.mvc.global.view.LoadingDataDialog;
import com.dormerio.apartment.mvc.global.view.MessageDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbsFragment extends Fragment implements ILoading, IMessageDialog{

    protected View mRootView;
    private LoadingDataDialog mLoadingDialog;
    /**
     * Ids of loading requests still open on the local dialog, each held once; the list is also the
     * lock for every show, dismiss and cancelable change on that dialog.
     */
    protected List<Integer> mLoadingIdList = new ArrayList<>();
    protected Activity mActivity;
    /**
     * Set by startActivityForResult and cleared by the first isMyActivityResult call that sees it.
     */
    protected boolean mIsWaitForActivityResult = false;
    /**
     * Filled lazily by initMsgDialog with either the host activity or a new MessageDialog, then
     * reused for the fragment's lifetime.
     */
    private IMessageDialog mMsgDialog;
    protected SharedPreferencesTools mPf;

    /**
     * Read in onActivityCreated, from saved state first and from arguments second; if both are
     * null it keeps its current value, which is null on first creation.
     */
    protected String contextClassName;

    /**
     * Called from onCreateView right after inflation, so mActivity is already set by onAttach but
     * initData has not run yet.
     */
    protected abstract void initCrashCache(Bundle savedInstanceState);
    /**
     * Called at the end of onActivityCreated with the view inflated in onCreateView, after
     * contextClassName has been read.
     */
    protected abstract void initData(View rootView);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutResource(), container, false);
        initCrashCache(savedInstanceState);
        return mRootView;
    }

    /**
     * Subclasses override this to supply their own layout; initCrashCache then runs against that
     * layout.
     */
    protected int getLayoutResource() {
        return R.layout.activity_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mPf = SharedPreferencesTools.getInstance(mActivity);
        // Read here so userId is available before onCreateView and initData run.
        userId = mPf.getString("KEY_STRING_USER_ID");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(savedInstanceState != null){
            contextClassName = savedInstanceState.getString("KEY_STRING_CONTEXT_CLASS_NAME");
            LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "AbsFragment(onActivityCreated<65>):"+contextClassName);
        }else if(getArguments() != null){
            contextClassName = getArguments().getString("KEY_STRING_CONTEXT_CLASS_NAME");
            LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "AbsFragment(onActivityCreated<69>):"+contextClassName);
        }

        initData(mRootView);
    }

    @Override
    public void onResume() {
        super.onResume();
        /**此处进行页面统计*/
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        /**此处进行页面统计*/
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes this fragment's default id first; the check below then closes the local dialog
        // even if other ids are still listed.
        doDismissLoading();
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result of isMyActivityResult is ignored here; it only decides whether child
        // fragments get the result.
        isMyActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The flag is set before the call so the next onActivityResult is treated as this
        // fragment's own rather than forwarded to children.
        mIsWaitForActivityResult = true;
        super.startActivityForResult(intent, requestCode);
    }

    public <O> void httpPost(String netUrl, Object body, RequestCallBack<O> callback){
        // A null body becomes an empty NetBaseEntity, so NetHelper always receives an object to
        // send.
        body = body == null ? new NetBaseEntity() : body;
        NetHelper.getInstance().httpPost(netUrl, body, callback);
    }

    protected String userId;

    protected boolean mIsExit;
    /**
     * 退出应用，再按一次确认
     * */
    protected void doExitByTwiceConfirm(){
        // First press sets mIsExit and shows a toast, and a timer clears the flag 1500 ms later; a
        // second press inside that window finishes the activity. Example: presses at 0 s and 1 s
        // exit, but presses at 0 s and 2 s show the toast twice.
        if(!mIsExit){
            mIsExit = true;
            ToastTools.showToastShort(mActivity, getString(R.string.public_tips_click_again_to_eixt));
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {

                @Override
                public void run() {
                    mIsExit = false;
                    // Cancelling after the single run stops the timer's background thread.
                    tExit.cancel();
                }
            }, 1500);
        }else{
            notifyActivityFinish();
            mActivity.finish();
        }
    }

    /**
     * Hook run just before the activity finishes on the confirming press; it does nothing here.
     */
    protected void notifyActivityFinish(){

    }

    @Override
    public void doShowLoading() {
        // The fragment's hashCode is the default id, so the no-argument show and dismiss calls
        // pair up with each other.
        doShowLoading(hashCode(), null);
    }

    @Override
    public void doShowLoading(final Activity activity){
        // Posts to the UI thread so background callbacks can show the dialog; the activity passed
        // in must be non-null.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShowLoading();
            }
        });
    }

    @Override
    public void doShowLoading(String msg) {
        doShowLoading(hashCode(), msg);
    }

    @Override
    public void doShowLoading(int id) {
        doShowLoading(id, null);
    }

    @Override
    public void doShowLoading(int id, String msg) {
        // Once the fragment is being removed or is detached, nothing is shown, which avoids
        // creating a dialog for a dead fragment.
        if(isRemoving() || isDetached()){
            LogTools.logError("PUBLIC_TEXT_DEVELOPER_ALEX", "AbsFragment(doShowLoading<145>):"+getClass().getName()+" is removed or detached, cancel show loading.");
            return;
        }

        // Delegation order is host activity, then parent fragment, then the local dialog, so the
        // local dialog is used only when neither implements ILoading.
        if(getActivity() != null && getActivity() instanceof ILoading){
            ((ILoading) getActivity()).doShowLoading(id, msg);
        }else if(getParentFragment() != null && getParentFragment() instanceof ILoading){
            ((ILoading) getParentFragment()).doShowLoading(id, msg);
        }else{
            synchronized (mLoadingIdList){
                if(mLoadingDialog == null){
                    mLoadingDialog = new LoadingDataDialog(getActivity());
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                }
                // The dialog is shown only once; later calls just update its text and the id list.
                if(!mLoadingDialog.isShowing()){
                    mLoadingDialog.show();
                }

                // The last call's message wins, and a null or empty message hides the text line.
                if(TextUtils.isEmpty(msg)){
                    mLoadingDialog.hideLoadingTv();
                }else{
                    mLoadingDialog.setLoadingTv(msg);
                }

                // Ids are not duplicated, so a single dismiss with an id removes it even if it was
                // shown several times.
                if(!mLoadingIdList.contains(id)){
                    mLoadingIdList.add(id);
                }

                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "AbsFragment(doShowLoading<169>):show loading in fragment:"+id);
            }
        }
    }

    @Override
    public void doDismissLoading() {
        doDismissLoading(hashCode());
    }

    @Override
    public void doDismissLoading(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doDismissLoading();
            }
        });
    }

    @Override
    public void doDismissLoading(int id) {
        // Same delegation order as showing; if no local dialog was ever created, there is nothing
        // local to dismiss.
        if(getActivity() != null && getActivity() instanceof ILoading){
            ((ILoading) getActivity()).doDismissLoading(id);
        }else if(getParentFragment() != null && getParentFragment() instanceof ILoading){
            ((ILoading) getParentFragment()).doDismissLoading(id);
        }else if(mLoadingDialog != null){
            synchronized (mLoadingIdList){

                // The cast selects remove(Object) rather than remove(int index). Example: with
                // list [5], dismissing id 5 as an index would be out of range instead of removing
                // the value 5.
                mLoadingIdList.remove((Integer)id);

                // The dialog closes only when no ids remain. Example: with ids A and B shown,
                // dismissing A leaves [B] and the dialog stays open.
                if(isAdded() && mLoadingDialog.isShowing() && mLoadingIdList.size() <= 0){
                    mLoadingDialog.dismiss();
                    LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "AbsFragment(doDismissLoading<200>):dismiss loading in fragment:"+id);
                }
            }
        }
    }

    @Override
    public void setLoadingCancelable(boolean isCancelable) {
        if(isRemoving() || isDetached()){
            LogTools.logError("PUBLIC_TEXT_DEVELOPER_ALEX", "AbsFragment(setLoadingCancelable<209>):"+getClass().getName()+" is removed or detached, cancel setting cancelable.");
            return;
        }

        if(getActivity() != null && getActivity() instanceof ILoading){
            ((ILoading) getActivity()).setLoadingCancelable(isCancelable);
        }else if(getParentFragment() != null && getParentFragment() instanceof ILoading){
            ((ILoading) getParentFragment()).setLoadingCancelable(isCancelable);
        }else{
            // The dialog may be created here without being shown, so a cancelable setting made
            // before the first show is kept.
            synchronized (mLoadingIdList){
                if(mLoadingDialog == null){
                    mLoadingDialog = new LoadingDataDialog(getActivity());
                    mLoadingDialog.setCanceledOnTouchOutside(false);
                }
                mLoadingDialog.setCancelable(isCancelable);
            }
        }
    }

    public void doStartWebActivity(String title, String url, String jobId) {
    }



    @Override
    public void setMsgDialogTitleIcon(int resourceID) {
        // Every message-dialog method below first ensures mMsgDialog exists and then forwards the
        // call unchanged.
        initMsgDialog();
        mMsgDialog.setMsgDialogTitleIcon(resourceID);
    }

    @Override
    public void setMsgDialogTitle(String strTitle) {
        initMsgDialog();
        mMsgDialog.setMsgDialogTitle(strTitle);
    }

    @Override
    public void doHideMsgDialogTitleBar() {
        initMsgDialog();
        mMsgDialog.doHideMsgDialogTitleBar();
    }

    @Override
    public void doHideMsgDialogTitleIcon() {
        initMsgDialog();
        mMsgDialog.doHideMsgDialogTitleIcon();
    }

    @Override
    public void setMsgDialogMsg(String strMsg) {
        initMsgDialog();
        mMsgDialog.setMsgDialogMsg(strMsg);
    }

    @Override
    public void setMsgDialogHtmlMsg(String strMsg) {
        initMsgDialog();
        mMsgDialog.setMsgDialogHtmlMsg(strMsg);
    }

    @Override
    public void setMsgDialogNegativeBtnText(String strLeft) {
        initMsgDialog();
        mMsgDialog.setMsgDialogNegativeBtnText(strLeft);
    }

    @Override
    public void setMsgDialogLeftBtnColor(int color) {
        initMsgDialog();
        mMsgDialog.setMsgDialogLeftBtnColor(color);
    }

    @Override
    public void setMsgDialogPositiveBtnText(String strRight) {
        initMsgDialog();
        mMsgDialog.setMsgDialogPositiveBtnText(strRight);
    }

    @Override
    public void setMsgDialogRightBtnColor(int color) {
        initMsgDialog();
        mMsgDialog.setMsgDialogRightBtnColor(color);
    }

    @Override
    public void doHideMsgDialogLeftBtn(boolean isHide) {
        initMsgDialog();
        mMsgDialog.doHideMsgDialogLeftBtn(isHide);
    }

    @Override
    public String getMsgDialogBtnText(int type) {
        initMsgDialog();
        return mMsgDialog.getMsgDialogBtnText(type);
    }

    @Override
    public void setMsgDialogListener(IDialogClickListener listener) {
        initMsgDialog();
        mMsgDialog.setMsgDialogListener(listener);
        LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "AbsFragment(setMsgDialogListener<368>):");
    }

    @Override
    public void setMsgDialogCancelable(boolean isCancelable) {
        initMsgDialog();
        mMsgDialog.setMsgDialogCancelable(isCancelable);
    }

    @Override
    public void doShowMsgDialog() {
        initMsgDialog();

        mMsgDialog.doShowMsgDialog();
    }

    @Override
    public void doDismissMsgDialog() {
        initMsgDialog();
        mMsgDialog.doDismissMsgDialog();
    }

    @Override
    public void doCleanMsgDialog() {
        initMsgDialog();
        mMsgDialog.doCleanMsgDialog();
    }

    /**
     * When this fragment started the activity, the flag is consumed and true is returned without
     * forwarding; otherwise the result goes to every child fragment and false is returned. The
     * flag is not matched against requestCode.
     */
    protected boolean isMyActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isMine = false;

        if(mIsWaitForActivityResult){
            mIsWaitForActivityResult = false;
            isMine = true;
        }else{
            List<android.support.v4.app.Fragment> fragments = getChildFragmentManager().getFragments();
            if(fragments != null && fragments.size() > 0){
                for(android.support.v4.app.Fragment fragment : fragments){
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        return isMine;
    }


    /**
     * The four send methods below notify the parent fragment or activity only if it implements
     * IRefresh or ITab; otherwise the call has no effect.
     */
    protected void sendRefreshToParentFragment(int refreshType){
        if(getParentFragment() != null && getParentFragment() instanceof IRefresh){
            ((IRefresh) getParentFragment()).onRefresh(refreshType);
        }
    }

    protected void sendRefreshToParentActivity(int refreshType){
        if(getActivity() != null && getActivity() instanceof IRefresh){
            ((IRefresh) getActivity()).onRefresh(refreshType);;
        }
    }

    protected void sendSwitchTabToParentFragment(int tab){
        if(getParentFragment() != null && getParentFragment() instanceof ITab){
            ((ITab) getParentFragment()).onSwitchTab(tab);
        }
    }

    protected void sendSwitchTabToParentActivity(int tab){
        if(getActivity() != null && getActivity() instanceof ITab){
            ((ITab) getActivity()).onSwitchTab(tab);
        }
    }

    @Override
    public Dialog builder(DialogBuilderBean dialogBuilderBean, IDialogClickListener listener) {
        return null;
    }

    public String getCurrentClassName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Success means rcode equals RootJson.TYPE_INT_STATUS_SUCCESS; rootJson must not be null.
     */
    protected boolean isPostSuccessCode(RootJson rootJson){
        return rootJson.getRcode() == RootJson.TYPE_INT_STATUS_SUCCESS;
    }

    /**
     * 请求动态权限
     * */
    protected boolean doRequestPermissionGranted(String dangerousPermission, int requestCode) {
        // Returns true only when the permission is already granted; otherwise it starts a request
        // and returns false, and the answer arrives later in onRequestPermissionsResult with the
        // same requestCode.
        boolean isGranted = false;
        // 检查该权限是否已经获取
        int checkResult = ContextCompat.checkSelfPermission(getActivity(), dangerousPermission);
        // 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
        if(checkResult != PackageManager.PERMISSION_GRANTED) {
            // 如果没有授予该权限，就去提示用户请求
            requestPermissions( new String[]{dangerousPermission}, requestCode);
        }else{
            isGranted = true;
        }

        return isGranted;
    }

    protected void initMsgDialog(){
        // The target is chosen once: a host activity implementing IMessageDialog takes precedence
        // over a standalone MessageDialog.
        if(mMsgDialog == null){
            if(getActivity() != null && getActivity() instanceof IMessageDialog){
                mMsgDialog = (IMessageDialog) getActivity();
            }else{
                mMsgDialog = MessageDialog.newInstance(getActivity());
            }
        }
    }


    protected boolean isActivitySon(Class clzName){
        // This is an exact class match, so an activity whose class only extends clzName gives
        // false.
        return mActivity.getClass().equals(clzName);
    }
}
