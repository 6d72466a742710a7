package kd.fi.fatvs.business.core.task;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.fi.fatvs.business.core.interactws.service.auth.impl.AuthServiceImpl;
import kd.fi.fatvs.common.constant.EntityName;

/**
 * @describe : 请求数字人平台生成音频（员工音色）或视频（员工形象及节奏表参数），保存任务id与生成状态
 */
public class FATVSRequestSaveAudioMediaTaskIdTask {

    private static final Log log = LogFactory.getLog(FATVSRequestSaveAudioMediaTaskIdTask.class);

    /**
     * 生成状态：生成中、生成失败
     */
    private static final String GENERATING = "2";
    private static final String FAILED = "-1";

    private static final FATVSRequestSaveAudioMediaTaskIdTask INSTANCE = new FATVSRequestSaveAudioMediaTaskIdTask();

    private FATVSRequestSaveAudioMediaTaskIdTask() {
    }

    public static FATVSRequestSaveAudioMediaTaskIdTask getInstance() {
        return INSTANCE;
    }

    /**
     * 音频：按员工音色生成
     */
    public void requestAndSaveAudioTaskId(Long id, String content) {
        this.requestAndSave(id, content, "audio", null);
    }

    /**
     * 视频：按员工形象及节奏表参数生成
     */
    public void requestAndSaveMediaTaskId(Long id, String content, Map<String, Object> params) {
        this.requestAndSave(id, content, "video", params);
    }

    private void requestAndSave(Long id, String content, String type, Map<String, Object> params) {
        DynamicObject record = BusinessDataServiceHelper.loadSingle(id, EntityName.FATVS_AUDIO_VIDEO_MANAGEM);
        DynamicObject employee = record.getDynamicObject("employee");
        String url = System.getProperty("fatvs.avatar.url");
        JSONObject body = new JSONObject();
        body.put("type", type);
        body.put("content", content);
        body.put("voice", employee == null ? null : employee.getLong("voice"));
        body.put("image", employee == null ? null : employee.getString("imagenumber"));
        body.put("params", params);
        JSONObject answer;
        try {
            body.put("token", new AuthServiceImpl().getToken(url, System.getProperty("fatvs.avatar.appid"),
                System.getProperty("fatvs.avatar.secret")));
            HttpRequest request = HttpRequest.newBuilder(URI.create(url + "/media"))
                .header("Content-Type", "application/json;charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(body.toJSONString())).build();
            answer = JSON.parseObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
        } catch (Exception e) {
            answer = new JSONObject().fluentPut("code", -1).fluentPut("message", e.getMessage());
        }
        // 请求失败：状态置为生成失败并抛出
        if (answer.getIntValue("code") != 0) {
            record.set("generate_status", FAILED);
            SaveServiceHelper.save(new DynamicObject[] {record});
            log.error("音视频生成请求失败，id：" + id + "，" + answer.getString("message"));
            throw new KDBizException("音视频生成请求失败：" + answer.getString("message"));
        }
        record.set("task_id", answer.getJSONObject("data").getString("taskId"));
        record.set("generate_status", GENERATING);
        SaveServiceHelper.save(new DynamicObject[] {record});
    }
}
