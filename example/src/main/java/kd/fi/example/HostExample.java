/*
 * Runs one named job against the project's classes inside this host and prints what each step
 * returns. main reads the JSON input, loads its user and rows into the shared request context and
 * EntityStore, then dispatches on the job name. Each job builds forms, lists or service objects,
 * drives them as a client would, and prints recorded view actions and stored rows. Jobs that reach
 * the iat, avatar or ai endpoints first point system properties at a local outside server and stop
 * it at the end. openForm gives each opened form a throw-away parent page.
 */
package kd.fi.example;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DBRoute;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.base.BaseShowParameter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.EntityStore;
import kd.bos.websocket.WebSocketPush;
import kd.fi.fatvs.business.employee.helper.EmployeeDetailHelper;
import kd.fi.fatvs.business.office.helper.OfficeDataHelper;
import kd.fi.fatvs.business.skill.SkillRunnableExtPluginTestImpl;
import kd.fi.fatvs.business.core.interactws.WebSocketSession;
import kd.fi.fatvs.business.core.interactws.exception.AvatarException;
import kd.fi.fatvs.business.core.interactws.message.WsRequestMessage;
import kd.fi.fatvs.business.core.interactws.service.auth.impl.AuthServiceImpl;
import kd.fi.fatvs.business.core.interactws.service.impl.WsServiceImpl;
import kd.fi.fatvs.common.enums.*;
import kd.fi.fatvs.common.utils.AmountHelper;
import kd.fi.fatvs.common.utils.FatvsLicenseUtil;
import kd.bos.service.upgrade.UpgradeResult;
import kd.fi.gptas.business.accesslog.GPTSkillAccesslogHelper;
import kd.fi.gptas.business.knowledge.action.FiCenterGPTAction;
import kd.fi.gptas.common.enums.PermissionItemEnum;
import kd.fi.gptas.upgradeservice.knowledge.GPTASFiCenterGPTUpgradeServiceImpl;
import stubs.outside.OutsideServer;
import kd.sdk.fi.fatvs.extpoint.skill.*;

/**
 * Input format shared by all jobs (loaded by {@link #loadRows}): {@code "user": id} becomes the
 * current user; {@code "rows": {"entity": [{"field": value, ...}, ...], ...}} go into the host's
 * data (EntityStore), entity by entity in input order. In a row, {@code {"other_entity": id}}
 * refers to that already loaded row (basedata), a list of objects is an entry collection, another
 * object an inline row; a text "yyyy-MM-dd[ HH:mm:ss]" is a date, where "{month-N}" stands for the
 * year and month N months before now. Other values stay as they are (a basedata field may hold an id).
 *
 * The example does the host's part: HostExample JOB INPUT.json puts the input into the host's
 * data, runs that job through the project's classes and prints what comes back.
 */
public class HostExample {

    /**
     * args[0] is the job name and args[1] the input file. OrderedField keeps the input's key
     * order, which loadRows needs so that referenced rows are loaded before the rows that point at
     * them.
     */
    public static void main(String[] args) throws Exception {
        JSONObject input = JSON.parseObject(Files.readString(Path.of(args[1])), Feature.OrderedField);
        // Rows are loaded before the dispatch, so even an unknown job leaves them in the store.
        loadRows(input);
        switch (args[0]) {
            case "J11" -> skillAdjust(input);
            case "J12" -> benefitEstimating(input);
            case "J13" -> urgeContent(input);
            case "J14" -> upgrade(input);
            case "J15" -> commonLibrary(input);
            case "J7" -> audioVideoForm(input);
            case "J8" -> audioVideoList(input);
            case "J9" -> interactSceneList(input);
            case "J10" -> sceneSelection(input);
            case "J1" -> officeDashboard();
            case "J2" -> employeeDetail(input);
            case "J3" -> skillRunExtension(input);
            case "J4" -> centreAction(input);
            case "J5" -> interaction(input);
            case "J6" -> avatarToken(input);
            default -> System.out.println("unknown job " + args[0]);
        }
    }

    /** J1: the office dashboard as queryOfficeData returns it, the star employee, the largest seqshow. */
    static void officeDashboard() {
        System.out.println("offices: " + JSON.toJSONString(OfficeDataHelper.queryOfficeData(), SerializerFeature.PrettyFormat));
        System.out.println("star employee (last month): " + OfficeDataHelper.getStarEmployeeFromCache());
        System.out.println("max seqshow: " + OfficeDataHelper.getMaxSeqShow());
    }

    /** J2: each employee-detail query for the input's employee, range and skills. */
    static void employeeDetail(JSONObject input) {
        long employee = input.getLongValue("employee");
        // toValue turns matching date text into a Date; non-date text comes back as a String and
        // fails the cast, while a missing key stays null.
        Date start = (Date) toValue("", input.getString("start")), end = (Date) toValue("", input.getString("end"));
        // LinkedHashSet keeps the input order and drops repeated flags.
        Set<Long> flags = new java.util.LinkedHashSet<>(input.getJSONArray("skillflags").toJavaList(Long.class));
        // The tech tree is printed twice, first with the input's limit and then without, so the
        // two can be compared.
        System.out.println("tech tree, first " + input.getIntValue("limit") + ": " + EmployeeDetailHelper.getEmployAllTech(input.getIntValue("limit"), employee));
        System.out.println("tech tree, all: " + EmployeeDetailHelper.getEmployAllTech(employee));
        System.out.println("tech tree loaded (distributestatus 1): " + EmployeeDetailHelper.getEmployAllTechLoad(employee, "1").values());
        System.out.println("skill flags: " + EmployeeDetailHelper.getSkillFlag(flags).values());
        System.out.println("runtime data by skill: " + EmployeeDetailHelper.getSkillOperationData(new java.util.LinkedHashSet<>(input.getJSONArray("skills").toJavaList(Long.class))));
        System.out.println("run data in [" + start + ", " + end + "): " + EmployeeDetailHelper.getEmployAllRunData(start, end));
        System.out.println("run data of the employee in range: " + EmployeeDetailHelper.getEmployAllRunData(start, end, employee));
        System.out.println("run data of the employee: " + EmployeeDetailHelper.getEmployAllRunData(employee));
    }

    /** J3: the skill-run extension sample through its extension point, on the employee detail page. */
    static void skillRunExtension(JSONObject input) {
        ISkillRunnableExtPlugin plugin = new SkillRunnableExtPluginTestImpl();
        // The context carries the skill id and number and the start and end dates, converted as in
        // J2.
        SkillRunExtContext context = new SkillRunExtContext(input.getLong("skillId"), input.getString("skillNum"),
                (Date) toValue("", input.getString("start")), (Date) toValue("", input.getString("end")));
        System.out.println("pullData: " + JSON.toJSONString(plugin.pullData(context)));
        FormShowParameter page = new FormShowParameter();
        page.setFormId("fatvs_employeedetail");
        // A bare employee-detail view for the plugin to act on; its recorded actions are printed
        // after both calls.
        FormView view = new FormView(page);
        plugin.showSkillIndicator(new SkillIndicatorParam(view, input.getString("skillNum"), input.getString("indicatorNum")));
        plugin.showSkillRunAnalysisPage(new SkillRunAnalysisPageParam(view, input.getString("skillNum")));
        view.getActions().forEach(action -> System.out.println("view: " + action));
    }

    /** J4: the centre action for the input's user and action, and the access-log row it saved. */
    static void centreAction(JSONObject input) {
        // The action receives a mutable copy of the input's params.
        Map<String, String> params = new java.util.HashMap<>(input.getJSONObject("params").toJavaObject(Map.class));
        Map<String, String> out = new FiCenterGPTAction().invokeAction(input.getString("action"), params);
        // The current user is the one loadRows set from the input's user key.
        System.out.println("MSG_OUTPUT for user " + RequestContext.get().getCurrUserId() + ", action " + input.getString("action") + ": " + out.get("MSG_OUTPUT"));
        System.out.println("params returned: " + out);
        System.out.println("access log: " + EntityStore.rows(GPTSkillAccesslogHelper.ENTITY));
    }

    /** J15: enum code lookups, amount texts, feature licence check. */
    static void commonLibrary(JSONObject input) {
        // Maps each lookup name in the input's codes to the method it calls; a name missing here
        // makes get return null, and the apply call throws.
        Map<String, Function<String, Object>> lookups = new LinkedHashMap<>();
        lookups.put("SkillUnlockType", SkillUnlockTypeEnum::getSkillUnlockTypeEnumByValue);
        lookups.put("EmployeeVoiceType", EmployeeVoiceTypeEnum::getEVoiceByValue);
        lookups.put("InteractType", InteractTypeEnum::getInteractValue);
        lookups.put("InteractSceneParam", InteractSceneParamEnum::getInteractSceneParamEnumByName);
        lookups.put("InteractSmartParam", InteractSmartParamEnum::getInteractSmartParamEnumByName);
        lookups.put("UrgeCondition", UrgeConditionEnum::getUrgeConditionByValue);
        lookups.put("UrgeMsgDetail", UrgeMsgDetailEnum::getUrgeMsgDetailByValue);
        lookups.put("UrgeNotice", UrgeNoticeEnum::getUrgeNoticeByValue);
        lookups.put("UrgeUser", UrgeUserEnum::getUrgeUserByValue);
        lookups.put("PermissionItem", PermissionItemEnum::getValue);
        JSONObject codes = input.getJSONObject("codes");
        for (String name : codes.keySet()) {
            for (Object code : codes.getJSONArray(name)) {
                Object answer;
                try {
                    // Each code must be text. A KDBizException is printed as the answer; any other
                    // exception ends the job.
                    answer = lookups.get(name).apply((String) code);
                } catch (KDBizException e) {
                    answer = "KDBizException: " + e.getMessage();
                }
                System.out.println(name + "(" + JSON.toJSONString(code) + ") = " + answer);
            }
        }
        for (Object amount : input.getJSONArray("amounts")) {
            // A null amount is passed on as null; others are rebuilt from their text form,
            // whatever number type the parser produced.
            BigDecimal value = amount == null ? null : new BigDecimal(amount.toString());
            System.out.println("amount " + value + ": " + AmountHelper.getStrSaveMoney(value, " ") + " | "
                    + AmountHelper.getStrPeopleWork(value, " ") + " | " + AmountHelper.getStrTotal(value, " "));
        }
        for (Object feature : input.getJSONArray("features")) {
            // A fresh event per feature, so a cancel from one feature does not carry into the
            // next; checkLicense is printed next to it for comparison.
            PreOpenFormEventArgs e = new PreOpenFormEventArgs();
            FatvsLicenseUtil.checkFeatureLicense((String) feature, e);
            System.out.println("licence " + feature + ": " + FatvsLicenseUtil.checkLicense((String) feature)
                    + ", cancel=" + e.isCancel() + " " + e.getCancelMessage());
        }
    }

    /** Starts the outside services on loopback with the input's platform app id and secret, and points the settings at them. */
    static void startOutside(JSONObject platform) throws Exception {
        // The properties are set before any service reads them; all three endpoints share the base
        // URL returned by start, under /iat, /avatar and /ai.
        System.setProperty("fatvs.avatar.appid", platform.getString("appid"));
        System.setProperty("fatvs.avatar.secret", platform.getString("secret"));
        String base = OutsideServer.start();
        System.setProperty("fatvs.iat.url", base + "/iat");
        System.setProperty("fatvs.avatar.url", base + "/avatar");
        System.setProperty("fatvs.ai.url", base + "/ai");
    }

    /** J6: a token from the avatar platform for each of the input's requests (app id, secret, url with {avatar}). */
    static void avatarToken(JSONObject input) throws Exception {
        startOutside(input.getJSONObject("platform"));
        for (JSONObject r : input.getJSONArray("requests").toJavaList(JSONObject.class)) {
            // Without a url the request goes to the avatar token endpoint; otherwise {avatar} is
            // replaced by the avatar base, so {avatar}/token becomes base + /avatar/token.
            String url = r.getString("url") == null ? System.getProperty("fatvs.avatar.url") + "/token"
                    : r.getString("url").replace("{avatar}", System.getProperty("fatvs.avatar.url"));
            String answer;
            try {
                answer = "token " + new AuthServiceImpl().getToken(url, r.getString("appid"), r.getString("secret"));
            } catch (AvatarException e) {
                // When the exception wraps a cause, the cause's message is appended after <-.
                answer = "AvatarException: " + e.getMessage() + (e.getCause() == null ? "" : " <- " + e.getCause().getMessage());
            }
            System.out.println(r.getString("appid") + " / " + r.getString("secret") + " @ \"" + url + "\": " + answer);
        }
        OutsideServer.stop();
    }

    /** J5: Init with the input's scene and a platform token, then the client messages in order ("speech"/"text" go as Base64 of UTF-8), printing what the client receives. */
    static void interaction(JSONObject input) throws Exception {
        startOutside(input.getJSONObject("platform"));
        JSONObject init = input.getJSONObject("init");
        Map<String, String> initMap = new LinkedHashMap<>();
        // Every init value becomes text. appid and token are put after the input's values, so they
        // replace any the input gave.
        init.forEach((k, v) -> initMap.put(k, String.valueOf(v)));
        initMap.put("appid", System.getProperty("fatvs.avatar.appid"));
        // The token is fetched with the platform secret through the same service J6 uses.
        initMap.put("token", new AuthServiceImpl().getToken(System.getProperty("fatvs.avatar.url") + "/token",
                initMap.get("appid"), System.getProperty("fatvs.avatar.secret")));
        WsServiceImpl service = new WsServiceImpl();
        System.out.println("Init " + initMap + ": " + service.Init(init.getString("sessionId"), init.getString("identifyType"), initMap));
        // A session with the same id and identify type as Init; every message is handled on it.
        WebSocketSession session = new WebSocketSession(init.getString("sessionId"), init.getString("identifyType"));
        // Every push to the client is printed as it arrives.
        WebSocketPush.setListener((id, text) -> System.out.println("   <- " + text));
        for (JSONObject m : input.getJSONArray("messages").toJavaList(JSONObject.class)) {
            for (String plain : new String[] {"speech", "text"}) {
                // speech and text are plain text in the input and are sent as data, Base64 of
                // their UTF-8 bytes; when a message has both, text is handled last and its data
                // wins.
                if (m.containsKey(plain)) {
                    m.put("data", Base64.getEncoder().encodeToString(m.remove(plain).toString().getBytes(StandardCharsets.UTF_8)));
                }
            }
            System.out.println("-> " + m);
            // The push count before handling, so a message that produced no push can be reported.
            int before = WebSocketPush.received(session.getSessionId()).size();
            try {
                service.HandleTextMessage(session, m.toJavaObject(WsRequestMessage.class), input.getString("asid"));
            } catch (RuntimeException e) {
                System.out.println("   " + e);
            }
            if (WebSocketPush.received(session.getSessionId()).size() == before) {
                System.out.println("   (nothing received)");
            }
        }
        OutsideServer.stop();
    }

    /** J14: the upgrade reseeds the preset rows in aidb; each run prints its result and the rows. */
    static void upgrade(JSONObject input) throws Exception {
        // A missing or zero runs value means no run.
        for (int run = 1; run <= input.getIntValue("runs"); run++) {
            UpgradeResult result = new GPTASFiCenterGPTUpgradeServiceImpl().beforeExecuteSqlWithResult(
                    input.getString("ver"), null, "aidb", null);
            System.out.println("run " + run + ": success=" + result.isSuccess() + " log=" + result.getLog()
                    + " error=" + result.getErrorInfo());
            try (Connection c = DBRoute.of("aidb").open()) {
                for (Object table : input.getJSONArray("tables")) {
                    // Ordered by the first two columns so every run prints rows in the same order.
                    ResultSet rs = c.createStatement().executeQuery("SELECT * FROM " + table + " ORDER BY 1, 2");
                    while (rs.next()) {
                        StringBuilder row = new StringBuilder("  " + table + ":");
                        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                            // Newlines are escaped, and values over 40 characters are cut to 40
                            // plus ..., keeping each row on one line.
                            String value = String.valueOf(rs.getObject(i)).replace("\n", "\\n");
                            row.append(' ').append(rs.getMetaData().getColumnName(i)).append('=')
                                    .append(value.length() > 40 ? value.substring(0, 40) + "..." : value);
                        }
                        System.out.println(row);
                    }
                }
            }
        }
    }

    /** J11: the adjust dialog moves the input's skill (and its runtime rows) to another office. */
    static void skillAdjust(JSONObject input) {
        // The skill and source office come straight from the input.
        FormView view = openForm("fatvs_skill_adjust", Map.of("skill", input.get("skill"), "office", input.get("office")));
        System.out.println("source office: " + view.getModel().getDataEntity().getString("src_office.name"));
        System.out.println("target picker offers: " + Arrays.stream(view.<BasedataEdit>getControl("des_office").showF7())
                .map(o -> o.getString("name")).toList());
        // OK before any target is chosen; the printed actions show the dialog's answer.
        view.getControl("btnok").click();
        System.out.println("OK without target: " + view.getActions());
        // the target was picked, then deleted by someone else before OK
        view.getModel().setValue("des_office", toRow("fatvs_office", input.getJSONObject("deletedTarget")));
        // toRow builds the deleted target without storing it, so it does not exist when OK is
        // clicked; only a KDBizException is caught here.
        try {
            view.getControl("btnok").click();
        } catch (KDBizException e) {
            System.out.println("OK with a deleted target: KDBizException: " + e.getMessage());
        }
        // Offices and operation records after the failed OK, to compare with those printed after
        // the successful one.
        printSkillOffices(input.getLongValue("skill"));
        view.getModel().setValue("des_office", input.get("target"));
        view.getControl("btnok").click();
        System.out.println("OK with target " + view.getModel().getDataEntity().getString("des_office.name") + ": " + view.getActions());
        printSkillOffices(input.getLongValue("skill"));
    }

    /**
     * Prints the skill's office, each runtime row as id@office, and each operation record's name,
     * object, description and user.
     */
    private static void printSkillOffices(long skill) {
        System.out.println("  skill office: " + EntityStore.get("fatvs_skill", skill).getLong("office") + ", runtime rows (id@office): "
                + EntityStore.rows("fatvs_skill_runtimedata").stream().map(r -> r.getPkValue() + "@" + r.getLong("office")).toList()
                + ", op records: " + EntityStore.rows("fatvs_op_record").stream().map(r -> r.getString("opname") + "/"
                + r.getString("opobj") + " " + r.getString("opdesc") + " user " + r.getLong("opuser")).toList());
    }

    /** J12: the progress dialog re-estimates the benefit of the input's skills in the range; then a cancel. */
    static void benefitEstimating(JSONObject input) throws InterruptedException {
        // numbers is passed as JSON array text, and the range ends as platform JSON of the Dates
        // that toValue makes from the input.
        Map<String, Object> params = Map.of("numbers", input.getJSONArray("numbers").toJSONString(),
                "begintime", SerializationUtils.toJsonString(toValue("", input.get("begintime"))),
                "endtime", SerializationUtils.toJsonString(toValue("", input.get("endtime"))));
        FormView view = openForm("fatvs_benefit_estimating", params);
        // Waits up to 100 × 100 ms (about 10 s) for the dialog to close itself.
        for (int i = 0; i < 100 && !view.isClosed(); i++) {
            Thread.sleep(100);
        }
        System.out.println("dialog: progress " + view.<ProgressBar>getControl("progressbarap").getProgress() + ", " + view.getActions());
        System.out.println("parent: " + ((FormView) view.getParentView()).getActions());
        EntityStore.rows("fatvs_skill_runtimedata").forEach(r -> System.out.println("  runtime " + r.getPkValue() + " skill "
                + r.getLong("skill") + " totalcount " + r.get("totalcount") + ": peoplework " + r.get("peoplework") + ", savemoney " + r.get("savemoney")));
        // A second dialog on the same parameters, used only to try a cancel.
        FormView again = openForm("fatvs_benefit_estimating", params);
        // The cancel click and the Yes answer both happen while this thread holds the view's
        // monitor, so code that synchronizes on the view sees them as one step.
        synchronized (again) {
            again.getControl("btncancel").click();
            again.answerConfirm(MessageBoxResult.Yes);
        }
        // isStarted shows whether the progress bar had begun when the cancel came.
        System.out.println("cancel, answered Yes: " + again.getActions() + ", bar started " + again.<ProgressBar>getControl("progressbarap").isStarted());
    }

    /** J13: urge message content rows on the input's business object, saved under each rule. */
    static void urgeContent(JSONObject input) {
        String obj = input.getString("urgeobj");
        // Registered before any form opens, so the field combo is built from this business object.
        EntityMetadataCache.register(obj, input.getJSONObject("bizobj"));
        // This first view uses merged sending and the input's saved rows, to show the combo and
        // the rows it loads back.
        FormView view = openForm("fatvs_urgecontent", Map.of("urgeobj", obj, "whethermerge", "0", "contentjson_tag", input.getJSONArray("saved").toJSONString()));
        System.out.println("field combo: " + view.<ComboEdit>getControl("urgeobj").getComboItems().stream()
                .map(i -> i.getCaption().getLocaleValue() + "=" + i.getValue()).toList());
        System.out.println("saved rows loaded: " + view.getModel().getEntryEntity("entryentity"));
        for (Object c : input.getJSONArray("cases")) {
            JSONObject one = (JSONObject) c;
            // Each case opens its own form, so earlier cases' actions are not mixed in.
            FormView form = openForm("fatvs_urgecontent", Map.of("urgeobj", obj, "whethermerge", one.getString("whethermerge"),
                    "contentjson_tag", one.getJSONArray("rows").toJSONString()));
            if (one.containsKey("maxrow")) {
                // maxrow is optional; when given, it is set before saving to test the row limit.
                form.getModel().setValue("contentmaxrow", one.getInteger("maxrow"));
            }
            form.getControl("btnsave").click();
            System.out.println(one.getString("name") + ": " + form.getActions());
        }
    }

    /** Shows the form from a parent page with the custom parameters; the opened view. */
    private static FormView openForm(String formId, Map<String, Object> params) {
        // Works like SkillFormsTest.open: a parent page with form id parent shows the form, and
        // the view is looked up by the page id showForm assigned.
        FormShowParameter parent = new FormShowParameter();
        parent.setFormId("parent");
        FormShowParameter shown = new FormShowParameter();
        shown.setFormId(formId);
        params.forEach(shown::setCustomParam);
        new FormView(parent).showForm(shown);
        return FormView.getView(shown.getPageId());
    }

    /** J7: the edit form on the input's record: type, employee picker, type change, save, generation. */
    static void audioVideoForm(JSONObject input) throws Exception {
        // Started first so the generation begun by the save reaches the local platform.
        startOutside(input.getJSONObject("platform"));
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("fatvs_audio_video_managem");
        parameter.setPkId(input.getLong("record"));
        FormView form = FormView.open(parameter);
        BasedataEdit picker = form.getControl("employee");
        for (Object item : input.getJSONArray("steps")) {
            JSONObject step = (JSONObject) item;
            // Each step sets the type, opens the picker and may pick an employee; the employee is
            // printed before and after, so a clear caused by the type change shows.
            Object before = form.getModel().getValue("employee.name");
            form.getModel().setValue("type", step.getString("type"));
            DynamicObject[] offered = picker.showF7();
            // offered is null when the picker refuses to open, as it does for an empty type.
            System.out.println("type \"" + step.getString("type") + "\" (employee was " + before + ", now "
                    + form.getModel().getValue("employee.name") + "), picker offers " + (offered == null ? "nothing (not opened)" : Arrays.toString(offered)));
            if (step.containsKey("employee")) {
                form.getModel().setValue("employee", step.getLong("employee"));
            }
        }
        form.invokeOperation("save");
        System.out.println("form: " + form.getActions());
        // Reloaded from storage, so the printed values are what the save stored.
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(input.getLong("record"), "fatvs_audio_video_managem");
        for (String field : new String[] {"type", "employee.name", "deadline_date", "status", "generate_status", "task_id"}) {
            System.out.println("saved " + field + " = " + saved.get(field));
        }
        OutsideServer.stop();
    }

    /** J8: the list's operations and employee link on the input's selected rows and users. */
    static void audioVideoList(JSONObject input) throws Exception {
        startOutside(input.getJSONObject("platform"));
        for (Object item : input.getJSONArray("steps")) {
            JSONObject step = (JSONObject) item;
            // A fresh list per step, so selections and actions do not carry over; the row ids are
            // converted to longs.
            ListShowParameter parameter = new ListShowParameter();
            parameter.setFormId("fatvs_audio_video_managem");
            FormView list = FormView.open(parameter);
            BillList bills = list.getControl("billlistap");
            bills.selectRows(step.getJSONArray("rows").stream().map(id -> ((Number) id).longValue()).toArray());
            // A step with user sets the current user, which stays for later steps, and clicks the
            // employee link on the first selected row instead of running an operation, so it needs
            // at least one row.
            if (step.containsKey("user")) {
                RequestContext.get().setCurrUserId(step.getLongValue("user"));
                bills.hyperLinkClick("employee_name", bills.getSelectedRows().get(0).getPrimaryKeyValue());
            } else {
                list.invokeOperation(step.getString("op"));
            }
            System.out.println(step + " -> " + list.getActions());
        }
        // Final generate status and task id of every record after all steps.
        for (DynamicObject row : EntityStore.rows("fatvs_audio_video_managem")) {
            System.out.println("record " + row.getPkValue() + ": generate_status=" + row.get("generate_status") + " task_id=" + row.get("task_id"));
        }
        OutsideServer.stop();
    }

    /** J9: the interaction scene list: the licence gate refuses it, so nothing behind it runs. */
    static void interactSceneList(JSONObject input) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("fatvs_interactscene");
        FormView list = FormView.open(parameter);
        System.out.println("open: " + list.getActions());
    }

    /** J10: the scene selection dialog over a list: cards, then OK on each of the input's selections. */
    static void sceneSelection(JSONObject input) {
        // The parent carries the scene list's form id; the modal dialog reports back to the
        // parent's page under callback key new.
        FormShowParameter listParameter = new FormShowParameter();
        listParameter.setFormId("fatvs_interactscene");
        FormView parent = new FormView(listParameter);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("fatvs_sceneselection");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCloseCallBack(new CloseCallBack(parent.getPageId(), "new"));
        parent.showForm(parameter);
        FormView dialog = FormView.getView(parameter.getPageId());
        int row = 0;
        for (DynamicObject card : dialog.getModel().getEntryEntity("entryentity")) {
            // row++ numbers the cards in entry order, matching the index that isEnable takes.
            System.out.println("card " + row + ": " + card.getValues() + " enabled=" + dialog.isEnable("cardentryrowap", row++));
        }
        for (Object selection : input.getJSONArray("select")) {
            // The action count before this OK, so only the new actions are printed.
            int seen = dialog.getActions().size();
            // Each selection is a JSON array of row indexes; an entry that is not an Integer fails
            // the cast.
            dialog.<CardEntry>getControl("entryentity").selectRows(((JSONArray) selection).stream().mapToInt(i -> (Integer) i).toArray());
            dialog.getControl("btnok").click();
            System.out.println("OK on " + selection + ": " + dialog.getActions().subList(seen, dialog.getActions().size()));
        }
        // What the dialog sent to the parent across all selections.
        System.out.println("parent: " + parent.getActions());
    }

    /** Puts the input's "user" and "rows" into the host's data (format: see the class comment). */
    static void loadRows(JSONObject input) {
        // user is optional; when given, it becomes the current user for the whole job.
        if (input.containsKey("user")) {
            RequestContext.get().setCurrUserId(input.getLongValue("user"));
        }
        JSONObject rows = input.getJSONObject("rows");
        // A missing rows key loads nothing.
        for (String entity : rows == null ? Set.<String>of() : rows.keySet()) {
            for (Object row : rows.getJSONArray(entity)) {
                // Each row is stored before the next one is converted, so a later row can refer to
                // it.
                EntityStore.put(entity, toRow(entity, (JSONObject) row));
            }
        }
    }

    private static DynamicObject toRow(String entity, JSONObject json) {
        DynamicObject row = EntityStore.newRow(entity);
        // Each field is converted under the name entity.field, which becomes the entity name of an
        // inline row or the type name of an entry collection; deeper nesting gives names like
        // a.b.c.
        json.forEach((field, value) -> row.set(field, toValue(entity + "." + field, value)));
        return row;
    }

    private static Object toValue(String name, Object value) {
        if (value instanceof JSONObject ref) {
            // An object with exactly one key is first tried as a reference: the key is the entity
            // and its value the id looked up in the store.
            String target = ref.size() == 1 ? ref.keySet().iterator().next() : null;
            DynamicObject stored = target == null ? null : EntityStore.get(target, ref.get(target));
            // If the lookup finds nothing, or the object has any other number of keys, it becomes
            // an inline row built from its fields.
            return stored != null ? stored : toRow(name, ref);
        }
        if (value instanceof JSONArray list) {
            // Each element must be an object and becomes a row of the collection's type.
            DynamicObjectCollection entries = new DynamicObjectCollection(new DynamicObjectType(name));
            list.forEach(entry -> entries.add(toRow(name, (JSONObject) entry)));
            return entries;
        }
        if (value instanceof Integer i) {
            // fastjson yields Integer for whole numbers that fit in an int; these are widened to
            // Long, while longer numbers and decimals pass on unchanged.
            return i.longValue();
        }
        // Matches yyyy-MM-dd or {month-N}-dd, optionally followed by one space and HH:mm:ss; other
        // text stays text.
        if (value instanceof String text && text.matches("(\\{month-\\d+}|\\d{4}-\\d\\d)-\\d\\d( \\d\\d:\\d\\d:\\d\\d)?")) {
            Matcher m = Pattern.compile("\\{month-(\\d+)}").matcher(text);
            // {month-N} becomes the year and month N months before now, so {month-1}-15 turns into
            // the 15th of last month; text without the placeholder is used as is.
            String date = m.find() ? m.replaceFirst(YearMonth.now().minusMonths(Long.parseLong(m.group(1))).toString()) : text;
            // A 10-character date gets midnight; otherwise the space becomes T, and the local time
            // is read in the system zone.
            return Date.from(LocalDateTime.parse(date.length() == 10 ? date + "T00:00:00" : date.replace(' ', 'T'))
                    .atZone(ZoneId.systemDefault()).toInstant());
        }
        // Everything else, null and booleans included, is returned as it came.
        return value;
    }
}
