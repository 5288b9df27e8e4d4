/*
 * Loads the startup data the app needs after login by firing eleven requests through HttpManager
 * and waiting for them on a background thread. Each request's success callback counts down a
 * shared latch and, for some requests, stores its result in ConnServer or SharedUtils; each
 * failure callback only records the server message in a shared set. start() waits at most ten
 * seconds and then calls OnCallBack.onFinish if every request succeeded, or onFail with the
 * collected messages otherwise. Both callbacks run on that background thread, not the caller's.
 */
package com.jalrelia.afic.ser;

import com.belrofen.android.comm.http.HttpCallBackAdapter;
import com.belrofen.android.comm.utils.JLogUtil;
import com.jalrelia.afic.http.HttpManager;
import com.jalrelia.afic.http.req.comm.AllDeptReq;
import com.jalrelia.afic.http.req.comm.DeptChoseReq;
import com.jalrelia.afic.http.req.comm.MeetingTypeReq;
import com.jalrelia.afic.http.req.comm.RoleDeptReq;
import com.jalrelia.afic.http.req.comm.RoleFuncReq;
import com.jalrelia.afic.http.req.comm.clocked.ServerDatetimeReq;
import com.jalrelia.afic.http.req.comm.clocked.ServerDatetimeRes;
import com.jalrelia.afic.http.req.conference.ConferenceCheckReq;
import com.jalrelia.afic.http.req.cost.CostStatusReq;
import com.jalrelia.afic.http.req.cost.CostTypeReq;
import com.jalrelia.afic.http.req.reply.ReplyStatusReq;
import com.jalrelia.afic.http.req.reply.ReplyTypeReq;
import com.jalrelia.afic.http.res.comm.BaseSaveResponse;
import com.jalrelia.afic.http.res.comm.DeptChoseRes;
import com.jalrelia.afic.http.res.comm.MeetingTypeRes;
import com.jalrelia.afic.http.res.comm.RoleDeptRes;
import com.jalrelia.afic.http.res.comm.RoleFuncRes;
import com.jalrelia.afic.http.res.cost.CostStatusRes;
import com.jalrelia.afic.http.res.cost.CostTypeRes;
import com.jalrelia.afic.http.res.reply.ReplyStatusRes;
import com.jalrelia.afic.http.res.reply.ReplyTypeRes;
import com.jalrelia.afic.utils.SharedUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class InitHttpServer {
    /**
     * Called once at the end of each start() run, from the worker thread.
     */
    private OnCallBack onCallBack;
    /**
     * Replaced with a fresh latch at the start of every run; the request callbacks read this field
     * when they fire, so they count down whichever latch is current at that moment.
     */
    private CountDownLatch countDownLatch;
    /**
     * Backed by a ConcurrentHashMap because it is written from request callbacks and handed to
     * onFail from the worker thread; being a set, identical messages from several requests are
     * kept once.
     */
    private Set<String> errorSet = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public InitHttpServer(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    public void start() {
        new Thread(() -> {
            // Emptied first so that messages from an earlier run are not reported again.
            errorSet.clear();
            // 每个请求成功后计数减一，共11个请求
            countDownLatch = new CountDownLatch(11);

            // The latch count must equal the number of calls below: adding a request without
            // raising it would let onFinish fire before that request answers, and removing one
            // would force onFail after the full timeout even when everything succeeded.
            roleDept();// 角色下的科室数据
            allDept();// 所有科室数据
            roleFunc();// 相关资质
            deptChose();
            costType();
            costStatus();
            replyType();
            replyStatus();
            meetingType();
            conferenceCheck();
            getServerDate();//获取服务器时间

            try {
                JLogUtil.d("countDownLatch.await()");
                // Returns as soon as the count reaches zero or after ten seconds, whichever comes
                // first; the boolean result is ignored and the remaining count decides the outcome
                // below.
                countDownLatch.await(10, TimeUnit.SECONDS);
                JLogUtil.d("await finish --> countDownLatch.getCount() = " + countDownLatch.getCount());
                // Any count above zero means at least one request failed or did not answer in
                // time, e.g. ten successes and one failure leave a count of 1 and send that
                // failure's message to onFail; a request that simply times out adds nothing, so
                // errorSet can be empty here.
                if (countDownLatch.getCount() > 0) {
                    onCallBack.onFail(errorSet);
                } else {
                    onCallBack.onFinish();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                onCallBack.onFail(errorSet);
            }
        }).start();
    }

    private void roleDept() {
        RoleDeptReq req = new RoleDeptReq();
        HttpManager.instance().roleDept(null, req, new HttpCallBackAdapter<RoleDeptReq, List<RoleDeptRes>>() {
            @Override
            public void onResult(RoleDeptReq req, List<RoleDeptRes> list) {
                // Success replaces the role department list in ConnServer; on failure nothing is
                // stored and the latch is not counted down, which is what makes the whole run end
                // in onFail.
                countDownLatch.countDown();
                JLogUtil.d("countDownLatch.getCount() = " + countDownLatch.getCount());
                ConnServer.instance().addRoleDeptList(list);
            }

            @Override
            public void onFail(RoleDeptReq req, String code, String msg) {
                errorSet.add(msg);
            }
        });
    }

    private void allDept() {
        AllDeptReq req = new AllDeptReq();
        HttpManager.instance().allDept(null, req, new HttpCallBackAdapter<AllDeptReq, RoleDeptRes>() {
            @Override
            public void onResult(AllDeptReq req, RoleDeptRes res) {
                countDownLatch.countDown();
                JLogUtil.d("countDownLatch.getCount() = " + countDownLatch.getCount());
                // Only the childDept list of the returned object is kept, as the all-departments
                // list that getTop4DeptList reads.
                ConnServer.instance().addAllDeptList(res.childDept);
            }

            @Override
            public void onFail(AllDeptReq req, String code, String msg) {
                errorSet.add(msg);
            }
        });
    }

    private void roleFunc() {
        RoleFuncReq req = new RoleFuncReq();
        HttpManager.instance().roleFunc(null, req, new HttpCallBackAdapter<RoleFuncReq, List<RoleFuncRes>>() {
            @Override
            public void onResult(RoleFuncReq req, List<RoleFuncRes> list) {
                countDownLatch.countDown();
                JLogUtil.d("countDownLatch.getCount() = " + countDownLatch.getCount());
                // The role functions are persisted through SharedUtils rather than held in
                // ConnServer.
                SharedUtils.putRoleFunc(list);
            }

            @Override
            public void onFail(RoleFuncReq req, String code, String msg) {
                errorSet.add(msg);
            }
        });
    }

    private void deptChose() {
        DeptChoseReq req = new DeptChoseReq();
        HttpManager.instance().deptChose(null, req, new HttpCallBackAdapter<DeptChoseReq, DeptChoseRes>() {
            @Override
            public void onResult(DeptChoseReq req, DeptChoseRes res) {
                // The response is not stored here; success only counts toward the latch, the same
                // as in costType, costStatus, replyType and replyStatus.
                countDownLatch.countDown();
                JLogUtil.d("countDownLatch.getCount() = " + countDownLatch.getCount());
            }

            @Override
            public void onFail(DeptChoseReq req, String code, String msg) {
                errorSet.add(msg);
            }
        });
    }

    private void costType() {
        CostTypeReq req = new CostTypeReq();
        HttpManager.instance().costType(null, req, new HttpCallBackAdapter<CostTypeReq, List<CostTypeRes>>() {
            @Override
            public void onResult(CostTypeReq req, List<CostTypeRes> list) {
                countDownLatch.countDown();
                JLogUtil.d("countDownLatch.getCount() = " + countDownLatch.getCount());
            }

            @Override
            public void onFail(CostTypeReq req, String code, String msg) {
                errorSet.add(msg);
            }
        });
    }

    private void costStatus() {
        CostStatusReq req = new CostStatusReq();
        HttpManager.instance().costStatus(null, req, new HttpCallBackAdapter<CostStatusReq, List<CostStatusRes>>() {
            @Override
            public void onResult(CostStatusReq req, List<CostStatusRes> list) {
                countDownLatch.countDown();
                JLogUtil.d("countDownLatch.getCount() = " + countDownLatch.getCount());
            }

            @Override
            public void onFail(CostStatusReq req, String code, String msg) {
                errorSet.add(msg);
            }
        });
    }

    private void replyType() {
        ReplyTypeReq req = new ReplyTypeReq();
        HttpManager.instance().replyType(null, req, new HttpCallBackAdapter<ReplyTypeReq, List<ReplyTypeRes>>() {
            @Override
            public void onResult(ReplyTypeReq req, List<ReplyTypeRes> list) {
                countDownLatch.countDown();
                JLogUtil.d("countDownLatch.getCount() = " + countDownLatch.getCount());
            }

            @Override
            public void onFail(ReplyTypeReq req, String code, String msg) {
                errorSet.add(msg);
            }
        });
    }

    private void conferenceCheck() {
        ConferenceCheckReq req = new ConferenceCheckReq();
        HttpManager.instance().conferenceCheck(null, req, new HttpCallBackAdapter<ConferenceCheckReq, BaseSaveResponse>() {
            @Override
            public void onResult(ConferenceCheckReq req, BaseSaveResponse response) {
                countDownLatch.countDown();
                JLogUtil.d("countDownLatch.getCount() = " + countDownLatch.getCount());
                // The result flag of the check becomes ConnServer's conference permission, which
                // keeps its previous value if this request fails.
                ConnServer.instance().setAllowConference(response.result);
            }

            @Override
            public void onFail(ConferenceCheckReq req, String code, String msg) {
                errorSet.add(msg);
            }
        });
    }

    private void getServerDate() {
        ServerDatetimeReq req = new ServerDatetimeReq();
        HttpManager.instance().serviceDate(null, req, new HttpCallBackAdapter<ServerDatetimeReq, ServerDatetimeRes>() {
            @Override
            public void onResult(ServerDatetimeReq req, ServerDatetimeRes res) {
                countDownLatch.countDown();
                JLogUtil.d("countDownLatch.getCount() = " + countDownLatch.getCount());
                // The server time arrives in the response's msg field and is saved through
                // SharedUtils.
                SharedUtils.putServiceTime(res.msg);
            }

            @Override
            public void onFail(ServerDatetimeReq req, String code, String msg) {
                errorSet.add(msg);
            }
        });
    }

    private void meetingType() {
        MeetingTypeReq req = new MeetingTypeReq();
        HttpManager.instance().meetingType(null, req, new HttpCallBackAdapter<MeetingTypeReq, List<MeetingTypeRes>>() {
            @Override
            public void onResult(MeetingTypeReq req, List<MeetingTypeRes> list) {
                countDownLatch.countDown();
                JLogUtil.d("countDownLatch.getCount() = " + countDownLatch.getCount());
                // Refills the meeting-type list in ConnServer in place.
                ConnServer.instance().addMeetingType(list);
            }

            @Override
            public void onFail(MeetingTypeReq req, String code, String msg) {
                errorSet.add(msg);
            }
        });
    }

    private void replyStatus() {
        ReplyStatusReq req = new ReplyStatusReq();
        HttpManager.instance().replyStatus(null, req, new HttpCallBackAdapter<ReplyStatusReq, List<ReplyStatusRes>>() {
            @Override
            public void onResult(ReplyStatusReq req, List<ReplyStatusRes> list) {
                countDownLatch.countDown();
                JLogUtil.d("countDownLatch.getCount() = " + countDownLatch.getCount());
            }

            @Override
            public void onFail(ReplyStatusReq req, String code, String msg) {
                errorSet.add(msg);
            }
        });
    }

    /**
     * Implemented by the caller of start(); onFail receives the same set object this class keeps,
     * which the next start() clears.
     */
    public interface OnCallBack {
        void onFinish();

        void onFail(Set<String> errorSet);
    }
}
