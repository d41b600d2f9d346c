/*
 * Base callback for requests made through NetHelper. Subclasses override the protected hooks,
 * while the public final do* methods and handleStringResponse call them, catch their exceptions
 * and report failures through onException followed by onFinally. handleStringResponse first hands
 * the raw body to onRootSuccess, then parses it as rcode, rmsg and data, and dispatches on rcode:
 * success, token expiry, disabled account or anything else. When built with an Activity, most
 * hooks are posted to that activity's UI thread; without one, they run on the thread that
 * delivered the response. The dialog flag is static and shared by every instance.
 */
package com.dormerio.apartment.mvc.global.controller.net;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.mvc.global.controller.CustomApplication;
import com.dormerio.apartment.mvc.global.controller.interfaces.IHttpResultDataJson;
import com.dormerio.apartment.mvc.global.controller.interfaces.IMessageDialog;
import com.dormerio.apartment.mvc.global.controller.interfaces_impl.DialogListenerImpl;
import com.dormerio.apartment.mvc.global.controller.interfaces_impl.IHttpResultDataJsonImpl;
import com.dormerio.apartment.mvc.global.controller.utils.GenericUtil;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;
import com.dormerio.apartment.mvc.global.model.bean.net.RootJson;
import com.dormerio.apartment.mvc.global.view.MessageDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

/**
 * 工程: Your Task。 功能:请求回调，接口请求走此回调
 */
public class RequestCallBack<O> {
    /** 控制登录信息过期或其它错误时，产生的MessageDialog不会重复弹出 */
    protected static Boolean sIsShowMessageDialog = false;

    /** 绑定当前回调的activity，回调处理时，会自动切换到当前activity {@link runOnUiThread} */
    protected WeakReference<Activity> mRef;

    /**
     * Only used to choose the debug log format in handleStringResponse.
     */
    protected String url;

    /**
     * Without an Activity, mRef stays null: hooks run on the calling thread and the default status
     * hooks show no toast.
     */
    public RequestCallBack() {
        super();
    }

    /**
     * Held weakly so a pending request does not keep the activity alive; once it is collected,
     * mRef.get() returns null and posting to it throws, which the surrounding catch blocks absorb.
     */
    public RequestCallBack(Activity activity) {
        super();
        mRef = new WeakReference<Activity>(activity);
    }

    public RequestCallBack(Activity activity, String url) {
        super();
        mRef = new WeakReference<Activity>(activity);
        this.url = url;
    }

    public RequestCallBack(String url) {
        super();
        this.url = url;
    }

    /**
     * start回调; 若在回调中直接操作UI,则必须在main UI Thread中操作;
     *
     */
    protected void onStart() {

    }

    /**
     * 加载中回调，仅在上传文件时有用; 若在回调中直接操作UI,则必须在main UI Thread中操作;
     *
     * @param total
     *            总数
     * @param current
     *            当前值
     * @param isUploading
     *            是否上传文件
     */
    protected void onLoading(long total, long current, boolean isUploading) {
    }

    /**
     * 成功回调; 若在回调中直接操作UI,则必须在main UI Thread中操作;
     *
     * @param data
     *            json格式为T的，接口请求返回的数据
     */
    protected void onSuccess(O data, String showMessage) {
    }

    /**
     * 成功回调; 若在回调中直接操作UI,则必须在main UI Thread中操作;
     *
     * @param data
     *            服务器返回的原始字符串
     */
    protected void onRootSuccess(String data) {
    }

    /**
     * 成功回调; 若在回调中直接操作UI,则必须在main UI Thread中操作; Notice:
     * 仅在返回数据的格式符合服务器返回的标准格式时，回调本方法
     *
     * @param data
     *            json格式为T的，接口请求返回的数据
     */
    protected void onJsonSuccessData(String data) {
    }

    /**
     * 返回码已处理，成功或找到错误后，回调
     *
     * @param status
     *            状态码，参考IHttpResultDataJson中的定义
     * @param message
     *            showMessage:-rmsg
     * @param dataJson
     *            服务器返回的数据{@link O}的json格式 -data
     */
    protected void onHandledStatus(int status, String message, String dataJson) {
        // Default reaction to a handled status (token expiry or disabled account): toast the
        // server's rmsg when an activity was bound.
        if (mRef != null) {
            ToastTools.showToastShort(mRef.get(), message);
        }
    }

    /**
     * 返回码已处理，成功或找到错误后，回调
     *
     * @param status
     *            状态码
     * @param message
     *            showMessage:-rmsg
     * @param dataJson
     *            服务器返回的数据{@link O}的json格式 rdata
     */
    protected void onUnCatchStatus(int status, String message, String dataJson) {
        // Default reaction to an rcode that no case matches: toast rmsg when an activity was
        // bound; subclasses override this to react otherwise.
        if (mRef != null) {
            ToastTools.showToastShort(mRef.get(), message);
        }
    }

    /**
     * 异常处理结束时回调; 若在回调中直接操作UI,则必须在main UI Thread中操作;
     *
     * @param exception
     *            异常
     * @param exceptionMessage
     *            异常Message
     */
    protected void onException(Exception exception, String exceptionMessage) {
    }

    /**
     * 被取消处理结束时回调; 若在回调中直接操作UI,则必须在main UI Thread中操作;
     */
    protected void onCancelled() {
    }

    /**
     * Last hook of a request. handleStringResponse and doOnException both reach it through
     * doOnFinally, so cleanup such as hiding loading belongs here.
     */
    protected void onFinally() {
    };

    /**
     * 该方法会调用{@link onStart}
     *
     * @return true:无异常
     */
    public final boolean doOnStart() {
        // Returns false when onStart threw, after the exception has gone through onException and
        // onFinally; NetHelper ignores this result and still sends the request.
        try {
            onStart();
            return true;
        } catch (Exception e) {
            doOnException(e, e.getMessage());
            return false;
        }
    }

    /**
     * 该方法会调用{@link onLoading}
     *
     * @param total
     *            总数
     * @param current
     *            当前值
     * @param isUploading
     *            是否上传文件
     * @return true:无异常
     */
    public final boolean doOnLoading(long total, long current, boolean isUploading) {
        // Wraps upload progress the same way as doOnStart: a throwing onLoading ends in
        // onException and onFinally and returns false.
        try {
            onLoading(total, current, isUploading);
            return true;
        } catch (Exception e) {
            doOnException(e, e.getMessage());
            return false;
        }
    }


    /**
     * 该方法会调用{@link onException}，最后调用{@link onFinally}
     *
     * @param exception
     *            异常
     * @param exceptionMessage
     *            异常Message
     */
    public final void doOnException(Exception exception, String exceptionMessage) {
        // An exception thrown by onException itself is dropped, and doOnFinally runs in every
        // case, so each failure reported here ends the request lifecycle.
        try {
            onException(exception, exceptionMessage);
        } catch (Exception e) {

        } finally {
            doOnFinally();
        }
    }

    /**
     * 该方法会调用{@link onCancelled}
     */
    public final boolean doOnCancelled() {
        // A throwing onCancelled is reported through doOnException, which also runs onFinally.
        try {
            onCancelled();
            return true;
        } catch (Exception e) {
            doOnException(e, e.getMessage());
            return false;
        }
    }

    /**
     * 该方法会调用{@link onFinally}
     */
    public final void doOnFinally() {
        // With no activity, onFinally runs on the current thread. With one, it is posted to the UI
        // thread; if the activity has been collected, the exception is swallowed and onFinally is
        // not called.
        if (mRef == null) {
            onFinally();
            return;
        }
        try {
            mRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onFinally();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 处理string的数据
     *
     * @param response
     *            string的数据
     */
    public final void handleStringResponse(final String response) {
        // onRootSuccess receives every raw body, even one that later fails to parse, before any
        // rcode handling.
        try {
            if (mRef != null) {
                mRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRootSuccess(response);
                    }
                });
            } else {
                onRootSuccess(response);
            }

            if (TextUtils.isEmpty(url)) {
                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_MORGAN",
                        "RequestCallBack(handleStringResponse<182>):response:" + response);
            } else {
                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_MORGAN",
                        "RequestCallBack(handleStringResponse<184>):url:" + url + "response:" + response);

            }

            // Type arguments resolved from this object's runtime class. The first is cast to
            // Class<O> in the success case, so a subclass whose first type argument is not a plain
            // class fails there and reaches onException.
            Type[] paramTypes = getDataJsonGenericTypes();
            // rcode data rmsg
            final RootJson rootJson = JSON.parseObject(response, RootJson.class);

            // A null parse result, or an rcode left at TYPE_INT_STATUS_UNSET, counts as a parse
            // failure. doOnException then runs onFinally itself, so the doOnFinally after the
            // switch is not reached. Malformed JSON that makes fastjson throw lands in the outer
            // catch with the same outcome.
            if (rootJson == null || rootJson.getRcode() == RootJson.TYPE_INT_STATUS_UNSET) {
                // 此处没有下文,直接 return 了;
                doOnException(new Exception("parse json fail"), "parse json fail");
            } else {
                // 包装rcode及data,备用;
                final IHttpResultDataJson iHttpResultDataJson = IHttpResultDataJsonImpl.createIHttpResultDataJsonImpl(
                        rootJson.getRcode(), rootJson.getData());
                // Example: rcode 10000 equals TD_HTTP_RESULT_SUCCESS and takes the success branch,
                // while an rcode such as 12345 matches no case and goes to default and
                // onUnCatchStatus.
                switch (rootJson.getRcode()) {
                    case IHttpResultDataJson.TD_HTTP_RESULT_SUCCESS:
                        // On success, onJsonSuccessData gets the raw data string first; then data
                        // is parsed into O and passed with rmsg to onSuccess.
                        try {
                            if (mRef != null) {
                                mRef.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 返回正确的json,回调返回字符串
                                        onJsonSuccessData(rootJson.getData());
                                    }
                                });
                            } else {
                                // 返回正确的json,回调返回字符串
                                onJsonSuccessData(rootJson.getData());
                            }
                            Class<O> OGenricityClass = (Class<O>) paramTypes[0];
                            final O rootData = JSON.parseObject(rootJson.getData(), OGenricityClass);
                            if (mRef != null) {
                                mRef.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSuccess(rootData, rootJson.getRmsg());
                                    }
                                });
                            } else {
                                onSuccess(rootData, rootJson.getRmsg());
                            }

                        } catch (Exception e) {
                            // Calls onException directly, not doOnException, so onFinally is left
                            // to the doOnFinally after the switch and runs once.
                            e.printStackTrace();
                            onException(e, e.toString());
                        }

                        break;

                    // Token expiry marks that login is needed, goes to login and then calls
                    // onHandledStatus, all on the current thread without posting to the UI thread.
                    case RootJson.TYPE_INT_STATUS_TOKEN_OVER_TIME:
                        // 需要重新登录
                        GlobalData.getInstance().setNeedLogin();
                        CustomApplication.goToLogin();
                        onHandledStatus(rootJson.getRcode(), rootJson.getRmsg(), rootJson.getData());
                        break;

                    case RootJson.TYPE_INT_STATUS_ACCOUNT_DISABLED:
                        // 弹出提示对话框(同一时间只弹一个),然后需要重新登录

                        synchronized (sIsShowMessageDialog) {
                            // The dialog appears only when the activity is still present, not
                            // finishing and no other callback has a dialog open; the login steps
                            // below run in every case.
                            if (mRef != null && mRef.get() != null) {
                                if (!mRef.get().isFinishing()) {
                                    if (!sIsShowMessageDialog) {
                                        final Activity activity = mRef.get();
                                        IMessageDialog messageDialog;
                                        // An activity that implements IMessageDialog has its own
                                        // dialog cleared and reused; any other activity gets a new
                                        // MessageDialog.
                                        if (activity instanceof IMessageDialog) {
                                            (messageDialog = (IMessageDialog) activity).doCleanMsgDialog();
                                        } else {
                                            messageDialog = MessageDialog.newInstance(activity);
                                        }
                                        messageDialog.setMsgDialogMsg(rootJson.getRmsg());
                                        // Single button and not cancelable, so the user dismisses
                                        // it through the positive button, which resets the flag.
                                        messageDialog.doHideMsgDialogLeftBtn(true);
                                        messageDialog.setMsgDialogCancelable(false);
                                        messageDialog.setMsgDialogListener(new DialogListenerImpl() {
                                            @Override
                                            public void onClickPositiveBtn(Dialog dialog) {
                                                super.onClickPositiveBtn(dialog);

                                                if (RequestCallBack.this.mRef != null && RequestCallBack.this.mRef.get() != null) {
                                                    if (!RequestCallBack.this.mRef.get().isFinishing()) {
                                                    }
                                                }
                                                // Clearing the shared flag lets a later
                                                // disabled-account reply show a dialog again.
                                                synchronized (sIsShowMessageDialog) {
                                                    sIsShowMessageDialog = false;
                                                }
                                            }
                                        });
                                        messageDialog.doShowMsgDialog();
                                        // Marks the dialog as open for every RequestCallBack,
                                        // because the flag is static.
                                        sIsShowMessageDialog = true;
                                    }
                                }
                            }
                        }
                        // 状态码已经处理，在UI线程回调
                        if (mRef == null) {
                            // Without an activity, the login steps run before onHandledStatus.
                            // With one, onHandledStatus is posted to the UI thread and the login
                            // steps run at once on this thread, so they can happen before the
                            // hook.
                            GlobalData.getInstance().setNeedLogin();
                            CustomApplication.goToLogin();
                            onHandledStatus(rootJson.getRcode(), rootJson.getRmsg(), rootJson.getData());
                        } else {
                            mRef.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 状态码已经处理，在UI线程回调
                                    onHandledStatus(rootJson.getRcode(), rootJson.getRmsg(), rootJson.getData());
                                }
                            });
                            GlobalData.getInstance().setNeedLogin();
                            CustomApplication.goToLogin();
                        }

                        break;

                    default:
                        // 未知状态码,在UI线程回调
                        if (mRef == null) {
                            // The unknown rcode reaches onUnCatchStatus with rmsg and data
                            // unchanged, on the UI thread when an activity is bound.
                            onUnCatchStatus(rootJson.getRcode(), rootJson.getRmsg(), rootJson.getData());
                        } else {
                            mRef.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 未知状态码,在UI线程回调
                                    onUnCatchStatus(rootJson.getRcode(), rootJson.getRmsg(), rootJson.getData());
                                }
                            });
                        }

                        break;
                }
                // 请求完毕,在finally中通知可以关闭Loading状态;
                doOnFinally();
            }
        } catch (Exception e) {
            // Any exception from logging, type lookup, parsing or posting ends here; doOnException
            // reports it and runs onFinally.
            doOnException(e, e.toString());
        }
    }

    /**
     * Subclasses may override this to supply the type used for parsing data in place of
     * GenericUtil's lookup.
     */
    protected Type[] getDataJsonGenericTypes() {
        return GenericUtil.getParameterizedTypes(this.getClass());
    }

}
