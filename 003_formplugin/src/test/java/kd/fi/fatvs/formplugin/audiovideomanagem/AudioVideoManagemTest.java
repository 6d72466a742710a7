/*
 * Drives the audio/video management edit form and list against rows that each test seeds afresh,
 * with the avatar platform settings aimed at a local outside server started once for the class.
 * The edit-form tests check how the chosen type filters the employee picker, what a save stores
 * and how a refused generation is recorded. The list tests check which selected rows the generate,
 * play-online and download operations and the employee link act on, and which tips they leave in
 * the view's actions.
 */
package kd.fi.fatvs.formplugin.audiovideomanagem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.EntityStore;
import stubs.outside.OutsideServer;

class AudioVideoManagemTest {

    private static final String AV = "fatvs_audio_video_managem";
    /**
     * Parses the seeded deadline and formats the saved one in the default time zone, so the two
     * compare as local wall-clock text.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @BeforeAll
    static void avatarPlatform() throws Exception {
        System.setProperty("fatvs.avatar.appid", "app");
        System.setProperty("fatvs.avatar.secret", "secret");
        // The code under test reads these properties, so they are set once before any form opens;
        // start() yields the base URL, and the platform lives under its /avatar path.
        System.setProperty("fatvs.avatar.url", OutsideServer.start() + "/avatar");
    }

    @BeforeEach
    void rows() throws Exception {
        // Saves and generations change these rows, so the store is cleared and refilled to give
        // every test the same starting data.
        EntityStore.clear();
        put("fatvs_filepath", 31L, "path", "media/a.mp3");
        put("fatvs_filepath", 32L, "path", "media/b.mp4");
        // Employees 11 and 13 have image type 1, and 12 and 14 have image type 2, but 13 is
        // disabled and 14 has entry status 0.
        put("fatvs_employee", 11L, "enable", "1", "entrystatus", "1", "imagetype", "1", "voice", 3L, "office", 7L);
        put("fatvs_employee", 12L, "enable", "1", "entrystatus", "1", "imagetype", "2", "imagenumber", "IMG12");
        put("fatvs_employee", 13L, "enable", "0", "entrystatus", "1", "imagetype", "1", "voice", 4L);
        put("fatvs_employee", 14L, "enable", "1", "entrystatus", "0", "imagetype", "2", "imagenumber", "IMG14");
        // The stored employee row itself goes into the employee field of records 22, 23, 25 and 26
        // as a basedata reference.
        DynamicObject audio = EntityStore.get("fatvs_employee", 11L);
        // Record 21 has an empty type, so its picker will not open, and a mid-day deadline, so the
        // save can be seen moving it.
        put(AV, 21L, "type", "", "content", "欢迎光临", "deadline_date", TIME.parse("2025-12-20 10:15:00"), "enable", "1", "generate_status", "0");
        // Records 22 to 27 cover the cases the list operations tell apart: generated with and
        // without a file path, disabled, failed (-1) and ungenerated (0), audio (type 1) and video
        // (type 2).
        put(AV, 22L, "type", "1", "enable", "1", "generate_status", "1", "employee", audio, "filepath", EntityStore.get("fatvs_filepath", 31L));
        put(AV, 23L, "type", "1", "enable", "1", "generate_status", "1", "employee", audio);
        put(AV, 24L, "type", "2", "enable", "0", "generate_status", "1", "filepath", EntityStore.get("fatvs_filepath", 32L));
        put(AV, 25L, "type", "1", "content", "再见", "enable", "1", "generate_status", "-1", "employee", audio);
        put(AV, 26L, "type", "1", "content", "你好", "enable", "0", "generate_status", "0", "employee", audio);
        put(AV, 27L, "type", "2", "content", "产品介绍", "enable", "1", "generate_status", "0", "employee", EntityStore.get("fatvs_employee", 12L));
    }

    @Test
    void editFormPicksEmployeeByTypeAndGeneratesAfterSave() {
        FormView form = open(21L);
        BasedataEdit picker = form.getControl("employee");
        // With no type chosen the picker returns null instead of rows, and only a tip is recorded.
        assertNull(picker.showF7());
        assertEquals(List.of("tip: 请先选择类型。"), form.getActions());
        form.getModel().setValue("type", "2");
        // Type 2 offers only 12, because 14 has the same image type but entry status 0.
        assertEquals(List.of(12L), ids(picker.showF7()));
        form.getModel().setValue("employee", 12L);
        // Switching back to type 1 drops employee 12, who belongs to the other type.
        form.getModel().setValue("type", "1");
        assertNull(form.getModel().getValue("employee"));
        // Type 1 offers only 11, because 13 is disabled.
        assertEquals(List.of(11L), ids(picker.showF7()));
        form.getModel().setValue("employee", 11L);
        form.invokeOperation("save");

        DynamicObject saved = EntityStore.get(AV, 21L);
        // The seeded 10:15:00 becomes 23:59:59 on the same day.
        assertEquals("2025-12-20 23:59:59", TIME.format(saved.getDate("deadline_date")));
        assertEquals("C", saved.getString("status"));
        // Generation status 2 and an audio- task id show that saving an audio record also started
        // its generation.
        assertEquals("2", saved.getString("generate_status"));
        assertTrue(saved.getString("task_id").startsWith("audio-"));
        assertTrue(form.isClosed());
    }

    @Test
    void refusedGenerationMarksRecordFailedAndFormStillCloses() {
        FormView form = open(21L);
        form.getModel().setValue("type", "2");
        // Video type with the content cleared gets the generation refused; the record is marked
        // -1, and the view records the error and then still closes.
        form.getModel().setValue("content", "");
        form.invokeOperation("save");
        assertEquals("-1", EntityStore.get(AV, 21L).getString("generate_status"));
        assertEquals(List.of("error: 音视频生成异常。", "close"), form.getActions());
    }

    @Test
    void listGeneratesOnlyUngeneratedEnabledRows() {
        // Selected in this order: failed, generated, disabled, ungenerated.
        FormView list = list(25L, 22L, 26L, 27L);
        list.invokeOperation("generate");
        // The whole batch records a single updateView and a single success tip.
        assertEquals(List.of("updateView", "success: 音视频生成中"), list.getActions());
        assertTrue(EntityStore.get(AV, 25L).getString("task_id").startsWith("audio-"));
        // The task id prefix follows the record type: 25 is audio (type 1), 27 is video (type 2).
        assertTrue(EntityStore.get(AV, 27L).getString("task_id").startsWith("video-"));
        // Traced per row: 25 was failed and enabled, so it goes to 2. 22 was already generated and
        // gets no task. 26 is disabled and stays 0. 27 was ungenerated and enabled, so it goes to
        // 2. Failed rows therefore count as ungenerated.
        assertEquals(Arrays.asList("2", "1", "0", "2", null, null), Arrays.asList(status(25L), status(22L), status(26L),
                status(27L), EntityStore.get(AV, 22L).get("task_id"), EntityStore.get(AV, 26L).get("task_id")));

        // An empty selection gets one tip and nothing else.
        FormView none = list();
        none.invokeOperation("generate");
        assertEquals(List.of("tip: 请选择可用的未生成的数据生成音视频。"), none.getActions());
    }

    @Test
    void playOnlineNeedsGeneratedFileOfEnabledRowAndDownloadTakesGeneratedFiles() {
        // Record 22 is enabled and generated with file a.mp3, so it opens the player.
        FormView played = list(22L);
        played.invokeOperation("playonline");
        // peek runs playonline on each view before map reads that view's first action, so each tip
        // comes from its own view, in list order.
        List<String> tips = List.of(list(26L), list(23L), list(24L)).stream().peek(v -> v.invokeOperation("playonline"))
                .map(v -> v.getActions().get(0)).toList();
        // 26 (disabled, no file) and 23 (enabled, no file) both get the generate tip, and 24
        // (disabled, with a file) gets the usable-data tip; a missing file is reported ahead of
        // the disabled state.
        assertEquals(List.of("tip: 请生成音视频。", "tip: 请生成音视频。", "tip: 请选择可用数据进行在线播放。"), tips);
        FormShowParameter player = played.getShownForms().get(0);
        assertEquals("fatvs_play_online", player.getFormId());
        assertEquals("media/a.mp3", player.getCustomParam("filePath"));
        assertEquals(11L, (Long) player.getCustomParam("employeeId"));

        // Only 22 and 24, the rows with a file path, are downloaded, 24 even though it is
        // disabled; 23 and 25 are skipped without a tip.
        FormView list = list(22L, 23L, 24L, 25L);
        list.invokeOperation("download");
        assertEquals(List.of("download: http://127.0.0.1:8080/ierp/attachment/media/a.mp3",
                "download: http://127.0.0.1:8080/ierp/attachment/media/b.mp4"), list.getActions());
    }

    @Test
    void employeeLinkNeedsTheRight() {
        // User 9001 is not a superuser and has no permission row; 9002 has one on the employee
        // list entity.
        put("bos_user", 9001L, "issuperuser", false);
        put("perm_userperm", 1L, "user", 9002L, "app", "fatvs", "entity", "fatvs_employeelist", "permitem", "47150e89000000ac");
        FormView list = list();
        // The same list is clicked under each user in turn, so its first action comes from 9001
        // and its first shown form from 9002.
        for (long user : new long[] {9001L, 9002L}) {
            RequestContext.get().setCurrUserId(user);
            list.<BillList>getControl("billlistap").hyperLinkClick("employee_name", 22L);
        }
        assertEquals("tip: 无“快速入职”的“查看主页”的权限，请联系管理员。", list.getActions().get(0));
        FormShowParameter detail = list.getShownForms().get(0);
        // The detail page gets office 7 and employee 11, taken from record 22's employee.
        assertEquals(List.<Object>of("fatvs_employeedetail", 7L, 11L),
                List.<Object>of(detail.getFormId(), detail.getCustomParam("office"), detail.getCustomParam("employee")));
    }

    private static FormView open(long id) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(AV);
        parameter.setPkId(id);
        return FormView.open(parameter);
    }

    /**
     * Selects the given primary keys; with no arguments the selection is empty.
     */
    private static FormView list(Object... selected) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(AV);
        FormView list = FormView.open(parameter);
        list.<BillList>getControl("billlistap").selectRows(selected);
        return list;
    }

    private static String status(long id) {
        return EntityStore.get(AV, id).getString("generate_status");
    }

    private static List<Object> ids(DynamicObject[] rows) {
        return Arrays.stream(rows).map(DynamicObject::getPkValue).toList();
    }

    /**
     * Values are field/value pairs: even positions hold field names, odd positions their values.
     */
    private static void put(String entity, long id, Object... values) {
        DynamicObject row = EntityStore.newRow(entity);
        row.set("id", id);
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        EntityStore.put(entity, row);
    }
}
