/*
 * List plugin for audio/video records that intercepts three list operations. playonline opens a
 * modal player for the first selected row. generate sends each selected record that is enabled and
 * not yet generated to FATVSRequestSaveAudioMediaTaskIdTask. download fetches the attachment of
 * each selected generated record. Clicking the employee_name hyperlink opens the employee detail
 * page in a new tab after a permission check. Generation picks the audio or media request from
 * each record's type field and logs failures per record, so one failing record does not stop the
 * others.
 */
package kd.fi.fatvs.formplugin.audiovideomanagem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.url.UrlService;
import kd.fi.fatvs.business.core.task.FATVSRequestSaveAudioMediaTaskIdTask;
import kd.fi.fatvs.common.constant.InteractSceneConstant;
import kd.fi.fatvs.common.enums.InteractSceneParamEnum;

/**
 * @describe : 音视频管理 列表界面
 */
public class FatvsAudioVideoManagemListFormPlugin extends AbstractListPlugin {
    /**
     * 日志
     */
    private static final Log log = LogFactory.getLog(FatvsAudioVideoManagemListFormPlugin.class);
    /**
     * Operation keys compared against the FormOperate key in beforeDoOperation.
     */
    private static final String OPERTION_PLAY_ONLINE = "playonline";
    private static final String OPERTION_GENERATE = "generate";
    private static final String DOWNLOAD = "download";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 获取当前操作
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        // The selection is read once and used by generate and download; playonline uses the
        // event's own selected data instead.
        ListSelectedRowCollection selectedRows = this.getSelectedRows();
        // 对应操作
        switch (operateKey) {
            // 在线播放
            case OPERTION_PLAY_ONLINE:
                // Only the first selected row is played, and its primary key is cast to Long.
                this.playOnline((Long)args.getListSelectedData().get(0).getPrimaryKeyValue());
                break;
            // 生成音视频
            case OPERTION_GENERATE:
                List<Long> ids = selectedRows.stream().map(e -> (Long)e.getPrimaryKeyValue()).collect(Collectors.toList());
                // 可用且未生成的数据
                if (ids.size() == 0) {
                    this.getView().showTipNotification("请选择可用的未生成的数据生成音视频。");
                    return;
                }
                // where id in ( ids) and  generate_status in ('0', '-1') and enable = '1'
                QFilter[] qFilter = new QFilter[] {new QFilter("id", "in", ids),
                    new QFilter("generate_status", "in", Arrays.asList("0", "-1"))
                        .and("enable", "=", "1")};
                DynamicObject[] dynamicObjects = BusinessDataServiceHelper
                    .load("fatvs_audio_video_managem", "id,content,type", qFilter);
                // If every selected row is filtered out, the same tip is shown and nothing is
                // sent.
                if (dynamicObjects.length == 0) {
                    this.getView().showTipNotification("请选择可用的未生成的数据生成音视频。");
                    return;
                }
                // Records are sent one at a time. Failures are caught and logged inside the send
                // methods, so the loop continues with the next record.
                for (DynamicObject dynamicObject : dynamicObjects) {
                    long id = dynamicObject.getLong("id");
                    String content = dynamicObject.getString("content");
                    String type = dynamicObject.getString("type");

                    this.setAudioOrVideo(id, content, type);
                }
                // The list is refreshed after all sends. The success tip only says generation has
                // started; errors for individual records reach the log, not the user.
                getView().updateView();
                getView().showSuccessNotification("音视频生成中");
                break;
            // 下载
            case DOWNLOAD:
                List<Long> downloadIds = selectedRows.stream().map(e -> (Long)e.getPrimaryKeyValue()).collect(Collectors.toList());
                // Only rows with generate_status 1 are downloaded; selected rows in any other
                // state are left out without a message.
                QFilter[] downloadQFilter = new QFilter[] {new QFilter("id", "in", downloadIds),
                    new QFilter("generate_status", "=", "1")};
                // 查询filepath附件,path附件路径
                DynamicObject[] filepath =
                    BusinessDataServiceHelper.load("fatvs_audio_video_managem", "id,filepath,filepath.path", downloadQFilter);
                // Each record that has an attachment triggers its own download call.
                for (DynamicObject dynamicObject : filepath) {
                    // 关联的附件字段可能为空，需要判空
                    DynamicObject file = dynamicObject.getDynamicObject("filepath");
                    if (!Objects.isNull(file)) {
                        // 附件路径
                        String path = file.getString("path");
                        // 获取附件的全切路径
                        String fullUrl = UrlService.getAttachmentFullUrl(path);
                        // 下载
                        this.getView().download(fullUrl);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        String fileldName = args.getFieldName();
        // 查看员工的完善情况
        if ("employee_name".equals(fileldName)) {
            // The default hyperlink action is cancelled before the permission check, so a user
            // without permission sees only the tip and nothing opens.
            args.setCancel(true);
            if (!checkModifyPermission()) {
                return;
            }
            BillList billlistap = this.getControl("billlistap");
            // 获取当前选中行信息
            ListSelectedRow curRow = billlistap.getCurrentSelectedRowInfo();
            Object pkValue = curRow.getPrimaryKeyValue();
            // The record is loaded by the current row's key to read employee.id, which selects the
            // employee detail page to open.
            DynamicObject formData = BusinessDataServiceHelper.loadSingleFromCache(pkValue, "fatvs_audio_video_managem");
            this.showEmployeeDetail(formData.getLong("employee.id"));
        }

    }

    private boolean checkModifyPermission() {
        // Checks the current user's permission on fatvs_employeelist in the fatvs app for the
        // given permission item. The tip is shown only when permission is refused.
        boolean checkPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "fatvs",
            "fatvs_employeelist", "47150e89000000ac");
        if (!checkPerm) {
            getView().showTipNotification(ResManager.loadKDString("无“快速入职”的“查看主页”的权限，请联系管理员。", "FatvsAudioVideoManagemListFormPlugin_0", "fi-fatvs-formplugin"));
        }
        return checkPerm;
    }

    /**
     * @param employeeId 员工详情
     * @describe : 跳转员工情况详情主页
     */
    private void showEmployeeDetail(Long employeeId) {
        // 补充信息
        DynamicObject employeeObj =
            BusinessDataServiceHelper.loadSingleFromCache(employeeId, "fatvs_employee", "id,office");
        // The detail form receives the employee's office id and the employee id as custom
        // parameters and opens as a new main tab.
        FormShowParameter showParam = new FormShowParameter();
        showParam.setFormId("fatvs_employeedetail");
        // 业务组织标识
        showParam.setCustomParam("office", employeeObj.getLong("office.id"));
        // 当前员工id
        showParam.setCustomParam("employee", employeeId);
        showParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(showParam);
    }

    /**
     * @return Map<String, Object>
     * @describe : 初始化音视频发送所需节奏表参数
     */
    private Map<String, Object> initParamentryentity() {
        // 参数值map
        Map<String, Object> paramMap = new HashMap<>(8);
        // 请求体参数节奏表初始化
        for (String param : InteractSceneConstant.PARAM_LIST) {
            // Same mapping as in the edit form: each parameter name maps to its enum's int value.
            InteractSceneParamEnum enumByName = InteractSceneParamEnum.getInteractSceneParamEnumByName(param);
            int paramvalue = enumByName.getParamValue();
            paramMap.put(param, paramvalue);
        }
        return paramMap;
    }

    private void setAudioOrVideo(Long adioId, String content, String type) {
        // Type "1" sends an audio request; any other type, including null, sends a media request.
        if ("1".equals(type)) {
            this.setAudio(adioId, content);
        } else {
            this.setVideo(adioId, content);
        }
    }

    /**
     * @describe : 设置视频
     */
    private void setVideo(Long adioId, String content) {
        // 参数的话就按照默认的转换逻辑发送
        Map<String, Object> map = this.initParamentryentity();
        // 发送音频产生音视频taskid
        try {
            // Unlike the edit form, a failure here is only logged and shows no notification, which
            // lets the generate loop keep going.
            FATVSRequestSaveAudioMediaTaskIdTask.getInstance().requestAndSaveMediaTaskId(adioId, content, map);
        } catch (Exception e) {
            // 插入失败纪录日志
            log.error("id为" + adioId + "的音视频记录生成失败：" + e.getMessage());
        }

    }

    /**
     * @describe : 设置语音
     */
    private void setAudio(Long adioId, String content) {

        // 发送音频产生音视频taskid
        try {
            // Audio requests carry no parameter map.
            FATVSRequestSaveAudioMediaTaskIdTask.getInstance().requestAndSaveAudioTaskId(adioId, content);
        } catch (Exception e) {
            // 插入失败纪录日志
            log.error("id为" + adioId + "的音视频记录生成失败：" + e.getMessage());
        }

    }

    /**
     * 在线播放
     */
    private void playOnline(Long id) {
        // Loads this id only if it is generated. A missing record, a missing attachment or enable
        // 0 each stops with a tip before the player opens, checked in that order.
        QFilter[] qFilter = new QFilter[] {new QFilter("id", "=", id), new QFilter("generate_status", "=", "1")};
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache("fatvs_audio_video_managem", qFilter);
        if (null == dynamicObject) {
            this.getView().showTipNotification("请生成音视频。");
            return;
        }
        // 音视频附件
        DynamicObject filepath = dynamicObject.getDynamicObject("filepath");
        if (null == filepath) {
            this.getView().showTipNotification("请生成音视频。");
            return;
        }
        // 如果enable是0不允许查看
        if ("0".equals(dynamicObject.getString("enable"))) {
            this.getView().showTipNotification("请选择可用数据进行在线播放。");
            return;
        }
        // The attachment path is passed to the player form as filePath.
        String path = filepath.getString("path");
        // 页面展示
        this.showAfterEntry(path, dynamicObject);
    }

    /**
     * 页面展示
     */
    private void showAfterEntry(String path, DynamicObject dynamicObject) {
        // 员工
        DynamicObject employee = dynamicObject.getDynamicObject("employee");
        // 类型
        String type = dynamicObject.getString("type");
        // 内容
        String content = dynamicObject.getString("content");
        // 标题
        String name = dynamicObject.getString("name");
        IFormView view = this.getView();
        // Opens fatvs_play_online as a modal, passing type, file path, content and the employee id
        // as custom parameters.
        FormShowParameter showParam = new FormShowParameter();
        showParam.setFormId("fatvs_play_online");
        // 类型
        showParam.setCustomParam("type", type);
        // 文件路径
        showParam.setCustomParam("filePath", path);
        // 内容
        showParam.setCustomParam("content", content);

        // 员工id，用于音色获取
        showParam.setCustomParam("employeeId", employee.getLong("id"));

        // The caption is the record name followed by a fixed suffix; for example, a name of Intro
        // gives "Intro-在线播放".
        String caption = name + "-" + "在线播放";
        showParam.setCaption(caption);
        showParam.getOpenStyle().setShowType(ShowType.Modal);

        // 读取视频或者音频
        view.showForm(showParam);
    }

}
