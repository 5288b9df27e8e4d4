/*
 * Gives the app one gateway to its backend: each public request method posts a typed request
 * object to a fixed path, or to one read from the request's _URL field, and hands the reply,
 * parsed as the type held by an anonymous Gson TypeToken, to the caller's HttpCallBack. The shared
 * state is headMap, which setHeader fills with two auth token headers; every request method except
 * login and download passes it. The private constructor, reached only through instance(), points
 * the shared XtHttpManager at HttpUri's host and installs an error hook. On error code 100003 for
 * any request other than login, that hook drops the stored login and the headers, closes all
 * activities and opens the login screen. Until setHeader gets two non-empty tokens, requests pass
 * an empty header map.
 */
package com.jalrelia.afic.http;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.belrofen.android.comm.http.ErrorEntity;
import com.belrofen.android.comm.http.HttpCallBack;
import com.belrofen.android.comm.http.HttpFileCallBack;
import com.belrofen.android.comm.http.XtHttpManager;
import com.belrofen.android.comm.utils.XtAppUtils;
import com.jalrelia.afic.LocalApplication;
import com.jalrelia.afic.http.bean.LecturerLevelBean;
import com.jalrelia.afic.http.bean.row.ApplyRowBean;
import com.jalrelia.afic.http.req.audit.ContractAuditListReq;
import com.jalrelia.afic.http.req.audit.PurchaseAuditListReq;
import com.jalrelia.afic.http.req.audit.PurchaseBudgetItemReq;
import com.jalrelia.afic.http.req.audit.PurchaseDetailReq;
import com.jalrelia.afic.http.req.comm.AllDeptReq;
import com.jalrelia.afic.http.req.comm.AssetChoseReq;
import com.jalrelia.afic.http.req.comm.AttachmentDetailReq;
import com.jalrelia.afic.http.req.comm.BudgetChoseReq;
import com.jalrelia.afic.http.req.comm.BudgetItemReq;
import com.jalrelia.afic.http.req.comm.ComTypeChoseReq;
import com.jalrelia.afic.http.req.comm.CompanyChoseReq;
import com.jalrelia.afic.http.req.comm.ContractChoseReq;
import com.jalrelia.afic.http.req.comm.CreateComReq;
import com.jalrelia.afic.http.req.comm.DeptChoseReq;
import com.jalrelia.afic.http.req.comm.FlowConfigReq;
import com.jalrelia.afic.http.req.comm.LecturerLevelReq;
import com.jalrelia.afic.http.req.comm.LoginReq;
import com.jalrelia.afic.http.req.comm.MeetingTypeReq;
import com.jalrelia.afic.http.req.comm.ModifyPwdReq;
import com.jalrelia.afic.http.req.comm.NoticeListReq;
import com.jalrelia.afic.http.req.comm.RoleDeptReq;
import com.jalrelia.afic.http.req.comm.RoleFuncReq;
import com.jalrelia.afic.http.req.comm.SubjectChoseReq;
import com.jalrelia.afic.http.req.comm.UploadInitReq;
import com.jalrelia.afic.http.req.comm.UploadReq;
import com.jalrelia.afic.http.req.comm.UserChoseReq;
import com.jalrelia.afic.http.req.comm.clocked.AuditReq;
import com.jalrelia.afic.http.req.comm.clocked.CancelReq;
import com.jalrelia.afic.http.req.comm.clocked.DayListReq;
import com.jalrelia.afic.http.req.comm.clocked.DayListRes;
import com.jalrelia.afic.http.req.comm.clocked.OffWorkReq;
import com.jalrelia.afic.http.req.comm.clocked.OffworkAuditBackReq;
import com.jalrelia.afic.http.req.comm.clocked.OffworkAuditBack_xjReq;
import com.jalrelia.afic.http.req.comm.clocked.OffworkAuditReq;
import com.jalrelia.afic.http.req.comm.clocked.QueryKpiListOfUserReq;
import com.jalrelia.afic.http.req.comm.clocked.Save1Req;
import com.jalrelia.afic.http.req.comm.clocked.SaveReq;
import com.jalrelia.afic.http.req.comm.clocked.ServerDatetimeReq;
import com.jalrelia.afic.http.req.comm.clocked.ServerDatetimeRes;
import com.jalrelia.afic.http.req.comm.clocked.SubmitKpiReq;
import com.jalrelia.afic.http.req.comm.clocked.auditDoneReq;
import com.jalrelia.afic.http.req.comm.clocked.auditUserReq;
import com.jalrelia.afic.http.req.conference.ConferenceCheckReq;
import com.jalrelia.afic.http.req.conference.ConferenceCheckinReq;
import com.jalrelia.afic.http.req.conference.ConferenceDetailReq;
import com.jalrelia.afic.http.req.conference.ConferenceIssueConfirmReq;
import com.jalrelia.afic.http.req.conference.ConferenceListReq;
import com.jalrelia.afic.http.req.cost.ClfInitReq;
import com.jalrelia.afic.http.req.cost.ClfSaveReq;
import com.jalrelia.afic.http.req.cost.ClfSaveRequest;
import com.jalrelia.afic.http.req.cost.CommonApplyAuditRequest;
import com.jalrelia.afic.http.req.cost.CommonReplyAuditRequest;
import com.jalrelia.afic.http.req.cost.ContractAuditReq;
import com.jalrelia.afic.http.req.cost.ContractBackReq;
import com.jalrelia.afic.http.req.cost.CostDeleteReq;
import com.jalrelia.afic.http.req.cost.CostDetailReq;
import com.jalrelia.afic.http.req.cost.CostInputDetailReq;
import com.jalrelia.afic.http.req.cost.CostListReq;
import com.jalrelia.afic.http.req.cost.CostStatusReq;
import com.jalrelia.afic.http.req.cost.CostTypeReq;
import com.jalrelia.afic.http.req.cost.DestinationChoseReq;
import com.jalrelia.afic.http.req.cost.HyfInitReq;
import com.jalrelia.afic.http.req.cost.HyfSaveReq;
import com.jalrelia.afic.http.req.cost.OutInputDetailReq;
import com.jalrelia.afic.http.req.cost.PayAudit2Req;
import com.jalrelia.afic.http.req.cost.PayAuditReq;
import com.jalrelia.afic.http.req.cost.PayBack2Req;
import com.jalrelia.afic.http.req.cost.PayBackReq;
import com.jalrelia.afic.http.req.cost.PtbxSaveReq;
import com.jalrelia.afic.http.req.cost.PtbxSaveRequest;
import com.jalrelia.afic.http.req.cost.PurchaseAuditReq;
import com.jalrelia.afic.http.req.cost.PurchaseBackReq;
import com.jalrelia.afic.http.req.cost.PxfInitReq;
import com.jalrelia.afic.http.req.cost.PxfSaveReq;
import com.jalrelia.afic.http.req.cost.ReplyListReq;
import com.jalrelia.afic.http.req.cost.ZyzfSaveReq;
import com.jalrelia.afic.http.req.reply.ClfReplySaveReq;
import com.jalrelia.afic.http.req.reply.HyfReplySaveReq;
import com.jalrelia.afic.http.req.reply.OutAudit2Req;
import com.jalrelia.afic.http.req.reply.OutAudit3Req;
import com.jalrelia.afic.http.req.reply.OutAuditReq;
import com.jalrelia.afic.http.req.reply.OutBack2Req;
import com.jalrelia.afic.http.req.reply.OutBack3Req;
import com.jalrelia.afic.http.req.reply.OutBackReq;
import com.jalrelia.afic.http.req.reply.OutReplyToReq;
import com.jalrelia.afic.http.req.reply.PxfReplySaveReq;
import com.jalrelia.afic.http.req.reply.ReplyDeleteReq;
import com.jalrelia.afic.http.req.reply.ReplyStatusReq;
import com.jalrelia.afic.http.req.reply.ReplyTypeReq;
import com.jalrelia.afic.http.res.asset.AssetListRes;
import com.jalrelia.afic.http.res.audit.ContractAuditListResponse;
import com.jalrelia.afic.http.res.audit.PurchaseAuditListRes;
import com.jalrelia.afic.http.res.audit.PurchaseDetailRes;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.BudgetChoseRes;
import com.jalrelia.afic.http.res.comm.BudgetItemRes;
import com.jalrelia.afic.http.res.comm.CompanyChoseRes;
import com.jalrelia.afic.http.res.comm.CompanySaveRes;
import com.jalrelia.afic.http.res.comm.CompanyTypeChoseRes;
import com.jalrelia.afic.http.res.comm.ContractChoseRes;
import com.jalrelia.afic.http.res.comm.CostInputResponse;
import com.jalrelia.afic.http.res.comm.DeptChoseRes;
import com.jalrelia.afic.http.res.comm.FlowConfigRes;
import com.jalrelia.afic.http.res.comm.LoginRes;
import com.jalrelia.afic.http.res.comm.MeetingTypeRes;
import com.jalrelia.afic.http.res.comm.RoleDeptRes;
import com.jalrelia.afic.http.res.comm.RoleFuncRes;
import com.jalrelia.afic.http.res.comm.SubjectChoseRes;
import com.jalrelia.afic.http.res.comm.UploadInitRes;
import com.jalrelia.afic.http.res.comm.UploadRes;
import com.jalrelia.afic.http.res.comm.UserChoseRes;
import com.jalrelia.afic.http.res.conference.ConferenceDetailResponse;
import com.jalrelia.afic.http.res.conference.ConferenceListResponse;
import com.jalrelia.afic.http.res.cost.ClfInitRes;
import com.jalrelia.afic.http.res.cost.ClfSaveRes;
import com.jalrelia.afic.http.res.cost.CostListRes;
import com.jalrelia.afic.http.res.cost.CostStatusRes;
import com.jalrelia.afic.http.res.cost.CostTypeRes;
import com.jalrelia.afic.http.res.cost.DestinationChoseRes;
import com.jalrelia.afic.http.res.cost.PtbxSaveResponse;
import com.jalrelia.afic.http.res.cost.ReplyListRes;
import com.jalrelia.afic.http.res.notice.NoticeListRes;
import com.jalrelia.afic.http.res.reply.ReplyStatusRes;
import com.jalrelia.afic.http.res.reply.ReplyTypeRes;
import com.jalrelia.afic.ui.LoginActivity_;
import com.jalrelia.afic.ui.salary.bean.OffWork;
import com.jalrelia.afic.ui.salary.bean.QueryKpiListOfUser;
import com.jalrelia.afic.ui.salary.bean.ResultBean;
import com.jalrelia.afic.utils.SharedUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request method returns void, so results reach the caller only through the callback
 * argument it supplies.
 */
public class HttpManager {
    /**
     * Holds the lazily built singleton: null until the first instance() call, and this class never
     * resets it afterwards.
     */
    private static HttpManager httpManager;
    /**
     * The client from XtHttpManager.instance(). Every request method forwards to it, and its
     * result hook and host are set only once, when this wrapper is built.
     */
    private XtHttpManager http;

    /**
     * Builds the wrapper on the first call and returns that same object on later ones. The
     * constructor is private, so this is the only way to get an instance, and the first call is
     * also what installs the error hook and host on the shared client.
     */
    public static HttpManager instance() {
        if (httpManager == null) {
            httpManager = new HttpManager();
        }
        return httpManager;
    }

    /**
     * Field initializers run before the constructor body, so this map exists before the error hook
     * can call setHeader. Only setHeader changes its contents.
     */
    Map<String, String> headMap = new HashMap<>();

    public void setHeader(String authToken, String authTokenSsl) {
        // Clearing first means a call with either token empty leaves no auth headers at all, not a
        // stale pair. For example, setHeader("a", "") empties the map, and setHeader(null, null)
        // is how the error hook logs out.
        headMap.clear();
        // Both tokens are stored together or not at all; one token is never kept on its own.
        if (!TextUtils.isEmpty(authToken) && !TextUtils.isEmpty(authTokenSsl)) {
            headMap.put("x-kc-ic-authtoken", authToken);
            headMap.put("x-kc-ic-authtoken-ssl", authTokenSsl);
        }
    }

    private HttpManager() {
        http = XtHttpManager.instance();
        // Registered once on the shared client rather than on each request, so the logout handling
        // below does not have to be repeated in each HttpCallBack.
        http.setOnResultCallback(new XtHttpManager.OnResultCallback() {
            // Only onError acts. onResult and onSuccess are empty, so this hook adds nothing when
            // a request succeeds.
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onSuccess(Object response) {
            }

            // entity is the request object of the failed call, and only the first entry of
            // errorEntity.errors is checked. If that first code is 100003 on a RoleFuncReq, the
            // logout below runs. The same code on a LoginReq does nothing, and so does a null or
            // empty errors array.
            @Override
            public void onError(Object entity, ErrorEntity errorEntity) {
                // 登录失效时清除登录信息并返回登录页
                if (!(entity instanceof LoginReq))
                    if (errorEntity.errors != null && errorEntity.errors.length > 0)
                        if (errorEntity.errors[0].errorCode.equals("100003")) {
                            // The stored login is dropped first, so the persisted session is gone
                            // before the headers are cleared and the login screen opens.
                            SharedUtils.putLogin(null);
                            // Since TextUtils.isEmpty(null) is true, setHeader(null, null) clears
                            // headMap and adds nothing. Requests made later from the login screen
                            // then pass an empty header map.
                            setHeader(null, null);
                            // All open activities are finished before the login screen starts, so
                            // back navigation cannot return to screens of the ended session.
                            XtAppUtils.finishAllActivity();
                            // The application context is not an Activity, and Android requires
                            // FLAG_ACTIVITY_NEW_TASK to start an activity from such a context. The
                            // hook has no Activity of its own to use.
                            LocalApplication.instance().startActivity(
                                    new Intent(LocalApplication.instance(), LoginActivity_.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
            }
        });
        // The host is set once, at construction; the request methods supply only paths such as
        // /v0/login.
        http.setHost(HttpUri.getHost());
    }


    /**
     * Returns the same shared client this wrapper configured, for calls not wrapped here. Such
     * calls get headMap only if they pass it themselves.
     */
    public XtHttpManager getHttpManager() {
        return http;
    }


    //登录
    public void login(Activity ac, LoginReq req, String deviceId, HttpCallBack<LoginReq, LoginRes> back) {
        // A fresh map instead of headMap: this call's header argument holds only clientID, taken
        // from deviceId, and none of the auth tokens.
        Map<String, String> headers = new HashMap<>();
        headers.put("clientID", deviceId);
        // The anonymous TypeToken subclass records the full response type, LoginRes here, as a
        // Gson type. Every request method below follows the same pattern.
        http.post(ac, "/v0/login", headers, req, new TypeToken<LoginRes>() {
        }, back);
    }


    //获取当前用户拥有功能
    public void roleFunc(Activity ac, RoleFuncReq req, HttpCallBack<RoleFuncReq, List<RoleFuncRes>> back) {
        // The reply is a JSON array. Because the TypeToken carries List<RoleFuncRes>, Gson can
        // build each element as RoleFuncRes; a plain Class object would lose that element type to
        // erasure.
        http.post(ac, "/v0/s/role/func", headMap, req, new TypeToken<List<RoleFuncRes>>() {
        }, back);
    }

    /**
     * Posts to the common server_datetime path and parses the reply as one ServerDatetimeRes
     * object, not a list.
     */
    public void serviceDate(Activity ac, ServerDatetimeReq req, HttpCallBack<ServerDatetimeReq, ServerDatetimeRes> back) {
        http.post(ac, "/v0/s/common/server_datetime", headMap, req, new TypeToken<ServerDatetimeRes>() {
        }, back);
    }

    //获取当前用户管理部门
    public void roleDept(Activity ac, RoleDeptReq req, HttpCallBack<RoleDeptReq, List<RoleDeptRes>> back) {
        // Parses a list of RoleDeptRes, while allDept below parses a single RoleDeptRes.
        http.post(ac, "/v0/s/role/dept", headMap, req, new TypeToken<List<RoleDeptRes>>() {
        }, back);
    }

    //获取所有公司部门
    public void allDept(Activity ac, AllDeptReq req, HttpCallBack<AllDeptReq, RoleDeptRes> back) {
        // Uses the same path as deptChose. The two differ only in their request class and in
        // parsing the reply as RoleDeptRes instead of DeptChoseRes.
        http.post(ac, "/v0/s/common/dept/chose", headMap, req, new TypeToken<RoleDeptRes>() {
        }, back);
    }


    //获取用户部门
    public void deptChose(Activity ac, DeptChoseReq req, HttpCallBack<DeptChoseReq, DeptChoseRes> back) {
        http.post(ac, "/v0/s/common/dept/chose", headMap, req, new TypeToken<DeptChoseRes>() {
        }, back);
    }

    //费用状态
    public void costStatus(Activity ac, CostStatusReq req, HttpCallBack<CostStatusReq, List<CostStatusRes>> back) {
        // Like the other lookup calls here, the reply is a list, so callers get an empty or filled
        // list rather than one object.
        http.post(ac, "/v0/s/expend/cost/status", headMap, req, new TypeToken<List<CostStatusRes>>() {
        }, back);
    }

    //费用回复类别
    public void replyType(Activity ac, ReplyTypeReq req, HttpCallBack<ReplyTypeReq, List<ReplyTypeRes>> back) {
        http.post(ac, "/v0/s/expend/reply/type", headMap, req, new TypeToken<List<ReplyTypeRes>>() {
        }, back);
    }

    //会议类型
    public void meetingType(Activity ac, MeetingTypeReq req, HttpCallBack<MeetingTypeReq, List<MeetingTypeRes>> back) {
        // The path is the cost condition endpoint, not one named for meetings; the reply is parsed
        // as a MeetingTypeRes list.
        http.post(ac, "/v0/s/expend/cost/condition", headMap, req, new TypeToken<List<MeetingTypeRes>>() {
        }, back);
    }

    //费用回复状态
    public void replyStatus(Activity ac, ReplyStatusReq req, HttpCallBack<ReplyStatusReq, List<ReplyStatusRes>> back) {
        http.post(ac, "/v0/s/expend/reply/status", headMap, req, new TypeToken<List<ReplyStatusRes>>() {
        }, back);
    }

    //费用类别
    public void costType(Activity ac, CostTypeReq req, HttpCallBack<CostTypeReq, List<CostTypeRes>> back) {
        http.post(ac, "/v0/s/expend/cost/type", headMap, req, new TypeToken<List<CostTypeRes>>() {
        }, back);
    }

    //内部预算
    public void budgetChose(Activity ac, BudgetChoseReq req, HttpCallBack<BudgetChoseReq, List<BudgetChoseRes>> back) {
        http.post(ac, "/v0/s/common/budget/chose", headMap, req, new TypeToken<List<BudgetChoseRes>>() {
        }, back);
    }

    //固定资产列表
    public void assetChose(Activity ac, AssetChoseReq req, HttpCallBack<AssetChoseReq, AssetListRes> back) {
        // Unlike the other chooser calls, this one parses a single AssetListRes object, not a
        // list.
        http.post(ac, "/v0/s/asset/in/chose", headMap, req, new TypeToken<AssetListRes>() {
        }, back);
    }

    //差旅费初始化
    public void clfInit(Activity ac, ClfInitReq req, HttpCallBack<ClfInitReq, List<ClfInitRes>> back) {
        // Shares its path with clfInit2; the two differ only in the element type they parse the
        // reply into.
        http.post(ac, "/v0/s/expend/cost/clf/init", headMap, req, new TypeToken<List<ClfInitRes>>() {
        }, back);
    }

    //差旅费初始化
    public void clfInit2(Activity ac, ClfInitReq req, HttpCallBack<ClfInitReq, List<CostInputResponse>> back) {
        // Parses the same clf init reply as CostInputResponse elements, the element type also used
        // by hyfInit, pxfInit, costInputDetail and outInputDetail.
        http.post(ac, "/v0/s/expend/cost/clf/init", headMap, req, new TypeToken<List<CostInputResponse>>() {
        }, back);
    }

    //会议费初始化
    public void hyfInit(Activity ac, HyfInitReq req, HttpCallBack<HyfInitReq, List<CostInputResponse>> back) {
        // Same shape as pxfInit; only the cost kind in the path changes.
        http.post(ac, "/v0/s/expend/cost/hyf/init", headMap, req, new TypeToken<List<CostInputResponse>>() {
        }, back);
    }

    //培训费初始化
    public void pxfInit(Activity ac, PxfInitReq req, HttpCallBack<PxfInitReq, List<CostInputResponse>> back) {
        http.post(ac, "/v0/s/expend/cost/pxf/init", headMap, req, new TypeToken<List<CostInputResponse>>() {
        }, back);
    }

    //搜索同行人，发起人
    public void user(Activity ac, UserChoseReq req, HttpCallBack<UserChoseReq, List<UserChoseRes>> back) {
        http.post(ac, "/v0/s/common/user/chose", headMap, req, new TypeToken<List<UserChoseRes>>() {
        }, back);
    }

    //搜索出差目的地
    public void destination(Activity ac, DestinationChoseReq req, HttpCallBack<DestinationChoseReq, List<DestinationChoseRes>> back) {
        http.post(ac, "/v0/s/expend/cost/destination/chose", headMap, req, new TypeToken<List<DestinationChoseRes>>() {
        }, back);
    }

    //差旅费报销保存
    public void clfSave(Activity ac, ClfSaveReq req, HttpCallBack<ClfSaveReq, ClfSaveRes> back) {
        // Shares its path with clfbxSave, which sends ClfSaveRequest and parses BaseSaveResponse.
        // This one sends ClfSaveReq and expects ClfSaveRes.
        http.post(ac, "/v0/s/expend/cost/clf/save", headMap, req, new TypeToken<ClfSaveRes>() {
        }, back);
    }

    //上传附件
    public void upload(Activity ac, UploadReq req, List<File> files, HttpCallBack<UploadReq, UploadRes> back) {
        // Calls postFile instead of post and adds the files list. It takes the comm UploadReq; the
        // overload further down, which takes the clocked UploadReq, uses plain post with no files.
        http.postFile(ac, "/v0/s/common/upload", headMap, req, files, new TypeToken<UploadRes>() {
        }, back);
    }

    //下载文件
    public void download(Activity ac, String url, File dir, HttpFileCallBack back) {
        // Unlike the other methods, no header map or TypeToken is passed. The url goes through
        // unchanged and results come through HttpFileCallBack.
        http.downloadFile(ac, url, dir, back);
    }

    //　获取费用列表
    public void costList(Activity activity, CostListReq req, HttpCallBack<CostListReq, CostListRes> callBack) {
        // The path comes from the request's _URL field rather than a literal, so whoever builds
        // the CostListReq chooses the endpoint.
        http.post(activity, req._URL, headMap, req, new TypeToken<CostListRes>() {
        }, callBack);
    }

    // 薪资绩效
    public void clocked(Activity activity, OffWorkReq req, HttpCallBack<OffWorkReq, OffWork> callBack) {
        // The endpoint again comes from req._URL; the reply is parsed as OffWork.
        http.post(activity, req._URL, headMap, req, new TypeToken<OffWork>() {}, callBack);
    }

    // 薪资绩效
    public void audit(Activity activity, AuditReq req, HttpCallBack<AuditReq, OffWork> callBack) {
        // auditReq further down makes the same call: same path, request class and result type.
        http.post(activity, "/v0/s/kpi/audit", headMap, req, new TypeToken<OffWork>() {}, callBack);
    }

    // 薪资绩效
    public void auditUserReq(Activity activity, auditUserReq req, HttpCallBack<auditUserReq, OffWork> callBack) {
        // Sends the lowercase auditUserReq class to the audit_for_user path and parses the reply
        // as OffWork.
        http.post(activity, "/v0/s/kpi/audit_for_user", headMap, req, new TypeToken<OffWork>() {}, callBack);
    }

    //　获取费用回复列表
    public void replyList(Activity activity, ReplyListReq req, HttpCallBack<ReplyListReq, ReplyListRes> callBack) {
        // Endpoint taken from req._URL, as in costList.
        http.post(activity, req._URL, headMap, req, new TypeToken<ReplyListRes>() {
        }, callBack);
    }

    //　获取合同审批列表
    public void contractAuditList(Activity activity, ContractAuditListReq req, HttpCallBack<ContractAuditListReq, ContractAuditListResponse> callBack) {
        // The reply is one ContractAuditListResponse object holding the list, not a bare array.
        http.post(activity, "/v0/s/contract/audit", headMap, req, new TypeToken<ContractAuditListResponse>() {
        }, callBack);
    }

    // 薪资绩效
    public void auditReq(Activity activity, AuditReq req, HttpCallBack<AuditReq, OffWork> callBack) {
        // Identical to audit above; callers may use either method.
        http.post(activity, "/v0/s/kpi/audit", headMap, req, new TypeToken<OffWork>() {}, callBack);
    }

    // 薪资绩效
    public void auditDoneReq(Activity activity, auditDoneReq req, HttpCallBack<auditDoneReq, ResultBean> callBack) {
        // Parses the reply as ResultBean, unlike audit and auditReq, which parse it as OffWork.
        http.post(activity, "/v0/s/kpi/audit/done", headMap, req, new TypeToken<ResultBean>() {}, callBack);
    }

    // 薪资绩效
    public void offworkAuditBackReq(Activity activity, OffworkAuditBackReq req, HttpCallBack<OffworkAuditBackReq, ResultBean> callBack) {
        // Endpoint from req._URL, so the same method can target any path its request names.
        http.post(activity, req._URL, headMap, req, new TypeToken<ResultBean>() {}, callBack);
    }

    // 薪资绩效
    public void successReq(Activity activity, OffworkAuditBack_xjReq req, HttpCallBack<OffworkAuditBack_xjReq, ResultBean> callBack) {
        // Also routed by req._URL; it differs from offworkAuditBackReq only in its request class.
        http.post(activity, req._URL, headMap, req, new TypeToken<ResultBean>() {}, callBack);
    }


    // 薪资绩效
    public void workAuditReq(Activity activity, OffworkAuditReq req, HttpCallBack<OffworkAuditReq, OffWork> callBack) {
        // Posts the offwork audit request and parses the reply as OffWork.
        http.post(activity, "/v0/s/kpi/offwork/audit", headMap, req, new TypeToken<OffWork>() {}, callBack);
    }


    //采购审批列表
    public void purchaseAuditList(Activity activity, PurchaseAuditListReq req, HttpCallBack<PurchaseAuditListReq, PurchaseAuditListRes> callBack) {
        // The reply is one PurchaseAuditListRes object, not a list.
        http.post(activity, "/v0/s/purchase/audit", headMap, req, new TypeToken<PurchaseAuditListRes>() {}, callBack);
    }
    //公司列表
    public void companyChose(Activity activity, CompanyChoseReq req, HttpCallBack<CompanyChoseReq, List<CompanyChoseRes>> callBack) {
        http.post(activity, "/v0/s/common/company/chose", headMap,req,new TypeToken<List<CompanyChoseRes>>(){},callBack);
    }

    //公司信息保存（新建）
    public void saveCompanyInfo(Activity activity, CreateComReq req, HttpCallBack<CreateComReq, CompanySaveRes> callBack) {
        // The reply is parsed as CompanySaveRes rather than the BaseSaveResponse shared by most
        // save calls.
        http.post(activity,"/v0/s/company/save",headMap,req,new TypeToken<CompanySaveRes>(){},callBack);
    }

    //公司类别联想
    public void companyTypeChose(Activity activity, ComTypeChoseReq req, HttpCallBack<ComTypeChoseReq, List<CompanyTypeChoseRes>> callBack){
        // The reply is a list of CompanyTypeChoseRes, used for type suggestions.
        http.post(activity,"/v0/s/company/type/chose",headMap,req,new TypeToken<List<CompanyTypeChoseRes>>(){},callBack);
    }

    //费用报销
    public void costDetail(Activity activity, CostDetailReq req, HttpCallBack<CostDetailReq, List<ApplyRowBean>> callBack) {
        // Parses a list of ApplyRowBean, the row bean type, not a dedicated response class.
        http.post(activity, "/v0/s/expend/cost/detail", headMap, req, new TypeToken<List<ApplyRowBean>>() {
        }, callBack);
    }

    //员工信息页直接调出员工费用
    public void costInputDetail(Activity ac, CostInputDetailReq req, HttpCallBack<CostInputDetailReq, List<CostInputResponse>> back) {
        // Cost-side standard detail; outInputDetail below calls the matching reply path and parses
        // the same element type.
        http.post(ac, "/v0/s/expend/cost/standard/detail", headMap, req, new TypeToken<List<CostInputResponse>>() {
        }, back);
    }

    //费用回复直接调出收件人列表
    public void outInputDetail(Activity ac, OutInputDetailReq req, HttpCallBack<OutInputDetailReq, List<CostInputResponse>> back) {
        http.post(ac, "/v0/s/expend/reply/standard/detail", headMap, req, new TypeToken<List<CostInputResponse>>() {
        }, back);
    }

    //附件列表
    public void attachmentList(Activity activity, AttachmentDetailReq req, HttpCallBack<AttachmentDetailReq, List<UploadRes.Obj>> callBack){
        // Elements use UploadRes.Obj, the nested type from the upload reply, so listed attachments
        // and freshly uploaded ones share one shape.
        http.post(activity,"/v0/s/common/upload/list",headMap,req,new TypeToken<List<UploadRes.Obj>>(){},callBack);
    }

    //科目选择
    public void subjectChose(Activity activity, SubjectChoseReq req, HttpCallBack<SubjectChoseReq, List<SubjectChoseRes>> callBack) {
        http.post(activity,"/v0/s/common/subject/chose",headMap,req,new TypeToken<List<SubjectChoseRes>>(){},callBack);
    }

    //合同选择
    public void contractChose(Activity activity, ContractChoseReq req, HttpCallBack<ContractChoseReq, List<ContractChoseRes>> callBack){
        http.post(activity,"/v0/s/common/contract/chose",headMap,req,new TypeToken<List<ContractChoseRes>>(){},callBack);
    }

    //（保存）提报备借报销
    public void ptbxSave(Activity activity, PtbxSaveRequest req, HttpCallBack<PtbxSaveRequest, PtbxSaveResponse> callBack){
        // Shares the btbx save path with ptbxSave2, which sends PtbxSaveReq and parses
        // BaseSaveResponse instead.
        http.post(activity,"/v0/s/expend/cost/btbx/save",headMap,req,new TypeToken<PtbxSaveResponse>(){},callBack);
    }

    /**
     * Same btbx save endpoint as ptbxSave; only the request and response classes differ.
     */
    public void ptbxSave2(Activity activity, PtbxSaveReq req, HttpCallBack<PtbxSaveReq, BaseSaveResponse> callBack){
        http.post(activity,"/v0/s/expend/cost/btbx/save",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //提交审核
    public void submitApplyAudit(Activity activity, CommonApplyAuditRequest req, HttpCallBack<CommonApplyAuditRequest, BaseSaveResponse> callBack){
        // Submits a cost for audit via the audit upload path; submitReplyAudit does the same for
        // replies.
        http.post(activity,"/v0/s/expend/cost/audit/upload",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //工作流 审核
    public void payAudit(Activity activity, PayAuditReq req, HttpCallBack<PayAuditReq, BaseSaveResponse> callBack){
        // The success path; payAudit2 uses the finish path with its own request class.
        http.post(activity,"/v0/s/expend/cost/audit/success",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //工作流 审核
    public void payAudit2(Activity activity, PayAudit2Req req, HttpCallBack<PayAudit2Req, BaseSaveResponse> callBack){
        // Finish step of cost audit, separate from payAudit's success step.
        http.post(activity,"/v0/s/expend/cost/audit/finish",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //工作流 审核
    public void outAudit(Activity activity, OutAuditReq req, HttpCallBack<OutAuditReq, BaseSaveResponse> callBack){
        // Reply audit success. outAudit2 and outAudit3 call the finish and ssr paths under the
        // same reply audit prefix.
        http.post(activity,"/v0/s/expend/reply/audit/success",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //修改密码
    public void modifyPwd(Activity activity, ModifyPwdReq req, HttpCallBack<ModifyPwdReq, BaseSaveResponse> callBack){
        // Like the other calls it carries headMap, so it needs the current session's headers set.
        http.post(activity,"/v0/s/common/user/pwd",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //重新回复
    public void outReplyTo(Activity activity, OutReplyToReq req, HttpCallBack<OutReplyToReq, BaseSaveResponse> callBack){
        // Posts to the reply/to path and parses BaseSaveResponse.
        http.post(activity,"/v0/s/expend/reply/to",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //工作流 审核
    public void outAudit2(Activity activity, OutAudit2Req req, HttpCallBack<OutAudit2Req, BaseSaveResponse> callBack){
        // Finish step of reply audit.
        http.post(activity,"/v0/s/expend/reply/audit/finish",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //工作流 审核
    public void outAudit3(Activity activity, OutAudit3Req req, HttpCallBack<OutAudit3Req, BaseSaveResponse> callBack){
        // ssr step of reply audit, parsed like the others as BaseSaveResponse.
        http.post(activity,"/v0/s/expend/reply/audit/ssr",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //合同 审核通过
    public void contractAudit(Activity activity, ContractAuditReq req, HttpCallBack<ContractAuditReq, BaseSaveResponse> callBack){
        // Contract approval; contractBack further down posts the matching back path.
        http.post(activity,"/v0/s/contract/audit/success",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //费用  驳回
    public void payBack(Activity activity, PayBackReq req, HttpCallBack<PayBackReq, BaseSaveResponse> callBack){
        // Cost audit back path; payBack2 uses backsu with its own request class.
        http.post(activity,"/v0/s/expend/cost/audit/back",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //费用  驳回
    public void payBack2(Activity activity, PayBack2Req req, HttpCallBack<PayBack2Req, BaseSaveResponse> callBack){
        // The backsu variant of cost rejection.
        http.post(activity,"/v0/s/expend/cost/audit/backsu",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //费用回复  驳回
    public void outBack(Activity activity, OutBackReq req, HttpCallBack<OutBackReq, BaseSaveResponse> callBack){
        // Reply rejection has three paths: back, backsu and backfin, each with its own request
        // class.
        http.post(activity,"/v0/s/expend/reply/audit/back",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //费用回复  驳回
    public void outBack2(Activity activity, OutBack2Req req, HttpCallBack<OutBack2Req, BaseSaveResponse> callBack){
        // backsu variant for replies.
        http.post(activity,"/v0/s/expend/reply/audit/backsu",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //费用回复  驳回
    public void outBack3(Activity activity, OutBack3Req req, HttpCallBack<OutBack3Req, BaseSaveResponse> callBack){
        // backfin variant, found only on the reply side.
        http.post(activity,"/v0/s/expend/reply/audit/backfin",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //合同 审核驳回
    public void contractBack(Activity activity, ContractBackReq req, HttpCallBack<ContractBackReq, BaseSaveResponse> callBack){
        http.post(activity,"/v0/s/contract/audit/back",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //删除费用
    public void costDelete(Activity activity, CostDeleteReq req, HttpCallBack<CostDeleteReq, BaseSaveResponse> callBack){
        // Removes a cost via the cost remove path; replyDelete is the reply counterpart.
        http.post(activity,"/v0/s/expend/cost/remove",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //删除回复
    public void replyDelete(Activity activity, ReplyDeleteReq req, HttpCallBack<ReplyDeleteReq, BaseSaveResponse> callBack){
        // Reply counterpart of costDelete.
        http.post(activity,"/v0/s/expend/reply/remove",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //提交回复
    public void submitReplyAudit(Activity activity, CommonReplyAuditRequest req, HttpCallBack<CommonReplyAuditRequest, BaseSaveResponse> callBack){
        // Reply counterpart of submitApplyAudit.
        http.post(activity,"/v0/s/expend/reply/audit/upload",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //(保存)提交会议费报销
    public void hyfbxSave(Activity activity, HyfSaveReq req, HttpCallBack<HyfSaveReq, BaseSaveResponse> callBack){
        // The cost save calls from here to clfReplySave all parse BaseSaveResponse and differ only
        // in path segment and request class.
        http.post(activity,"/v0/s/expend/cost/hyf/save",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //会议费回复保存
    public void hyfReplySave(Activity activity, HyfReplySaveReq req, HttpCallBack<HyfReplySaveReq, BaseSaveResponse> callBack){
        // Reply side of hyf save.
        http.post(activity,"/v0/s/expend/reply/hyf/save",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //培训费保存
    public void pxfbxSave(Activity activity, PxfSaveReq req, HttpCallBack<PxfSaveReq, BaseSaveResponse> callBack){
        // Cost side of pxf save.
        http.post(activity,"/v0/s/expend/cost/pxf/save",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //培训费回复保存
    public void pxfReplySave(Activity activity, PxfReplySaveReq req, HttpCallBack<PxfReplySaveReq, BaseSaveResponse> callBack){
        // Reply side of pxf save.
        http.post(activity,"/v0/s/expend/reply/pxf/save",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //主营业务费用保存
    public void zyzfSave(Activity activity, ZyzfSaveReq req, HttpCallBack<ZyzfSaveReq, BaseSaveResponse> callBack){
        // Saves under the zyzf segment of the cost path.
        http.post(activity,"/v0/s/expend/cost/zyzf/save",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //出差差旅费保存
    public void clfbxSave(Activity activity, ClfSaveRequest req, HttpCallBack<ClfSaveRequest, BaseSaveResponse> callBack){
        // Same path as clfSave, but sends ClfSaveRequest and parses BaseSaveResponse.
        http.post(activity,"/v0/s/expend/cost/clf/save",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //出差回复差旅费保存
    public void clfReplySave(Activity activity, ClfReplySaveReq req, HttpCallBack<ClfReplySaveReq, BaseSaveResponse> callBack){
        // Reply side of clf save.
        http.post(activity,"/v0/s/expend/reply/clf/save",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //初始化
    public void uploadInit(Activity activity, UploadInitReq req, HttpCallBack<UploadInitReq, List<UploadInitRes>> callBack){
        // The reply is a list of UploadInitRes.
        http.post(activity,"/v0/s/common/upload/init",headMap,req,new TypeToken<List<UploadInitRes>>(){},callBack);
    }

    //.培训费-讲师级别字典表获取
    public void getLecturerLevelList(Activity activity,LecturerLevelReq req, HttpCallBack<LecturerLevelReq,List<LecturerLevelBean>> callBack){
        // Lecturer choices come back as a list of LecturerLevelBean.
        http.post(activity,"/v0/s/expend/cost/lecturer/chose",headMap,req,new TypeToken<List<LecturerLevelBean>>(){},callBack);
    }

    //检查会议
    public void conferenceCheck(Activity activity, ConferenceCheckReq req, HttpCallBack<ConferenceCheckReq, BaseSaveResponse> callBack){
        // The conference calls from here to conferenceIssueConfirm each parse BaseSaveResponse.
        http.post(activity,"/v0/s/conference/check",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //会议签到
    public void conferenceCheckIn(Activity activity, ConferenceCheckinReq req, HttpCallBack<ConferenceCheckinReq, BaseSaveResponse> callBack){
        // Checkin request on the conference checkin path.
        http.post(activity,"/v0/s/conference/checkin",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //会议分发确认
    public void conferenceIssueConfirm(Activity activity, ConferenceIssueConfirmReq req, HttpCallBack<ConferenceIssueConfirmReq, BaseSaveResponse> callBack){
        http.post(activity,"/v0/s/conference/issue/confirm",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //会议列表
    public void conferenceList(Activity activity, ConferenceListReq req, HttpCallBack<ConferenceListReq, ConferenceListResponse> callBack){
        // The reply is one ConferenceListResponse object.
        http.post(activity,"/v0/s/conference/list",headMap,req,new TypeToken<ConferenceListResponse>(){},callBack);
    }

    //会议详情
    public void conferenceDetail(Activity activity, ConferenceDetailReq req, HttpCallBack<ConferenceDetailReq,List<ConferenceDetailResponse>> callBack){
        // Detail comes back as a list of ConferenceDetailResponse, not a single object.
        http.post(activity,"/v0/s/conference/detail",headMap,req,new TypeToken<List<ConferenceDetailResponse>>(){},callBack);
    }

    //打卡
    public void saveReq(Activity activity,SaveReq req,HttpCallBack<SaveReq,ResultBean> callBack){
        // KPI save on the kpi save path; the reply is ResultBean.
        http.post(activity,"/v0/s/kpi/save",headMap,req,new TypeToken<ResultBean>(){},callBack);
    }

    //获取打卡日列表
    public void dayListReq(Activity activity,DayListReq req,HttpCallBack<DayListReq,List<DayListRes>> callBack){
        // Shares its path with queryKpiListOfUserReq but parses the reply into DayListRes
        // elements.
        http.post(activity,"/v0/s/kpi/queryKpiListOfUser",headMap,req,new TypeToken<List<DayListRes>>(){},callBack);
    }

    //确认
    public void save1Req(Activity activity,Save1Req req,HttpCallBack<Save1Req,ResultBean> callBack){
        // Offwork save path, parsed as ResultBean.
        http.post(activity,"/v0/s/kpi/offwork/save",headMap,req,new TypeToken<ResultBean>(){},callBack);
    }

    //上传文件
    public void upload(Activity activity, com.jalrelia.afic.http.req.comm.clocked.UploadReq req, HttpCallBack<com.jalrelia.afic.http.req.comm.clocked.UploadReq,ResultBean> callBack){
        // Overload of upload chosen when the argument is the clocked UploadReq. It uses plain post
        // with req._URL as the path and sends no files.
        http.post(activity,req._URL,headMap,req,new TypeToken<ResultBean>(){},callBack);
    }

    //结束打卡
    public void submitKpiReq(Activity activity,SubmitKpiReq req,HttpCallBack<SubmitKpiReq,ResultBean> callBack){
        // Posts to submitKpi and parses ResultBean.
        http.post(activity,"/v0/s/kpi/submitKpi",headMap,req,new TypeToken<ResultBean>(){},callBack);
    }

    //取消打卡
    public void cancelReq(Activity activity,CancelReq req,HttpCallBack<CancelReq,ResultBean> callBack){
        // Posts to the kpi cancel path and parses ResultBean.
        http.post(activity,"/v0/s/kpi/cancel",headMap,req,new TypeToken<ResultBean>(){},callBack);
    }

    //获得打卡记录
    public void queryKpiListOfUserReq(Activity activity, QueryKpiListOfUserReq req, HttpCallBack<QueryKpiListOfUserReq, List<QueryKpiListOfUser>> callBack){
        // Same path as dayListReq; here each element is parsed as QueryKpiListOfUser.
        http.post(activity,"/v0/s/kpi/queryKpiListOfUser",headMap,req, new TypeToken<List<QueryKpiListOfUser>>(){}, callBack);
    }

    //流程配置
    public void flowConfig(Activity activity, FlowConfigReq req, HttpCallBack<FlowConfigReq, FlowConfigRes> callBack){
        // Posts to the flow status path; the reply is a single FlowConfigRes.
        http.post(activity,"/v0/s/common/flow/status",headMap,req,new TypeToken<FlowConfigRes>(){},callBack);
    }
    //公告列表
    public void noticeList(Activity activity,NoticeListReq req,HttpCallBack<NoticeListReq, NoticeListRes> callBack){
        // The reply is one NoticeListRes object.
        http.post(activity,"/v0/s/notice/list",headMap,req,new TypeToken<NoticeListRes>(){},callBack);
    }

    //采购详情
    public void purchaseDetail(Activity activity,PurchaseDetailReq req,HttpCallBack<PurchaseDetailReq,PurchaseDetailRes> callBack){
        // The reply is one PurchaseDetailRes object.
        http.post(activity,"/v0/s/purchase/detail",headMap,req,new TypeToken<PurchaseDetailRes>(){},callBack);
    }

    //采购审核通过
    public void purchaseAudit(Activity activity, PurchaseAuditReq req, HttpCallBack<PurchaseAuditReq, BaseSaveResponse> callBack){
        // Purchase approval; purchaseBack posts the matching back path.
        http.post(activity,"/v0/s/purchase/audit/success",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //采购审核驳回
    public void purchaseBack(Activity activity,PurchaseBackReq req, HttpCallBack<PurchaseBackReq, BaseSaveResponse> callBack){
        http.post(activity,"/v0/s/purchase/audit/back",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }

    //检索内部预算
    public void budgetItemList(Activity activity,BudgetItemReq req,HttpCallBack<BudgetItemReq, BudgetItemRes> callBack){
        // Budget item search; the reply is one BudgetItemRes object.
        http.post(activity,"/v0/s/budget/item",headMap,req,new TypeToken<BudgetItemRes>(){},callBack);
    }

    //修改内部预算
    public void budgetItemChange(Activity activity,PurchaseBudgetItemReq req,HttpCallBack<PurchaseBudgetItemReq,BaseSaveResponse>callBack){
        // Sends PurchaseBudgetItemReq and parses BaseSaveResponse like the other write calls.
        http.post(activity,"/v0/s/purchase//change/budget/item",headMap,req,new TypeToken<BaseSaveResponse>(){},callBack);
    }
}
