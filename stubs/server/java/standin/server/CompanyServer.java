/*
 * Stand-in for the company server that the app reaches through HttpManager (paths /v0/...): small
 * and working, it answers the app's JSON POSTs with answers computed from its data file
 * (stubs/server/data.json), which it loads at start and keeps in memory while it runs.
 *
 * Wire form, as XtHttpManager uses it: every call is a POST of a JSON body (a body holding
 * localTempIds arrives as the JSON array ["<value>"]). /v0/login hands out two tokens; every
 * /v0/s/ call must carry them in the headers x-kc-ic-authtoken and x-kc-ic-authtoken-ssl, or it
 * gets errorCode 100003. A failure is {"errors":[{"errorCode":…,"reason":…}]}; a success never has
 * a top-level reason, message or errors. The paths /files/... answer with the file's bytes. Uploads
 * are multipart POSTs (the form fields in the query string, XtHttpManager.postFile); a GET fetches
 * a stored file (CostApi.FILE_PATH).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CompanyServer {

    /** One endpoint: computes the answer (sent as JSON) for a call. */
    interface Endpoint {
        Object answer(Call call);
    }

    /** One request: its JSON body and, on /v0/s/ paths, the signed-in user's data record. */
    static final class Call {
        final JSONObject body;
        final JSONObject user;
        /** The files of a multipart upload, by their names. */
        final Map<String, byte[]> files = new java.util.LinkedHashMap<>();

        Call(JSONObject body, JSONObject user) {
            this.body = body;
            this.user = user;
        }

        /** The body's value as text, "" when absent or null. */
        String str(String key) {
            String v = body.getString(key);
            return v == null ? "" : v.trim();
        }

        int integer(String key, int absent) {
            String v = str(key);
            return v.isEmpty() ? absent : Integer.parseInt(v);
        }
    }

    /** A failure, answered as {"errors":[{"errorCode":code,"reason":reason}]}. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String reason) {
            super(reason);
            this.code = code;
        }

        JSONObject toJson() {
            JSONObject error = new JSONObject(true);
            error.put("errorCode", code);
            error.put("reason", getMessage());
            JSONObject answer = new JSONObject(true);
            answer.put("errors", new JSONArray().fluentAdd(error));
            return answer;
        }
    }

    static final String EXPIRED = "100003";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Endpoint> routes = new HashMap<>();
    /** authToken -> {authTokenSSL, user id} of every login since start. */
    private final Map<String, String[]> sessions = new HashMap<>();
    private final Api api;
    /** The files answered to a GET of their path, or null (set by the areas that keep files). */
    private java.util.function.Function<String, byte[]> files;
    /** The path of every request answered, in order (tests read it). */
    private final java.util.List<String> paths = new java.util.ArrayList<>();
    /** The request headers of the latest request of each path (tests read them). */
    private final Map<String, Headers> headers = new HashMap<>();

    private CompanyServer(int port, JSONObject data) throws IOException {
        api = new Api(this, data);
        register();
        http = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** The endpoints: one line each, path -> method of Api. */
    private void register() {
        on("/v0/login", api::login);
        on("/v0/s/common/user/pwd", api::changePassword);
        on("/v0/s/role/func", api::roleFunc);
        on("/v0/s/role/dept", api::roleDept);
        on("/v0/s/common/dept/chose", api::deptTree);
        on("/v0/s/expend/cost/type", api::costTypes);
        on("/v0/s/expend/cost/status", api::costStatuses);
        on("/v0/s/expend/reply/type", api::replyTypes);
        on("/v0/s/expend/reply/status", api::replyStatuses);
        on("/v0/s/expend/cost/condition", api::meetingTypes);
        on("/v0/s/conference/check", api::conferenceCheck);
        on("/v0/s/common/server_datetime", api::serverDatetime);
        on("/v0/s/expend/cost/list", api::costList);
        on("/v0/s/expend/reply/list", api::replyList);
        on("/v0/s/expend/cost/audit", api::costAudit);
        on("/v0/s/expend/reply/audit", api::replyAudit);
        on("/v0/s/contract/audit", api::contractAudit);
        on("/v0/s/purchase/audit", api::purchaseAudit);
        on("/v0/s/notice/list", api::noticeList);
        // pre-approval applications, contracts and purchases
        ReplyApi reply = new ReplyApi(api);
        on("/v0/s/expend/reply/hyf/save", reply::saveMeeting);
        on("/v0/s/expend/reply/pxf/save", reply::saveTrain);
        on("/v0/s/expend/reply/clf/save", reply::saveTrip);
        on("/v0/s/expend/reply/audit/upload", reply::submit);
        on("/v0/s/expend/reply/remove", reply::remove);
        on("/v0/s/expend/reply/standard/detail", reply::standardDetail);
        on("/v0/s/expend/reply/to", reply::toCost);
        on("/v0/s/expend/reply/audit/success", reply::pass);
        on("/v0/s/expend/reply/audit/finish", reply::finish);
        on("/v0/s/expend/reply/audit/ssr", reply::toLeader);
        on("/v0/s/expend/reply/audit/back", reply::back);
        on("/v0/s/expend/reply/audit/backsu", reply::backStep);
        on("/v0/s/expend/reply/audit/backfin", reply::backFinal);
        PurchaseApi purchase = new PurchaseApi(api);
        on("/v0/s/contract/audit/success", purchase::contractPass);
        on("/v0/s/contract/audit/back", purchase::contractBack);
        on("/v0/s/purchase/audit/success", purchase::purchasePass);
        on("/v0/s/purchase/audit/back", purchase::purchaseBack);
        on("/v0/s/common/flow/status", purchase::flowStatus);
        on("/v0/s/purchase/detail", purchase::purchaseDetail);
        on("/v0/s/budget/item", purchase::budgetItems);
        on("/v0/s/purchase//change/budget/item", purchase::changeBudgetItem);
        // conferences, attachment list of their issues, update file
        ConferenceApi conference = new ConferenceApi(api);
        on("/v0/s/conference/list", conference::list);
        on("/v0/s/conference/checkin", conference::checkIn);
        on("/v0/s/conference/detail", conference::detail);
        on("/v0/s/conference/issue/confirm", conference::confirm);
        // the attachment list of every biz code: conference issues here, the others in ReplyApi
        conference.files().forEach(this::on);
        // attendance and leave
        KpiApi kpi = new KpiApi(api);
        on("/v0/s/kpi/save", kpi::save);
        on("/v0/s/kpi/queryKpiListOfUser", kpi::queryKpiListOfUser);
        on("/v0/s/kpi/submitKpi", kpi::submitKpi);
        on("/v0/s/kpi/cancel", kpi::cancel);
        on("/v0/s/kpi/audit_for_user", kpi::auditForUser);
        on("/v0/s/kpi/audit", kpi::audit);
        on("/v0/s/kpi/audit/done", kpi::auditDone);
        on("/v0/s/kpi/offwork/save", kpi::offworkSave);
        on("/v0/s/kpi/offwork/list", kpi::offworkList);
        on("/v0/s/kpi/offwork/audit", kpi::offworkAudit);
        on("/v0/s/kpi/offwork/audit/upload", kpi::offworkUpload);
        on("/v0/s/kpi/offwork/audit/upload_xj", kpi::offworkUploadClosing);
        on("/v0/s/kpi/offwork/audit/success", kpi::offworkApprove);
        on("/v0/s/kpi/offwork/audit/back", kpi::offworkBack);
        on("/v0/s/kpi/offwork/audit/success_xj", kpi::offworkApproveClosing);
        on("/v0/s/kpi/offwork/audit/back_xj", kpi::offworkBackClosing);
        // expense claims: the forms' option lists, the saves, the detail screens, approval, attachments (CostApi)
        CostApi costs = new CostApi(api);
        on("/v0/s/common/budget/chose", costs::budgets);
        on("/v0/s/common/subject/chose", costs::subjects);
        on("/v0/s/common/contract/chose", costs::contracts);
        on("/v0/s/common/company/chose", costs::companies);
        on("/v0/s/company/type/chose", costs::companyTypes);
        on("/v0/s/company/save", costs::saveCompany);
        on("/v0/s/asset/in/chose", costs::assets);
        on("/v0/s/expend/cost/destination/chose", costs::destinations);
        on("/v0/s/expend/cost/lecturer/chose", costs::lecturerLevels);
        on("/v0/s/common/user/chose", costs::users);
        on("/v0/s/expend/cost/hyf/init", c -> costs.standards("hyf"));
        on("/v0/s/expend/cost/pxf/init", c -> costs.standards("pxf"));
        on("/v0/s/expend/cost/clf/init", c -> costs.standards("clf"));
        on("/v0/s/expend/cost/btbx/save", c -> costs.save(c, "D01"));
        on("/v0/s/expend/cost/zyzf/save", c -> costs.save(c, "E01"));
        on("/v0/s/expend/cost/hyf/save", c -> costs.save(c, "B01"));
        on("/v0/s/expend/cost/pxf/save", c -> costs.save(c, "A01"));
        on("/v0/s/expend/cost/clf/save", c -> costs.save(c, "C01"));
        on("/v0/s/expend/cost/detail", costs::detail);
        on("/v0/s/expend/cost/standard/detail", costs::standardDetail);
        on("/v0/s/expend/cost/remove", costs::remove);
        on("/v0/s/expend/cost/audit/upload", costs::submit);
        on("/v0/s/expend/cost/audit/success", costs::pass);
        on("/v0/s/expend/cost/audit/finish", costs::finish);
        on("/v0/s/expend/cost/audit/back", costs::back);
        on("/v0/s/expend/cost/audit/backsu", costs::backCompleted);
        on("/v0/s/common/upload/init", costs::uploadInit);
        on("/v0/s/common/upload", costs::upload);
        // the attachment list of every biz code: conference issues, the data's and the uploaded files
        on("/v0/s/common/upload/list", c -> {
            if ("conference".equals(c.str("bizCode"))) {
                return conference.uploadList(c);
            }
            JSONArray all = (JSONArray) reply.attachmentList(c);
            all.addAll((JSONArray) costs.uploadList(c));
            return all;
        });
        files = costs::file;
    }

    private void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /**
     * Loads the data file and answers on the port (0 = a free one) until stop(). The data's years
     * (dates, year fields and names such as "2026年…") move on by as many years as it takes for its
     * newest budget year to be this year.
     */
    public static CompanyServer start(int port, Path dataFile) {
        try {
            String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
            int newest = 0;
            for (Object budget : JSON.parseObject(text).getJSONArray("budgets")) {
                newest = Math.max(newest, ((JSONObject) budget).getIntValue("year"));
            }
            int shift = java.time.Year.now().getValue() - newest;
            text = java.util.regex.Pattern.compile("(?<![0-9A-Za-z+/])20\\d\\d(?=年|-\\d\\d|\")").matcher(text)
                    .replaceAll(year -> String.valueOf(Integer.parseInt(year.group()) + shift));
            return new CompanyServer(port, JSON.parseObject(text, Feature.OrderedField));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized java.util.List<String> paths() {
        return new java.util.ArrayList<>(paths);
    }

    /** A header of the latest request to the path, or null. */
    public synchronized String header(String path, String name) {
        return headers.containsKey(path) ? headers.get(path).getFirst(name) : null;
    }

    public int requestCount() {
        return paths().size();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Opens a session for the user; returns {authToken, authTokenSSL}. */
    synchronized String[] signIn(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String ssl = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new String[]{ssl, String.valueOf(userId)});
        return new String[]{token, ssl};
    }

    /** The user whose tokens the headers carry, or a 100003 failure. */
    private JSONObject signedIn(Headers headers) {
        String[] session = sessions.get(String.valueOf(headers.getFirst("x-kc-ic-authtoken")));
        JSONObject user = session == null || !session[0].equals(headers.getFirst("x-kc-ic-authtoken-ssl"))
                ? null : api.user(Integer.parseInt(session[1]));
        if (user == null) {
            throw new Fail(EXPIRED, "登录已失效，请重新登录");
        }
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] file;
            synchronized (this) {
                paths.add(path);
                file = files == null ? null : files.apply(path);
                if (file == null && routes.get(path) != null) {
                    file = (byte[]) routes.get(path).answer(null);
                }
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) exchange.getResponseBody().write(file);
            exchange.close();
            return;
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int status = 200;
        Object answer;
        try {
            synchronized (this) {
                paths.add(path);
                headers.put(path, exchange.getRequestHeaders());
                JSONObject user = path.startsWith("/v0/s/") ? signedIn(exchange.getRequestHeaders()) : null;
                Endpoint endpoint = routes.get(path);
                if (endpoint == null) {
                    status = 404;
                    throw new Fail("404", "接口不存在：" + path);
                }
                answer = endpoint.answer(contentType.startsWith("multipart/form-data")
                        ? CostApi.multipart(exchange.getRequestURI().getRawQuery(), contentType, raw, user)
                        : new Call(parseBody(text), user));
            }
        } catch (Fail fail) {
            answer = fail.toJson();
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = new Fail("500", "服务器内部错误：" + e).toJson();
        }
        // a byte[] answer is a file, sent as it is
        byte[] out = answer instanceof byte[] ? (byte[]) answer
                : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                answer instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** The request body as an object; the ["<value>"] form of localTempIds becomes {"localTempIds":[…]}. */
    private static JSONObject parseBody(String text) {
        try {
            if (text.isEmpty() || text.equals("null")) {
                return new JSONObject();
            }
            if (text.startsWith("[")) {
                JSONObject body = new JSONObject();
                body.put("localTempIds", JSON.parseArray(text));
                return body;
            }
            return JSON.parseObject(text, Feature.OrderedField);
        } catch (JSONException | ClassCastException e) {
            throw new Fail("400", "请求数据格式不正确");
        }
    }
}
